/*
 * Downloads one image off the UI thread and shows it in a given view. doInBackground opens the
 * first URL, decodes the stream into a Bitmap, and yields null if any exception occurs.
 * onPostExecute then hides the owning activity's progress dialog and either sets the bitmap on the
 * view or shows the supplied error text as a failure toast.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView bmImage;
    private UdaanBaseActivity context;
    private String errMsg;

    public DownloadImageTask(ImageView bmImage, UdaanBaseActivity context, String errMsg) {
        this.bmImage = bmImage;
        this.context = context;
        this.errMsg = errMsg;
    }

    protected Bitmap doInBackground(String... urls) {
        // Only the first argument is read; any further URLs passed to execute are ignored.
        String urldisplay = urls[0];
        Bitmap mIcon11 = null;
        try (InputStream in = new URL(urldisplay).openStream()) {
            mIcon11 = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.e(DownloadImageTask.class.getSimpleName(), e.getMessage());
        }
        return mIcon11;
    }

    protected void onPostExecute(Bitmap result) {
        // The dialog is hidden on both outcomes, which pairs with callers showing it just before
        // execute.
        context.hideProgressDialog();
        if (result == null) {
            ToastUtils.showFailureToast(errMsg);
        } else {
            bmImage.setImageBitmap(result);
        }
    }
}

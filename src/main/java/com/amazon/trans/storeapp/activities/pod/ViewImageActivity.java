/*
 * Shows one stored ID image at full size. The "path" extra names a file whose bytes are read,
 * decrypted with EncryptionUtil and decoded into a bitmap. PODSelectorActivity opens it when a row
 * is tapped, and it sets no result.
 */
package com.amazon.trans.storeapp.activities.pod;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.EncryptionUtil;
import com.amazon.trans.storeapp.util.FileUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.io.IOException;

public class ViewImageActivity extends DrawerActionActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout mContainerFrame = (FrameLayout) findViewById(R.id.home_container);
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_view_image, null);
        mContainerFrame.addView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final String path = getIntent().getExtras().getString("path");
        try {
            // Decryption comes before decoding, which matches how PODSelectorActivity rebuilds its
            // thumbnails from the same paths.
            final byte[] image = EncryptionUtil.decryptData(FileUtil.readBytesFromFile(path));
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        } catch (IOException ioe) {
            // On a read failure the error is only logged and the image view stays empty; the
            // screen still opens.
            LogUtils.e(TAG, "Error while reading file", ioe);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        // Uses the same header text as the ID selection screen, set only when the header view is
        // found.
        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.pod_activity_header));
        }
        return result;
    }
}

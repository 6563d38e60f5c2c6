/*
 * Shows a single image downloaded from the URL given as the "image_url" extra. onCreate shows the
 * progress dialog and starts a DownloadImageTask. That task hides the dialog and either fills the
 * image view or shows the generic error toast.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

public class ImageZoomActivity extends UdaanBaseActivity {

    private ImageView mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets its own layout directly instead of inflating into the home container as the sibling
        // screens do.
        setContentView(R.layout.activity_image_zoom);
        UdaanUtils.recordPageRenderEvent("audit_sample_image_view");
        mImageView = (ImageView) findViewById(R.id.imageView);
        String url = getIntent().getStringExtra("image_url");
        showProgressDialog();
        // A null URL makes the download fail inside the task, so the user sees the failure toast.
        new DownloadImageTask(mImageView, ImageZoomActivity.this, getResources().getString(R.string.error_msg)).execute(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Updating header text
        TextView headerText = findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.audit_sample_image_header);
            headerText.setTextColor(ResUtils.getColor(R.color.white));
        }

        // Hiding unnecessary UI components.
        findViewById(R.id.hamburger).setVisibility(View.GONE);
        findViewById(R.id.help).setVisibility(View.GONE);

        return result;
    }

}

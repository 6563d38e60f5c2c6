/*
 * Shows a fixed error dialog saying the MAP challenge is not supported, whose single OK button
 * closes the activity.
 */
package com.amazon.trans.storeapp.dialogs;

import android.view.View;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public class MAPChallengeDialog extends SingleButtonDialog {
    @Override
    protected void setValues() {
        // The base class calls this before applying any text, so every field it shows must be
        // assigned here.
        title = ResUtils.getString(R.string.msg_error);
        content = ResUtils.getString(R.string.dialog_map_challenge_not_supported);
        rightButtonText = ResUtils.getString(R.string.common_button_ok);
        rightButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
    }
}

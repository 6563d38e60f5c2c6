package com.amazon.trans.storeapp.activities;

import android.content.Intent;
import android.widget.CompoundButton;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Listener that remembers the activity and listens to radio button clicks.
 */
public class RadioButtonOnCheckedChangeListener
        implements android.widget.CompoundButton.OnCheckedChangeListener {

    final LanguageActivity activity;

    /**
     * Creates the object and remembers the activity for later reference.
     *
     * @param activity
     *            remembered activity.
     */
    protected RadioButtonOnCheckedChangeListener(LanguageActivity activity) {
        this.activity = activity;
    }

    /**
     * changes the language of the application and forces it to restart.
     *
     * @param view
     *            radio button that was clicked to cause this change.
     * @param isChecked
     *            new value of whether or not it is checked.
     */
    @Override
    public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
        // Unchecking the previous button also fires this listener. Only the newly checked button
        // acts.
        if (isChecked) {
            // The lookup uses the button label, which must equal a map key. Otherwise languageCode
            // is null.
            String languageCode = LanguageActivity.languageToCodeMap.get(view.getText());

            PrefUtils.writeStringPref(PrefKey.LANGUAGE,
                    languageCode);
            view.getText().toString();

            view.setBackgroundColor(ResUtils.getColor(R.color.background_grey));
            view.setChecked(true);

            // The launch activity for this package is restarted with CLEAR_TOP, so all text
            // reloads in the new language.
            Intent i = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        }
    }
}

package com.amazon.trans.storeapp.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Activity that handles the display of selectable languages in the application. Changing the
 * current language restarts the application from its launch activity, so that the text is
 * loaded and displayed in the new language.
 */
public class LanguageActivity extends DrawerActionActivity {

    static final String ARABIC_CODE = "ar";

    /**
     * The label is also the map key. The listener looks the code up by the button's text, so the
     * two must match exactly.
     */
    static final String ARABIC = "عربى";

    static final String ENGLISH = "English";

    /**
     * Capacity 3 for two entries. HashMap iteration order is unspecified, so buttons need not
     * appear in insertion order.
     */
    static final Map<String, String> languageToCodeMap = new HashMap<String, String>(3);

    static {
        // Locale.ENGLISH.getLanguage() is "en".
        languageToCodeMap.put(ENGLISH, Locale.ENGLISH.getLanguage());
        languageToCodeMap.put(ARABIC, ARABIC_CODE);
    }

    /**
     * Adds all the languages to the UI, and selects the currently configured
     * language. If the user clicks on a new language, the UI restarts, and the
     * new language is configured.
     *
     * @param view
     *            information from which we can construct a radio group with
     *            languages from the list. linear layout.
     */
    private void addLanguages(final View view) {
        RadioGroup radioGroup = new RadioGroup(this);
        // Button ids run 0..n-1 in iteration order and are unique only within this group.
        int index = 0;

        // Add the languages.
        for (final String language : languageToCodeMap.keySet()) {
            RadioButton button = new RadioButton(this);

            button.setId(index);
            button.setText(language);
            button.setLayoutParams(new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            button.setTextAppearance(this, R.style.buttonImageTextStyle);
            button.setPadding(0, (int) ResUtils.getDimen(R.dimen.double_layout_padding), 0, 0);

            // Indicate which language is currently chosen
            if (PrefUtils.getStringPref(PrefKey.LANGUAGE,
                    languageToCodeMap.get(ENGLISH)).equals(languageToCodeMap.get(language))) {
                button.setBackgroundColor(ResUtils.getColor(R.color.background_grey));
                // Checked before the listener is attached, so marking the current language does
                // not trigger a restart.
                button.setChecked(true);
            }

            button.setOnCheckedChangeListener(new RadioButtonOnCheckedChangeListener(this));

            radioGroup.addView(button);
            index++;
        }

        ((ViewGroup) view.findViewById(R.id.language_radio_group)).addView(radioGroup);
    }

    /**
     * Sets the layout to the language layout.
     *
     * @param savedInstanceState
     *            used to determine if there is state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout home_container = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        View activityView = inflater.inflate(R.layout.language, null);
        home_container.addView(activityView);

        addLanguages(activityView);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView header = (TextView) findViewById(R.id.header_text);
        if(header != null) {
            header.setText(ResUtils.getString(R.string.language_header));
        }
        return result;
    }
}

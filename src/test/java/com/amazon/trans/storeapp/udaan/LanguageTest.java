/*
 * Switches the app language to Arabic and checks that text and layout direction follow it. The
 * chosen language is kept as a preference that screens built later pick up, so each test sets the
 * preference, through the screen or directly, before building what it inspects. button finds a
 * language option by its visible label and fails the test if none matches.
 */
package com.amazon.trans.storeapp.udaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.LanguageActivity;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.storefront.IhsStore;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Matched against the radio button's text exactly as the language screen shows it.
     */
    private static final String ARABIC = "عربى";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void choosingArabicRestartsTheAppInArabic() {
        UdaanStore.signIn("store@example.com", "EASY-17");
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Language", ((TextView) language.findViewById(R.id.header_text)).getText().toString());

        // Choosing a new language stores its code and restarts at sign-in rather than recreating
        // the current screen.
        button(language, ARABIC).performClick();

        assertEquals("ar", PrefUtils.getStringPref(PrefKey.LANGUAGE, null));
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // signed in, the app comes back on the Udaan home, now in Arabic
        UdaanHomeActivity home = Robolectric.buildActivity(UdaanHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Header and drawer text come from Arabic resources, and the decor view's direction shows
        // that the RTL layout took effect.
        assertEquals("الإشعارات", ((TextView) home.findViewById(R.id.header_text)).getText().toString());
        ListView drawer = home.findViewById(R.id.left_drawer);
        assertEquals("الرئيسية", ((TextView) drawer.getChildAt(1).findViewById(R.id.drawer_list_item_text_view)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void inArabicTheSignInAndTheStorefrontReadInArabicRightToLeft() throws Exception {
        // Written before launch so sign-in starts in Arabic without passing through the language
        // screen.
        PrefUtils.writeStringPref(PrefKey.LANGUAGE, "ar");
        Activity login = StartApp.launch();
        assertEquals("تسجيل الدخول", ((TextView) login.findViewById(R.id.page_login_loginButton)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, login.getWindow().getDecorView().getLayoutDirection());

        Activity storefront = IhsStore.home("gupta@kirana.in");
        assertEquals(StoreFrontActivity.class, storefront.getClass());
        // The pickup label has no id of its own, so it is found as the first child of the number
        // view's parent.
        assertEquals("استلام العملاء", ((TextView) ((ViewGroup) storefront.findViewById(R.id.storefrontPickupCustomerNumber).getParent())
                .getChildAt(0)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, storefront.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void theKeptLanguageIsMarkedAndChoosingItAgainDoesNotRestart() {
        UdaanStore.signIn("store@example.com", "EASY-17");
        PrefUtils.writeStringPref(PrefKey.LANGUAGE, "ar");

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("اللغة", ((TextView) language.findViewById(R.id.header_text)).getText().toString());
        RadioButton arabic = button(language, ARABIC);
        // The stored language is already checked when the screen opens.
        assertTrue(arabic.isChecked());

        arabic.performClick();
        // Clicking the current language starts nothing and leaves the preference unchanged.
        assertNull(shadowOf(language).getNextStartedActivity());
        assertEquals("ar", PrefUtils.getStringPref(PrefKey.LANGUAGE, null));
    }

    private static RadioButton button(LanguageActivity activity, String label) {
        // The options sit in the radio group's first child, one level down; a change to that
        // nesting breaks the lookup.
        ViewGroup group = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.language_radio_group)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (label.equals(button.getText().toString())) {
                return button;
            }
        }
        // No match fails the test with the missing label.
        throw new AssertionError("no language " + label);
    }
}

package com.amazon.trans.storeapp.udaan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.UdaanUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Test steps on the Udaan screens: the home of a signed-in store, its drawer, what a screen shows. */
final class Screens {

    static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");
    private static TimeZone original;

    private Screens() {
    }

    /** The Udaan home of the store signed in with the login, on a device in India. */
    static UdaanHomeActivity home(String login, String associateTag) {
        original = TimeZone.getDefault();
        TimeZone.setDefault(IST);
        UdaanStore.signIn(login, associateTag);
        UdaanHomeActivity home = Robolectric.buildActivity(UdaanHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Puts the device's time zone back after a test. */
    static void done() {
        TimeZone.setDefault(original);
    }

    /** Taps the drawer item and returns the intent the app starts for it. */
    static Intent drawer(Activity home, int item) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        int position = new ArrayList<Integer>(UdaanUtils.getDrawerItemsPosition()).indexOf(item) + 1;
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The screen the intent names, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : text(ShadowToast.getLatestToast().getView(), R.id.toast_title);
    }

    /** The first view under root showing the text (a button without an id). */
    static View withText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        StartApp.idleUntil(condition);
    }

    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }
}

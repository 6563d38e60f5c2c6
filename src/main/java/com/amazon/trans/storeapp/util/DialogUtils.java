package com.amazon.trans.storeapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.amazon.trans.storeapp.easy.R;

public class DialogUtils {

    /**
     * Tells the user the action needs a connection. The context must be able to show a window.
     */
    public static void showOfflineDialog(Context context, int messageId) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.offline_dialog_title)
                .setMessage(messageId)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The text with the first occurrence of phoneNumber linked for dialing.
     */
    public static CharSequence getLinkedSpannableString(Context context, String text, String phoneNumber) {
        return link(text, phoneNumber, "tel:" + phoneNumber);
    }

    /**
     * The text with the first occurrence of emailId linked for mailing.
     */
    public static CharSequence getLinkedEmailSpannableString(Context context, String text, String emailId) {
        return link(text, emailId, "mailto:" + emailId);
    }

    private static CharSequence link(String text, String linkedText, String url) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(linkedText);
        if (start >= 0) {
            spannable.setSpan(new URLSpan(url), start, start + linkedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}

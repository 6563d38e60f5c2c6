// Stand-in for the sign-in library's (MAP) AuthPortalUIActivity, the sign-in page screen. The stand-in
// signs in without a page (MAPAccountManager.registerAccount), so nothing starts this screen; the app only
// tests for it, to leave it out of its signed-in-only screens.
package com.amazon.identity.auth.device;

import android.app.Activity;

public class AuthPortalUIActivity extends Activity {
}

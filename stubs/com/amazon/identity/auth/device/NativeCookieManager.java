// Stand-in for the sign-in library's (MAP) NativeCookieManager, the cookie store of a platform that
// carries MAP; without such a platform it keeps the cookies as LocalCookieManager does.
package com.amazon.identity.auth.device;

import android.content.Context;

public class NativeCookieManager extends LocalCookieManager {

    public NativeCookieManager(final Context context) {
        super(context);
    }
}

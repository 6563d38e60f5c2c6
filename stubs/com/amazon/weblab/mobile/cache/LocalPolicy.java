// Stand-in for the weblab client library's LocalPolicy: a cache policy whose expiry is judged by a local
// time to live.
package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.settings.Interval;

abstract class LocalPolicy extends CachePolicy {

    LocalPolicy(final Interval ttl) {
        super(ttl);
    }
}

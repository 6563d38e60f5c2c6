// Stand-in for the weblab client library's ICacheRefresher: asked by a cache policy to refresh the treatments.
package com.amazon.weblab.mobile.cache;

public interface ICacheRefresher {

    void refresh();
}

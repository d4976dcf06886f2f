// Stand-in for the AndroidVideoCache library (com.danikula.videocache): no local cache, the
// proxy URL is the source URL itself.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}

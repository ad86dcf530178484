/*
 * Posts a UTF-8 string body to a URL with Apache HttpClient and returns the response body as text.
 * If the first reply does not look like a JSON object, it posts to a second URL. postWithFallback
 * drives postRequest, and each postRequest builds a fresh client through createHttpClient. That
 * client gets timeouts and may get an HTTP proxy chosen from the name of the active network. Every
 * failure comes back as an empty string, never as an exception.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    private static final String PROXY_HOST_CTWAP = "";
    private static final String PROXY_HOST_CTWAP_ALT = "";
    private static final String PROXY_HOST_UNIWAP = "";
    private static final String PROXY_HOST_UNIWAP_ALT = "";
    private static final String PROXY_HOST_DEFAULT = "";

    private static final String APN_CTWAP = "ctwap";
    private static final String APN_UNIWAP = "uniwap";

    private static String TAG = "IXHttpUtils";

    /**
     * The first reply is kept only if it is non-empty and starts with { and ends with }.
     * Otherwise, when defaultHost is non-empty, the second reply replaces it even if that one is
     * empty too. For example, an HTML error page from the first host triggers the second post.
     */
    public static String postWithFallback(Context context, String host, String defaultHost,
            String request) {
        String ret = "";

        ret = postRequest(context, host, request);
        if (TextUtils.isEmpty(ret) || !ret.startsWith("{") || !ret.endsWith("}")) {
            if (!TextUtils.isEmpty(defaultHost)) {
                ret = postRequest(context, defaultHost, request);
            }
        }

        return ret;
    }

    /**
     * Returns an empty string when host is empty, when any step throws (bad URL, timeout, I/O) or
     * when there is no status line. A body is returned whatever the HTTP status, so callers must
     * judge the content.
     */
    private static String postRequest(Context context, String host, String request) {
        String resultInfo = "";
        if (!TextUtils.isEmpty(host)) {
            try {
                HttpPost httpRequest = new HttpPost(host);
                StringEntity se = new StringEntity(request, "UTF-8");
                httpRequest.setEntity(se);
                HttpClient httpclient = createHttpClient(context);
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                if (httpResponse.getStatusLine() != null) {
                    httpResponse.getStatusLine().getStatusCode();
                    resultInfo = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }

        Logger.logInfo(TAG, "Post url: ", host, ", response: ", resultInfo);

        return resultInfo;
    }

    /**
     * Connect and read timeouts are 60 seconds each, so a call that falls back can wait through
     * two sets of timeouts. The socket buffer is 204,800 bytes and redirects are followed.
     */
    private static HttpClient createHttpClient(Context mcontext) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 2048 * 100);
        HttpClientParams.setRedirecting(httpParams, true);
        HttpHost proxy = getProxyForApn(getActiveApnName(mcontext));
        if (proxy != null) {
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        return new DefaultHttpClient(httpParams);
    }

    /**
     * For mobile connections the extra info is usually the APN name. The result is empty when no
     * network is active or available, or when the lookup throws. It may be null, which
     * getProxyForApn treats like empty.
     */
    private static String getActiveApnName(Context mcontext) {
        String name = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mcontext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                name = activeNetInfo.getExtraInfo();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return name;
    }

    /**
     * Lower-cases the name and matches it by prefix, testing the uniwap branch first and then the
     * two ctwap branches. Every proxy uses port 80. Returns null, meaning a direct connection, for
     * a null or empty name or when no branch matches.
     */
    private static HttpHost getProxyForApn(String currentApnName) {
        if (!TextUtils.isEmpty(currentApnName)) {
            currentApnName = currentApnName.toLowerCase();
            if (currentApnName.startsWith(APN_UNIWAP) || currentApnName.startsWith(PROXY_HOST_UNIWAP_ALT)) {
                return new HttpHost(PROXY_HOST_UNIWAP, 80);
            }
            else if (currentApnName.startsWith(PROXY_HOST_CTWAP_ALT)) {
                return new HttpHost(PROXY_HOST_CTWAP, 80);
            }
            else if (currentApnName.startsWith(APN_CTWAP)) {
                return new HttpHost(PROXY_HOST_CTWAP_ALT, 80);
            }
        }
        return null;
    }
}

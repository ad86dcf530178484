/*
 * Sends HTTP requests through Apache HttpClient and routes them through a fixed proxy when the
 * active network's extra info names a known APN. Each request builds a fresh client with
 * createClient, which reads the APN in getApnName and maps it to a proxy in getProxy.
 * postWithRetry sends data compressed via postCompressed, passes each reply through
 * DeviceUtil.decodeXor, and falls back to a second URL when the first reply looks incomplete.
 * Failures are logged and become an empty string.
 */
package com.ixbevan.stat.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.Logger;
import com.ixbevan.stat.tracker.PayloadCodec;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpSender {
    private static String TAG = "AHttp";
    private static final String APN_UNIWAP = "uniwap";
    private static final String APN_3GWAP = "3gwap";
    private static final String APN_CMWAP = "cmwap";
    private static final String APN_CTWAP = "ctwap";
    private static final String PROXY_IP_UNIWAP = "10.0.0.172";
    private static final String PROXY_IP_CMWAP = "10.0.0.172";
    private static final String PROXY_IP_CTWAP = "10.0.0.200";

    /**
     * Returns the response body, or an empty string if the request throws or the status line is
     * null; the status code appears only in the log line.
     */
    @SuppressWarnings("unused")
	private static String httpGet(Context ctx, String xmlUrl) {
        String info = "";
        HttpResponse httpResponse;
        int statusCode = 0;
        
        try {
            HttpGet httpgetxml = new HttpGet(xmlUrl);
            HttpClient httpCLient = createClient(ctx);
            httpResponse = httpCLient.execute(httpgetxml);
            if (httpResponse.getStatusLine() != null) {
                statusCode = httpResponse.getStatusLine().getStatusCode();
                info = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            info = "";
            Logger.log(TAG, "ex: " + e.toString());
        }

        Logger.log(TAG, "Request: " + xmlUrl + ", Response: " + info + ", statusCode: " + statusCode);
        return info;
    }

    /**
     * Sends szPost as a string entity and returns the raw body for any status code, or an empty
     * string when execution throws or no status line is present.
     */
    public static String httpPost(Context ctx, String postUrl, String szPost) {
        String info = "";
        HttpResponse httpResponse;
        
        try {
            HttpPost httpPostxml = new HttpPost(postUrl);
            StringEntity xmlfile = new StringEntity(szPost, "UTF-8");
            httpPostxml.setEntity(xmlfile);
            HttpClient httpCLient = createClient(ctx);
            httpResponse = httpCLient.execute(httpPostxml);
            if (httpResponse.getStatusLine() != null) {
                httpResponse.getStatusLine().getStatusCode();
                info = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
			Logger.log(TAG, "ex: " + e.toString());
		}
        return info;
    }

    /**
     * The first reply counts as failed when, once decoded, it is empty or does not end with a
     * closing brace. An empty decoded reply, for example, triggers one post of the same postData
     * to url2, and that result is returned as is, even if it is also empty.
     */
    public static String postWithRetry(Context ctx, String url1, String url2, String postData) {
        Logger.log(TAG, "try " + url1);
        String result = DeviceUtil.decodeXor(postCompressed(ctx, url1, postData));
        if (TextUtils.isEmpty(result)
                || !result.endsWith("}")) {
            Logger.log(TAG, "retry " + url2);
            result = DeviceUtil.decodeXor(postCompressed(ctx, url2, postData));
        }
        return result;
    }
    
    public static String postCompressed(Context ctx, String postUrl, String szPost) {
    	String info = "";
    	
    	try {
	    	HttpPost httpPostxml = new HttpPost(postUrl);
	    	// The body is PayloadCodec.compress applied to the string's bytes in the platform
	    	// default charset; a null szPost throws here and is logged, which gives an empty
	    	// result.
	    	byte[] dataCompressed = PayloadCodec.compress(szPost.getBytes());
	    	ByteArrayEntity xmlfile = new ByteArrayEntity(dataCompressed);
	    	httpPostxml.setEntity(xmlfile);
	        HttpResponse httpResponse;
	        HttpClient httpCLient = createClient(ctx);
	        httpResponse = httpCLient.execute(httpPostxml);
	        
	        if (httpResponse.getStatusLine() != null) {
	            httpResponse.getStatusLine().getStatusCode();
	            info = EntityUtils.toString(httpResponse.getEntity());
	        }
        } catch (Exception ex) {
        	Logger.logException(TAG, ex);
        } catch (Error err) {
        	Logger.logError(TAG, err);
        }

        return info;
    }

    private static HttpClient createClient(Context ctx) {
        HttpParams httpParams = new BasicHttpParams();
        // Connect and read timeouts are each 60000 ms, so a stalled request can block the calling
        // thread for up to a minute per phase.
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 200 * 1024);
        HttpClientParams.setRedirecting(httpParams, true);

        // An empty or unrecognized APN yields a null proxy and leaves the client on a direct
        // route.
        HttpHost proxy = getProxy(getApnName(ctx));
        if (null != proxy) {
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        return new DefaultHttpClient(httpParams);
    }

    private static String getApnName(Context mcontext) {
        ConnectivityManager manager;
        NetworkInfo network;
        String apnName = "";
        
        try {
            manager = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
            network = manager.getActiveNetworkInfo();
            // Extra info is read only for an available active network; with no network, or on any
            // exception, the empty default is returned.
            if ((null != network) && network.isAvailable()) {
                apnName = network.getExtraInfo();
            }
        } catch (Exception e) {
            Logger.log(TAG, "ex: " + e.toString());
        }

        return apnName;
    }

    private static HttpHost getProxy(String currentApnName) {
        if (!TextUtils.isEmpty(currentApnName)) {
            // Matching ignores case and works by prefix, so "CMWAP.x" still picks PROXY_IP_CMWAP.
            // uniwap and 3gwap share one host, and every proxy uses port 80.
            currentApnName = currentApnName.toLowerCase();
            if (currentApnName.startsWith(APN_UNIWAP) || currentApnName.startsWith(APN_3GWAP)) {
                return new HttpHost(PROXY_IP_UNIWAP, 80);
            } else if (currentApnName.startsWith(APN_CMWAP)) {
                return new HttpHost(PROXY_IP_CMWAP, 80);
            } else if (currentApnName.startsWith(APN_CTWAP)) {
                return new HttpHost(PROXY_IP_CTWAP, 80);
            }
        }
        return null;
    }
}

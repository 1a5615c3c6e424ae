/*
 * Builds Apache's DefaultHttpClient with only the user agent set and ignores the context;
 * Android's own class also turns off redirects and sets 60-second timeouts.
 */
package android.net.http;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

/**
 * Stand-in for Android's legacy android.net.http.AndroidHttpClient, which the platform no longer
 * ships: the members the app calls, handing on to Apache HttpClient 4.5's DefaultHttpClient with
 * the given user agent.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(final String userAgent) {
        delegate = new DefaultHttpClient(new PoolingClientConnectionManager(SchemeRegistryFactory.createDefault()));
        HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
    }

    public static AndroidHttpClient newInstance(final String userAgent, final Context context) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    public HttpResponse execute(final HttpHost target, final HttpRequest request) throws IOException {
        return delegate.execute(target, request);
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}

/*
 * Stand-in for the phone's mobile data network as Android's connectivity service hands it to an app, which the
 * Robolectric host does not do: Robolectric records a network request and never answers it. Registered for every
 * run in src/test/resources/robolectric.properties (a shadow can be registered no other way); it answers only the
 * networks that AppLauncher.prepareHost() gives capabilities (connect), as a phone with mobile data has them.
 * - Connectivity: a request (ConnectivityManager.requestNetwork) is answered, on a thread of its own as the
 *   connectivity service does, with onAvailable(network) of the first network whose capabilities satisfy it.
 * - Connections: such a network resolves names as the JVM does (its hosts file, -Djdk.net.hosts.file) and opens
 *   URL connections directly (it has no proxy of its own; the JVM's proxy setting does not apply to it), so that
 *   its connections reach the stand-ins on loopback. Its sockets are the platform's, bound to it.
 */
package standin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.provider.Telephony;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

public final class MobileNetwork {

    private MobileNetwork() {
    }

    /**
     * The SIM's APN (type default,mms, its MMSC the stand-in Mmsc) put in the APN list unless it is there, and the
     * phone's cellular network with the capabilities that APN gives it (internet and MMS), as mobile data is on.
     */
    public static void connect(Context context) {
        boolean listed;
        try (Cursor cursor = context.getContentResolver().query(Telephony.Carriers.CONTENT_URI, null, "mmsc=?",
                new String[] {Mmsc.URL}, null)) {
            listed = cursor.getCount() > 0;
        }
        if (!listed) {
            ContentValues apn = new ContentValues();
            apn.put(Telephony.Carriers.NAME, "MMS");
            apn.put(Telephony.Carriers.NUMERIC, "45005");
            apn.put(Telephony.Carriers.APN, "internet");
            apn.put(Telephony.Carriers.TYPE, "default,mms");
            apn.put(Telephony.Carriers.MMSC, Mmsc.URL);
            apn.put(Telephony.Carriers.CURRENT, 1);
            context.getContentResolver().insert(Telephony.Carriers.CONTENT_URI, apn);
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Shadows.shadowOf(manager).setNetworkCapabilities(network, new NetworkCapabilities.Builder(capabilities)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS).build());
            }
        }
    }

    @Implements(ConnectivityManager.class)
    public static class Connectivity extends ShadowConnectivityManager {

        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            super.requestNetwork(request, callback);
            answer(request, callback);
        }

        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback, int timeoutMs) {
            super.requestNetwork(request, callback, timeoutMs);
            answer(request, callback);
        }

        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler) {
            super.requestNetwork(request, callback, handler);
            answer(request, callback);
        }

        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler,
                int timeoutMs) {
            super.requestNetwork(request, callback, handler, timeoutMs);
            answer(request, callback);
        }

        private void answer(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            for (Network network : getAllNetworks()) {
                NetworkCapabilities capabilities = getNetworkCapabilities(network);
                if (capabilities != null && request.canBeSatisfiedBy(capabilities)) {
                    new Thread(() -> callback.onAvailable(network), "ConnectivityThread").start();
                    return;
                }
            }
        }
    }

    @Implements(Network.class)
    public static class Connections extends ShadowNetwork {

        @Implementation
        protected InetAddress[] getAllByName(String host) throws UnknownHostException {
            return InetAddress.getAllByName(host);
        }

        @Implementation
        protected InetAddress getByName(String host) throws UnknownHostException {
            return InetAddress.getByName(host);
        }

        @Implementation
        protected URLConnection openConnection(URL url) throws IOException {
            return url.openConnection(Proxy.NO_PROXY);
        }

        @Implementation
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            return url.openConnection(proxy);
        }
    }
}

/*
 * Base class for MMS HTTP transactions. Subclasses call sendPdu, sendPduTo, sendPduWithFallback or
 * fetchUrl, which compose the PDU and try an HttpURLConnection path first, then fall back to
 * MmsHttpClient through httpConnect2 when that path yields no bytes. On Lollipop and later both
 * paths go through the network field, which must be set beforehand; earlier releases first ask
 * ConnectivityManager for a host route via checkRoute. Failures are reported to DebugLogReporter
 * under a report type picked from the PDU's message type, and callers see them as null.
 */
package com.skt.prod.oma.mms.transaction;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.model.ContactInfo;
import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.PduComposer;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.DebugLogReporter;
import com.skt.prod.tmessage.business.ReportType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.ArrayList;

public abstract class HttpTransaction extends TransactionObservable {
	/**
	 * Passed as the last ContactInfo argument in both failure reports.
	 */
	private static String emptyString = "";
	final TransactionState stateHolder = new TransactionState();
	final int serviceId;
	ConnectionParams params;
	Network network;
	String uri;

	HttpTransaction(int serviceId, ConnectionParams params) {
		this.serviceId = serviceId;
		this.params = params;
	}

	public abstract void execute();

	public abstract int getType();

	/**
	 * True only for the same runtime subclass with equal uri strings; this object's uri must be
	 * non-null.
	 */
	public final boolean isSameTransaction(HttpTransaction other) {
		return getClass().equals(other.getClass()) && uri.equals(other.uri);
	}

	final byte[] sendPdu(GenericPdu pdu) {
		return sendPduWithFallback(-1, pdu, params.url);
	}

	final byte[] sendPduTo(GenericPdu pdu, String url) {
		return sendPduWithFallback(-1, pdu, url);
	}

	/**
	 * Method code 1 carries the composed PDU. If the first path returns null or zero bytes, a PDU
	 * of type 131 gets that result back unchanged, so its caller may see null or an empty array.
	 * Every other type retries through httpConnect2 and returns its result, even if that is null;
	 * msgId is used only by that retry.
	 */
	final byte[] sendPduWithFallback(long msgId, GenericPdu pdu, String url) {
		byte[] result = null;
		if (!AppUtils.isLollipopOrLater()) {
			checkRoute(url, params);
		}
		if ((result = connectViaUrlConnection(url, pdu, 1, params.proxyHost,
				params.proxyPort)) == null || result.length == 0) {
			if (pdu.getMessageType() != 131) {
				return httpConnect2(msgId, url, pdu, 1, params.isProxyEnabled(),
						params.proxyHost, params.proxyPort);
			}
		}
		return result;
	}

	/**
	 * Same two-step pattern with method code 2 and no body, but the fallback runs for every empty
	 * result.
	 */
	final byte[] fetchUrl(String url) {
		byte[] result = null;
		if (!AppUtils.isLollipopOrLater()) {
			checkRoute(url, params);
		}
		if ((result = connectViaUrlConnection(url, null, 2, params.proxyHost,
				params.proxyPort)) == null || result.length == 0) {
			return httpConnect2(-1, url, null, 2, params.isProxyEnabled(),
					params.proxyHost, params.proxyPort);
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private byte[] connectViaUrlConnection(final String str, GenericPdu pdu,
			int method, String proxyHost, int proxyPort) {
		HttpURLConnection urlConnection = null;
		Proxy proxy = null;
		ProxySelector defaultSelector = ProxySelector.getDefault();
		byte[] responseBody = null;
		ContactInfo contactInfo = null;
		try {
			URL url = new URL(str);
			// On Lollipop and later the proxy host is resolved through network.getByName, so the
			// lookup uses that network rather than the process default.
			if (AppUtils.isLollipopOrLater()) {
				if (!TextValidator.isBlank(proxyHost)) {
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							network.getByName(proxyHost), proxyPort));
				}
				if (proxy != null) {
					// Reflective call, only attempted on API 22 and above
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
						try {
							// Any reflection failure, including a missing method, leaves
							// urlConnection null and drops to the selector path below.
							urlConnection = (HttpURLConnection) Network.class
									.getMethod("openConnection", URL.class,
											Proxy.class).invoke(network, url,
											proxy);
						} catch (Exception e) {
							urlConnection = null;
						}
					}
					if (urlConnection == null) {
						// Route this host through the proxy via a temporary default selector
						ArrayList arrayList = new ArrayList();
						arrayList.add(new Proxy(Proxy.Type.HTTP,
								new InetSocketAddress(network
										.getByName(proxyHost), proxyPort)));
						// Only this URL's host gets the proxy, and the finally block reinstates
						// defaultSelector, so the override lasts only for this call.
						ProxySelector.setDefault(new FallbackProxySelector(
								this, url, arrayList, defaultSelector));
						urlConnection = (HttpURLConnection) network
								.openConnection(url);
					}
				} else {
					urlConnection = (HttpURLConnection) network
							.openConnection(url);
				}
			} else {
				if (!TextValidator.isBlank(proxyHost)) {
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							InetAddress.getByName(proxyHost), proxyPort));
				}
				urlConnection = proxy != null ? (HttpURLConnection) url
						.openConnection(proxy) : (HttpURLConnection) url
						.openConnection();
			}

			// The PDU is composed only after the connection is open; a null pdu sends no body.
			byte[] body = pdu == null ? null : new PduComposer(pdu)
					.compose();
			responseBody = MmsHttpClient.doHttpRequest(urlConnection, body,
					method);
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {
			// Any exception from URL parsing, proxy resolution, opening or the request lands here,
			// and the method returns null. An OutOfMemoryError also returns null but is not
			// reported.
			contactInfo = null;
			if (params != null) {
				contactInfo = new ContactInfo(params.url,
						params.proxyHost, params.proxyPort, HttpTransaction.emptyString);
			} else {
				contactInfo = null;
			}
			int msgType = -1;
			if (pdu != null) {
				msgType = pdu.getMessageType();
			}
			String message = String.format("[Url] %s [type] %d", str, msgType);
			// Types 131 and 133 get their own report types. A null pdu, logged as type -1, and all
			// other types go under MMS.
			if (msgType == 131) {
				DebugLogReporter.getInstance().reportDetailed(ReportType.SEND_NOTIFY_RESP_IND,
						"httpConnectByUrlConnection()", message, contactInfo, e);
			} else if (msgType == 133) {
				DebugLogReporter.getInstance().reportDetailed(ReportType.ACKNOWLEDGE_IND,
						"httpConnectByUrlConnection()", message, contactInfo, e);
			} else {
				DebugLogReporter.getInstance().reportDetailed(ReportType.MMS,
						"httpConnectByUrlConnection()", message, contactInfo, e);
			}
		} finally {
			if (defaultSelector != null) {
				ProxySelector.setDefault(defaultSelector);
			}
		}
		return responseBody;
	}

	private byte[] httpConnect2(long msgId, String str, GenericPdu pdu,
			int method, boolean proxy, String proxyHost, int port) {
		ContactInfo contactInfo = null;

		try {
			byte[] body = pdu == null ? null : new PduComposer(pdu)
					.compose();
			// Only IOException and OutOfMemoryError are caught below; other exceptions from
			// composing or sending reach the caller.
			if (AppUtils.isLollipopOrLater()) {
				try {
					return MmsHttpClient.sendViaNetwork(network, msgId, str,
							body, method, proxy, proxyHost, port);
				} catch (IOException e) {
					// Retry with the network bound as the process default
					ConnectivityManager.setProcessDefaultNetwork(network);
					// A second IOException leaves this block and is reported by the outer catch.
					return MmsHttpClient.sendViaNetwork(network, msgId, str,
							body, method, proxy, proxyHost, port);
				} finally {
					// Clears the process default binding whether the first attempt, the retry or
					// neither threw.
					ConnectivityManager.setProcessDefaultNetwork(null);
				}
			}
			return MmsHttpClient.sendRequest(msgId, str, body, method,
					proxy, proxyHost, port);
		} catch (OutOfMemoryError e) {

		} catch (IOException e) {
			contactInfo = null;
			if (params != null) {
				contactInfo = new ContactInfo(params.url, params.proxyHost,
						params.proxyPort, HttpTransaction.emptyString);
			} else {
				contactInfo = null;
			}
			int msgType = -1;
			if (pdu != null) {
				msgType = pdu.getMessageType();
			}
			String message = String.format("[Url] %s [type] %d", str, msgType);
			if (msgType == 131) {
				DebugLogReporter.getInstance().reportDetailed(
						ReportType.SEND_NOTIFY_RESP_IND, "httpConnect()",
						message, contactInfo, e);
			} else if (msgType == 133) {
				DebugLogReporter.getInstance().reportDetailed(
						ReportType.ACKNOWLEDGE_IND, "httpConnect()", message,
						contactInfo, e);
			} else {
				DebugLogReporter.getInstance().reportDetailed(ReportType.MMS,
						"httpConnect()", message, contactInfo, e);
			}
		}

		// Reached after a reported IOException or an OutOfMemoryError.
		return null;
	}

	private static void checkRoute(String str, ConnectionParams connectionParams) {
		try {
			// With a proxy enabled the route is requested to the proxy host; otherwise it goes to
			// the target URL's host.
			if (connectionParams.isProxyEnabled()) {
				Uri uri = parseUri(connectionParams.proxyHost);
				if (uri != null) {
					InetAddress address = InetAddress.getByName(uri.getHost());
					if (!requestRoute(address)) {
						throw new IOException("Cannot establish route to "
								+ address + " for " + str);
					}
				}
			} else {
				Uri uri = parseUri(str);
				if (uri != null) {
					InetAddress address = InetAddress.getByName(uri.getHost());
					if (!requestRoute(address)) {
						throw new IOException("Cannot establish route to "
								+ address + " for " + str);
					}
				}
			}
		} catch (IOException e) {
			// A failed route or lookup ends the check without a signal, and the send goes ahead on
			// whatever route exists.
			return;
		}
	}

	private static Uri parseUri(String str) {
		Uri uri = null;
		if (!TextValidator.isBlank(str)) {
			uri = Uri.parse(str);
			if (uri == null || TextValidator.isBlank(uri.getHost())) {
				uri = Uri.parse("http://" + str);
			}
		}
		return uri;
	}

	/**
	 * Calls ConnectivityManager.requestRouteToHostAddress by reflection for the MMS network type;
	 * any failure, such as the method being absent, yields false.
	 */
	private static boolean requestRoute(InetAddress addr) {
		boolean b = false;
		try {
			ConnectivityManager connectivityManager = AppServices.INSTANCE
					.getConnectivityManager();
			b = (boolean) ConnectivityManager.class.getMethod(
					"requestRouteToHostAddress", int.class, InetAddress.class)
					.invoke(connectivityManager, ConnectivityManager.TYPE_MOBILE_MMS, addr);
		} catch (Exception e) {

		}
		return b;
	}

	@Override
	public String toString() {
		return getClass().getName() + ": serviceId=" + serviceId;
	}
}

/*
 * Sends MMS PDUs to the MMSC and fetches them back over HTTP, in one of three ways: through a
 * caller-supplied HttpURLConnection, through an AndroidHttpClient whose sockets open on a given
 * Network, or through a plain AndroidHttpClient. All three add the Accept-Language value built
 * once in the static block and the Accept header. They also parse MmsConfig's custom-header string
 * the same way. Method code 1 posts the PDU and 2 sends a GET; any other code returns null without
 * sending. Exceptions raised inside each request's try block leave through rethrowAsIo as an
 * IOException that keeps the original as its cause.
 */
package com.skt.prod.oma.mms.transaction;

import android.annotation.TargetApi;
import android.net.Network;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.skt.prod.oma.oem.config.MmsConfig;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Performs the basic HTTP transaction to send MMS data to the MMSC.
 */
final class MmsHttpClient {
	/**
	 * Used in place of a missing line number, because String.replace throws when the replacement
	 * is null.
	 */
	private static String defaultValue = "";

	/**
	 * Computed once when the class loads, from the default locale at that moment, so a later
	 * locale change is not reflected.
	 */
	private static final String acceptLanguage;

	static {
		// Build and save the "Accept-Language" header
		Locale locale = Locale.getDefault();
		// Collects "language-country", then a fallback entry, to form the header value.
		StringBuilder buffer = new StringBuilder();
		// Append language (ISO 639-1) + "-" + country (ISO 3166)
		String language = locale.getLanguage();
		if (language == null) {
			language = null;
		} else if ("iw".equals(language)) {
			language = "he";
		} else if ("in".equals(language)) {
			language = "id";
		} else if ("ji".equals(language)) {
			language = "yi";
		}
		if (language != null) {
			buffer.append(language);
			String country = locale.getCountry();
			if (country != null) {
				buffer.append("-");
				buffer.append(country);
			}
		}
		// Non-US locales get en-US as a fallback; for example, French in France yields "fr-FR,
		// en-US", while the US locale yields just "en-US".
		if (!Locale.US.equals(locale)) {
			if (buffer.length() > 0) {
				buffer.append(", ");
			}
			buffer.append("en-US");
		}
		acceptLanguage = buffer.toString();
	}

	// Executes an MMS HTTP request (1 = POST, 2 = GET) over the given connection.
	protected static byte[] doHttpRequest(HttpURLConnection conn, byte[] pdu,
			int method) throws IOException {
		// Returns null before any setup when no connection is given; past this point the finally
		// block always disconnects the connection.
		if (conn == null)
			return null;

		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] srvRespBody = null;
			conn.setDoInput(true);
			conn.setConnectTimeout(MmsConfig.getHttpTimeout());
			conn.setRequestProperty("Accept-Language", acceptLanguage);
			conn.setRequestProperty("Accept",
					"*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
			conn.setRequestProperty("User-Agent", MmsConfig.getUserAgent());
			conn.setRequestProperty(MmsConfig.getUaProfTagName(), MmsConfig.getUaProfUrl());

			// Set Custom header
			default_header: {
				// A null header string skips the whole labeled block through the break; an empty
				// string splits into a single entry without a colon, so no header is added.
				String customHeaders = MmsConfig.getCustomHeaders();
				if (customHeaders == null) {
					break default_header;
				}

				String linNum = AppServices.INSTANCE.getTelephonyManager().getLine1Number();
				String customHeaderLinNumTag = MmsConfig.getLineNumberTag();

				// For example, "X-A: 1|X-Line: #N#" with tag "#N#" and line number "123" adds X-A:
				// 1 and X-Line: 123; the split limit of 2 keeps any later colons, as in a URL
				// value, inside the value.
				String[] headers = customHeaders.split("\\|");
				for (String header : headers) {
					String[] headerDef = header.split(":", 2);
					if (headerDef.length != 2) {
						continue;
					}
					String headerField = headerDef[0].trim();
					String headerValue = headerDef[1].trim();

					if (customHeaderLinNumTag != null) {
						headerValue = headerValue.replace(customHeaderLinNumTag, linNum != null ? linNum : defaultValue);
					}

					// Entries whose name or value is empty after trimming and substitution are
					// skipped.
					if (!TextUtils.isEmpty(headerField)
							&& !TextUtils.isEmpty(headerValue)) {
						conn.setRequestProperty(headerField, headerValue);
					}
				}
			}

			switch (method) {
			case 1:
				if (pdu != null && pdu.length > 0) {
					// Output must be enabled before getOutputStream is called; a null or empty PDU
					// throws IllegalArgumentException instead, which the catch below turns into an
					// IOException.
					conn.setDoOutput(true);
					conn.setRequestProperty("content-type",
							"application/vnd.wap.mms-message");
					conn.setRequestMethod("POST");
					os = new BufferedOutputStream(conn.getOutputStream());
					os.write(pdu);
					os.flush();
				} else {
					throw new IllegalArgumentException("Sending empty PDU");
				}
				break;
			case 2:
				conn.setRequestMethod("GET");
				break;
			default:
				// An unknown method code returns null, and the finally block still disconnects.
				return null; // Unknown request method.
			}

			// getResponseCode sends the request if it has not yet gone out, so a GET is actually
			// sent here.
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();

			// Any 2xx code counts as success on this path, so 204 passes, while the two client
			// paths accept only exactly 200.
			if (responseCode / 100 != 2) {
				throw new IOException(String.format("%s [%d]", responseMessage, responseCode)); // Not OK response.
			}

			is = new BufferedInputStream(conn.getInputStream()); // Get response content.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies the response 4096 bytes at a time until read returns -1 at the end of the
			// stream.
			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			srvRespBody = bos.toByteArray();

			return srvRespBody;

		} catch (Exception e) {
			URL url = conn.getURL();
			if (url!=null) {
				String host = url.getHost();
			}
			rethrowAsIo(e);

		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					/* Ignore */
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					/* Ignore */
				}
			}
			conn.disconnect();
		}

		// rethrowAsIo always throws, so this is never reached; Java still requires a return
		// because it cannot see that the call never returns.
		return null;
	}

	/**
	 * Sends like sendRequest, but every socket is opened through mmsNetwork's socket factory, so
	 * traffic uses that network even when another network is the default. Network needs API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static byte[] sendViaNetwork(final Network mmsNetwork,
			final long token,
			final String urlString,
			byte[] pdu,
			int method,
			boolean isProxySet,
			String proxyHost,
			int proxyPort) throws IOException {
		// These argument checks sit outside the try block, so they surface as
		// IllegalArgumentException, not IOException.
		if (urlString == null) {
			throw new IllegalArgumentException("URL must not be null.");
		}
		if (mmsNetwork == null) {
			throw new IllegalArgumentException("Mms Network must not be null.");
		}

		AndroidHttpClient client = null;
		try {
			URI hostUrl = new URI(urlString);
			// A proxy URL exists only when isProxySet is true; NetworkSocketFactory then dials the
			// proxy instead of the MMSC host.
			URL proxyUrl = isProxySet ? new URL("http", proxyHost, proxyPort, "") : null;

			// A URL without a port gives -1 here, which HttpHost treats as the scheme default.
			HttpHost target = new HttpHost(hostUrl.getHost(), hostUrl.getPort(), "http");
			client = createClient();
			String customHeaderLinNumTag = null;

			// Registering under "http" replaces the client's default plain socket factory, so this
			// client's connections go through the network-bound factory; 80 is the scheme's
			// default port.
			Scheme scheme = new Scheme("http", new NetworkSocketFactory(mmsNetwork, proxyUrl, hostUrl), 80);
			client.getConnectionManager()
					.getSchemeRegistry()
					.register(scheme);

			HttpRequest req;

			switch (method) {
			case 1:
				ProgressEntity post = new ProgressEntity(token, pdu);
				post.setContentType("application/vnd.wap.mms-message");
				HttpPost hPost = new HttpPost(urlString);
				hPost.setEntity(post);
				req = hPost;
				break;
			case 2:
                req = new HttpGet(urlString);
				break;
			default:
				return null;
			}

			HttpParams params = client.getParams();
			if (isProxySet) {
				// The proxy route is set on the client's shared params, which the request then
				// takes over.
				ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
			}
			req.setParams(params);

			req.addHeader("Accept",
					"*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");

			String xWapProfileTagName = MmsConfig.getUaProfTagName();
			String xWapProfile = MmsConfig.getUaProfUrl();
			// The profile header is added only when a profile URL is configured.
			if (xWapProfile != null) {
				req.addHeader(xWapProfileTagName, xWapProfile);
			}

			// Set Custom header
			default_header: {
				String customHeaders = MmsConfig.getCustomHeaders();
				if (customHeaders == null) {
					break default_header;
				}

				String linNum = AppServices.INSTANCE.getTelephonyManager().getLine1Number();
				if (linNum == null) {
					linNum = defaultValue;
				}
				customHeaderLinNumTag = MmsConfig.getLineNumberTag();

				String[] headers = customHeaders.split("\\|");
				for (String header : headers) {
					String[] headerDef = header.split(":", 2);
					if (headerDef.length != 2) {
						continue;
					}
					String headerField = headerDef[0].trim();
					String headerValue = headerDef[1].trim();

					if (customHeaderLinNumTag != null) {
						headerValue = headerValue.replace(customHeaderLinNumTag, linNum);
					}

					if (!TextUtils.isEmpty(headerField)
							&& !TextUtils.isEmpty(headerValue)) {
						req.addHeader(headerField, headerValue);
					}
				}
			}

			req.addHeader("Accept-Language", acceptLanguage);

			HttpResponse response = client.execute(target, req);
			StatusLine status = response.getStatusLine();
			// Only exactly 200 is accepted; any other status, including other 2xx codes, becomes
			// an IOException carrying the reason phrase.
			if (status.getStatusCode() != 200) { // HTTP 200 is success.
				throw new IOException("HTTP error: " + status.getReasonPhrase());
			}

			byte[] body = null;
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					// A positive Content-Length is read in full through readBody, which throws
					// EOFException if the stream ends early.
					if (entity.getContentLength() > 0) {
						DataInputStream dis = new DataInputStream(entity.getContent());
						try {
							body = readBody(dis, entity.getContentLength());
						} finally {
							try {
								dis.close();
							} catch (IOException e) {
								// Ignore
							}
						}
					}
					// A chunked response carries no length, so it is read into a fixed
					// 1048576-byte array until the end of the stream. A body that fills the whole
					// array ends the loop with readSize 0 instead of count -1, so body stays null.
					if (entity.isChunked()) {
						// Read chunked content into a 1 MB buffer.
						int bufferSize = 1048576;
						byte[] tempBody = new byte[bufferSize];
						DataInputStream dis = new DataInputStream(entity.getContent());
						int count = 0;
						int readSize = bufferSize;
						int offset = 0;
						boolean err = false;
						try {
							do {
								count = dis.read(tempBody, offset, readSize);
								if(count > 0) {
									readSize -= count;
									offset += count;
								}
							} while(count >= 0 && readSize > 0);
						} catch(IOException ioe) {
							// A read error leaves the body unset.
							err = true;
						} finally {
							// The body is kept only when the end of the stream (-1) was reached,
							// at least one byte arrived and no read failed; for example, 3000
							// bytes followed by -1 gives a 3000-byte copy.
							if(count == -1 && offset > 0 && ! err) {
								body = new byte[offset];
								System.arraycopy(tempBody, 0, body, 0, offset);
							}
							try {
								dis.close();
							} catch (IOException ioe) {
								// Ignore
							}
						}
					}
				} finally {
					if (entity != null) {
						try {
							// Drains whatever remains of the entity so the connection is released
							// before the client closes.
							entity.consumeContent();
						} catch (Exception e) {
							// Ignore
						}
					}
				}
			}
			// Null when there is no entity, when the length is zero or unknown and the body is not
			// chunked, or when the chunked read did not finish.
			return body;

		} catch (Exception ioe) {
			rethrowAsIo(ioe);

		} finally {
			if (client != null) {
				// Each call creates its own client, so it is closed here on every exit path.
				client.close();
			}
		}

		return null;
	}

	/**
	 * Same steps as sendViaNetwork, but sockets come from the client's default scheme registry, so
	 * the request follows the device's default route.
	 */
	static byte[] sendRequest(long token,
			final String urlString,
			byte[] pdu,
			int method,
			boolean isProxySet,
			String proxyHost,
			int proxyPort) throws IOException {
		if (urlString == null) {
			throw new IllegalArgumentException("URL must not be null.");
		}

		AndroidHttpClient client = null;
		try {
			URI hostUrl = new URI(urlString);
			HttpHost target = new HttpHost(hostUrl.getHost(), hostUrl.getPort(), "http");
			client = createClient();
			HttpRequest req;
			switch (method) {
			case 1:
				ProgressEntity post = new ProgressEntity(token, pdu);
				post.setContentType("application/vnd.wap.mms-message");
				HttpPost hPost = new HttpPost(urlString);
				hPost.setEntity(post);
				req = hPost;
				break;
			case 2:
				req = new HttpGet(urlString);
				break;
			default:
				return null;
			}

			HttpParams params = client.getParams();
			if (isProxySet) {
				ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
			}
			req.setParams(params);

			req.addHeader("Accept",
					"*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");

			String xWapProfileTagName = MmsConfig.getUaProfTagName();
			String xWapProfile = MmsConfig.getUaProfUrl();
			if (xWapProfile != null) {
				req.addHeader(xWapProfileTagName, xWapProfile);
			}

			// Set Custom header
			default_header: {
				String customHeaders = MmsConfig.getCustomHeaders();
				if (customHeaders == null) {
					break default_header;
				}

				String linNum = AppServices.INSTANCE.getTelephonyManager().getLine1Number();
				if (linNum == null) {
					linNum = defaultValue;
				}
				String customHeaderLinNumTag = MmsConfig.getLineNumberTag();

				String[] headers = customHeaders.split("\\|");
				for (String header : headers) {
					String[] headerDef = header.split(":", 2);
					if (headerDef.length != 2) {
						continue;
					}
					String headerField = headerDef[0].trim();
					String headerValue = headerDef[1].trim();

					if (customHeaderLinNumTag != null) {
						headerValue = headerValue.replace(customHeaderLinNumTag, linNum);
					}

					if (!TextUtils.isEmpty(headerField)
							&& !TextUtils.isEmpty(headerValue)) {
						req.addHeader(headerField, headerValue);
					}
				}
			}

			req.addHeader("Accept-Language", acceptLanguage);

			HttpResponse response = client.execute(target, req);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != 200) { // HTTP 200 is success.
				throw new IOException("HTTP error: " + status.getReasonPhrase());
			}

			byte[] body = null;
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					if (entity.getContentLength() > 0) {
						DataInputStream dis = new DataInputStream(entity.getContent());
						try {
							body = readBody(dis, entity.getContentLength());
						} finally {
							try {
								dis.close();
							} catch (IOException e) {
								// Ignore
							}
						}
					}
					if (entity.isChunked()) {
						// Read chunked content into a 1 MB buffer.
						int bufferSize = 1048576;
						byte[] tempBody = new byte[bufferSize];
						DataInputStream dis = new DataInputStream(entity.getContent());
						int count = 0;
						int readSize = bufferSize;
						int offset = 0;
						boolean err = false;
						try {
							do {
								count = dis.read(tempBody, offset, readSize);
								if(count > 0) {
									readSize -= count;
									offset += count;
								}
							} while(count >= 0 && readSize > 0);
						} catch(IOException ioe) {
							// A read error leaves the body unset.
							err = true;
						} finally {
							if(count == -1 && offset > 0 && ! err) {
								body = new byte[offset];
								System.arraycopy(tempBody, 0, body, 0, offset);
							}
							try {
								dis.close();
							} catch (IOException ioe) {
								// Ignore
							}
						}
					}
				} finally {
					if (entity != null) {
						try {
							entity.consumeContent();
						} catch (Exception e) {
							// Ignore
						}
					}
				}
			}
			return body;

		} catch (Exception ioe) {
			rethrowAsIo(ioe);

		} finally {
			if (client != null) {
				client.close();
			}
		}

		return null;
	}

	// Reads exactly the given number of bytes, growing the buffer as data arrives.
	private static byte[] readBody(InputStream in, long length) throws IOException {
		// Initial capacity is capped at 4096 so that a large advertised length does not allocate
		// up front; each read asks for at most the remaining count, so a length of 5000 reads 4096
		// and then 904.
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) Math.min(length, 4096L));
		byte[] buffer = new byte[4096];
		long remaining = length;
		while (remaining > 0) {
			int len = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
			if (len < 0) {
				throw new EOFException();
			}
			bos.write(buffer, 0, len);
			remaining -= len;
		}
		return bos.toByteArray();
	}

	// Wraps an exception in an IOException.
	private static void rethrowAsIo(Exception e) throws IOException {
		// Copies e's message and stack trace and sets e as the cause, so logs point at where the
		// original failure happened; the method never returns normally.
		IOException ioe = new IOException(e.getMessage());
		ioe.setStackTrace(e.getStackTrace());
		ioe.initCause(e);
		throw ioe;
	}

	/**
	 * Each call builds a new client that the caller must close; it uses MmsConfig's user agent,
	 * and its socket read timeout uses the same HTTP timeout that doHttpRequest uses for
	 * connecting.
	 */
	private static AndroidHttpClient createClient() {
		AndroidHttpClient client = AndroidHttpClient.newInstance(MmsConfig.getUserAgent(), TApplication.getInstance());
		HttpParams params = client.getParams();
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		// set the socket timeout
		HttpConnectionParams.setSoTimeout(params, MmsConfig.getHttpTimeout());

		return client;
	}
}

/*
 * Builds one Apache HttpClient over a single-connection manager, with plain HTTP on port 80 and
 * HTTPS on port 443. It uses a 10 s connect timeout and a 30 s read timeout, and sets a user agent
 * joining the system http.agent property with AppUtils' value. An interceptor adds extraHeaders to
 * every request. execute runs a request and turns each failure into an HttpStatusException with a
 * negative code, draining the response body where one exists so the single connection is released.
 * A response returned by execute should be consumed before the next call, because the manager
 * holds only one connection.
 */
package com.skt.prod.tmessage.network;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.skt.prod.tmessage.attachment.AppUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpRequester
{
	private static String tag = "";
  private static final HttpPost defaultPost = null;
  private final ArrayList pendingList;
  /**
   * Read by HeaderInterceptor at send time, so entries added here affect every later request.
   */
  final Map extraHeaders;
  private DefaultHttpClient client;
  private final HashMap headers;
  private HttpListener listener;

  /**
   * If PermissiveSslSocketFactory cannot be built, the exception is swallowed and the manager is
   * returned with only the http scheme registered.
   */
  private static final SingleClientConnManager createConnManager(HttpParams params)
  {
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
 
    try
    {
      schemeRegistry.register(new Scheme("https", new PermissiveSslSocketFactory(), 443));
      return new SingleClientConnManager(params, schemeRegistry);
    }

    
    catch (Exception e)
    {
    }
    return new SingleClientConnManager(params, schemeRegistry);
  }

  /**
   * Reads and discards the entity so the connection can be released. Any exception is ignored so
   * that it never replaces the error the caller is about to throw.
   */
  private static void consumeResponse(HttpResponse response)
  {
    try
    {
      if (response != null)
      {
        if (response.getEntity() != null)
          response.getEntity().consumeContent();
      }
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Codes: -1000 for a null response, status 300 or above, or an Error. -1005 is a protocol error,
   * -1006 an unknown host, -1007 a socket error or NullPointerException, -1008 a timeout, -1002
   * FileNotFound and -1003 any other IOException.
   */
  public final HttpResponse execute(HttpRequestBase request)
          throws HttpStatusException {
    HttpResponse response = null;
    try {
      response = this.client.execute(request);
      // HttpStatusException thrown inside the try passes straight out, because none of the catch
      // clauses below matches it.
      if (response == null)
        throw new HttpStatusException(-1000);
     	
       // Redirect and error statuses alike end here. A 404, for example, drains the body and
       // throws -1000, so the caller never sees the real status.
       if (response.getStatusLine().getStatusCode() >= 300)
       {
         consumeResponse(response);
         throw new HttpStatusException(-1000);
       }
       return response;
      
     
    }
    catch (ClientProtocolException e)
    {
      consumeResponse(response);
      throw new HttpStatusException(-1005);
    }
    catch (UnknownHostException e)
    {
      consumeResponse(response);
      throw new HttpStatusException(-1006);
    }
    catch (SocketException e)
    {
      consumeResponse(response);
      throw new HttpStatusException(-1007);
    }
    catch (SocketTimeoutException e)
    {
      consumeResponse(response);
      throw new HttpStatusException(-1008);
    }
    catch (FileNotFoundException e)
    {
      throw new HttpStatusException(-1002);
    }
    catch (IOException e)
    {
      throw new HttpStatusException(-1003);
    }
    catch (NullPointerException e)
    {
      consumeResponse(response);
      throw new HttpStatusException(-1007);
    }
    catch(Error e) {
    	consumeResponse(response);
    	throw new HttpStatusException(-1000);
    }
    
    	
  }

  public HttpRequester() {
	
    this.pendingList = new ArrayList();
    this.headers = new HashMap();
    this.extraHeaders = new HashMap();
    HttpRequester.this.client = null;
    
    BasicHttpParams params = new BasicHttpParams();
    
    // Both timeouts are in milliseconds and are later read back by
    // PermissiveSslSocketFactory.connectSocket for HTTPS.
    HttpConnectionParams.setConnectionTimeout(params, 10000);
    HttpConnectionParams.setSoTimeout(params, 30000);
     
    SingleClientConnManager manager = createConnManager(params);
    client = new DefaultHttpClient(manager, params);
    
    client.getParams().setParameter("http.useragent", 
   		 System.getProperty("http.agent") + " " + AppUtils.getUserAgent());
    
    // Both strategies only return the default HttpClient decisions.
    client.setReuseStrategy(new ReuseStrategy(this));
    
    client.setKeepAliveStrategy(new KeepAliveStrategy(this));
    
    client.addRequestInterceptor(new HeaderInterceptor(this));

    
  }
  
}

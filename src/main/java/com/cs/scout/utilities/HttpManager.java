/*
 * Keeps one lazily created HttpManager whose DefaultHttpClient sends GET and form POST requests
 * over pooled connections, with a shared cookie store, HTTP/1.1, UTF-8 and 30-second connect and
 * read timeouts. Each request method writes the status code and reason phrase into the caller's
 * Response. It returns the body stream only for 200 or 400 and null otherwise, so callers must
 * check the code before reading. A 204 makes the method rebuild the client with fresh parameters
 * and a new connection manager while carrying the cookies over. getResponse and getAmazonResponse
 * follow 302 redirects by hand through the shared flag field, and convertStreamToString turns a
 * returned stream into text and closes it.
 */
package com.cs.scout.utilities;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

public final class HttpManager { 
	
    /**
     * Single shared instance, so the client, cookie store and flag below are shared by every
     * caller of getInstance.
     */
    private static HttpManager httpmanager;
    /**
     * Used by all three request methods and replaced wholesale on a 204, so code must read this
     * field at call time rather than hold on to an earlier client.
     */
    DefaultHttpClient httpclient;
    HttpURLConnection httpConn;
    /**
     * While 0, getResponse appends device, OS level and form factor query parameters; 1 is set
     * while following a 302 so the target URL goes out unchanged. Only a 200 in getResponse resets
     * it to 0, and getAmazonResponse also sets it to 1.
     */
    int flag=0;
    
    private static final String TAG = HttpManager.class.getName();

    /** Every connection must use the same HTTP Parameters so they can 'pool' & reuse connections */
    private HttpParams sDefaultHttpParams = new BasicHttpParams();

    /** The session-persistent cookie store. This keeps site cookies stored & shared between each connection */
    private CookieStore sCookieStore = new BasicCookieStore();
    
    /**
     * Constructor (note that it is private)
     * This sets all configuration for the shared HttpClient.
     */
    private HttpManager() {
    	
        // Set up default parameters & timeouts for the HttpClient
        sDefaultHttpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        sDefaultHttpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
        // Expect: 100-continue is off, so a POST body is sent at once instead of waiting for an
        // interim reply from the server.
        sDefaultHttpParams.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        // Timeouts are in milliseconds: 30000 gives 30 s to connect and 30 s of read silence
        // before the request fails with an exception.
        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
        // With automatic redirects off, 302 responses reach getResponse and getAmazonResponse,
        // which follow them themselves.
        HttpClientParams.setRedirecting(sDefaultHttpParams, false); //Don't follow redirects automatically
        SchemeRegistry schemeRegistry = new SchemeRegistry(); //Lets HttpClient use HTTPS

        schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
       
         try {
                  // A null trust store leaves the SSL context without custom trust managers, so
                  // the default ones apply. If any exception below occurs it is only printed,
                  // https stays unregistered, and https requests then fail when executed.
                  schemeRegistry.register(new Scheme("https", new SSLSocketFactory((KeyStore) null), 443));
          } catch (KeyManagementException e) {
                  e.printStackTrace();
          } catch (NoSuchAlgorithmException e) {
                  e.printStackTrace();
          } catch (KeyStoreException e) {
                  e.printStackTrace();
          } catch (UnrecoverableKeyException e) {
                  e.printStackTrace();
          }
       
        // Pooled connection manager for this client. A connection returns to the pool only once
        // its response body is fully read, closed or consumed, which is why unused bodies are
        // consumed in the request methods.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(sDefaultHttpParams, schemeRegistry);
       
        if (httpclient == null)
        {
          httpclient = new DefaultHttpClient(manager, sDefaultHttpParams);
        }
        //Our HttpClient should use our persistent cookie store too
        httpclient.setCookieStore(sCookieStore);
        
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
    }
    
    
    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static HttpManager getInstance() {
         if(httpmanager == null)  {
            httpmanager = new HttpManager();
          }
       return httpmanager;
    }
    

    
    /**
     * Reads the stream line by line as UTF-8 and writes a newline after each line, so "a\r\nb"
     * becomes "a\nb\n" and an empty stream gives "". A null stream returns "" without reading. The
     * stream is closed in finally even if reading throws, which for a response body also frees its
     * pooled connection. The whole text is logged as a warning.
     */
    public  String convertStreamToString(InputStream is) throws JSONException, IOException {
       String s ="";
       if(is!=null)
       {
       StringBuilder sb = new StringBuilder();
       String line; try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            while ((line = reader.readLine()) != null) {
                      sb.append(line).append("\n");
            }
       } finally {
           is.close(); }
             Log.w(TAG + "output", sb.toString());
            s = sb.toString(); 
        
       }
    return s;
 }
	    
    
    /**
     * Sends a POST with noParams, when not null, as a UTF-8 URL-encoded form body, and fills
     * result with the status. Returns the body stream for 200 and 400. For 204 it rebuilds the
     * client and returns null. For any other code, including 302 since redirects are off and not
     * followed here, it consumes the body and returns null. Network and protocol failures
     * propagate as the declared exceptions, leaving result unchanged.
     */
    public  InputStream postResponse(Response result,final String strUrl, Context context,List<NameValuePair> noParams) throws IllegalStateException, SSLException, ClientProtocolException, SocketTimeoutException, SocketException, IOException
    {
    	Log.w(TAG +   "Connecting to ", strUrl);
    	        
        InputStream result_inps =null;
        // Only spaces are encoded, so "a b/c d" becomes "a%20b/c%20d"; other characters pass as
        // they are, and HttpPost rejects a URL it cannot parse with IllegalArgumentException.
        String urlFinal = strUrl.replaceAll(" ", "%20");
        
        HttpPost  httppost = new HttpPost(urlFinal);
        if(noParams!=null)
        	httppost.setEntity(new UrlEncodedFormEntity(noParams, HTTP.UTF_8));         
        // Identification headers; device carries Build.MODEL and osLevel the Android release
        // string.
        httppost.setHeader("api-key","YOUR_API_KEY");
        httppost.setHeader("System-Id","AFE_MOBILE");
        httppost.setHeader("device", Build.MODEL);
        httppost.setHeader("formFactor", "HANDHELD");
        httppost.setHeader("osLevel",""+android.os.Build.VERSION.RELEASE);
        // Request-level parameters override the client's for this POST only, raising its connect
        // timeout to 100000 ms (100 s); other settings still come from the client.
        HttpParams par = new BasicHttpParams();
        par.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 100000);
        httppost.setParams(par);
            
        // Execute the post request with the defined client
        BasicHttpResponse response ;
       
            	// Returns once the status line and headers arrive; the body is still on the
            	// connection and is read through the returned stream.
            	response = (BasicHttpResponse) httpclient.execute(httppost);
            	 result.setResponseCode(response.getStatusLine().getStatusCode());
        			result.setResponseMessage(response.getStatusLine().getReasonPhrase());
        			Log.w(TAG + "In post response code is", response.getStatusLine().getStatusCode()+ response.getStatusLine().getReasonPhrase());
        			
					
					if(result.getResponseCode()==200)
					{
						
	        			// The caller owns this stream and must read or close it to free the pooled
	        			// connection.
	        			HttpEntity r_entity = response.getEntity();
	        			result_inps = r_entity.getContent();
	        			
					}
					
					else
					{
						
						Log.w(TAG + "inside exception", "responsecode" + result.getResponseCode()+":message"+result.getResponseMessage());
						if(result.getResponseCode()==400){
							
							// 400 also returns the body so the caller can read the server's error
							// text; the code in result tells it apart from a 200.
							HttpEntity r_entity = response.getEntity();
		        			result_inps = r_entity.getContent();
		        			
						}
						else if(result.getResponseCode()==204){
							
							// On 204 the client is replaced. The cookie store is saved first, and
							// a fresh parameter set with the constructor's settings is built; this
							// local shadows the field of the same name, which stays untouched. A
							// new connection manager follows, and the new client reuses the saved
							// store so session cookies survive. The method then returns null.
							CookieStore savedCookies = httpclient.getCookieStore();
							 HttpParams sDefaultHttpParams = new BasicHttpParams();
							
							 sDefaultHttpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
						        sDefaultHttpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
						        sDefaultHttpParams.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
						        HttpClientParams.setRedirecting(sDefaultHttpParams, false); //Don't follow redirects automatically
						        SchemeRegistry schemeRegistry = new SchemeRegistry(); //Lets HttpClient use HTTPS

						        schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
						        
						       	 try {
						                 schemeRegistry.register(new Scheme("https", new SSLSocketFactory((KeyStore) null), 443));
						         } catch (KeyManagementException e) {
						                 e.printStackTrace();
						         } catch (NoSuchAlgorithmException e) {
						                 e.printStackTrace();
						         } catch (KeyStoreException e) {
						                 e.printStackTrace();
						         } catch (UnrecoverableKeyException e) {
						                 e.printStackTrace();
						         }
						      
						        //ThreadSafeClientConnManager is the class that solves the multi treading issues.
						       ClientConnectionManager manager = new ThreadSafeClientConnManager(sDefaultHttpParams, schemeRegistry);
						       //Initialize our HttpClient
				        
				        httpclient = new DefaultHttpClient(manager, sDefaultHttpParams);      
			          httpclient.setCookieStore(savedCookies);
							 // just set the cookiestore with the previous cookies.
						} 
						else if (response.getEntity() != null) response.getEntity().consumeContent(); // releases the pooled connection
						
					
					}
							
    	return result_inps; 
    }
    

    /**
     * Sends a GET and fills result like postResponse, but follows 302 by hand: it consumes the
     * body and calls itself on the Location URL with flag set, so the caller gets the final hop's
     * status and stream. Returns the body stream for 200 and 400 and null otherwise; 204 rebuilds
     * the client as in postResponse.
     */
    public  InputStream getResponse(Response result,final String strUrl, Context context) throws IllegalStateException, SSLException, ClientProtocolException, SocketTimeoutException, SocketException, IOException
    {
    		
    	StringEntity xmlEntity;
        InputStream result_inps =null;
    	String url;
    	
    	// With flag 0, "/items" becomes
    	// "/items?device=<model>&osLevel=<release>&formFactor=HANDHELD", and "/items?id=7" gets
    	// the same with "&" in place of "?". A redirect target is sent exactly as the Location
    	// header gave it.
    	if(flag == 0)
    	{
    		if (! strUrl.contains("?")){
    	    	url = strUrl+"?device="+Build.MODEL+"&osLevel="+android.os.Build.VERSION.RELEASE+"&formFactor=HANDHELD";
    	    }else{
    	    	url = strUrl+"&device="+Build.MODEL+"&osLevel="+android.os.Build.VERSION.RELEASE+"&formFactor=HANDHELD";
    	    }
    		
    	}
    	else
    		url = strUrl;
    	
    
    	 xmlEntity = new StringEntity("xml","UTF-8");
         xmlEntity.setContentType("application/xml");
   
        
        // Encoding runs after the query is appended, so a space inside Build.MODEL also becomes
        // %20.
        String urlFinal = url.replaceAll(" ", "%20");      
                    Log.w(TAG +   "Final URL Encoded",urlFinal+"");
        HttpGet httpGet = new HttpGet(urlFinal);
        httpGet.setHeader("api-key","YOUR_API_KEY");
        // Prefers plain text and accepts anything else only at the low weight 0.01.
        httpGet.setHeader("Accept", "text/plain,*/*;q=0.01");
        httpGet.setHeader("System-Id","AFE_MOBILE");
      httpGet.setHeader("X-Requested-With", "XMLHttpRequest");
      httpGet.setHeader("formFactor", "HANDHELD");
        
        BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httpGet);
        result.setResponseCode(response.getStatusLine().getStatusCode());
        result.setResponseMessage(response.getStatusLine().getReasonPhrase());
        Log.w(TAG + "In get response code is", response.getStatusLine().getStatusCode()+ response.getStatusLine().getReasonPhrase());
                
        
			if(result.getResponseCode()==200)
			{
			
							// A success ends any redirect chain, so the next call appends device
							// details again.
							flag = 0;
        			result_inps = response.getEntity().getContent();
        			
			}
			else
			{
			Log.w(TAG + "inside exception", "responsecode" + result.getResponseCode()+":message"+result.getResponseMessage());
			if(result.getResponseCode()==400){
				HttpEntity r_entity = response.getEntity();
    			result_inps = r_entity.getContent();
			}
					
			else if(result.getResponseCode()==302) {
                
            // Location is read before the body is consumed, and the next request goes to exactly
            // this URL.
            String location = response.getLastHeader("Location").getValue();
            Log.w(TAG + "In get location is", location+"");
            // do a get on the new location in the headers.
            flag=1;
            // Consuming the redirect body frees its pooled connection before the recursive call
            // borrows one.
            if (response.getEntity() != null) response.getEntity().consumeContent(); // releases the pooled connection
            // Each further 302 recurses again and overwrites result, so result ends with the last
            // response's code and message.
            result_inps = getResponse(result, location, context);
            
            
    }
		
			else
				
				{
					if(result.getResponseCode()==204){
						
						
							 // Same rebuild as in postResponse: fresh parameters and connection
							 // manager, with the saved cookie store carried over; null is
							 // returned.
							 CookieStore savedCookies = httpclient.getCookieStore();
							 HttpParams sDefaultHttpParams = new BasicHttpParams();
							
							 sDefaultHttpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
						        sDefaultHttpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
						        sDefaultHttpParams.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
						        HttpClientParams.setRedirecting(sDefaultHttpParams, false); //Don't follow redirects automatically
						        SchemeRegistry schemeRegistry = new SchemeRegistry(); //Lets HttpClient use HTTPS

						        schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
						       
						       	 try {
						                 schemeRegistry.register(new Scheme("https", new SSLSocketFactory((KeyStore) null), 443));
						         } catch (KeyManagementException e) {
						                 e.printStackTrace();
						         } catch (NoSuchAlgorithmException e) {
						                 e.printStackTrace();
						         } catch (KeyStoreException e) {
						                 e.printStackTrace();
						         } catch (UnrecoverableKeyException e) {
						                 e.printStackTrace();
						         }
						        ClientConnectionManager manager = new ThreadSafeClientConnManager(sDefaultHttpParams, schemeRegistry);      
						        
						        	httpclient = new DefaultHttpClient(manager, sDefaultHttpParams);
							 
					          httpclient.setCookieStore(savedCookies);
						} 
						else if (response.getEntity() != null) response.getEntity().consumeContent(); // releases the pooled connection
					
				}
			}
   
		return result_inps; 
    }
    
    /**
     * Bare GET with the same status handling as getResponse: no query parameters or custom headers
     * are added, and flag is never read here. A 302 still sets flag to 1, which makes the next
     * getResponse call skip the device query parameters until a 200 there resets it.
     */
    public  InputStream getAmazonResponse(Response result,final String strUrl, Context context) throws IllegalStateException, SSLException, ClientProtocolException, SocketTimeoutException, SocketException, IOException
    {
    	
    	StringEntity xmlEntity;
        InputStream result_inps =null;
    	
    	 xmlEntity = new StringEntity("xml","UTF-8");
         xmlEntity.setContentType("application/xml");
   
        
        String urlFinal = strUrl.replaceAll(" ", "%20");      
                    Log.w(TAG +   "Final URL Encoded",urlFinal+"");
        HttpGet httpGet = new HttpGet(urlFinal);
        BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httpGet);
        result.setResponseCode(response.getStatusLine().getStatusCode());
        result.setResponseMessage(response.getStatusLine().getReasonPhrase());
        Log.w(TAG + "In get response code is", response.getStatusLine().getStatusCode()+ response.getStatusLine().getReasonPhrase());
                
        
			if(result.getResponseCode()==200)
			{
			
						HttpEntity r_entity = response.getEntity();
						result_inps = r_entity.getContent();
        			
			}
			else
			{
			Log.w(TAG + "inside exception", "responsecode" + result.getResponseCode()+":message"+result.getResponseMessage());
			if(result.getResponseCode()==400){
				HttpEntity r_entity = response.getEntity();
    			result_inps = r_entity.getContent();
			}
					
			else if(result.getResponseCode()==302) {
                
            String location = response.getLastHeader("Location").getValue();
            Log.w(TAG + "In get location is", location+"");
            // do a get on the new location in the headers.
            flag=1;
            if (response.getEntity() != null) response.getEntity().consumeContent(); // releases the pooled connection
            // Follows the redirect by calling itself, so a chain of 302s is followed hop by hop,
            // and result ends with the last hop's status.
            result_inps = getAmazonResponse(result, location, context);
            
            
    }
		
			else
				
				{
					if(result.getResponseCode()==204){
						
						
							 CookieStore savedCookies = httpclient.getCookieStore();
							 HttpParams sDefaultHttpParams = new BasicHttpParams();
							
							 sDefaultHttpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
						        sDefaultHttpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
						        sDefaultHttpParams.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
						        sDefaultHttpParams.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
						        HttpClientParams.setRedirecting(sDefaultHttpParams, false); //Don't follow redirects automatically
						        SchemeRegistry schemeRegistry = new SchemeRegistry(); //Lets HttpClient use HTTPS

						        schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
						       
						       	 try {
						                 schemeRegistry.register(new Scheme("https", new SSLSocketFactory((KeyStore) null), 443));
						         } catch (KeyManagementException e) {
						                 e.printStackTrace();
						         } catch (NoSuchAlgorithmException e) {
						                 e.printStackTrace();
						         } catch (KeyStoreException e) {
						                 e.printStackTrace();
						         } catch (UnrecoverableKeyException e) {
						                 e.printStackTrace();
						         }
						        ClientConnectionManager manager = new ThreadSafeClientConnManager(sDefaultHttpParams, schemeRegistry);      
						        
						        	httpclient = new DefaultHttpClient(manager, sDefaultHttpParams);
							 
					          httpclient.setCookieStore(savedCookies);
						} 
						else if (response.getEntity() != null) response.getEntity().consumeContent(); // releases the pooled connection
					
				}
			}
   
		return result_inps; 
    }
    
}

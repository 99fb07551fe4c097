/*
 * Wraps HttpManager requests. Each input method checks connectivity, encodes spaces in the URL and
 * sends the request through one of HttpManager's entry points. It then copies the status code and
 * message from a shared Response object into fields and returns the body as a string. After a
 * call, getResponseCode and getResponseMessage reflect only the most recent request on that
 * instance. When no network is connected, NetworkErrorException is thrown before any request is
 * sent.
 */
package com.cs.scout.utilities;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * This Class uses HttpManager to make calls to Server and handles the response
 * returned by Server.
 */
public class CallWebServer {
	private static final String TAG = CallWebServer.class.getName();
	private String responseMessage;
	private int responseCode;
	private InputStream inputStream;
	/**
	 * Fetched once per CallWebServer from HttpManager.getInstance; every request method goes
	 * through it.
	 */
	private HttpManager httpm = HttpManager.getInstance();
	/**
	 * Created once in the constructor and passed to every request, which fills in its code and
	 * message, so it is reused across calls on the same instance.
	 */
	private Response response;
	private String responseString = null;;

	public CallWebServer() {
		super();
		response = new Response();
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * Posts with no name-value pairs. Only spaces are replaced, so "a b" becomes "a%20b" while
	 * other reserved characters pass through unchanged.
	 */
	public String inputUrl(String url, Context context)
			throws IllegalStateException, IllegalArgumentException,
			URISyntaxException, MalformedURLException, ClientProtocolException,
			JSONException, javax.net.ssl.SSLException,
			NetworkErrorException, SocketException,
			SocketTimeoutException, IOException, Exception 
	{

		String returned = null;
		String urlNew = url.replaceAll(" ", "%20");
		
		if (!isNetworkAvailable(context)) {
			throw new NetworkErrorException("Network is not available!Please try again");
		}

		inputStream = httpm.postResponse(response, urlNew,context,null);
		responseCode = response.getResponseCode();
		responseMessage = response.getResponseMessage();
		
		// The status fields are already set at this point, so callers can still read the status of
		// a reply that has no body.
		if (inputStream == null) {
			returned = null;
		} else {
			responseString = httpm.convertStreamToString(inputStream);
			returned = responseString;
		}
		return returned;
	}
	/**
	 * Follows the same flow as the two-argument form, but passes the given pairs to postResponse
	 * as the request parameters.
	 */
	public String inputUrl(String url, Context context,List<NameValuePair> nameValuePairs)
			throws IllegalStateException, IllegalArgumentException,
			URISyntaxException, MalformedURLException, ClientProtocolException,
			JSONException, javax.net.ssl.SSLException,
			NetworkErrorException, SocketException,
			SocketTimeoutException, IOException, Exception {

		
		String urlNew = url.replaceAll(" ", "%20");
		
		if (!isNetworkAvailable(context)) {
			throw new NetworkErrorException("Network is not available!Please try again");
		}

	    inputStream = httpm.postResponse(response, urlNew,context,nameValuePairs);
		responseCode = response.getResponseCode();
		responseMessage = response.getResponseMessage();
		
		if (inputStream == null) {
			return null;
		} else {
			responseString = httpm.convertStreamToString(inputStream);
			return responseString;
		}
	}

	/**
	 * Returns true as soon as any reported network is CONNECTED. With no connectivity service it
	 * shows an alert and returns false, which makes the input methods throw NetworkErrorException.
	 */
	public boolean isNetworkAvailable(Context context) 
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connectivity == null) 
		{
			new AppRecomondationExceptionHandler().showAlertDialog(context, "Due to some error application has stopped working");
		}
		else
		{   
			NetworkInfo[] info = connectivity.getAllNetworkInfo(); 
            if (info != null) 
            { 
                for (int i = 0; i < info.length; i++) 
                { 
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) 
                    { 
                        return true; 
                    } 
                }
            }
		}
		return false;
	}

	/**
	 * Uses HttpManager.getResponse instead of postResponse; otherwise it matches inputUrl,
	 * including the null return when no stream comes back.
	 */
	public String inputUrlForApp(String url,Context context) throws IllegalStateException,
			IllegalArgumentException, URISyntaxException,
			MalformedURLException, ClientProtocolException, JSONException,
			javax.net.ssl.SSLException, NetworkErrorException, SocketException,
			SocketTimeoutException, IOException, Exception 
	{
		
		String urlNew = url.replaceAll(" ", "%20");
		
		if (!isNetworkAvailable(context)) 
		{
			throw new NetworkErrorException(
					"Network is not available!Please try again");
		}

		inputStream = httpm.getResponse(response, urlNew,context);

		responseCode = response.getResponseCode();

		responseMessage = response.getResponseMessage();

		if (inputStream == null) 
		{
			return null;
		} 
		else 
		{
			
			responseString = httpm.convertStreamToString(inputStream);

			return responseString;
		}
		
	}
	
	//AmazApp
	
	public String inputUrlForAmazon(String url, Context context)
			throws IllegalStateException, IllegalArgumentException,
			URISyntaxException, MalformedURLException, ClientProtocolException,
			JSONException, javax.net.ssl.SSLException,
			NetworkErrorException, SocketException,
			SocketTimeoutException, IOException, Exception 
	{

		
		String urlNew = url.replaceAll(" ", "%20");
		if (!isNetworkAvailable(context)) 
		{
			throw new NetworkErrorException(
					"Network is not available!Please try again");
		}

		    // This path goes through getAmazonResponse; AmazonUtil reads the status from this
		    // instance right after the call to decide how to handle the body.
		    inputStream = httpm.getAmazonResponse(response, urlNew,context);
		    
			responseCode = response.getResponseCode();
			responseMessage = response.getResponseMessage();
		
		if (inputStream == null) 
		{
			return null;
		} 
		else 
		{
			
			responseString = httpm.convertStreamToString(inputStream);

			return responseString;
		}
		
	}
	

}

/*
 * Fetches the about text from the URL in the AboutURL string resource and turns the server
 * response into a String or null. about() calls the web server helper and branches on its HTTP
 * status. On a 401 it reconnects through the login provider and calls itself once; the
 * reconnectedalreadyonce field, which nothing here resets, limits that retry for the life of the
 * instance. Every caught exception becomes a printed stack trace, an alert dialog posted to the UI
 * thread, and a null return.
 */
package com.cs.scout.appfrontend.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.appfrontend.parser.AboutParser;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.ErrorParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AboutDataProvider{  
	/**
	 * The TAG for class class name.
	 */
	public static final String TAG = AboutDataProvider.class.getName();

	/**
	 * The LOG_CLASS for class information.
	 */
	public static final String LOG_CLASS = "AboutDataProvider";
	/**
	 * Only read and written through getError and setError; about() never sets it.
	 */
	private String error=null;
	private boolean reconnectedalreadyonce;
	/**
	 * Returns the parsed text on 200, an empty string on 204, and null for 400, a repeated 401,
	 * any other status or any caught exception. The context must be an Activity, because the error
	 * dialogs cast it to one.
	 */
	public String about( Context mContext) {
		String returnfromParser=null;
		String myURL = mContext.getResources().getString(R.string.AboutURL);
		try {

			CallWebServer callWebServer = new CallWebServer();
			AboutParser aboutParser = new AboutParser();
			String inputstream = callWebServer.inputUrlForApp(myURL, mContext);
			int responseCode=callWebServer.getResponseCode();
			if(responseCode==200){
				returnfromParser = aboutParser.aboutParser(inputstream, mContext);
				return returnfromParser;
			}
			else if(responseCode==400){
				ErrorParser errorParser = new ErrorParser();
				errorParser.errorParser(inputstream, mContext);
			}else if(responseCode==204){
				return "";
			}else if(responseCode==401){
				// The first 401 refreshes the session and retries on this same instance; the
				// retry's result, or null if it fails too, becomes the return value.
				if(reconnectedalreadyonce==false){
					LoginDataProvider.reconnect(mContext);
					reconnectedalreadyonce=true;
					returnfromParser= about(mContext);
				}else{
					// A second 401 is handled like a 400, by passing the body to ErrorParser.
					ErrorParser errorParser = new ErrorParser();
					errorParser.errorParser(inputstream,mContext);
				}
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_communicationError));
			return null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_communicationError));
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_unexpectedoutput2));
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_communicationError));
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_unexpectedoutput2));
			return null;
		} catch (SSLException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_communicationError));
			return null;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_serverTimeOut));
			return null;
		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_communicationError));
			return null;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_communicationError));
			return null;
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(mContext,  mContext.getResources().getString(R.string.networkError));
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_communicationError));
			return null;
		}catch(Exception e){
			e.printStackTrace();
			showdialog(mContext, mContext.getResources().getString(R.string.MSG_unexpectedoutput2));
			return null;
		}
		return returnfromParser;

	}

	//Getter and Setter error
	public String getError()
	{
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Method for showing the dialog box on the UI thread.
	 * @param context
	 * @param message
	 */
	public void showdialog(final Context context,final String message){

		((Activity) context).runOnUiThread(new Runnable() {
			// about() may run off the UI thread, so the dialog is built inside runOnUiThread, with
			// a new handler for each message.
			@Override
			public void run() {
				AppRecomondationExceptionHandler appRecomondationExceptionHandler = new AppRecomondationExceptionHandler();
				appRecomondationExceptionHandler.showAlertDialog(context, message);
				appRecomondationExceptionHandler=null;
			}
		});

	}
}

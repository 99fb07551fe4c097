/*
 * Fetches a profile for a user who has not logged in, by calling the NonLoginUser web service and
 * parsing a 200 answer with LoginParser. A 401 triggers one reconnect through
 * LoginDataProvider.reconnect and then a single recursive retry; a second 401 shows an alert
 * instead. Each exception type is mapped to a user-facing message shown on the activity's UI
 * thread. The method always returns the profileBean field, which starts as an empty bean.
 */
package com.cs.scout.login.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.parser.LoginParser;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.utilities.CallWebServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * This class is for calling the server when user wants to search with out
 * login.
 * */

public class NonLoggedDataProvider {
	public final static String LOG_CLASS = "NonLoggedDataProvider";
	/**
	 * Returned unchanged when no 200 arrives, so a failed call yields this empty bean.
	 */
	ProfileBean profileBean = new ProfileBean();
	private String error = "null";
	int flag = 0;
	/**
	 * Guards the 401 retry; once set it stays set for this instance, so each instance reconnects
	 * at most once.
	 */
	private boolean reconnectedalreadyonce;

	public ProfileBean nonLoggedIn(Context context) {

		String myURL = context.getResources().getString(R.string.NonLoginUser);

		try {
			CallWebServer callWebServer = new CallWebServer();
			String inputstream = callWebServer.inputUrlForApp(myURL, context);
			// Keeps the raw HTTP status for callers that read getFlag afterwards.
			flag = callWebServer.getResponseCode();
			if(callWebServer.getResponseCode() == 401){
				if(!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					// Recursion stops after one level because the guard is set before the retry
					// runs.
					return nonLoggedIn(context);
				}
				showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
			} else if (callWebServer.getResponseCode() == 200) {
				LoginParser loginParser = new LoginParser();
				profileBean = loginParser.loginParser(inputstream, context);
			} 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (IllegalStateException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (JSONException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		} catch (SSLException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.networkError));
		} catch (IOException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (Exception e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		return profileBean;

	}

	/**
	 * This method is to handling the remaining exception and which are not
	 * caught in other classes
	 * 
	 * @param context
	 * @param string
	 */
	public void showdialog(final Context context, final String string) {
		// Requires an Activity context so the alert can be posted to its UI thread from whichever
		// thread nonLoggedIn runs on.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AppRecomondationExceptionHandler exceptionHandler = new AppRecomondationExceptionHandler();
				exceptionHandler.showAlertDialog(context, string);
			}
		});
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}

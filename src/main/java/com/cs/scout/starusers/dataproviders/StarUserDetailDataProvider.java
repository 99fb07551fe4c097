/*
 * Fetches one star user's details by building a URL from a resource base path plus the editor id,
 * calling the server through CallWebServer, and passing a 200 response body to
 * StarUserDetailParser. A 401 response triggers LoginDataProvider.reconnect and one recursive
 * retry; the instance flag reconnectedalreadyonce decides whether a later 401 retries again or
 * shows an unauthorized dialog. Each listed exception is caught and turned into an alert dialog
 * posted through showdialog, so the context passed in must be an Activity.
 */
package com.cs.scout.starusers.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.bean.StarUserDetailsBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.starusers.parser.StarUserDetailParser;
import com.cs.scout.utilities.CallWebServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class StarUserDetailDataProvider {

	/**
	 * Set before the recursive retry, so a second 401 on that retry shows the dialog instead of
	 * reconnecting again.
	 */
	private boolean reconnectedalreadyonce;

	private String error;
	/**
	 * Assigned only on a 200 response and returned on every path, so a failed call returns null on
	 * a fresh instance, or the bean from an earlier successful call on the same instance.
	 */
	private StarUserDetailsBean detailsBean;

	public StarUserDetailsBean csEditorDetailsProvider(Context context,
			String editorId) {
		try {

			// Reset to the network-error text at the start of every call; getError reads it back.
			error = context.getResources().getString(R.string.networkError);
			Resources res = context.getResources();

			// Construct URL
			StringBuffer myURL = new StringBuffer();
			// The URL is the base path, a slash, then the id, so id 42 yields the base followed by
			// "/42".
			myURL.append(res.getString(R.string.CSEditor));
			myURL.append("/");
			myURL.append(editorId);

			CallWebServer callWebServer = new CallWebServer();
			StarUserDetailParser starUserDetailParser = new StarUserDetailParser();
			String inputstream = callWebServer.inputUrlForApp(
					myURL.toString(), context);

			// Only 401 and 200 are acted on; any other code skips parsing and returns detailsBean
			// unchanged.
			if (callWebServer.getResponseCode() == 401) {

				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					// The retry's result is returned directly, so the code after the try block is
					// not reached on this path.
					return csEditorDetailsProvider(context, editorId);
				} else {
					showdialog(
							context,
							context.getResources().getString(
									R.string.MSG_unauthorized));
				}
			} else if (callWebServer.getResponseCode() == 200) {
				detailsBean = starUserDetailParser.inputParser(inputstream,
						context);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (IllegalStateException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		}catch (JSONException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		} catch (SSLException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(R.string.networkError));
		} catch (IOException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (Exception e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		}
		return detailsBean;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Casting to Activity throws ClassCastException for any other Context; runOnUiThread places
	 * the alert on the UI thread whatever thread this call comes from.
	 */
	public void showdialog(Context context, final String string) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context,
						string);
			}
		});
	}
}

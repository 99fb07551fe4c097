/*
 * Builds paged AppPack request URLs from a string resource, fetches them through CallWebServer,
 * and turns the JSON into AppPackBean lists with AppPackParser. The paged appListProvider returns
 * the raw body, which parseAppPackDet can parse; the one-argument overload fetches the first two
 * packs and parses them in one step. On a failed status each fetch calls
 * LoginDataProvider.reconnect and retries itself once, guarded by reconnectedalreadyonce. Later
 * failures and caught exceptions are reported through showdialog on the UI thread. myURL,
 * appPacksBeanList and isLastSetOfResult hold the outcome of the most recent call.
 */
package com.cs.scout.apppack.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.apppack.parser.AppPackParser;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.utilities.CallWebServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Fetches app packs from the AppPack endpoint and parses them. Instance state (URL,
 * last list) is kept between calls.
 */
public class AppPackProvider {

	private static final String TAG = AppPackProvider.class.getName();

	/**
	 * Full URL of the most recent request, including numResults and startIndex; public and
	 * rewritten by both fetch methods.
	 */
	public String myURL;
	/**
	 * Set only while the single retry after a reconnect runs, so a failure during that retry goes
	 * straight to the dialog.
	 */
	private boolean reconnectedalreadyonce;

	/**
	 * Set after each parse by comparing the parsed count with the requested count; read through
	 * isLastSetOfResult().
	 */
	private boolean isLastSetOfResult;
	/**
	 * Page size sent as numResults by the paged fetch and used as the comparison count in
	 * parseAppPackDet.
	 */
	public static final int NUM_PACKS_PER_REQUEST = 8;
	/**
	 * Replaced, not appended to, by each parse; the one-argument fetch returns it unchanged when
	 * the status is neither 200 nor 401.
	 */
	public List<AppPackBean> appPacksBeanList = new ArrayList<AppPackBean>();

	String error = "";

	public List<AppPackBean> parseAppPackDet(String jsonStringToParse,
			Context context) {

		appPacksBeanList = new AppPackParser()
				.inputParser(jsonStringToParse, context);
		// True exactly when a full page came back: 8 parsed packs set it, while 7, or an empty
		// list after a JSON error, clear it.
		if (appPacksBeanList.size() == NUM_PACKS_PER_REQUEST) {
			isLastSetOfResult = true;
		} else {
			isLastSetOfResult = false;
		}

		return appPacksBeanList;
	}

	/**
	 * Fetches one page of NUM_PACKS_PER_REQUEST packs starting at startIndex and returns the raw
	 * body without parsing it; the result is null if the server call itself threw, otherwise the
	 * body of this call or of its retry.
	 */
	public String appListProvider(final Context context, int startIndex) {

		String response = null;

		String url = context.getResources().getString(R.string.AppPack);

		// With startIndex 16 this appends ?numResults=8&startIndex=16 to the AppPack resource URL.
		myURL = url + "?" + "numResults=" + NUM_PACKS_PER_REQUEST
				+ "&startIndex=" + startIndex;

		error = context.getResources().getString(R.string.networkError);

		try {

			CallWebServer callServer = new CallWebServer();
			response = callServer.inputUrlForApp(myURL, context);

			// Any status other than 200, not only 401, takes the reconnect path here.
			if (callServer.getResponseCode() != 200) {

				if (!reconnectedalreadyonce) {

					// Reconnect first, then set the flag so that if the recursive call also fails
					// it shows the unauthorized dialog instead of recursing again. Clearing the
					// flag afterwards lets the next top-level call retry once more. The retry's
					// response replaces this call's.
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					response = appListProvider(context, startIndex);
					reconnectedalreadyonce = false;
				} else {

					showdialog(
							context,
							context.getResources().getString(
									R.string.MSG_unauthorized));
				}
			}

		}

		catch (Exception e) {

			// Every exception, including one thrown by reconnect, ends in the same generic
			// message, and response keeps whatever was last assigned before the throw.
			e.printStackTrace();

			showdialog(context,
					context.getResources()
							.getString(R.string.MSG_unexpectedoutput2));
		}

		return response;

	}

	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

	/**
	 * Posts the alert to the UI thread, so callers may run on a worker thread; context must be an
	 * Activity because it is cast to one.
	 */
	public void showdialog(final Context context, final String message) {

		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AppRecomondationExceptionHandler appRecomonDencyErr = new AppRecomondationExceptionHandler();
				appRecomonDencyErr.showAlertDialog(context, message);

			}
		});

	}

	/**
	 * Fetches and parses the first two packs in one step. Only status 401 triggers the single
	 * reconnect-and-retry, and the retried list is returned directly. Status 200 parses into
	 * appPacksBeanList; any other status returns the list from the previous call.
	 */
	public List<AppPackBean> appListProvider(final Context context) {
		String inputstream;

		String url = context.getResources().getString(R.string.AppPack);

		myURL = url + "?" + "numResults=" + 2 + "&startIndex=" + 0;

		error = context.getResources().getString(R.string.networkError);

		try {
			CallWebServer callServer = new CallWebServer();
			inputstream = callServer.inputUrlForApp(myURL, context);

			if (callServer.getResponseCode() == 401) {
				if (!reconnectedalreadyonce) {

					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					List<AppPackBean> retried = appListProvider(context);
					reconnectedalreadyonce = false;
					return retried;

				} else {
					showdialog(
							context,
							context.getResources().getString(
									R.string.MSG_unauthorized));
				}
			} else if (callServer.getResponseCode() == 200) {
				appPacksBeanList = new AppPackParser().inputParser(inputstream,
						context);
				// Same full-page test as parseAppPackDet, but against this request's size of 2.
				if (appPacksBeanList.size() == 2) {
					isLastSetOfResult = true;
				} else {
					isLastSetOfResult = false;
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (IllegalStateException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (JSONException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		} catch (SSLException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (SocketTimeoutException e) {
			// Timeouts get their own server-timeout message; the other network failures show the
			// communication error.
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_serverTimeOut));

		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));

		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));

		} catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(R.string.networkError));

		} catch (IOException e) {
			// Reached only by IOException types not caught above; MalformedURLException,
			// ClientProtocolException, SSLException and SocketException are subclasses and must
			// stay ahead of this catch to compile.
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));

		} catch (Exception e) {
			e.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));

		}

		// After a caught exception the dialog has been posted and the list from the previous call
		// is returned.
		return appPacksBeanList;

	}

}

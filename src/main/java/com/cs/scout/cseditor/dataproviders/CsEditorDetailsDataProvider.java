/*
 * Fetches one editor's details by appending the editor id as a path segment to the editors URL and
 * parsing the response with CSEditorDetailParser. A 401 causes one LoginDataProvider.reconnect and
 * a recursive retry, guarded by an instance flag, and a 200 is parsed. Exceptions become an alert
 * dialog posted to the UI thread. The parsed bean is kept in a field, so an instance returns its
 * last successful result when a later request fails, and null if no request has succeeded.
 */
package com.cs.scout.cseditor.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.cseditor.parser.CSEditorDetailParser;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.utilities.CallWebServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CsEditorDetailsDataProvider {

	/**
	 * Holds the last parsed bean and is null until a 200 response is parsed.
	 */
	private CSEditorDetailsBean detailsBean;
	/**
	 * Set on the first 401 and never cleared here, so an instance reconnects at most once in its
	 * lifetime.
	 */
	private boolean reconnectedalreadyonce;
	private String error;

	public CSEditorDetailsBean csEditorDetailsProvider(Context context,
			String editorId) {

		try {
			// The error text is set to the network-error string at the start of every request, so
			// getError returns it whatever the outcome.
			error=context.getResources().getString(R.string.networkError);
			Resources res = context.getResources();
			StringBuffer myURL = new StringBuffer();
			// For example, editor id "42" gives the editors resource URL followed by "/42".
			myURL.append(res.getString(R.string.CSEditor));
			myURL.append("/");
			myURL.append(editorId);

			CallWebServer callWebServer = new CallWebServer();

			CSEditorDetailParser csEditorDetailParser = new CSEditorDetailParser();

			String inputstream = callWebServer.inputUrlForApp(
					myURL.toString(), context);
			// Statuses other than 401 and 200 skip both branches, and the method returns whatever
			// detailsBean already holds.
			if (callWebServer.getResponseCode() == 401) {
				// Unauthorized: reconnect once and retry, otherwise report it
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					// The retry's result is returned directly, and it may set detailsBean on the
					// way.
					return csEditorDetailsProvider(
							context, editorId);
				} else {
					showdialog(
							context,
							context.getResources().getString(
									R.string.MSG_unauthorized));
				}

			} else if (callWebServer.getResponseCode() == 200) {
				// This indicate a correct json string returned from server
				detailsBean = csEditorDetailParser.inputParser(inputstream,
						context);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));

		} catch (IllegalStateException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (JSONException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		} catch (SSLException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (SocketTimeoutException e) {
			// A timeout gets its own server time-out message instead of the general communication
			// error.
			e.printStackTrace();
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(R.string.networkError));
		}

		catch (IOException e) {
			// This catch follows the specific IOException subclasses above, so only other I/O
			// failures get the general communication message.
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (Exception e) {
			// Catches anything not matched above, such as a runtime error inside the parser, and
			// reports it as unexpected output.
			e.printStackTrace();
			showdialog(
					context,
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
	 * Casts the context to Activity so the alert runs on the UI thread, so callers must pass an
	 * Activity.
	 */
	public void showdialog(Context context, final String message) {
		Activity activity = (Activity) context;
		final Context ctx = context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(ctx,
						message);
			}
		});
	}

}

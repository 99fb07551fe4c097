/*
 * Fetches the list of editors, and for one editor the apps they reviewed, from URLs held in string
 * resources, and hands the response text to CSEditorParser. Each request goes through
 * CallWebServer. A 401 triggers one LoginDataProvider.reconnect and a recursive retry, guarded by
 * a flag on the instance, and a 200 is parsed. Caught exceptions are mapped to a user-facing
 * message that showdialog posts to the UI thread as an alert, so callers get a list, which may be
 * empty or null, and not an exception. The context passed in must be an Activity for that dialog
 * to be shown.
 */
package com.cs.scout.cseditor.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CsEditorBean;
import com.cs.scout.cseditor.parser.CSEditorParser;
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

public class CsEditorDataProvider {

	/**
	 * Starts empty and is replaced only by a successful parse. A failure on the first call
	 * therefore returns an empty list, while a failure on a later call returns the list from the
	 * last success.
	 */
	private List<CsEditorBean> csEditorBeanList = new ArrayList<CsEditorBean>();
	private String myURL;
	/**
	 * Shared by both request methods and never cleared in this class. After one reconnect on an
	 * instance, a later 401 from either method shows the unauthorized dialog instead of retrying.
	 */
	private boolean reconnectedalreadyonce;
	/**
	 * Only setError assigns this, so it stays null otherwise.
	 */
	private String error = null;

	public List<CsEditorBean> csEditorListProvider(Context context) {

		try {
			Resources res = context.getResources();
			CallWebServer callWebServer = new CallWebServer();
			CSEditorParser csEditorParser = new CSEditorParser();
			myURL = res.getString(R.string.CSEditor);
			String inputstream = callWebServer.inputUrlForApp(myURL, context);
			// Only 401 and 200 are handled here. Any other status, such as 500, falls through and
			// returns the current list without showing a dialog.
			if (callWebServer.getResponseCode() == 401) {
				// Unauthorized: reconnect once and retry, otherwise report it
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					// The retry's result is returned directly, so whatever it yields, or the
					// dialog it shows, replaces this attempt.
					return csEditorListProvider(context);
				} else {
					showdialog(
							context,
							context.getResources().getString(
									R.string.MSG_unauthorized));
				}

			} else if (callWebServer.getResponseCode() == 200) {
				// This indicate a correct json string returned from server
				csEditorBeanList = csEditorParser.inputParser(inputstream,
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
			// NetworkErrorException is not an IOException, so it gets its own network-error
			// message.
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(R.string.networkError));

		}

		catch (IOException e) {
			// This catch follows the more specific IOException subclasses above (SSL, socket
			// timeout, socket, malformed URL, client protocol), so they keep their own messages
			// and only other I/O failures reach here.
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (Exception e) {
			// Catches anything not matched above, such as a runtime error inside the parser, and
			// reports it as unexpected output.
			e.printStackTrace();
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		}
		return csEditorBeanList;
	}

	/**
	 * The query parameters are appended straight after the resource URL, so that string must end
	 * where a query can begin. The editor id goes in as given, and a null id becomes "null".
	 * Returns null when the status is neither 200 nor a retried 401, or when any exception is
	 * caught.
	 */
	public List<ApplicationBean> morerReviewsForEditors(Context context,
			String editorId) {

		List<ApplicationBean> Applist = null;

		try {
			Resources res = context.getResources();
			StringBuffer myURL = new StringBuffer();
			myURL.append(res.getString(R.string.moreReviewsForEditors));
			myURL.append("returnLatestReviewOnly=false&includeAppInfo=true&profileId=");
			myURL.append(editorId);

			context.getResources().getString(
					R.string.moreReviewsForEditors);
			CallWebServer callWebServer = new CallWebServer();
			CSEditorParser csEditorParser = new CSEditorParser();

			String inputstream = callWebServer.inputUrlForApp(myURL.toString(),
					context);

			if (callWebServer.getResponseCode() == 401) {
				// Unauthorized: reconnect once and retry, otherwise report it
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					// This retry shares the reconnect flag with csEditorListProvider, so it only
					// runs if neither method has reconnected on this instance yet.
					return morerReviewsForEditors(context, editorId);
				} else {
					showdialog(
							context,
							context.getResources().getString(
									R.string.MSG_unauthorized));
				}

			} else if (callWebServer.getResponseCode() == 200) {

				// The parsed list is held only in a local variable, so unlike csEditorListProvider
				// a failed call never returns an earlier result.
				Applist = csEditorParser.inputParserForMoreReviewOfEditor(
						inputstream, context);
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
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (Exception e) {
			e.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		}

		return Applist;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}


	/**
	 * Casts the context to Activity so the alert can be posted to the UI thread from whatever
	 * thread made the request. A non-Activity context makes the cast throw, and from inside a
	 * catch block that exception leaves the method.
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

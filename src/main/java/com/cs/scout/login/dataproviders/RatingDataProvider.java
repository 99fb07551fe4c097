/*
 * Posts a user's rating for an app to the UserRating web service and returns the parsed server
 * response. The profile id comes from shared preferences, logged-in id first and non-logged-in id
 * otherwise, and is built into the request path. The HTTP status decides the outcome: 200 is
 * parsed by UserRatParser, 400 shows the server's error text, 401 reconnects once and retries, and
 * other codes or exceptions show a popup or alert on the UI thread. Each call records one
 * CONTENT_RATE activity through RecordDataProvider.
 */
package com.cs.scout.login.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.parser.UserRatParser;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.ErrorParser;
import com.cs.scout.utilities.PopUpSettings;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * It calls the user rating webservice.
 * */

public class RatingDataProvider {
	/**
	 * Assigned only on 200 and 400, so every other path returns whatever it already held, which is
	 * null on a new instance.
	 */
	private String response;
	public final static String LOG_CLASS = "LoginDataProvider";
	private String error = "null";
	private int flag = 0;
	private String profileID;
	/**
	 * Limits 401 handling to one reconnect and retry per instance; nothing clears it.
	 */
	private boolean reconnectedalreadyonce;

	public String userRating(Context context, String packageName,
			String userRating) {
		
		SharedPrefrences sharedPrefrences = new SharedPrefrences();
		// LoggedIn is checked first, so when both flags are true the logged-in id wins; if neither
		// is set, profileID keeps its previous value.
		if(sharedPrefrences.readBooleanPreferences(context, "shLogin", "LoggedIn", false)){
			profileID = new SharedPrefrences().readStringPreferences(context,
					"shLogin", "LoginProfileID",
					null);
		}else if(sharedPrefrences.readBooleanPreferences(context, "shLogin", "NonLoggedIn", false)){
			profileID =new SharedPrefrences().readStringPreferences(context,
					"shLogin", "NonLoginProfileID",
					null);
		}

		String url = context.getResources().getString(R.string.UserRating);
		// Example: with profileID "42" and packageName "a.b", the text appended to the UserRating
		// URL is "42/apps/a.b/rate".
		String myURL = url + profileID + "/apps/" + packageName + "/rate";

		try {
			List<NameValuePair> regDtlsList = new ArrayList<NameValuePair>();
			// The rating travels as the single form field overallRating, passed through exactly as
			// the caller's string.
			regDtlsList.add(new BasicNameValuePair("overallRating", userRating));

			CallWebServer callWebServer = new CallWebServer();
			String inputstream = callWebServer.inputUrl(myURL, context,
					regDtlsList);
			this.flag = callWebServer.getResponseCode();
			if (flag == 200) {
				UserRatParser ratingParser = new UserRatParser();
				response = ratingParser.ratingParser(inputstream, context);
			} else if (flag == 400) {
				ErrorParser errorParser = new ErrorParser();
				response = errorParser.errorParser(inputstream, context);
				// The server's parsed error text becomes both the popup message and this method's
				// return value.
				errorPopup((Activity) context, response);
			} else if (callWebServer.getResponseCode() == 401) {
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					// The retry's result is returned directly, so this outer call skips the
					// recording step below and the activity is logged only once.
					return userRating(context, packageName, userRating);
				}
				showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
			} else {
				errorPopup(context, "Due to some server error we are postponding this work");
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
		// Runs whatever the outcome, even after an exception, but never in a call that already
		// returned through the retry.
		RecordDataProvider recordDP = new RecordDataProvider();
		recordDP.recordActivityProvider(context, "CONTENT_RATE");
		return response;

	}

	/**
	 * This method is to handling the remaining exception and which are not
	 * caught in other classes
	 * 
	 * @param context
	 * @param string
	 */
	public void showdialog(final Context context, final String string) {
		// Requires an Activity context so the alert can be posted to its UI thread.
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
	/**
	 * This method is displays the popup message, on the UI thread (callers rate in the background)
	 * @param context
	 * @param msg
	 */
	public void errorPopup(final Context context, final String msg) {
		((Activity) context).runOnUiThread(new Runnable() { public void run() {
		// The dialog is built inside the posted Runnable because Android dialogs must be created
		// and shown on the UI thread. Context and msg are final so the Runnable can capture them.
		final Dialog dialogError = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialogError.setContentView(R.layout.error_popup);
		final Button btnOk = (Button) dialogError.findViewById(R.id.btnOk);
		final TextView txtError = (TextView) dialogError
				.findViewById(R.id.errorText);
		txtError.setText(msg);
		PopUpSettings.dimBackGround(dialogError);
		dialogError.show();

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// OK only dismisses the dialog; nothing else on the screen is reset.
				dialogError.dismiss();
			}
		});
		}});
	}

}

package com.cs.scout.login.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.utilities.CallWebServer;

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
 * This class asks the server to reset the password of a user and to send
 * the new one by e-mail or text.
 */
public class ResetPasswrdDataPro {

	public static final String LOG_CLASS = "ResetPasswrdDataPro";
	int flag = 0;
	private boolean reconnectedalreadyonce;

	/**
	 * POSTs userName and notificationType ("email" or "text") to the ResetPassword URL. The
	 * response code is kept for getFlag(). A 401 triggers one reconnect and a retry.
	 */
	public void resetPassword(String userName, String notificationType, Context context) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userName", userName));
		nameValuePairs.add(new BasicNameValuePair("notificationType", notificationType));
		try {
			CallWebServer callWebServer = new CallWebServer();
			callWebServer.inputUrl(context.getResources().getString(R.string.ResetPassword), context, nameValuePairs);
			flag = callWebServer.getResponseCode();
			if (flag == 401) {
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					resetPassword(userName, notificationType, context);
				} else
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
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
	}

	/**
	 * Shows the alert on the UI thread; the context must be an Activity.
	 */
	public void showdialog(final Context context, final String string) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context, string);
			}
		});
	}

	public int getFlag() {
		return flag;
	}
}

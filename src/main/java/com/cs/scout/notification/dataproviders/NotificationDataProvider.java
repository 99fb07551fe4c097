/*
 * Fetches a user's notifications from the server, parses them into NotificationBean lists and
 * keeps the local NotificationDB copy in step with the result. Each fetch method builds its URL
 * from a string resource plus the profile id, calls CallWebServer, and stores the HTTP status in
 * flag. On HTTP 200 it hands the body to NotificationParser. Every fetch method returns the shared
 * notifyBeanList field, and a failure shows an alert instead of throwing. The two general
 * endpoints log in again with the stored credentials before each request. The star-user endpoint
 * instead logs in again only after a 401 answer.
 */
package com.cs.scout.notification.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.bean.NotificationBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.notification.database.NotificationDB;
import com.cs.scout.notification.parser.NotificationParser;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class NotificationDataProvider {
	public static final String LOG_CLASS = "NotificationDataProvider";
	public static final String TAG = NotificationDataProvider.class.getName();

	private String error = null;
	/**
	 * Status code of the last content request made by this instance; it stays 0 until a request
	 * completes, and it is not updated when login verification fails.
	 */
	int flag = 0;
	/**
	 * Shared by all three fetch methods and returned by each, so a call that fails or gets a
	 * non-200 status returns whatever an earlier call on this instance left here, or an empty list
	 * on a fresh instance.
	 */
	private List<NotificationBean> notifyBeanList = new ArrayList<NotificationBean>();
	/**
	 * Set to true on the first 401 retry and never cleared here, so a given instance re-logs in at
	 * most once over its lifetime.
	 */
	private boolean reconnectedalreadyonce;

	public List<NotificationBean> notifyProvider(Context context,
			String profileId) {

		Resources res = context.getResources();
		StringBuffer myURL = new StringBuffer();
		// The URL is the resource base, then the raw profile id, then the path; for profile id
		// "42" it is base + "42/notifications".
		myURL.append(res.getString(R.string.Notification));
		myURL.append(profileId);
		myURL.append("/notifications");

		try {
			// Verifies the stored login before the request; if verification does not yield 200, no
			// request is made and the previous list is returned.
			LoginDataProvider loginDataProvider = new LoginDataProvider();
			String username = new SharedPrefrences().readStringPreferences(
					context, "shLoginDtls", "username", null);
			String password = new SharedPrefrences().readStringPreferences(
					context, "shLoginDtls", "password", null);
			loginDataProvider.loginVerification(username, password, context);
			if (loginDataProvider.getFlag() == HttpURLConnection.HTTP_OK) {
				CallWebServer callWebServer = new CallWebServer();

				String notificationString = callWebServer.inputUrlForApp(
						(myURL.toString()), context);
				// Records the status even when it is not 200, so callers can read the failure code
				// through getFlag.
				flag = callWebServer.getResponseCode();
				if (flag == HttpURLConnection.HTTP_OK) {
					notifyBeanList = new NotificationParser().inputParser(
							notificationString, context);

					// Persists the parsed list through NotificationDB, whose getContext is what
					// the one-argument notifyProvider returns.
					new NotificationDB().putContext(context, notifyBeanList,
							null);

				}
			}
		} catch (IllegalArgumentException e1) {
			// Every handler logs the trace, queues an alert with a message chosen by exception
			// type, then falls through to return the current list.
			e1.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (JSONException e1) {
			e1.printStackTrace();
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
			showdialog(context,
					context.getResources().getString(R.string.MSG_serverTimeOut));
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
					context.getResources().getString(
							R.string.networkError));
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

		return notifyBeanList;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @return the flag
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The alert is posted
	 * with runOnUiThread, so the fetch methods may call this from a background thread.
	 */
	public void showdialog(
			final Context context, final String string) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context,
						string);
			}
		});
	}

	/**
	 * @param flag
	 *            the flag to set
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Reads the stored list from NotificationDB without any network call.
	 */
	public List<NotificationBean> notifyProvider(Context context) {

		return new NotificationDB().getContext(context);
	}

	public void clearAllnotification(Context context) {
		new NotificationDB().clearList(context);
	}

	/**
	 * Works like notifyProvider but uses the "/notifications/events" path, and the parsed result
	 * is returned without being persisted.
	 */
	public List<NotificationBean> checkNotifications(Context context,
													 String profileId) {

		Log.w(TAG + LOG_CLASS, "in " + LOG_CLASS
				+ ".checkNotifications");

		Resources res = context.getResources();
		StringBuffer myURL = new StringBuffer();
		myURL.append(res.getString(R.string.Notification));
		myURL.append(profileId);
		myURL.append("/notifications/events");

		try {
			LoginDataProvider loginDataProvider = new LoginDataProvider();
			String username = new SharedPrefrences().readStringPreferences(
					context, "shLoginDtls", "username", null);
			String password = new SharedPrefrences().readStringPreferences(
					context, "shLoginDtls", "password", null);
			loginDataProvider.loginVerification(username, password, context);
			if (loginDataProvider.getFlag() == HttpURLConnection.HTTP_OK) {
				CallWebServer callWebServer = new CallWebServer();

				String notificationString = callWebServer.inputUrlForApp(
						(myURL.toString()), context);
				flag = callWebServer.getResponseCode();
				Log.w(TAG + LOG_CLASS,
						"Received Notification Response. Flag Value: " + flag);
				if (flag == HttpURLConnection.HTTP_OK) {
					notifyBeanList = new NotificationParser().inputParser(
							notificationString, context);
				} else if (flag == HttpURLConnection.HTTP_NO_CONTENT) {
					new NotificationDB().clearEventsNotificationList(context);
				}
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (JSONException e1) {
			e1.printStackTrace();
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
			showdialog(context,
					context.getResources().getString(R.string.MSG_serverTimeOut));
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
					context.getResources().getString(
							R.string.networkError));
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

		return notifyBeanList;
	}
	/**
	 * Requests notifications about star users without verifying the login first; authentication is
	 * handled only when the server answers 401.
	 */
	public List<NotificationBean> checkStarNotifications(Context context,
			String profileId) {

		Resources res = context.getResources();
		StringBuffer myURL = new StringBuffer();
		myURL.append(res.getString(R.string.starNotifications));
		// The profile id is appended as a raw query value without encoding; for "42" the URL ends
		// in "notifications/starUsers?profileId=42".
		myURL.append("notifications/starUsers?profileId="+profileId);

		try{
			CallWebServer callWebServer = new CallWebServer();

			String notificationString = callWebServer.inputUrlForApp(
					(myURL.toString()), context);
			flag = callWebServer.getResponseCode();
			if (callWebServer.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				// retry once after logging in again
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					// The return value is ignored, but the retry runs on this same instance and
					// writes flag and notifyBeanList, so the outer call's return carries the
					// retry's result.
					checkStarNotifications(context, profileId);
				}
			}else {
				// Parses with the array-based star parser and persists the whole list, as
				// notifyProvider does.
				if (flag == HttpURLConnection.HTTP_OK) {
					notifyBeanList = new NotificationParser().inputParserForStarNotifications(
							notificationString, context);
					new NotificationDB().putContext(context, notifyBeanList,
							null);
				}
			}
		}catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			showdialog(
					context,
					context.getResources().getString(
							R.string.MSG_communicationError));
		} catch (JSONException e1) {
			e1.printStackTrace();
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
			showdialog(context,
					context.getResources().getString(R.string.MSG_serverTimeOut));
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
					context.getResources().getString(
							R.string.networkError));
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

		return notifyBeanList;
	}
}

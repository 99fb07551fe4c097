/*
 * Reports the device's installed packages to the logged-in user's profile on the server. Each
 * method first reads the stored profile id from shared preferences and does nothing if there is
 * none. Otherwise it builds a URL from the updateProfile string resource, the profile id and a
 * path, then calls CallWebServer. Adding sends one package, or the full list, as form pairs, while
 * removal puts the package in the path. Exceptions are printed and swallowed, and some handlers
 * store a message that getError returns.
 */
package com.cs.scout.notification.dataproviders;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.MyAndroidAppListDataProvider;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class AppPackInstalledDataProvider {

	/**
	 * Holds the last URL built by removal or by the full-list upload; it is rebuilt on each of
	 * those calls.
	 */
	private String myURL;
	private String profileID;
	/**
	 * Holds the last error message set by a catch handler. It is never cleared, so it may describe
	 * an earlier call.
	 */
	private String error;
	/**
	 * Set after the first 401 retry in removeInstalledAps and never reset, so one instance retries
	 * at most once over its whole life.
	 */
	private boolean reconnectedalreadyonce;
	

	// send a newly installed package to the user's profile
	public void putInstalledAps(String packagedetails, Context mContext) {
		try {
			profileID = new SharedPrefrences().readStringPreferences(mContext,
					"shLogin", "LoginProfileID", null);

			if (profileID != null) {
				// A download activity is recorded before the upload, and this happens even if the
				// upload below later fails.
				new RecordDataProvider().recordActivityProvider(mContext,
						"MOBILE_APP_DOWNLOAD");
				Resources res = mContext.getResources();
				StringBuffer BuildStringBuilder = new StringBuffer();
				// With a profile id of 42, the URL becomes the updateProfile prefix followed by
				// 42/apps/update.
				BuildStringBuilder.append(res
						.getString(R.string.updateProfile));
				BuildStringBuilder.append(profileID);
				BuildStringBuilder.append("/apps/update");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// fullList is false here and true in putAllInstalledAps, where the value is the
				// whole installed list.
				nameValuePairs.add(new BasicNameValuePair("fullList", "false"));
				nameValuePairs.add(new BasicNameValuePair(
						"packageIdWithVersion", packagedetails));
				// Reconnects unconditionally before the call, whereas removal reconnects only
				// after a 401.
				LoginDataProvider.reconnect(mContext);
				new CallWebServer().inputUrl(BuildStringBuilder.toString(), mContext, nameValuePairs);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SSLException e) {

			e.printStackTrace();
		} catch (SocketTimeoutException e) {

			e.printStackTrace();
		} catch (SocketException e) {

			e.printStackTrace();
		} catch (NetworkErrorException e) {
			// Only a network error stores a message here; other failures leave error unchanged.
			error = mContext.getResources().getString(R.string.networkError);
			setError(mContext.getResources().getString(
					R.string.networkError));
			e.printStackTrace();
		} catch (URISyntaxException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void removeInstalledAps(String packagedetails, Context mContext) {
		try {
			profileID = new SharedPrefrences().readStringPreferences(mContext,
					"shLogin", "LoginProfileID", null);
			if (profileID != null) {
				String strRegisterURL = mContext.getResources().getString(
						R.string.updateProfile);
				StringBuilder BuildStringBuilder = new StringBuilder();
				BuildStringBuilder.append(strRegisterURL);
				BuildStringBuilder.append(profileID);
				// The package goes in the path: for example, the prefix, then 42/apps/, then the
				// package string, then /remove.
				BuildStringBuilder.append("/apps/");
				BuildStringBuilder.append(packagedetails);
				BuildStringBuilder.append("/remove");
				myURL = BuildStringBuilder.toString();
				CallWebServer callWebServer = new CallWebServer();
				// If this call returns 401 and no retry has happened yet, the code below
				// reconnects and calls this method again once; the response code is not checked
				// otherwise.
				callWebServer.inputUrl(myURL, mContext);
				// call again to reconnect
				if (callWebServer.getResponseCode() == 401
						&& reconnectedalreadyonce != true) {
					LoginDataProvider.reconnect(mContext);
					reconnectedalreadyonce = true;
					// The recursive call rereads the profile id and rebuilds the URL; because the
					// flag is now set, a second 401 ends without another retry.
					removeInstalledAps(packagedetails, mContext);

				}

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SSLException e) {

			e.printStackTrace();
		} catch (SocketTimeoutException e) {

			e.printStackTrace();
		} catch (SocketException e) {

			e.printStackTrace();
		} catch (URISyntaxException e) {

			e.printStackTrace();
		} catch (NetworkErrorException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// send the full list of installed packages to the user's profile
	public void putAllInstalledAps( Context mContext) {

		try {
			profileID = new SharedPrefrences().readStringPreferences(mContext,
					"shLogin", "LoginProfileID", null);

			if (profileID != null) {
				String strRegisterURL = mContext.getResources().getString(
						R.string.updateProfile);
				StringBuilder BuildStringBuilder = new StringBuilder();
				BuildStringBuilder.append(strRegisterURL);
				BuildStringBuilder.append(profileID);
				BuildStringBuilder.append("/apps/update");
				myURL = BuildStringBuilder.toString();
		
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("fullList", "true"));
				// The value is the installed list as produced by MyAndroidAppListDataProvider, and
				// this upload does not reconnect first.
				nameValuePairs
						.add(new BasicNameValuePair("packageIdWithVersion",
								new MyAndroidAppListDataProvider()
										.getInstalledAppswithVersion(mContext)));
				new CallWebServer().inputUrl(myURL, mContext, nameValuePairs);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Handlers here store the exception's message, which can be null, so getError may
			// return null after a failure.
			setError(e.getMessage());
		} catch (JSONException e) {

			e.printStackTrace();
			setError(e.getMessage());
		} catch (MalformedURLException e) {

			e.printStackTrace();
			setError(e.getMessage());
		} catch (ClientProtocolException e) {

			e.printStackTrace();
			setError(e.getMessage());
		} catch (ConnectException e) {

			e.printStackTrace();
			setError(e.getMessage());
		} catch (NetworkErrorException e) {

			e.printStackTrace();

			// A network error stores the networkError string instead of the exception message.
			error = mContext.getResources().getString(R.string.networkError);
			setError(mContext.getResources().getString(
					R.string.networkError));

		} catch (URISyntaxException e) {

			e.printStackTrace();
			setError(e.getMessage());
		} catch (ConnectTimeoutException e) {

			e.printStackTrace();
			setError(e.getMessage());
		} catch (IOException e) {

			e.printStackTrace();
			setError(e.getMessage());
		} catch (Exception e) {

			e.printStackTrace();
			setError(e.getMessage());
		}

	}
	/**
	 * The catch handlers also call this, so any caller may overwrite the stored message.
	 */
	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}
}

/*
 * Posts a new user's registration fields as form pairs to the CreateProfile URL from resources,
 * and reduces the outcome to one message string. A 200 response yields the registration_success
 * text. Any other status has its body passed to ErrorParser, and thrown exceptions map to the
 * communication, timeout, network or unexpected-output messages. Success and failure both come
 * back as text, so callers read getFlag() after register to tell them apart.
 */
package com.cs.scout.registration.dataprovider;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.ErrorParser;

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
 * 
 * this class sends the registration details to the server and returns the resulting message
 *
 */
public class RegistrationsDataProvider {


	public static final String LOG_CLASS = "RegistrationsDataProvider";

	private String error = null;
	/**
	 * HTTP status of the last register call. It starts at 0 and keeps its earlier value if the
	 * call throws before a response code is read.
	 */
	int flag = 0;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String register(final ProfileBean profileBean,Context context ) {

		Resources res = context.getResources();
		
		String url = res.getString(R.string.CreateProfile);
		List<NameValuePair> regDtlsList = new ArrayList<NameValuePair>();

		regDtlsList.add(new BasicNameValuePair("username", profileBean.getUserName()));
		regDtlsList.add(new BasicNameValuePair("password", profileBean.getPassword()));
		regDtlsList.add(new BasicNameValuePair("firstName", profileBean.getFirstName()));
		regDtlsList.add(new BasicNameValuePair("lastName", profileBean.getLastName()));
		// The nickname is derived from the user name, so "jdoe" gives "NICKNAME_jdoe".
		regDtlsList.add(new BasicNameValuePair("nickname", "NICKNAME_"+profileBean.getUserName()));
		regDtlsList.add(new BasicNameValuePair("emailAddress", profileBean.getEmailAddress()));
		regDtlsList.add(new BasicNameValuePair("mobileNumber", profileBean.getHomePhone()));
		// Rewards opt-in is sent as true for every registration.
		regDtlsList.add(new BasicNameValuePair("rewardsOptInFlag", "true"));
		
		try {
			CallWebServer callWebServer=new CallWebServer();
			String inputstream = callWebServer.inputUrl(url, context , regDtlsList);
			flag = callWebServer.getResponseCode();
			// Every status other than 200 is treated as a failure, and the body is parsed for a
			// server message.
			if (flag != 200) {
				ErrorParser errorParser = new ErrorParser();
				error = errorParser.errorParser(inputstream,context);
			} else{
				error=context.getResources().getString(R.string.registration_success);
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			error = context.getResources().getString(R.string.MSG_communicationError );
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			error = context.getResources().getString(R.string.MSG_communicationError );
		} catch (JSONException e1) {
			e1.printStackTrace();
			error = context.getResources().getString(R.string.MSG_unexpectedoutput2 );
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			error = context.getResources().getString(R.string.MSG_communicationError );
		} catch (ClientProtocolException e3) {
			e3.printStackTrace();
			error= context.getResources().getString(R.string.MSG_unexpectedoutput2);
		} catch (SSLException e) {
			e.printStackTrace();
			error = context.getResources().getString(R.string.MSG_communicationError );
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			error = context.getResources().getString(R.string.MSG_serverTimeOut);
		} catch (SocketException e) {
			e.printStackTrace();
			error = context.getResources().getString(R.string.MSG_communicationError);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			error = context.getResources().getString(R.string.MSG_communicationError);
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			error = context.getResources().getString(R.string.networkError);
		} catch (IOException e) {
			// Reached only by IOExceptions that the earlier handlers did not match. Java requires
			// SSLException, SocketException, SocketTimeoutException, MalformedURLException and
			// ClientProtocolException to be caught before their IOException superclass.
			e.printStackTrace();
			error = context.getResources().getString(R.string.MSG_communicationError);
		} catch (Exception e) {
			e.printStackTrace();
			// Catch-all that also covers runtime errors thrown inside the try, including any from
			// ErrorParser.
			error = context.getResources().getString(R.string.MSG_unexpectedoutput2);

		}
		return error;

	}
}

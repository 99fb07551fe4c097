/*
 * Sends profile changes, a rewards opt-in flag or a new password as form fields to the profile
 * update endpoint through CallWebServer, then turns the HTTP status into results. Each of the
 * three request methods builds its URL from the updateProfile resource string plus the profile id
 * and "/update", and stores the status in the shared flag field. On a 401, updateProfile and
 * updateOptedIn call LoginDataProvider.reconnect and retry themselves once. reconnectedalreadyonce
 * is instance state, so that single retry is counted across all calls on one instance. Those two
 * methods report failures through showdialog, which needs the Context to be an Activity, while
 * resetPassword reports through its return value and the error field.
 */
package com.cs.scout.login.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.RecordDataProvider;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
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
 * This class updates the specified profile on the server
 */
public class UpdateProfileDataProvider {

	public static final String LOG_CLASS = "UpdateProfileDataProvider";

	/**
	 * Set after the first 401-triggered reconnect and never cleared in this class, so any later
	 * 401 on the same instance shows the unauthorized dialog instead of retrying.
	 */
	private boolean reconnectedalreadyonce;

	/**
	 * Holds the message ErrorParser extracted from the last 400 response in resetPassword; later
	 * calls do not clear it.
	 */
	private String error=null;
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * HTTP status of the most recent request; resetPassword sets it to 0 when its request throws.
	 */
	int flag=0;

	/**
	 * Sends the non-null profile fields to the server's update endpoint
	 * @param profileBean
	 * @param context
	 * @return
	 */
	public ProfileBean updateProfile( ProfileBean profileBean,Context context ){

		// When the profile id is null, this base URL is used as is, without the id and "/update"
		// suffix.
		String profileUrl=context.getResources().getString(R.string.updateProfile);
		List<NameValuePair> loginList = new ArrayList<NameValuePair>();

		if(profileBean.getProfileId()!=null)
		{
			String userId=profileBean.getProfileId();
			profileUrl=profileUrl+userId+"/update";
		}

		// Only non-null fields are sent, so a field left null in the bean stays out of the
		// request; the home phone goes out under the name "mobileNumber".
		if (profileBean.getFirstName()!=null)
		{
			loginList.add(new BasicNameValuePair("firstName", profileBean.getFirstName()));
		}

		if (profileBean.getLastName()!=null)
		{
			loginList.add(new BasicNameValuePair("lastName", profileBean.getLastName()));
		}

		if (profileBean.getEmailAddress()!=null)
		{
			loginList.add(new BasicNameValuePair("emailAddress", profileBean.getEmailAddress()));
		}
		if (profileBean.getState()!=null)
		{
			loginList.add(new BasicNameValuePair("state", profileBean.getState()));
		}
		if (profileBean.getHomePhone()!=null)
		{
			loginList.add(new BasicNameValuePair("mobileNumber", profileBean.getHomePhone()));
		}
		if (profileBean.getZip()!=null)
		{
			loginList.add(new BasicNameValuePair("zip", profileBean.getZip()));
		}
		try {

			CallWebServer callWebServer = new CallWebServer();

			String json2 = callWebServer.inputUrl(profileUrl,context,loginList);
			flag = callWebServer.getResponseCode();

			// On 200 and 400 the outcome is written into the bean's error code and message, which
			// callers read from the returned bean; any other status, such as 500, leaves those
			// fields untouched and shows nothing.
			if(flag == 200)
			{
				profileBean.setErrorCode("200");
				profileBean.setErrorMsg("Thanks! We've updated your profile");
				
			}
			else if(flag == 400)
			{
				ErrorParser errorParser = new ErrorParser();
				// ErrorParser turns the 400 response body into the message stored in the bean.
				String msg=errorParser.errorParser(json2, context);
				profileBean.setErrorCode("400");
				profileBean.setErrorMsg(msg);
			}
			else if (callWebServer.getResponseCode() == 401) {

				// Reconnects once and retries with the same bean, and the retry's result replaces
				// this one. For example, a 401 followed by a 200 makes the returned bean carry
				// "200" and the thanks message.
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					profileBean = updateProfile(profileBean,context);

				} else {


					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
				}
			}

		}catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (IllegalStateException ise) {
			ise.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (JSONException e) {
			e.printStackTrace();

			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));

		}catch (MalformedURLException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}catch (SSLException e) {
			e.printStackTrace();

			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (SocketTimeoutException e) {
				e.printStackTrace();
				showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
		}
		catch (SocketException e) {
		e.printStackTrace();
		showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (URISyntaxException e) {
		e.printStackTrace();
		showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.networkError));
		}catch(IOException e){
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}
		catch(Exception e){
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));

		}

		// Also returned after an exception; the bean then keeps whatever error fields it had on
		// entry.
		return profileBean;

	}

	/**
	 * Sends only rewardsOptInFlag=true. On 200 it records a SCO_REGISTERED activity, on 400 it
	 * runs ErrorParser without keeping the message, and on 401 it follows the same single
	 * reconnect-and-retry rule as updateProfile.
	 */
	public void updateOptedIn(String profileId, Context context){

		String profileUrl=context.getResources().getString(R.string.updateProfile);
		List<NameValuePair> loginList = new ArrayList<NameValuePair>();

		if(profileId!=null)
		{
			profileUrl=profileUrl+profileId+"/update";
		}

		loginList.add(new BasicNameValuePair("rewardsOptInFlag", "true"));
		try {

			CallWebServer callWebServer = new CallWebServer();

			String json2 = callWebServer.inputUrl(profileUrl,context,loginList);
			flag = callWebServer.getResponseCode();
			if(flag == 200)
			{
				RecordDataProvider dp = new RecordDataProvider();
				dp.recordActivityProvider(context,"SCO_REGISTERED");
			}
			else if(flag == 400)
			{
				ErrorParser errorParser = new ErrorParser();
				errorParser.errorParser(json2, context);
			}
			else if (callWebServer.getResponseCode() == 401) {

				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					updateOptedIn(profileId, context);

				} else {


					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
				}
			}

		}catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (IllegalStateException ise) {
			ise.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (JSONException e) {
			e.printStackTrace();

			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));

		}catch (MalformedURLException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}catch (SSLException e) {
			e.printStackTrace();

			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (SocketTimeoutException e) {
				e.printStackTrace();
				showdialog(context, context.getResources().getString(R.string.MSG_serverTimeOut));
		}

		catch (SocketException e) {
		e.printStackTrace();
		showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (URISyntaxException e) {
		e.printStackTrace();
		showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.networkError));
		}catch(IOException e){
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		}



		catch(Exception e){
			e.printStackTrace();

			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));

		}

		
	}
	/**
	 * Returns true only when the final status is 200, after recording a RESET_PASSWORD activity.
	 * Every exception is caught, logged and turns flag into 0, so the method returns false without
	 * showing a dialog, and there is no 401 reconnect. On a 400 the parsed message is left in
	 * error for getError.
	 */
	public boolean resetPassword(String profileId, String newPassword,
			Context context) {
		
		String profileUrl=context.getResources().getString(R.string.updateProfile);
		List<NameValuePair> loginList = new ArrayList<NameValuePair>();

		if(profileId!=null)
		{
			profileUrl=profileUrl+profileId+"/update";
		}
		loginList.add(new BasicNameValuePair("password", newPassword));
		try {

			CallWebServer callWebServer = new CallWebServer();

			String json2 = callWebServer.inputUrl(profileUrl,context,loginList);
			flag = callWebServer.getResponseCode();
			if(flag == 400)
			{
				ErrorParser errorParser = new ErrorParser();
				 error=errorParser.errorParser(json2, context);
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			flag = 0;
		}
		

		if(flag == 200)
		{
			RecordDataProvider dp = new RecordDataProvider();
			dp.recordActivityProvider(context,"RESET_PASSWORD");
			return true;
		}
		else
			return  false;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getError() {
		return error;
	}

	/**
	 * Dialogs must be shown on the UI thread, so the alert is posted through runOnUiThread, which
	 * lets the method be called from whichever thread runs the request. The cast throws
	 * ClassCastException if the Context is not an Activity.
	 */
	public void showdialog(final Context context, final String string) {

		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context,
						string);
			}
		});


	}
}

/*
 * Sends a login request to the LoginUser web service and turns the HTTP status into a ProfileBean.
 * A 200 answer is parsed, and when credentials were given a survey fetch follows. A 400 carries
 * the server's error text inside the bean, a 401 raises an alert on the UI thread, and anything
 * else records a communication error. Callers read the raw status back through getFlag after
 * loginVerification returns, and reconnect replays the stored credentials through the same method.
 */
package com.cs.scout.login.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.appfrontend.dataproviders.SurveyProvider;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.parser.LoginParser;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.ErrorParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is for make one call to the server.
 * Also it does all validation to validate the user details.
 * */
public class LoginDataProvider {
	public final static String LOG_CLASS = "LoginDataProvider";
	private static final String TAG = LoginDataProvider.class.getName();
	private String error = null;
	int flag = 0;
	private boolean reconnectedalreadyonce;
	

	public ProfileBean loginVerification(String username, String password, Context context){
		ProfileBean profileBean = null;

		String myURL = context.getResources().getString(R.string.LoginUser);
		
		List<NameValuePair> loginList = new ArrayList<NameValuePair>();

		// Credentials are sent only when both are present; with both null, as in the reset
		// screen's check, the request goes out with an empty form list.
		if (username != null && password != null) {

			loginList.add(new BasicNameValuePair("username", username));
			loginList.add(new BasicNameValuePair("password", password));

			Log.w(TAG +"LoginDP", username);

		}
		// Created before the call so the method returns a non-null bean even when the request
		// fails or throws.
		profileBean = new ProfileBean();
		try {
			
			CallWebServer callWebServer = new CallWebServer();
			String inputstream=callWebServer.inputUrl(myURL, context, loginList);
			flag = callWebServer.getResponseCode();
			
				if(callWebServer.getResponseCode()== 401){
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
				} else  if(flag==200){
					LoginParser loginParser = new LoginParser();
					profileBean = loginParser.loginParser(inputstream,context );
					// Skipped when both credentials are null, so a bare check never triggers the
					// survey fetch.
					if(username != null || password != null){
					 SurveyProvider surveyprovider= new SurveyProvider();
					 surveyprovider.surveyListProvider(context, profileBean);
					}
				}else if(flag == 400){
					ErrorParser errorParser = new ErrorParser();
					error = errorParser.errorParser(inputstream, context);
					profileBean.setErrorCode("400");
					profileBean.setErrorMsg(error);
					// Returns early with error code "400" and the parsed message so the caller can
					// show the server's reason.
					return profileBean;
				}
				else{
					 error=context.getResources().getString(R.string.MSG_communicationError);
				}

		
		} catch (Exception e) {
		e.printStackTrace();
		// Any failure, network or parsing, ends here; flag keeps its last value, which is 0 if the
		// call threw before a status was read.
		error = context.getResources().getString(R.string.MSG_unexpectedoutput2);
		}

		return profileBean;

	}

	/**
	 * This method is to handling the remaining exception and which are not caught in other classes
	 * @param context
	 * @param string
	 */
	public void showdialog(final Context context, final String string) {
		// The context must be an Activity; the alert is posted to its UI thread because
		// loginVerification runs in background work.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AppRecomondationExceptionHandler exceptionHandler = new AppRecomondationExceptionHandler();
				exceptionHandler.showAlertDialog(context, string);
			}});
	}

	public  int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String  getError() {
		return error;
	}
	public void  setError(String error) {
		this.error = error;
	}
	
	/**
	 * This is to reconnect the webserver when token has expired
	 * @param context
	 */
	public static void reconnect(Context context){
		String userName = new SharedPrefrences().readStringPreferences(context, "shLoginDtls", "username", null);
		String password = new SharedPrefrences().readStringPreferences(context, "shLoginDtls", "password", null);
		// The returned bean is thrown away; callers repeat their own request after this returns.
		new LoginDataProvider(). loginVerification(userName, password, context);
	}
}

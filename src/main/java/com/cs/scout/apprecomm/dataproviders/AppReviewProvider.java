/*
 * Fetches all reviews of one application from the server and turns them into CSReviewBean objects.
 * getReviewForApp builds the reviews URL from the app id, calls CallWebServer, and acts on the
 * status code: a 200 is parsed by ReviewParser, a 204 gives an empty list, and a 401 makes it
 * reconnect through LoginDataProvider and retry once by calling itself. Each caught failure is
 * reported through showdialog, which posts an alert to the UI thread, and the method then returns
 * null.
 */
package com.cs.scout.apprecomm.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.apprecomm.parser.ReviewParser;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSReviewBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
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
 * This class is responsible for all communication (restful) with csServer.
 * specially if we request reviews for a specific application:
 * - handle creating correct URL
 * - sent the request 
 * - parse the result using parser
 */
public class AppReviewProvider {
	
	public final static String TAG = AppReviewProvider.class.getName();	
	/**
	 * Starts as the text "null", not a null reference, and the shown methods change it only
	 * through setError.
	 */
	public String error = "null";
	/**
	 * Set before the retry that follows a 401, so the nested call shows the unauthorized dialog
	 * instead of reconnecting again; nothing in this class sets it back to false.
	 */
	private boolean reconnectedalreadyonce;
	private String profileID;
	
	//**********************************************************************************************
	/**
	 *  This is the method used by the views to get the reviews of an application
	 * @param context
	 * @return
	 */
	public List<CSReviewBean> getReviewForApp(Context context,ApplicationBean app){
		// Stays null unless a 200 or 204 response is handled, so callers get null for a repeated
		// 401, for any other status and for every caught exception.
		List<CSReviewBean> reviewArray = null;
		String appURL = null;
		// The logged-in profile id from the "shLogin" preferences wins over the non-logged-in one;
		// it is kept in profileID but not added to the reviews URL.
		if(new SharedPrefrences().readBooleanPreferences(context, "shLogin", "LoggedIn", false))
			profileID=new SharedPrefrences().readStringPreferences(context, "shLogin", "LoginProfileID", null);
		else if(new SharedPrefrences().readBooleanPreferences(context, "shLogin", "NonLoggedIn", false))
			profileID=new SharedPrefrences().readStringPreferences(context, "shLogin", "NonLoginProfileID", null);
		String url =context.getResources().getString(R.string.Reviews);
		// Example: an app with id 42 gives url +
		// "?appId=42&ReturnLatestReviewOnly=false&includeAppInfo=false", since the boolean false
		// concatenates as the text "false".
		appURL=url+"?"+"appId="+app.getId()+"&ReturnLatestReviewOnly="+false+"&includeAppInfo="+false;
		CallWebServer callWebServer = new CallWebServer();
		try {
			String inputstream = callWebServer.inputUrlForApp(appURL, context);
			if(callWebServer.getResponseCode()==401)
			{
				if(!reconnectedalreadyonce){
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					return getReviewForApp(context, app);
				}
				else
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
			}else if(callWebServer.getResponseCode()==200)
			{
				ReviewParser reviewParser =new ReviewParser();
				reviewArray = reviewParser.inputParser(inputstream,context);

			}else if(callWebServer.getResponseCode()==204) {
				// An empty response is a valid empty list, which callers can tell apart from the
				// null returned on errors.
				reviewArray = new ArrayList<CSReviewBean>();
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
			// Timeouts get their own message, and this catch has to stay ahead of SocketException
			// and IOException, its superclasses, or Java rejects the code.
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
		} catch(Exception e){
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
	return reviewArray;
	}

	//**********************************************************************************************
	/**
	 *  Get the Error
	 * @return
	 */
	public String getError() {
		return error;
	}

	//**********************************************************************************************
	/**
	 *  Set The error.
	 * @param error
	 */
	public void setError(String error) {
		this.error = error;
	}

	//**********************************************************************************************
	/**
	 * show Alert Message box on any error on frontend.
	 */
	public void showdialog(Context context,String string) {
		// The context must be an Activity or this cast throws ClassCastException; runOnUiThread
		// lets the alert appear even when the request ran on a background thread.
		Activity activity=(Activity) context;
		final String msg=string;
		final Context context2=context;
		activity.runOnUiThread(new Runnable() {
            @Override 
            public void run() {
				AppRecomondationExceptionHandler  e = new AppRecomondationExceptionHandler();
				e.showAlertDialog(context2, msg);
            }
		});
	}

	public List<CSReviewBean> getReviewsFromEditor() {
		
		return null;
	}

}

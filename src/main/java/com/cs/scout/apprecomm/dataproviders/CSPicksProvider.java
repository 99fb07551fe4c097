/*
 * Fetches one page of editors' picks from the server and parses it into ApplicationBean objects
 * with CSRecomodationParser. appListProvider builds the URL from the stored profile id, the page
 * size and the start index, calls CallWebServer, and when a 401 comes back with no body it
 * reconnects once through LoginDataProvider and retries. The parsed list is kept in
 * csPicksBeanList and returned, and its size sets the paging flag read through isLastSetOfResult.
 * Errors are reported by showdialog on the UI thread.
 */
package com.cs.scout.apprecomm.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.apprecomm.parser.CSRecomodationParser;
import com.cs.scout.bean.ApplicationBean;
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
 * specially if we request the CS editors' picks:
 * - handle creating correct URL
 * - sent the request 
 * - parse the result using parser
 */
public class CSPicksProvider {
	
	public final static String TAG = CSPicksProvider.class.getName();	
	/**
	 * Starts empty and is replaced only by a successful parse, so a call that gets no body or
	 * catches an exception returns the previous call's list, or this empty list on the first call.
	 */
	public List<ApplicationBean> csPicksBeanList = new ArrayList<ApplicationBean>();
	public String error = "null";
	public int flag=0;
	public SharedPreferences sharedPreferences = null;
	/**
	 * Sent as numResults, and a page that comes back with exactly this many apps is taken to mean
	 * more may follow.
	 */
	public static final int NUM_APPS_PER_REQUEST = 10;
	private boolean isLastSetOfResult;
	/**
	 * True only while the retry after a 401 runs, so the nested call shows the unauthorized dialog
	 * instead of reconnecting, and a later 401 on this instance can reconnect again.
	 */
	private boolean reconnectedalreadyonce;
	private Context csAppContext;
	
	private String profileID;
	/**
	 * Holds the URL of the latest request.
	 */
	public String myURL;
	
	/**
	 * This method builds the editors' picks url for the logged in or non logged in profile,
	 * then connects to csserver and gets the application list
	 */
	public List<ApplicationBean>  appListProvider(Context context, int startIndex) {
		try { 
			// Reset at the start of every call, so a call that fails or gets no body leaves it
			// true.
			isLastSetOfResult = true;
			if(new SharedPrefrences().readBooleanPreferences(context,"shLogin","LoggedIn",false))
				profileID=new SharedPrefrences().readStringPreferences(context,"shLogin", "LoginProfileID", null);
			else if(new SharedPrefrences().readBooleanPreferences(context,"shLogin","NonLoggedIn",false))
				profileID=new SharedPrefrences().readStringPreferences(context,"shLogin", "NonLoginProfileID", null);
			Resources res = context.getResources();
			String url=res.getString(R.string.CSEditorsPick);
			// Example: with start index 20 the URL ends with the profile id followed by
			// "&numResults=10&startIndex=20".
			myURL= url+profileID+"&numResults="+NUM_APPS_PER_REQUEST+"&startIndex="+startIndex;
			CallWebServer webServer = new CallWebServer();
			CSRecomodationParser csRcmndParser = new CSRecomodationParser();
			//Get the list of apps
			String inputstream = webServer.inputUrlForApp(myURL, context);
			// The status code is checked only when the body is null, so a 401 is handled only when
			// no body came back.
			if(inputstream==null)
			{
				if(webServer.getResponseCode()==401)
				{	if(!reconnectedalreadyonce){
					// Retries once per call. The flag is cleared after the retry, so a later 401
					// reconnects again.
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					List<ApplicationBean> retried = appListProvider(context, startIndex);
					reconnectedalreadyonce = false;
					return retried;
				}
				else
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
				}
			} else {
				//Parse the returned json and get the list of app beans
				csPicksBeanList = csRcmndParser.inputParser(inputstream, context);

				// Example: 10 parsed apps set the field to false and 7 set it to true.
				if (csPicksBeanList.size() == NUM_APPS_PER_REQUEST)
					isLastSetOfResult = false;
				else
					isLastSetOfResult = true;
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
		} catch(Exception e){
			e.printStackTrace();
			showdialog(context, context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		return csPicksBeanList;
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

	/**
	 * @return
	 */
	public boolean isLastSetOfResult() {
		// Returns the inverse of the field: true after a full page of 10, false after 7 apps or a
		// failed call, and !x after setLastSetOfResult(x).
		return !isLastSetOfResult;
	}

	/**
	 * @param isLastSetOfResult
	 */
	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}
	//**********************************************************************************************
	/**
	 * show Alert Message box on any error on frontend.
	 */
	public void showdialog(Context context,String string) {
		// The context must be an Activity or this cast throws ClassCastException; the alert is
		// posted with runOnUiThread so it can be raised from the thread doing the request.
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
}

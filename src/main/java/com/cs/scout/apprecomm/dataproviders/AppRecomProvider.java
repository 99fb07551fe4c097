package com.cs.scout.apprecomm.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.bean.AppPackBean;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for all communication (restful) with csServer.
 * Specially if we request new apps from CS server
 * - handle creating correct URL   
 */
public class AppRecomProvider
{
	public static final String TAG = AppRecomProvider.class.getName();

	/**
	 * @uml.property  name="error"
	 */
	public String error = "null";
	
	/**
	 * @uml.property  name="appPackList"
	 * @uml.associationEnd  multiplicity="(0 -1)"
	 */
	private List<AppPackBean> appPackList;
	
	/**
	 * @uml.property  name="appBeanList"
	 * @uml.associationEnd  multiplicity="(0 -1)"
	 */
	private List<ApplicationBean> appBeanList;
	
	/**
	 * @uml.property  name="isLastSetOfResult"
	 */
	private boolean isLastSetOfResult;
	
	/**
	 * @uml.property  name="profileID"
	 */
	private String profileID;
	
	/**
	 * @uml.property  name="sharedPreferences"
	 */
	public SharedPreferences sharedPreferences = null;
	
	/**
	 * @uml.property  name="url"
	 */
	private String url;
	
	public static int appSocketTimeoutflag = 0;
	
	/**
	 * Static, so it is shared by every instance. Each appListProvider call overwrites it with 10
	 * or 15, and getNumAppsPerRequest reports the size of the latest request from any instance.
	 */
	public static int numAppsPerRequest;
	
	/**
	 * This variable will be used to reconnect for first time failure for each session
	 */
	private boolean reconnectedalreadyonce;
	/**
	 * @uml.property  name="myURL"
	 */
	private String myURL;
	
	/**
	 * @uml.property  name="csAppContext"
	 */
	public Context csAppContext;
	
	/**
	 * @return
	 * @uml.property  name="appPackList"
	 */
	public List<AppPackBean> getAppPackList() {return appPackList;}

	/**
	 * @param appPackList
	 * @uml.property  name="appPackList"
	 */
	public void setAppPackList(List<AppPackBean> appPackList) {this.appPackList = appPackList;}
	
	/***
	 * Builds the recommended apps url for the logged in or non logged in profile,
	 * then connects to csserver and gets the applications list.
	 * @param context
	 * @param startIndex
	 * @param loadInitialList
	 * @return the server response, or null on error.
	 */
	public String appListProvider(Context context, int startIndex, boolean loadInitialList)
	{
		csAppContext =context;
		String inputstream = null;
        Resources res = context.getResources();
		try {
			// LoggedIn is checked before NonLoggedIn, so the logged-in profile wins if both flags
			// are set. Only the logged-in profile id is appended to the URL. If neither flag is
			// set, url is not assigned here and keeps its value from an earlier call.
			if(new SharedPrefrences().readBooleanPreferences(context,"shLogin","LoggedIn",false))
			{
				profileID=new SharedPrefrences().readStringPreferences(context,"shLogin", "LoginProfileID", null);
				url=res.getString(R.string.AppRecommenPro);
				url=url+profileID;
			} 
			else if(new SharedPrefrences().readBooleanPreferences(context,"shLogin","NonLoggedIn",false))
			{
				profileID=new SharedPrefrences().readStringPreferences(context,"shLogin", "NonLoginProfileID", null);
				url=res.getString(R.string.AppRecommenPro);
			}
			
			// The first page asks for 10 apps and every later page for 15. The caller supplies
			// startIndex to match.
			if(loadInitialList)
				numAppsPerRequest = 10;
			else
				numAppsPerRequest = 15;
			
			// For example, a later page at startIndex 10 gives url +
			// "&numResults=15&startIndex=10&packs=false".
			myURL = url+"&numResults="+numAppsPerRequest+"&startIndex="+startIndex+"&packs=false";

			CallWebServer callWebServer = new CallWebServer();
			//Get the list of apps
			inputstream = callWebServer.inputUrlForApp(myURL, context);
			if(callWebServer.getResponseCode()==401)
			{	
				if(!reconnectedalreadyonce){
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					// The retry passes loadInitialList as false, so an initial request that hit a
					// 401 is repeated asking for 15 results, not 10.
					String retried = appListProvider(context, startIndex,false);
					reconnectedalreadyonce = false;
					return retried;
				}
				else{
					showdialog(context,context.getResources().getString(R.string.MSG_unauthorized));
					inputstream = null;
				}
			}
			else if(callWebServer.getResponseCode()==204) {
				// A 204 clears both lists and marks more results as possible. The method still
				// returns whatever inputUrlForApp returned.
				appBeanList = new ArrayList<ApplicationBean>();

				appPackList = new ArrayList<AppPackBean>();

				isLastSetOfResult =false;
			}
			else if(inputstream==null)
			{
				// Reached only for a status other than 401 and 204 with no body. The message is
				// stored in error as well as shown.
				error = context.getResources().getString(R.string.MSG_unexpectedoutput2);
				showdialog(context,error);
				inputstream=null;
				
			}
			return inputstream;
		} catch (Exception e) {
			// Any failure shows the dialog and returns null.
			e.printStackTrace();
			showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		return null;
	}
	//**********************************************************************************************
	/**
	 *  Get the Error
	 * @return
	 * @uml.property  name="error"
	 */
	public String getError() {
		return error;
	}

	//**********************************************************************************************
	/**
	 *  Set The error.
	 * @param error
	 * @uml.property  name="error"
	 */
	public void setError(String error) {
		this.error = error;
	}

	//**********************************************************************************************
	/**
	 * show Alert Message box on any error on frontend.
	 */
	public void showdialog(Context context,String string) {
		// The context must be an Activity, or the cast throws. The dialog is posted to the UI
		// thread, so this can be called from a worker thread.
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

	/**
	 * @return
	 * @uml.property  name="numAppsPerRequest"
	 */
	public static int getNumAppsPerRequest() {
		return numAppsPerRequest;
	}

	/**
	 * @param numAppsPerRequest
	 * @uml.property  name="numAppsPerRequest"
	 */
	public static void setNumAppsPerRequest(int numAppsPerRequest) {
		AppRecomProvider.numAppsPerRequest = numAppsPerRequest;
	}
	
	/**
	 * @return
	 * @uml.property  name="isLastSetOfResult"
	 */
	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	/**
	 * @param isLastSetOfResult
	 * @uml.property  name="isLastSetOfResult"
	 */
	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}
}

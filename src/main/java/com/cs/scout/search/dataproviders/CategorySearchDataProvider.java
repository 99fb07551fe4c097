/*
 * Fetches the category list from the URL held in the CategorySearch string resource, using
 * CallWebServer for the request and CategorySearchParser to turn a 200 response into CategoryBean
 * objects. A 401 triggers one LoginDataProvider.reconnect and a recursive retry, guarded by
 * reconnectedalreadyonce; a second 401 on the same instance shows the unauthorized dialog instead.
 * Each caught failure is mapped to a message shown through showdialog, which needs the context to
 * be an Activity, and the method then returns whatever list it holds.
 */
package com.cs.scout.search.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.search.bean.CategoryBean;
import com.cs.scout.search.parser.CategorySearchParser;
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
 * Data Provider class to get the list of categories available. 
 * 
 */
public class CategorySearchDataProvider {

	/**
	 * Replaced with a fresh empty list once the URL has been read, so any later path that does not
	 * parse a 200 response returns an empty list.
	 */
	private transient List<CategoryBean> categoryBeanList;
	private transient String error;
	public static final String LOG_CLASS = "CategorySearchDataProvider";
	private transient int flag=0;
	
	/**
	 * Set on the first 401 and never cleared, so one instance reconnects and retries only once in
	 * its lifetime; later 401s go straight to the dialog.
	 */
	private boolean reconnectedalreadyonce;
	
	/**
	 * To get the categories available.
	 * 
	 * @param context
	 * 					activity context, also used to show error dialogs.
	 * 
	 * @return categoryBeanList
	 * 						list of the categories.
	 */
		public List<CategoryBean> searchCateProv(Context context) {
		String myURL;
		
		String inputstream=null;
		try {
		

			myURL = context.getResources().getString(
					R.string.CategorySearch);
			
			categoryBeanList = new ArrayList<>();

			CallWebServer callWebServer=new CallWebServer();
			inputstream = callWebServer.inputUrlForApp(myURL, context);
		
			// Retrying through a recursive call reuses the whole flow; the flag blocks a second
			// reconnect, so the recursion is at most one level deep.
			if (callWebServer.getResponseCode()==401) {
				
				
				if(!reconnectedalreadyonce)
				{
					LoginDataProvider.reconnect(context);
					
					reconnectedalreadyonce=true;	
					return searchCateProv(context);
				}
				else
				{
					showdialog(context, context.getResources().getString(
							R.string.MSG_unauthorized));
				}
			}
			else if (inputstream != null
					&& !inputstream.equalsIgnoreCase("null\n") && callWebServer.getResponseCode() == 200) {
				CategorySearchParser parser=new CategorySearchParser();
				categoryBeanList= parser.inputParser(inputstream);
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (IllegalStateException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (JSONException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_unexpectedoutput2));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_unexpectedoutput2));
		} catch (SSLException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.networkError));
		} catch (IOException e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_communicationError));
		} catch (Exception e) {
			e.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_unexpectedoutput2));
		}
		return categoryBeanList;
	}
		
  public void showdialog(final Context context,final String message){
		
		// The cast throws ClassCastException unless the context is an Activity; posting to the UI
		// thread lets the dialog be shown whichever thread called searchCateProv.
		Activity actobj=(Activity) context;
		actobj.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				AppRecomondationExceptionHandler apprec=new AppRecomondationExceptionHandler();
				apprec.showAlertDialog(context, message);
			}
		});
	}

public void setFlag(int flag)
{
	this.flag=flag;
}
public int getFlag()
{
	return flag;
}
}

/*
 * Fetches the survey from the server into a list of maps, and wraps local database reads and
 * clears of survey questions and answers. surveyListProvider uses the same single reconnect on 401
 * as the answer provider. It returns the held list on 204 and replaces it with the parsed body on
 * 200. The static helpers each take the shared DBAdapter instance, lock on it, open it, run one
 * operation and close it in finally, so callers on different threads cannot close the database
 * under one another.
 */
package com.cs.scout.appfrontend.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.appfrontend.parser.SurveyParser;
import com.cs.scout.bean.SurveyAnswerBean;
import com.cs.scout.bean.SurveyQuestionsBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.registration.bean.ProfileBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;
import com.cs.scout.utilities.DBAdapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SurveyProvider {
public static final String TAG = SurveyProvider.class.getName();
private String error = "null";
int flag = 0;
private boolean reconnectedalreadyonce;
/**
 * Kept across calls on the same instance. It is returned on 204, on a second 401, on any other
 * unexpected status code and after any caught exception.
 */
private List<HashMap<String, List<String>>> survey = new ArrayList<HashMap<String, List<String>>>();
	
	public List<HashMap<String, List<String>>> surveyListProvider(Context context,ProfileBean profile){
		try{
			String myURL = context.getResources().getString(R.string.Survey);
			CallWebServer callWebServer = new CallWebServer();
			SurveyParser surveyParse = new SurveyParser();
			String inputstream = callWebServer.inputUrlForApp(myURL, context);
			if(callWebServer.getResponseCode() == 401){
				if(!reconnectedalreadyonce ){
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					return surveyListProvider(context ,profile);
				}
				else
				{
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
				}
			}
			else{	
				// 204 carries no body, so the list from an earlier successful call on this
				// instance is returned without parsing; for a new instance that list is empty.
				if(callWebServer.getResponseCode() == 204){
					return survey;
					
				}
				else if(callWebServer.getResponseCode() == 200){
					survey =surveyParse.surveyParse(inputstream,context,profile);
				}
			}
			
		}catch (IllegalArgumentException e) {
			showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (IllegalStateException e) {
			showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (JSONException e) {
			showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2));
		} 
		catch (MalformedURLException e) {
				showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (ClientProtocolException e) {
				showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		catch (SSLException e) {
				showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (SocketTimeoutException e) {
				showdialog(context,context.getResources().getString(R.string.MSG_serverTimeOut));
		}
		catch (SocketException e) {
				showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		} 
		catch (URISyntaxException e) {
			showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
	     } 
		catch (NetworkErrorException e) {
			showdialog(context,context.getResources().getString(R.string.networkError));
	    }
		catch (IOException e) {
				showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		} 
		catch (Exception e) {
				showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		return survey;
		
	}
	
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public void showdialog(final Context context,final String message){
		Activity myActivity = (Activity)context;
        myActivity.runOnUiThread(new Runnable() {
           public void run() {
       	    	AppRecomondationExceptionHandler obj = new AppRecomondationExceptionHandler();
       	    	obj.showAlertDialog(context,message);
           }
      });
	}
	
	public static int getQuestionCount(Context context){
		DBAdapter dba = DBAdapter.getInstance(context);
		int count = 0;
		// Locking on the singleton serializes open, query and close with every other helper here
		// that locks the same object.
		synchronized(dba){
		try {
			dba.openDataBase();
			count = dba.getSurveyQuestionCount();
			// The flag is written before APP_FRONT_ALGORITHM is recorded. As a result, the
			// completion is recorded at most once per preferences store, even if the recording
			// call itself fails.
			if(count == 0 && !(new SharedPrefrences().readBooleanPreferences(context, "shLogin","survey_complete_recorded",false))){
				new SharedPrefrences().writeBooleanPreferences(context, "shLogin","survey_complete_recorded", true);
				RecordDataProvider recDataProvider = new RecordDataProvider();
				recDataProvider.recordActivityProvider(context,"APP_FRONT_ALGORITHM");	
			}else{
				new SharedPrefrences().readBooleanPreferences(context, "shLogin","survey_complete_recorded",false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		}
		// Returns 0 when opening or the query throws, and the completion check is skipped in that
		// case.
		return count;
	}
	
	public static ArrayList<SurveyQuestionsBean> getSurveyQuestionData(Context context){
		DBAdapter dba = DBAdapter.getInstance(context);
		// Stays null if the read throws, so callers get null rather than an empty list.
		ArrayList<SurveyQuestionsBean> surveyQuestionDetails= null;
		synchronized(dba){
		try {
			dba.openDataBase();
			surveyQuestionDetails = dba.getSurveyQuestionData();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		}
		return surveyQuestionDetails;
	}
	
	public static ArrayList<SurveyAnswerBean> getSurveyAnswerData(String questionID,Context context){
		DBAdapter dba = DBAdapter.getInstance(context);
		// Null on failure, as with the question read.
		ArrayList<SurveyAnswerBean> surveyAnswerDetails= null;
		synchronized(dba){
			try {
				dba.openDataBase();
				surveyAnswerDetails = dba.getSurveyAnswerData(questionID);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dba.close();
			}
		}
		return surveyAnswerDetails;
	}
	
	/**
	 * Clears the stored entries for one question id. clearSurveyTable below calls the adapter's
	 * no-argument clear instead.
	 */
	public static void clearSurveyQnA(String questionID,Context context){
		DBAdapter dba = DBAdapter.getInstance(context);
		synchronized(dba){
		try {
			dba.openDataBase();
			dba.clearSurveyQnA(questionID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		}
	}
	
	public static void clearSurveyTable(Context context){
		DBAdapter dba = DBAdapter.getInstance(context);
		synchronized(dba){
		try {
			dba.openDataBase();
			dba.clearSurveyQnA();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		}
	}
}

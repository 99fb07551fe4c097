/*
 * Sends one survey answer to the server and returns the parser's status string.
 * surveyAnswerProvider builds the update URL from a string resource and the profile id, then posts
 * the question/answer pair together with the stored survey id. On a 401 it reconnects and retries
 * once per instance, guarded by reconnectedalreadyonce. Every failure is turned into a localized
 * alert through showdialog, and the STEP_COMPLETE activity is recorded afterwards whether or not
 * the post succeeded.
 */
package com.cs.scout.appfrontend.dataproviders;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.appfrontend.parser.SurveyAnswerParser;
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

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SurveyAnswerProvider {
	public static final String TAG = SurveyAnswerProvider.class.getName();
	/**
	 * Starts as the four-letter string "null", not a null reference, and only the setter changes
	 * it.
	 */
	private String error = "null";
	int flag = 0;
	List <NameValuePair > quesAnswers = new ArrayList<NameValuePair>();
	/**
	 * Returned unchanged when the post fails or gets a second 401, so callers see "false" unless a
	 * parse on this instance has set it.
	 */
	private String surveyAnswerStatus = "false";
	private boolean reconnectedalreadyonce;


	public String surveyAnswerProvider(String profileID,Context context,String questionID,String answerText){
		try{
			
			String myURL = context.getResources().getString(R.string.SurveyAnswer);
			// No separator is inserted, so the resource value has to end where the profile id
			// begins; for example, profile id 42 gives the resource value followed by 42/update.
			myURL = myURL + profileID+"/update";
		    
			quesAnswers.add(new BasicNameValuePair(questionID, answerText));
			// Falls back to "1" when no survey id is stored in the survey preferences.
			String surveyId = new SharedPrefrences().readStringPreferences(context,"survey","surveyId","1");
			quesAnswers.add(new BasicNameValuePair("surveyId", surveyId));
		    CallWebServer callWebServer = new CallWebServer();
			SurveyAnswerParser surveyAnswerParse = new SurveyAnswerParser();
			String inputstream = callWebServer.inputUrl(myURL,context,quesAnswers);
			if(callWebServer.getResponseCode() == 401){
				// The flag belongs to the instance and is never reset, so only the first 401 this
				// object sees triggers a reconnect and retry. The retry's result is returned
				// directly.
				if(!reconnectedalreadyonce ){
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					return surveyAnswerProvider(profileID,context,questionID,answerText);
				}
				else
				{
					showdialog(context, context.getResources().getString(R.string.MSG_unauthorized));
				}
			}
			else{
				surveyAnswerStatus =surveyAnswerParse.surveyAnswerParser(inputstream,context);
			}

			
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
			showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (JSONException e) {
			e.printStackTrace();
			showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2));
		} 
		catch (MalformedURLException e) {
				e.printStackTrace();
				showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (ClientProtocolException e) {
				e.printStackTrace();
				showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		catch (SSLException e) {
				e.printStackTrace();
				showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		}
		catch (SocketTimeoutException e) {
				e.printStackTrace();
				showdialog(context,context.getResources().getString(R.string.MSG_serverTimeOut));
		}
		catch (SocketException e) {
				e.printStackTrace();
				showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		} 
		catch (URISyntaxException e) {
			e.printStackTrace();
			showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
	     } 
		catch (NetworkErrorException e) {
			e.printStackTrace();
			showdialog(context,context.getResources().getString(R.string.networkError));
	    }
		catch (IOException e) {
				e.printStackTrace();
				showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		} 
		catch (Exception e) {
				e.printStackTrace();
				showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		
		//for STEP_COMPLETE
		RecordDataProvider recDataProvider = new RecordDataProvider();
		recDataProvider.recordActivityProvider(context ,"STEP_COMPLETE");
		
		return surveyAnswerStatus;
		
	}
	
	public void showdialog(final Context context,final String message){
		// The context must be an Activity or the cast throws. The dialog is posted to the UI
		// thread, so this can be called from a background thread.
		Activity myActivity = (Activity)context;
        myActivity.runOnUiThread(new Runnable() {
           public void run() {
       	    	AppRecomondationExceptionHandler obj = new AppRecomondationExceptionHandler();
       	    	obj.showAlertDialog(context,message);
           }
      });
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

   
}

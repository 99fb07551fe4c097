/*
 * Requests a profile's rewards from the server and returns them as a RewardBean. A 200 body goes
 * to RewardParser. A 401 triggers one LoginDataProvider.reconnect and a recursive retry, and a
 * second 401 in a row shows an unauthorized alert. Failures are reported through showdialog on the
 * UI thread, so the context must be an Activity. After a failure the method returns whatever
 * rewardBean already held.
 */
package com.cs.scout.registration.dataprovider;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.cs.scout.R;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.registration.bean.RewardBean;
import com.cs.scout.utilities.CallWebServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * This class performs the GET rewards operation
 * against the server for a given profile ID.
 */
public class RewardDataPro {

	public static final String LOG_CLASS = "RewardDataPro";
	private String error = null;
	/**
	 * Last parsed result, kept across calls on the same instance. A failed call therefore returns
	 * the previous success, or null if there was none.
	 */
	private RewardBean rewardBean;
	int flag = 0;
	private boolean reconnectedalreadyonce;
	public RewardBean rewardPro(Context context, String profileId) {
		Resources res = context.getResources();
		StringBuffer myURL = new StringBuffer();

		myURL.append(res.getString(R.string.Reward));
		// Profile id "42" gives the Reward base string followed by "42/rewards". The id is
		// appended as it is, so a null id becomes "null".
		myURL.append(profileId);
		myURL.append("/rewards");
		
		try {
			CallWebServer callWebServer =new CallWebServer();
			String inputstream = callWebServer.inputUrlForApp(myURL.toString(),context);
			flag = callWebServer.getResponseCode();
			// Statuses other than 200 and 401 show no dialog and leave rewardBean unchanged.
			if (flag == 200) {
				RewardParser rewardParser = new RewardParser();
				rewardBean = rewardParser.rewardParser(inputstream,context);
			
			} else if (callWebServer.getResponseCode() == 401){
				if(!reconnectedalreadyonce){
					LoginDataProvider.reconnect(context);
					// The flag is set before the retry so a second 401 cannot recurse again. It is
					// cleared after the retry, so a later 401 on this instance reconnects again.
					reconnectedalreadyonce = true;
					RewardBean retried = rewardPro(context,  profileId);
					reconnectedalreadyonce = false;
					return retried;
				}else
					showdialog(context,context.getResources().getString(R.string.MSG_unauthorized));

			}
		 } catch (IllegalArgumentException e) {
			// Each handler logs the stack trace and shows a message chosen by exception type.
			// Timeouts get MSG_serverTimeOut and NetworkErrorException gets networkError.
			e.printStackTrace();
			showdialog(context,context.getResources().getString(R.string.MSG_communicationError ));
		} catch (IllegalStateException e) {
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.MSG_communicationError ));
		} catch (JSONException e) {
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2 ));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			 showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2 ));
		} catch (SSLException e) {
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.MSG_communicationError ));
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.MSG_serverTimeOut));
		} catch (SocketException e) {
			e.printStackTrace();
			 showdialog(context, context.getResources().getString(R.string.MSG_communicationError));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.networkError));
		} catch (IOException e) {
			// Java requires the subclasses SSLException, SocketException, SocketTimeoutException,
			// MalformedURLException and ClientProtocolException to be caught before this
			// IOException handler.
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.MSG_communicationError));
		} catch (Exception e) {
			e.printStackTrace();
			 showdialog(context,context.getResources().getString(R.string.MSG_unexpectedoutput2));
		}
		return rewardBean;
	}



	/**
	 *
	 * showdialog() method is used to display alert dialog box to the user.
	 * @param Context,Error String
	 * @return void
	 */
	public void showdialog(Context context , final String string){


		// The cast throws ClassCastException for a context that is not an Activity, such as the
		// application context, so callers must pass an Activity.
		final Context contextFrnd =context ; 
		Activity activity = (Activity) context;
			// Posting to the UI thread lets rewardPro call this from a background thread. The
			// alert appears later, possibly after rewardPro has already returned.
			activity.runOnUiThread(new Runnable() {
			        public void run() {
		AppRecomondationExceptionHandler BaseExceptionHandlerObj = new AppRecomondationExceptionHandler();
		BaseExceptionHandlerObj.showAlertDialog(contextFrnd, string);
		}
	});
	}

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	/**
	 * Holds the status of the most recent request; after a 401 retry it is the retry's status.
	 */
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}

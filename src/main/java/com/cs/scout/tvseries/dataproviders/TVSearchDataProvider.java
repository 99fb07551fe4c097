/*
 * Runs a text search for TV series against the remote video API and returns one page of parsed
 * results. tvSeriesProvider signs each request with getSignature, builds the search URL from a
 * string resource, fetches it through CallWebServer and hands a 200 body to RoviTVSeriesParser.
 * isLastSetOfResult records whether that page came back full. Failures are reported through
 * showdialog rather than thrown, so callers always get a list back.
 */
package com.cs.scout.tvseries.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.appfrontend.parser.RoviTVSeriesParser;
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.search.dataproviders.AppSearchDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class TVSearchDataProvider {

	/**
	 * Both values feed getSignature; apiKey is also sent in the URL, the secret never is.
	 */
	private final String apiKey;
	private final String secret;
	private String sig;
	private transient String myURL;
	private String profileID;
	/**
	 * Set on the first 401 and not cleared in this class, so one instance reconnects at most once.
	 */
	private boolean reconnectedalreadyonce;
	/**
	 * True only when the last parse returned exactly NUM_TV_SERIES_PER_REQUEST beans.
	 */
	private boolean isLastSetOfResult;
	public static final String LOG_CLASS = AppSearchDataProvider.class
			.getName(); // for Logging purpose
	private transient List<RoviTVSeriesBean> tvBeanList = new ArrayList<RoviTVSeriesBean>();
	public static final int NUM_TV_SERIES_PER_REQUEST = 10;
	public static boolean alreadyProcessing = false;

	public TVSearchDataProvider() {
		apiKey = "YOUR_ROVI_API_KEY";
		secret = "YOUR_ROVI_SHARED_SECRET";
	}

	/*
	 * method to fetch the tv series searched by the user from RoviCorp
	 */
	public List<RoviTVSeriesBean> tvSeriesProvider(String searchedText,
			String name, Context context, int startIndex) {
		Resources res = context.getResources();

		// Signed on every call because the signature depends on the current second.
		sig = this.getSignature();

		CallWebServer cweb = null;
		isLastSetOfResult = false;
		// Reset so a failed, empty or non-200 call returns an empty list instead of the previous
		// page.
		tvBeanList = new ArrayList<RoviTVSeriesBean>();
		try {
			
			SharedPrefrences sharedPrefrence = new SharedPrefrences();
			profileID = sharedPrefrence.readStringPreferences(context,
					"shLogin", "LoginProfileID", null);

			// URLEncoder turns spaces into "+", which is rewritten to "%20", so "the office"
			// becomes "the%20office"; a literal "+" in the text is already "%2B" and is untouched.
			// The final replaceAll covers spaces in the resource base URL.
			String url = new StringBuffer().append(res.getString(R.string.roviMovie))
					.append("/search?entitytype=tvseries")
					.append("&query=" + URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20"))
					.append("&offset=" + startIndex)
					.append("&include=tvseries:images,cast")
					.append("&apikey=" + this.apiKey).append("&sig=" + sig)
					.toString().replaceAll(" ", "%20");

			cweb = new CallWebServer();

			RoviTVSeriesParser tvSeriesParser = new RoviTVSeriesParser();

			String inputstream = cweb.inputUrlForApp(url, context);
			
			// On 401 the session is reconnected and the same search is repeated once; a second 401
			// shows the unauthorized message and returns the empty list.
			if (cweb.getResponseCode() == 401) {
				// handle unauthorized
				// called when session is expired
				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					return tvSeriesProvider(searchedText, name, context, startIndex);
				} else {
					showdialog(context, res.getString(R.string.MSG_unauthorized));
				}
			} else if (null != inputstream
					&& !inputstream.equalsIgnoreCase("null\n")) {

				// Only a 200 body is parsed; a non-null body with any other code leaves the list
				// empty.
				if (cweb.getResponseCode() == 200) {
					tvBeanList = tvSeriesParser.inputParser(inputstream,
							context);
					// Example: 10 parsed beans set the flag to true, 7 set it to false.
					if (tvBeanList.size() == NUM_TV_SERIES_PER_REQUEST) {
						isLastSetOfResult = true;
					} else {
						isLastSetOfResult = false;
					}
				}

			} else {
				// Reached when the body is null or is the text "null" followed by a newline.
				Log.w(LOG_CLASS, "Search returned Null");
			}
		} catch (Exception ex) {
			// Any exception, including encoding or parse failures, ends in the generic message;
			// the list returned is whatever tvBeanList held at that point.
			ex.printStackTrace();
			showdialog(context, res.getString(R.string.MSG_unexpectedoutput2));
		}
		return tvBeanList;

	}

	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

	// shows an alert dialog with the given message on the UI thread
	public void showdialog(final Context context, final String message) {
		// The context must be an Activity or the cast throws ClassCastException; posting through
		// runOnUiThread lets this be called from any thread.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AppRecomondationExceptionHandler appRExecHandller = new AppRecomondationExceptionHandler();
				appRExecHandller.showAlertDialog(context, message);

			}
		});
	}

	/*
	 * method to generate the MD5 signature from the api key, the secret and
	 * the current time in seconds
	 */
	public String getSignature() {
		// Seconds come from integer division, so 5999 ms gives 5; the MD5 of apiKey, secret and
		// that number is returned as 32 lowercase hex characters.
		long secs = new Date().getTime() / 1000;
		String sig = apiKey + secret + secs;
		return new String(Hex.encodeHex((DigestUtils.md5(sig))));
	}
}

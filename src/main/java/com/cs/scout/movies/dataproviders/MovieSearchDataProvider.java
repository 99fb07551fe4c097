/*
 * Fetches one page of movie search results for a keyword from the remote movie API and turns it
 * into RoviMovieBean objects. moviesProvider signs the request, builds the search URL with the
 * page offset, calls CallWebServer, and hands a 200 response to MovieSearchParser. A 401 triggers
 * one reconnect through LoginDataProvider and then a recursive retry. Any failure shows an alert
 * through showdialog and returns whatever list the instance last held. isLastSetOfResult carries
 * the page-fill state that moviesProvider leaves for the caller to read afterwards.
 */
package com.cs.scout.movies.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.search.dataproviders.AppSearchDataProvider;
import com.cs.scout.search.parser.MovieSearchParser;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MovieSearchDataProvider {
	/**
	 * Holds the last successfully parsed page; it is returned unchanged on exceptions, repeated
	 * 401s, empty bodies and non-200 answers, so such a call yields the previous page's movies.
	 */
	private transient List<RoviMovieBean> movieBeanList = new ArrayList<RoviMovieBean>();
	private transient String myURL;
	private boolean isLastSetOfResult;
	public final static String LOG_CLASS = AppSearchDataProvider.class
			.getName();
	/**
	 * Number of results in a full page of search results.
	 */
	public final static int NUM_MOVIES_PER_REQUEST = 10;

	public static boolean alreadyProcessing = false;
	private String profileID;
	private String sig;
	private final String apiKey = "YOUR_API_KEY";
	private final String secret = "YOUR_SHARED_SECRET";
	/**
	 * Once set it stays set for this instance, so only the first 401 it ever receives leads to a
	 * reconnect and retry.
	 */
	private boolean reconnectedalreadyonce;

	public MovieSearchDataProvider() {
	}

	/**
	 * Provide the list of movies for the specified search text. If nothing
	 * could be parsed, the previously held list (initially empty) is returned.
	 * 
	 * 
	 * @param searchedText
	 *            : keyword to search for.
	 * @param filter
	 *            : not used.
	 * @param context
	 * @param pagIndex
	 *            : offset to be used while querying for result in the
	 *            result set. Used for pagination.
	 */
	public List<RoviMovieBean> moviesProvider(String searchedText,
			String filter, Context context, int pagIndex) {
		Resources res = context.getResources();
		// Recomputed on every call because the signature includes the current second.
		sig = getSignature();
		setLastSetOfResult(false);
		try {
			SharedPrefrences prefrences = new SharedPrefrences();
			profileID = prefrences.readStringPreferences(context,
					"shLogin", "LoginProfileID", null);

			// URLEncoder turns spaces into '+', so those are rewritten to %20, while a literal '+'
			// was already encoded as %2B and stays intact; e.g. "star wars" becomes
			// query=star%20wars. The final replaceAll also covers spaces in the base address
			// string.
			String url = new StringBuffer()
					.append(res.getString(R.string.roviMovie))
					.append("/search?entitytype=movie")
					.append("&query=" + URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20"))
					.append("&offset=" + pagIndex)
					.append("&include=movie:images,cast")
					.append("&apikey=" + apiKey).append("&sig=" + sig)
					.toString().replaceAll(" ", "%20");

			CallWebServer callWebServer = new CallWebServer();
			MovieSearchParser movieSearchParser = new MovieSearchParser();
			String inputstream = callWebServer.inputUrlForApp(url, context);
			int responseCode = callWebServer.getResponseCode();
			if (responseCode == 401) {
				// The flag is set before the recursive call, so a second 401 inside the retry
				// falls to the unauthorized dialog instead of looping.
				if (reconnectedalreadyonce == false) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					return moviesProvider(searchedText, filter, context,
							pagIndex);
				} else {
					showdialog(context,
							res.getString(R.string.MSG_unauthorized));
				}
			} else {
				// A body that reads "null" plus newline, in any case, is treated like no body and
				// only logged.
				if (inputstream != null
						&& inputstream.equalsIgnoreCase("null\n") == false) {
					if (responseCode == (HttpURLConnection.HTTP_OK)) {
						movieBeanList = movieSearchParser.inputParser(
								inputstream, context);
						// Exactly NUM_MOVIES_PER_REQUEST parsed items sets the flag true; 7 items,
						// or 0, sets it false.
						if (movieBeanList.size() == NUM_MOVIES_PER_REQUEST) {
							setLastSetOfResult(true);
						} else {
							setLastSetOfResult(false);
						}
					}
				} else {
					Log.w(LOG_CLASS, "Search returned Null");
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// showing proper msg to user when there is exception.
			showdialog(context, res.getString(R.string.MSG_unexpectedoutput2));
		}
		// Reached by every path except the 401 retry, which returns the recursive result directly.
		return movieBeanList;
	}

	/**
	 * To figure out whether the current search result has more data to be
	 * fetched in the next request or not.
	 * 
	 * @return
	 */
	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	/**
	 * To set whether the current search result has more data to be fetched in
	 * the next request or not.
	 * 
	 * @param isResultHasMoreData
	 */
	public void setLastSetOfResult(boolean isResultHasMoreData) {
		this.isLastSetOfResult = isResultHasMoreData;
	}

	public void showdialog(final Context context, final String string) {

		// The context must be an Activity or this cast throws; posting to the UI thread lets this
		// be called from a background thread.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context,
						string);
			}
		});
	}

	/**
	 * Hex-encoded MD5 of apiKey, secret and the current Unix time in whole seconds, giving 32 hex
	 * characters; e.g. getTime() of 12,345 ms appends "12".
	 */
	public String getSignature() {
		String singture = apiKey + secret;
		long secs = new Date().getTime() / 1000;
		singture += secs;
		return new String(Hex.encodeHex(DigestUtils.md5(singture)));
	}

}

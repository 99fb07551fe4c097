/*
 * Fetches one page of album search results from a music search service. albumsProvider builds a
 * signed request URL from the search text and offset, reads the response through CallWebServer,
 * and hands a successful body to AlbumSearchParser. A 401 response triggers
 * LoginDataProvider.reconnect and one retry per instance, and failures are reported through
 * showdialog. The last parsed list and the page flag are kept in fields between calls.
 */
package com.cs.scout.search.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cs.scout.R;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.login.dataproviders.LoginDataProvider;
import com.cs.scout.search.parser.AlbumSearchParser;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class AlbumSearchDataProvider {

	public static final String LOG_CLASS = AppSearchDataProvider.class.getName();

	public static final int NUM_ALBUMS_PER_REQUEST = 10;

	private boolean isLastSetOfResult;

	public static boolean alreadyProcessing = false;

	private transient List<RoviMusicBean> albumBeanList = new ArrayList<RoviMusicBean>();
	private transient String myURL;
	private boolean reconnectedalreadyonce;

	private String profileID;
	private final String apiKey = "YOUR_ROVI_API_KEY";
	private final String secret = "YOUR_ROVI_SHARED_SECRET";
	private String sig;

	public List<RoviMusicBean> albumsProvider(String searchedText, String name,
			Context context, int startIndex) {

		Resources res = context.getResources();

		// A fresh signature is made on every call, including the retry after a 401, because it
		// depends on the current second.
		sig=getSignature();
		isLastSetOfResult = false;

		try {

			profileID = (new SharedPrefrences().readStringPreferences(
					context, "shLogin", "LoginProfileID", null));
			
			// URLEncoder turns spaces into '+', and the replace turns each '+' into %20, so "blue
			// train" becomes blue%20train. A literal '+' in the text is already encoded as %2B and
			// is not touched.
			myURL = new StringBuffer().append(res.getString(R.string.roviMusic))
										.append("/search?entitytype=album")
										.append("&query=" + URLEncoder.encode(searchedText, "UTF-8").replace("+", "%20"))
										.append("&offset=" + startIndex+ "&include=album:images&"
												   + "include=album:primaryreview&apikey=" 
												   + apiKey +"&sig="+sig).toString();
			myURL = myURL.replaceAll(" ", "%20");

			CallWebServer callWebServer = new CallWebServer();
			AlbumSearchParser albumSearchParser = new AlbumSearchParser();

			String inputstream = null;
			inputstream = callWebServer.inputUrlForApp(myURL, context);

			// The retry runs only while reconnectedalreadyonce is false. The flag then stays set
			// for this instance, so a later 401 from the same object goes straight to the
			// unauthorized dialog.
			if (callWebServer.getResponseCode() == 401) {

				if (!reconnectedalreadyonce) {
					LoginDataProvider.reconnect(context);
					reconnectedalreadyonce = true;
					return albumsProvider(searchedText, name, context,startIndex);
				}
				else {
					showdialog(context, res.getString(R.string.MSG_unauthorized));
				}
			}

			else if (inputstream != null
					&& !inputstream.equalsIgnoreCase("null\n")) {
				if(callWebServer.getResponseCode() == 200){
					albumBeanList = albumSearchParser.inputParser(inputstream, context);
					// The flag is true only when the parser returned exactly
					// NUM_ALBUMS_PER_REQUEST (10) items; 9 or 0 items leave it false.
					if(albumBeanList.size() == NUM_ALBUMS_PER_REQUEST)
						isLastSetOfResult =true;
					else
						isLastSetOfResult =false;
				}
			} else {
				Log.w(LOG_CLASS, "Search returned Null");
			}
		} catch (Exception exception) {
			
			exception.printStackTrace();
			showdialog(context, res.getString(R.string.MSG_unexpectedoutput2));
			
		}

		// After a 401 dialog, a non-200 status, a "null" body or an exception, the field is not
		// reassigned. The list returned is then the one from the previous successful call, or the
		// initial empty list.
		return albumBeanList;
		

	}

	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

	public void showdialog(final Context context, final String string) {

		// Context must be an Activity or the cast throws. runOnUiThread lets callers on any thread
		// show the dialog.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
						new AppRecomondationExceptionHandler().showAlertDialog(context, string);
					}
				});

	}
	
	// MD5 hex of api key + shared secret + current time in seconds
	public String getSignature() {
		// Integer division drops the milliseconds: 1,700,000,000,999 ms gives 1,700,000,000 s, so
		// requests within the same second share a signature.
		long _secs = (long) ((new Date().getTime() / 1000)); 
		String _sig = apiKey + secret + _secs;
		return new String(Hex.encodeHex(DigestUtils.md5(_sig)));
	}
	
}

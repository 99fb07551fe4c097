/*
 * Fetches TV series lists, the category list and like or dislike actions from the remote video
 * API, signing every request with getSignature. tvSeriesListProvider picks a URL from the
 * surprise-me, similar, for-you or browse endpoints depending on its arguments and the login state
 * stored in shared preferences, then returns the raw body with a validProfile flag in a map. For a
 * for-you response it calls parseTVSeriesDetails, which can replace an empty list with the browse
 * list and leaves that body in fallbackXml for the map. The url, sig and retry-flag fields are
 * shared between calls, and several error codes trigger recursive retries.
 */
package com.cs.scout.tvseries.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cs.scout.R;
import com.cs.scout.appfrontend.parser.RoviTVSeriesParser;
import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * this class fetches tv series lists, tv categories and like/dislike actions
 * from RoviCorp and provides the parsed results
 *
 */
public class TVSeriesProvider {
	/**
	 * Shared between calls: the logged-in branch keeps a preset URL and builds its own only when
	 * this is null, so it is cleared before every normal return.
	 */
	private String url;
	private String sig;
	private String response;
	/**
	 * Last parsed page; replaced by parseTVSeriesDetails and emptied on a 204.
	 */
	private List<RoviTVSeriesBean> tvSeriesList;
	private String profileID;
	/**
	 * Set on the first 401 in either tvSeriesListProvider or likeTVSeries and not cleared in this
	 * class, so one instance retries a 401 once across both methods.
	 */
	private boolean reconnectedalreadyonce;
	/**
	 * Guards the single 403 repeat in likeTVSeries; a finally block resets it so later calls can
	 * repeat again.
	 */
	private boolean likeRepeated;

	public Context csAppContext;
	private String myURL;
	private boolean isLastSetOfResult;

	public static final String LOG_CLASS = TVSeriesProvider.class.getName();

	/**
	 * Holds the message last shown for an unexpected or missing response.
	 */
	public String error = "";

	public SharedPreferences sharedPreferences = null;

	private final String apiKey;
	private final String secret;
	public static final int NUM_TV_SERIES_PER_REQUEST = 10;

	/**
	 * Set whenever a similar-titles URL is built; nothing in this class sets it back to false.
	 */
	private boolean loadSimilar = false;
	/**
	 * Raw browse response fetched by parseTVSeriesDetails; tvSeriesListProvider returns it in
	 * place of an empty for-you body.
	 */
	private String fallbackXml;
	// set when the browse list replaced an empty for-you first page; its later pages page on
	private static boolean browseFallback = false;

	public TVSeriesProvider() {
		apiKey = "YOUR_ROVI_API_KEY";
		secret = "YOUR_ROVI_SHARED_SECRET";

	}

	public boolean isLoadSimilar() {
		return loadSimilar;
	}

	public void setLoadSimilar(boolean loadSimilar) {
		this.loadSimilar = loadSimilar;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * The context must be an Activity for the cast; the alert is posted to its UI thread so this
	 * can be called from any thread.
	 */
	public void showdialog(final Context context, final String message) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AppRecomondationExceptionHandler appRExecHandller = new AppRecomondationExceptionHandler();
				appRExecHandller.showAlertDialog(context, message);

			}
		});
	}

	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

	/**
	 * URL precedence: loadSurpriseMe first (similar when tvId is set, genre list otherwise), then
	 * the logged-in for-you or similar lists, then the non-logged-in browse or similar lists.
	 * Errors are handled by recursion or a dialog; the method itself never throws.
	 */
	public HashMap tvSeriesListProvider(Context context, int startIndex,
			boolean loadInitialList, String tvId, String loadSurpriseMe) {
		csAppContext = context;
		HashMap responseHashMap = new HashMap();
		boolean validProfile = false;
		String inputstream = null;
		try {
			CallWebServer cweb;

			sig = this.getSignature();

			if (null != loadSurpriseMe) {
				if (null != tvId) {
					setLoadSimilar(true);
					url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/similar?apikey="
							+ apiKey
							+ "&sig="
							+ sig
							+ "&entitytype=tvseries&amgvideoid="
							+ tvId
							+ "&size=" + NUM_TV_SERIES_PER_REQUEST + "&offset=" + startIndex + "&include=tvseries:images,cast";
				} else {
					// Genre ids come straight from loadSurpriseMe, and this list always asks for
					// 20 titles.
					url = "http://api.rovicorp.com/data/descriptor/significantmovies?count=20&offset="
							+ startIndex
							+ "&genreids="
							+ loadSurpriseMe
							+ "&include=tvseries:images,cast&apikey="
							+ this.apiKey + "&sig=" + sig;
				}

			} else {
				SharedPrefrences sharedPreferences = new SharedPrefrences();
				boolean isLoggedIn = sharedPreferences.readBooleanPreferences(
						context, "shLogin", "LoggedIn", false);

				if (isLoggedIn) {
					profileID = sharedPreferences.readStringPreferences(
							context, "shLogin", "LoginProfileID", null);

					// url is already set when falling back to filterbrowse
					if (url == null) {
						// The initial for-you page uses the standard size of 10.
						if (loadInitialList) {
							url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/foryou?apikey="
									+ this.apiKey
									+ "&sig="
									+ sig
									+ "&userid="
									+ profileID
									+ "&entitytype=tvseries&size="
									+ TVSeriesProvider.NUM_TV_SERIES_PER_REQUEST
									+ "&offset="
									+ startIndex
									+ "&include=releases&include=tvseries:images,cast";
						} else if (null != tvId) {
							setLoadSimilar(true);
							url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/similar?apikey="
									+ apiKey
									+ "&sig="
									+ sig
									+ "&entitytype=tvseries&amgvideoid="
									+ tvId
									+ "&size="
									+ NUM_TV_SERIES_PER_REQUEST
									+ "&offset=" + startIndex
									+ "&include=releases&include=tvseries:images,cast";
						} else {

							// Later for-you pages ask for 20 titles and boost hot and new titles
							// by 0.5 each.
							url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/foryou?apikey="
									+ this.apiKey
									+ "&sig="
									+ sig
									+ "&userid="
									+ profileID
									+ "&entitytype=tvseries&size="
									+ 20
									+ "&offset="
									+ startIndex
									+ "&include=releases&include=tvseries:images,cast&boost=hot:0.5&boost=new:0.5";

						}

						// True only when a for-you URL was built here; similar-title requests and
						// a preset URL leave it false.
						validProfile = loadInitialList || null == tvId;
					}
				} else {
					boolean isNonLoggedIn = sharedPreferences
							.readBooleanPreferences(context, "shLogin",
									"NonLoggedIn", false);
					// Browse lists carry no user id, so the profile read here does not enter these
					// URLs.
					if (isNonLoggedIn) {
						profileID = sharedPreferences.readStringPreferences(
								context, "shLogin", "NonLoginProfileID", null);

						if (loadInitialList) {
							url = "http://api.rovicorp.com/search/v2.1/amgvideo/filterbrowse?entitytype=tvseries&size="
									+ TVSeriesProvider.NUM_TV_SERIES_PER_REQUEST
									+ "&offset="
									+ startIndex
									+ "&include=releases&include=tvseries:images,cast&apikey="
									+ apiKey + "&sig=" + sig;
						} else if (null != tvId) {
							setLoadSimilar(true);
							url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/similar?apikey="
									+ apiKey
									+ "&sig="
									+ sig
									+ "&entitytype=tvseries&amgvideoid="
									+ tvId
									+ "&size="
									+ NUM_TV_SERIES_PER_REQUEST
									+ "&offset=" + startIndex
									+ "&include=releases&include=tvseries:images,cast";
						} else {

							url = "http://api.rovicorp.com/search/v2.1/amgvideo/filterbrowse?entitytype=tvseries&size="
									+ 20
									+ "&offset="
									+ startIndex
									+ "&include=releases&include=tvseries:images,cast&apikey="
									+ apiKey + "&sig=" + sig;

						}

					}
				}
			}
			cweb = new CallWebServer();
			
			inputstream = cweb.inputUrlForApp(url, context);

			int responseCode = cweb.getResponseCode();
			/*
			 * on 403 don't call showdialog; reload the list from the first
			 * offset without the similar or surprise-me parameters
			 */
			if (responseCode == 403) {
				// Example: a similar request at offset 11 that gets 403 is retried as a plain list
				// at offset 1; a plain request already at offset 1 falls through and returns the
				// 403 body.
				if (startIndex != 1 || loadInitialList || null != tvId
						|| null != loadSurpriseMe) {
					// Cleared so the logged-in branch builds a fresh URL for the retry.
					url = null;
					return tvSeriesListProvider(context, 1, false, null, null);
				}

			} else if (responseCode == 401) {
				// called when session is expired
				if (!reconnectedalreadyonce) {
					reconnectedalreadyonce = true;
					// The retry keeps startIndex but drops loadInitialList, tvId and
					// loadSurpriseMe.
					return tvSeriesListProvider(context, startIndex, false,
							null, null);
				} else {
					showdialog(context, context.getResources().getString(
							R.string.MSG_unauthorized));
				}
			} else if (responseCode == 204) {

				// No content: the page is empty and the null body is returned with validProfile
				// unchanged.
				tvSeriesList = new ArrayList<RoviTVSeriesBean>();
				isLastSetOfResult = false;

			} else {
				if (null != inputstream) {

					// Any other code with a non-null body is returned as is and marks the set as
					// last.
					isLastSetOfResult = true;

				}

				else {
					// A null for-you body presets a browse URL, and the recursive call at offset 1
					// reuses it because url is no longer null; validProfile comes back false, so
					// that retry skips the browse check.
					if (validProfile) {
						if (loadInitialList) {

							// Size 10 for an initial list, 20 otherwise, matching the for-you
							// sizes above.
							url = "http://api.rovicorp.com/search/v2.1/amgvideo/filterbrowse?entitytype=tvseries&size="
									+ NUM_TV_SERIES_PER_REQUEST
									+ "&offset="
									+ startIndex
									+ "&include=releases&include=tvseries:images,cast&apikey="
									+ apiKey + "&sig=" + sig;
						} else {

							url = "http://api.rovicorp.com/search/v2.1/amgvideo/filterbrowse?entitytype=tvseries&size="
									+ 20
									+ "&offset="
									+ startIndex
									+ "&include=releases&include=tvseries:images,cast&apikey="
									+ apiKey + "&sig=" + sig;
						}
						return tvSeriesListProvider(context, 1, false, null,
								null);
					} else {
						error = context.getResources().getString(
								R.string.MSG_unexpectedoutput2);
						showdialog(context, error);
					}
				}

			}

			// the browse list that replaces an empty for-you list is fetched here, off the UI
			// thread that parses the result
			if (validProfile && parseTVSeriesDetails(false, startIndex, context, inputstream, true) != null
					&& fallbackXml != null) {
				// The check above runs parseTVSeriesDetails with loadInitialList false, so a
				// fallback browse asks for 20 titles at the same offset and also refreshes
				// tvSeriesList and browseFallback. After the swap validProfile is false, so the
				// caller treats the replacement as a plain list.
				inputstream = fallbackXml;
				validProfile = false;
				isLastSetOfResult = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_unexpectedoutput2));

		}
		// The caller receives the raw body under "response" and the Boolean under "validProfile"
		// and parses it itself.
		responseHashMap.put("response", inputstream);
		responseHashMap.put("validProfile", validProfile);
		// Cleared here and not in the catch path, which also reaches this line, so the next call
		// builds its own URL.
		url = null;
		return responseHashMap;
	}

	/**
	 * Returns the raw category response, which parseMovieCatDet turns into beans; network
	 * exceptions propagate to the caller.
	 */
	public String getSurpriseMeCat(Context context) throws Exception {

		CallWebServer cweb = new CallWebServer();

		// get signiture
		sig = this.getSignature();
		url = "http://api.rovicorp.com/data/v1/descriptor/tvcategories?apikey="
				+ this.apiKey + "&sig=" + sig;

		return cweb.inputUrlForApp(url, context);
	}

	public List<CategorySearchBean> parseMovieCatDet(String response,
			Context context) throws Exception {
		RoviTVSeriesParser tvParser = new RoviTVSeriesParser();
		return tvParser.parseTVCatDet(response, context);
	}

	/**
	 * Same scheme as the search provider: MD5 of apiKey, secret and whole seconds, as lowercase
	 * hex.
	 */
	public String getSignature() {
		long secs = new Date().getTime() / 1000;
		String sig = this.apiKey + this.secret + secs;
		return new String(Hex.encodeHex((DigestUtils.md5(sig))));
	}

	/**
	 * With validProfile false the response is parsed as is. With it true an empty for-you page can
	 * be replaced by a browse fetch made here on the calling thread, using the sig left by the
	 * last getSignature call.
	 */
	public List<RoviTVSeriesBean> parseTVSeriesDetails(boolean loadInitialList,
			int startIndex, Context context, String response,
			boolean validProfile) throws Exception {

		RoviTVSeriesParser roviTVSeriesParser = new RoviTVSeriesParser();
		CallWebServer cweb = new CallWebServer();

		context.getResources();

		if (validProfile) {
			tvSeriesList = roviTVSeriesParser.inputParser(response, context);
			// Only the offset-0 page decides the fallback. Example: offset 0 parses to 0 beans, so
			// browseFallback becomes true and offset 20 also falls back when empty; a non-empty
			// offset-0 page sets it false, and later empty pages are returned empty.
			if (startIndex == 0) {
				browseFallback = tvSeriesList.size() <= 0;
			}

			if (tvSeriesList.size() <= 0 && browseFallback) {
				if (loadInitialList) {

					url = "http://api.rovicorp.com/search/v2.1/amgvideo/filterbrowse?entitytype=tvseries&size="
							+ NUM_TV_SERIES_PER_REQUEST
							+ "&offset="
							+ startIndex
							+ "&include=releases&include=tvseries:images,cast&apikey="
							+ apiKey + "&sig=" + sig;
				} else {

					url = "http://api.rovicorp.com/search/v2.1/amgvideo/filterbrowse?entitytype=tvseries&size="
							+ 20
							+ "&offset="
							+ startIndex
							+ "&include=releases&include=tvseries:images,cast&apikey="
							+ apiKey + "&sig=" + sig;
				}
				// The browse body is kept in fallbackXml as well as parsed, so
				// tvSeriesListProvider can return it raw.
				String inputstream = fallbackXml = cweb.inputUrlForApp(url, context);

				tvSeriesList = roviTVSeriesParser.inputParser(inputstream,
						context);
			}
		} else {
			tvSeriesList = roviTVSeriesParser.inputParser(response, context);
		}

		return tvSeriesList;
	}

	public int likeTVSeries(Context context, String tvId, String likeOrDislike,
			String tvSeriesTitle) {
		csAppContext = context;
		CallWebServer cweb = null;
		try {

			// The profile id comes from the logged-in entry first, then the non-logged-in one;
			// with neither flag set it keeps its previous value.
			SharedPrefrences sharedPreferences = new SharedPrefrences();
			boolean isLoggedIn = sharedPreferences.readBooleanPreferences(
					context, "shLogin", "LoggedIn", false);

			if (isLoggedIn) {
				profileID = sharedPreferences.readStringPreferences(context,
						"shLogin", "LoginProfileID", null);
			} else {
				boolean isNonLoggedIn = sharedPreferences
						.readBooleanPreferences(context, "shLogin",
								"NonLoggedIn", false);
				if (isNonLoggedIn) {
					profileID = sharedPreferences.readStringPreferences(
							context, "shLogin", "NonLoginProfileID", null);

				}
			}
			sig = this.getSignature();
			if ("like".equalsIgnoreCase(likeOrDislike)) {
				url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/like?apikey="
						+ apiKey
						+ "&sig="
						+ sig
						+ "&amgvideoid="
						+ tvId
						+ "&userid="
						+ profileID;
			} else if ("dislike".equalsIgnoreCase(likeOrDislike)) {
				url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/dislike?apikey="
						+ apiKey
						+ "&sig="
						+ sig
						+ "&amgvideoid="
						+ tvId
						+ "&userid=" + profileID;
			}
			// Recorded locally before the request is made. The key joins profile id and title, so
			// "p1" and "Lost" give "p1Lost"; any value other than "dislike" is stored under
			// "likeTV" as given.
			if ("dislike".equalsIgnoreCase(likeOrDislike)) {
				sharedPreferences.writeStringPreferences(context, "disLikeTV",
						profileID + tvSeriesTitle, "dislike");
			} else {
				sharedPreferences.writeStringPreferences(context, "likeTV",
						profileID + tvSeriesTitle, likeOrDislike);
			}
			cweb = new CallWebServer();
			String inputstream = cweb.inputUrlForApp(url, context);

			int responseCode = cweb.getResponseCode();
			/*
			 * on 403 the request is repeated once; the response code of this
			 * attempt is returned
			 */
			if (responseCode == 403) {
				// The repeated call's result is discarded; the code returned is this attempt's
				// 403.
				if (!likeRepeated) {
					likeRepeated = true;
					try {
						likeTVSeries(context, tvId, likeOrDislike, tvSeriesTitle);
					} finally {
						likeRepeated = false;
					}
				}

			} else if (responseCode == 401) {
				// called when session is expired
				if (!reconnectedalreadyonce) {
					reconnectedalreadyonce = true;
					// On 401 the whole action, including the local preference write, is repeated
					// once and its code returned.
					return likeTVSeries(context, tvId, likeOrDislike,
							tvSeriesTitle);
				} else {
					showdialog(context, context.getResources().getString(
							R.string.MSG_unauthorized));
				}
			} else if (responseCode == 204) {

				// A 204 only clears the cached list state; the 204 code is returned below.
				tvSeriesList = new ArrayList<RoviTVSeriesBean>();
				isLastSetOfResult = false;

			} else {
				if (null != inputstream) {

					// Success path: any non-null body returns its response code directly.
					return cweb.getResponseCode();
				}

				else {
					error = context.getResources().getString(
							R.string.MSG_unexpectedoutput2);
					showdialog(context, error);

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_unexpectedoutput2));

		}
		// Reached after 403, 401 with a dialog, 204, a null body or an exception; it returns the
		// code from this attempt's CallWebServer.
		return cweb.getResponseCode();

	}
}

/*
 * Loads raw movie-list XML for the current user and parses it into RoviMovieBean lists, also
 * fetching genre lists and sending like or dislike ratings. movieListProvider chooses an endpoint
 * from the genre id, the movie id and the login flags stored in SharedPrefrences, calls
 * CallWebServer, and retries once on 403 and once on 401. For personal for-you lists it calls
 * parseMovieDetails itself; when that finds an empty list, a browse list is fetched and returned
 * in the response instead. The url field is shared between these methods: a fallback path presets
 * it before recursing, and movieListProvider clears it at the end. The error field and the
 * last-set flag are also left for callers to read.
 */
package com.cs.scout.movies.dataproviders;

import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.appfrontend.parser.RoviMovieParser;
import com.cs.scout.bean.CategorySearchBean;
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MoviesProvider {
	private List<RoviMovieBean> movieList;
	private boolean isLastSetOfResult;
	public final static String LOG_CLASS = MoviesProvider.class.getName();
	private String url;
	public String error;
	private String profileID;
	private String sig;
	public Context csAppContext;
	private final String apiKey = "YOUR_API_KEY";
	private final String secret = "YOUR_SHARED_SECRET";
	/**
	 * Shared by movieListProvider and likeMovie and never cleared in the shown code, so one 401
	 * reconnect is allowed per instance across both methods.
	 */
	private boolean reconnectedalreadyonce;
	/**
	 * Guards the single 403 retry and is cleared afterwards, so each top-level call gets its own
	 * retry.
	 */
	private boolean retryingListForbidden = false;
	private boolean retryingLikeForbidden = false;
	private boolean loadSimilar = false;
	private String fallbackXml;
	// set when the browse list replaced an empty for-you first page; its later pages page on
	private static boolean browseFallback = false;

	public boolean isLoadSimilar() {
		return loadSimilar;
	}

	public void setLoadSimilar(boolean loadSimilar) {
		this.loadSimilar = loadSimilar;
	}

	/**
	 * 
	 * Fetches the raw movie list for the current user (similar movies,
	 * genre based movies, recommendations or browse results).
	 * 
	 * @param context
	 *            : context information of calling program
	 * @param startIndex
	 *            : startIndex
	 * @param loadImages
	 *            : whether the initial (smaller) page is requested
	 * @param pageurl
	 *            : movie id to load similar movies for
	 * @param generesid
	 *            : genre ids for surprise me
	 * @return map holding the raw response and whether the profile was valid
	 */
	public HashMap movieListProvider(Context context, int startIndex,
			boolean loadImages, String pageurl, String generesid) {
		csAppContext = context;
		String inputXml = null;
		boolean validProfile = false;
		HashMap map = new HashMap();
		try {
			sig = getSignature();
			// A genre id selects genre mode: with a movie id, similar movies (10 per page);
			// without one, significant movies for the genres (20 per page).
			if (generesid != null) {
				if (pageurl != null) {
					setLoadSimilar(true);
					url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/similar?apikey="
							+ apiKey
							+ "&sig="
							+ sig
							+ "&entitytype=movie&amgvideoid="
							+ pageurl
							+ "&size=10&offset=" + startIndex + "&include=movie:images,cast";
				} else {
					url = "http://api.rovicorp.com/data/descriptor/significantmovies?count=20&offset="
							+ startIndex
							+ "&genreids="
							+ generesid
							+ "&include=movie:images,cast&apikey="
							+ apiKey
							+ "&sig=" + sig;
				}
			} else {
				SharedPrefrences prefrences = new SharedPrefrences();
				if (prefrences.readBooleanPreferences(context,
						"shLogin", "LoggedIn", false) == true) {
					// for logged in users
					SharedPrefrences prefrences1 = new SharedPrefrences();
					profileID = prefrences1.readStringPreferences(context,
							"shLogin", "LoginProfileID",
							null);
					// Non-null only when the empty-response fallback below preset a browse URL
					// before recursing; the logged-in branch then keeps that URL instead of
					// rebuilding a for-you one.
					if (url == null) {
						if (loadImages == true) {
							url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/foryou?apikey="
									+ apiKey
									+ "&sig="
									+ sig
									+ "&userid="
									+ profileID
									+ "&entitytype=movie&size=10&offset="
									+ startIndex
									+ "&include=movie:images,cast";
						} else {
							if (pageurl != null) {
								setLoadSimilar(true);
								url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/similar?apikey="
										+ apiKey
										+ "&sig="
										+ sig
										+ "&entitytype=movie&amgvideoid="
										+ pageurl + "&size=10&offset=" + startIndex + "&include=movie:images,cast";
							} else {
								url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/foryou?apikey="
										+ apiKey
										+ "&sig="
										+ sig
										+ "&userid="
										+ profileID
										+ "&entitytype=movie&size=20&offset="
										+ startIndex
										+ "&include=movie:images,cast";
							}
						}
						// True only for for-you requests (the 10-item first page or the 20-item
						// page); a similar-movies request leaves it false.
						validProfile = loadImages || pageurl == null;
					}
				} else if (prefrences.readBooleanPreferences(context,
						"shLogin", "NonLoggedIn", false) == true) {
					profileID = prefrences.readStringPreferences(context,
							"shLogin", "NonLoginProfileID",
							null);

					// for non-logged in users
					if (loadImages == true) {
						url = "http://api.rovicorp.com/search/v2.1/amgvideo/filterbrowse?"
								+ "entitytype=movie&size=10&offset=" + startIndex
								+ "&include=movie:images,cast&apikey="
								+ apiKey + "&sig=" + sig;
					}else {
						if(pageurl != null){
						setLoadSimilar(true);
								url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/similar?apikey="
										+ apiKey
										+ "&sig="
										+ sig
										+ "&entitytype=movie&amgvideoid="
										+ pageurl + "&size=10&offset=" + startIndex + "&include=movie:images,cast";
							}else {
							url = "http://api.rovicorp.com/search/v2.1/amgvideo/filterbrowse?"
									+ "entitytype=movie&size=20&offset="
									+ startIndex
									+ "&include=movie:images,cast&apikey="
									+ apiKey + "&sig=" + sig;

							}
					}
				}
			}

			CallWebServer callWebServer = new CallWebServer();
			inputXml = callWebServer.inputUrlForApp(url, context);
			int responseCode = callWebServer.getResponseCode();
			// The same arguments are retried once; a 403 inside that retry reaches the dialog and
			// the method then returns the map as usual.
			if (responseCode == 403) {
				if (retryingListForbidden == false) {
					retryingListForbidden = true;
					map = movieListProvider(context, startIndex, loadImages, pageurl, generesid);
					retryingListForbidden = false;
					return map;
				}
				showdialog(context,
						context.getResources().getString(
								R.string.MSG_unauthorized));
			} else if (responseCode == 401) {
				if (reconnectedalreadyonce == false) {
					reconnectedalreadyonce = true;
					// The retry drops the original mode: loadImages false with no movie or genre
					// id requests the 20-item for-you or browse page rather than the original
					// list.
					map = movieListProvider(context, startIndex, false, null,
							null);
					return map;
				} else {
					showdialog(context,
							context.getResources().getString(
									R.string.MSG_unauthorized));
				}
			} else if (responseCode == 204) {
				// No content: an empty list is stored and the flag cleared, and the raw response
				// is still returned in the map.
				movieList = new ArrayList<RoviMovieBean>();
				setLastSetOfResult(false);
			} else {

				if (inputXml != null) {

					setLastSetOfResult(true);
				} else {
					// An empty body for a for-you request switches to the browse endpoint: 10
					// items if loadImages, otherwise 20.
					if (validProfile) {
						if (loadImages == true) {
							url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/filterbrowse?"
									+ "entitytype=movie&size=10&offset="
									+ startIndex
									+ "&include=movie:images,cast&apikey="
									+ apiKey + "&sig=" + sig;
						} else {
							url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/filterbrowse?"
									+ "entitytype=movie&size=20&offset="
									+ startIndex
									+ "&include=movie:images,cast&apikey="
									+ apiKey + "&sig=" + sig;
						}
						// Always recurses with offset 1 and loadImages false whichever URL size
						// was chosen; validProfile stays false there because the preset url skips
						// the for-you branch.
						map = movieListProvider(context, 1, false, null, null);

						return map;
					} else {
						error = context.getResources().getString(
								R.string.MSG_unexpectedoutput2);
						showdialog(context, error);
					}
				}
			}
			// Cleared so that only a browse fetch made by the parseMovieDetails call below can set
			// it.
			fallbackXml = null;
			// the browse list that replaces an empty for-you list is fetched here, off the UI
			// thread that parses the result
			if (validProfile && parseMovieDetails(startIndex, loadImages, context, true, inputXml) != null
					&& fallbackXml != null) {
				// The browse XML replaces the empty for-you response, and validProfile is reported
				// false so the caller parses it directly instead of repeating the fallback.
				inputXml = fallbackXml;
				validProfile = false;
				setLastSetOfResult(true);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			showdialog(context,
					context.getResources().getString(
							R.string.MSG_unexpectedoutput2));
		}
		map.put("response", inputXml);
		map.put("validProfile", validProfile);
		// Reset so the next call builds a fresh URL; the logged-in branch only builds when url is
		// null.
		url = null;
		return map;
	}

	/**
	 * Parses inputXml into movieList; for a for-you list it may fetch the browse page at the same
	 * offset, leaving its XML in fallbackXml. Parser errors propagate to the caller.
	 */
	public List<RoviMovieBean> parseMovieDetails(int startIndex,
			boolean loadImages, Context context, boolean validProfile,
			String inputXml) throws Exception {
		RoviMovieParser appRecomoParser = new RoviMovieParser();
		CallWebServer callWebServer = new CallWebServer();
		if (validProfile) {

			movieList = appRecomoParser.inputParser(inputXml, context);
			// Only the first page decides the static flag, so later pages follow whatever page 0
			// found for every instance.
			if (startIndex == 0) {
				browseFallback = movieList.size() <= 0;
			}
			// E.g. page 0 empty sets the flag; an empty page at offset 20 then loads browse items
			// from offset 20. If page 0 had movies, an empty later page stays empty.
			if (movieList.size() <= 0 && browseFallback) {
				if (loadImages == true) {
					url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/filterbrowse?"
							+ "entitytype=movie&size=10&offset="
							+ startIndex
							+ "&include=movie:images,cast&apikey="
							+ apiKey + "&sig=" + sig;
				} else {
					url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/filterbrowse?"
							+ "entitytype=movie&size=20&offset="
							+ startIndex
							+ "&include=movie:images,cast&apikey="
							+ apiKey + "&sig=" + sig;
				}
				inputXml = fallbackXml = callWebServer.inputUrlForApp(url, context);
				movieList = appRecomoParser.inputParser(inputXml, context);
			}
		} else {
			movieList = appRecomoParser.inputParser(inputXml, context);
		}
		return movieList;
	}

	public String getSurpriseMeCat(Context context) throws Exception {

		CallWebServer callWebServer = new CallWebServer();
		sig = getSignature();
		String url = "http://api.rovicorp.com/data/v1/descriptor/moviegenres?apikey="
				+ apiKey + "&sig=" + sig;
		// Returns the raw genre descriptor response without checking the response code;
		// parseMovieCatDet turns it into CategorySearchBean items.
		String result = callWebServer.inputUrlForApp(url, context);
		return result;

	}

	public List<CategorySearchBean> parseMovieCatDet(String inputXml,
			Context context) throws Exception {
		
		List<CategorySearchBean> categoryList;
		RoviMovieParser movieParser = new RoviMovieParser();
		categoryList = movieParser.parseMovieCatDet(inputXml, context);
		return categoryList;
	}

	public String getSignature() {
		String singture = apiKey + secret;
		long secs = new Date().getTime() / 1000;
		singture += secs;
		return new String(Hex.encodeHex(DigestUtils.md5(singture)));
	}

	public void showdialog(final Context context, final String string) {

		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context,
						string);
			}
		});
	}

	public int likeMovie(Context context, String pageurl, String likeordislike,
			String movieTitle) {
		 // Stays 0 if an exception occurs before the web call is made.
		 int responseCode = 0;
		String url = null;
		csAppContext = context;
		CallWebServer callWebServer = null;
		SharedPrefrences 	shpref = new SharedPrefrences();
		try {
			
			// With neither login flag set, profileID keeps the value left by an earlier call on
			// this instance, possibly null.
			if (shpref.readBooleanPreferences(context, "shLogin",
					"LoggedIn", false) == true) {
				SharedPrefrences prefrences1 = new SharedPrefrences();
				profileID = prefrences1.readStringPreferences(context,
						"shLogin", "LoginProfileID",
						null);
			}else if (shpref.readBooleanPreferences(context, "shLogin",
					"NonLoggedIn", false) == true){
				SharedPrefrences prefrences1 = new SharedPrefrences();
				profileID = prefrences1.readStringPreferences(context,
						"shLogin", "NonLoginProfileID",
						null);	
			}
			sig = getSignature();
			// Any value other than like or dislike, in any case, leaves url null. A null
			// likeordislike throws below and ends in the exception dialog.
			if ("like".equalsIgnoreCase(likeordislike)) {
				url = "http://api.rovicorp.com/snrpreview/v2.1/amgvideo/like?apikey="
						+ apiKey
						+ "&sig="
						+ sig
						+ "&amgvideoid="
						+ pageurl
						+ "&userid="
						+ profileID;
			} else if ("dislike".equalsIgnoreCase(likeordislike)){
				url="http://api.rovicorp.com/snrpreview/v2.1/amgvideo/dislike?apikey="
						+ apiKey
						+ "&sig="
						+ sig
						+ "&amgvideoid="
						+ pageurl
						+ "&userid="
						+ profileID;	
			}
			// Ratings are recorded locally before the request is sent, under the key profileID
			// plus title, e.g. "p1" and "Heat" give "p1Heat". A dislike is written only if none is
			// stored yet; a like is always overwritten.
			if(likeordislike.equalsIgnoreCase("dislike")){
				String movieresponse = shpref.readStringPreferences(context, "disLikeMovie",
						profileID + movieTitle, null);
				if(movieresponse == null){
					shpref.writeStringPreferences(context,
							"disLikeMovie", profileID
							+ movieTitle, likeordislike);
				}
			}else if(likeordislike.equalsIgnoreCase("like")){
				shpref.writeStringPreferences(context,
						"likeMovie", profileID
						+ movieTitle, likeordislike);
			}
				callWebServer = new CallWebServer();
				String inputXml = callWebServer
						.inputUrlForApp(url, context);
				responseCode = callWebServer.getResponseCode();
				// Retried once with the same arguments; a 403 inside the retry falls through to
				// the final return of that retry's response code.
				if (responseCode == 403) {
					if (retryingLikeForbidden == false) {
						retryingLikeForbidden = true;
						responseCode = likeMovie(context, pageurl, likeordislike, movieTitle);
						retryingLikeForbidden = false;
						return responseCode;
					}
				} else if (responseCode == 401) {
					if (reconnectedalreadyonce == false) {
						reconnectedalreadyonce = true;
						return likeMovie(context, pageurl, likeordislike, movieTitle);
					} else {
						showdialog(context,
								context.getResources().getString(
										R.string.MSG_unauthorized));
					}
				} else if (responseCode == 204) {
					// Clears the shared movie list and last-set flag, as movieListProvider does
					// for no content.
					movieList = new ArrayList<RoviMovieBean>();
					setLastSetOfResult(false);
				} else {

					// A body means success, so the code is returned at once; a null body shows the
					// generic error dialog and then returns the code at the end.
					if (inputXml != null) {
						return callWebServer.getResponseCode();
					}else {
							error = context.getResources().getString(
									R.string.MSG_unexpectedoutput2);
							showdialog(context, error);
						
						
					}
				}
			
		} catch (Exception exception) {
			exception.printStackTrace();
			showdialog(context,
					context.getResources().getString(						
							R.string.MSG_unexpectedoutput2));
		}
		// the request may have failed before the web call was created
		if (callWebServer == null) {
			return responseCode;
		}
		// Reached after dialogs or exceptions once the web call exists, so the caller still gets
		// the real HTTP code.
		return  callWebServer.getResponseCode();
		
	}

	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	public void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	

}

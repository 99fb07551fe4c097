package com.cs.scout.albums.dataproviders;

import android.app.Activity;
import android.content.Context;

import com.cs.scout.R;
import com.cs.scout.appfrontend.parser.RoviMusicParser;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.exceptionHandler.AppRecomondationExceptionHandler;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.CallWebServer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Fetches album lists (for you, browse, similar albums, albums of a genre) from the music
 * service and posts album likes and dislikes. The album counterpart of MoviesProvider.
 */
public class AlbumsProvider {
	private boolean isLastSetOfResult;
	private static final String MUSIC_HOST = "http://api.rovicorp.com";
	private static final String INCLUDE = "&include=album:images,primaryreview";
	/** 1 when the last list fetch timed out; Intro reports it and resets it to 0. */
	public static int albumSocketTimeoutflag = 0;
	private String url;
	private String profileID;
	private String sig;
	private final String apiKey = "YOUR_ROVI_API_KEY";
	private final String secret = "YOUR_ROVI_SHARED_SECRET";
	private boolean reconnectedalreadyonce;
	private boolean loadSimilar = false;

	public boolean isLoadSimilar() {
		return loadSimilar;
	}

	public void setLoadSimilar(boolean loadSimilar) {
		this.loadSimilar = loadSimilar;
	}

	/**
	 * Fetches the raw album list: albums of a genre, albums similar to one album, the
	 * recommendations of a logged-in user or the browse list of a guest.
	 * 
	 * @param loadImages
	 *            : whether the initial (smaller) page is requested
	 * @return map holding the raw response ("response") and whether it is the
	 *         user's own list ("validProfile")
	 */
	public HashMap<String, Object> musicListProvider(Context context, int startIndex,
			boolean loadImages, String similarAlbumId, String surpriseMeGenreId) {
		String inputXml = null;
		boolean validProfile = false;
		HashMap<String, Object> map = new HashMap<String, Object>();
		int size = loadImages ? 10 : 20;
		try {
			sig = getSignature();
			SharedPrefrences prefrences = new SharedPrefrences();
			if (surpriseMeGenreId != null) {
				url = MUSIC_HOST + "/data/descriptor/significantalbums?count=" + size
						+ "&offset=" + startIndex + "&genreids=" + surpriseMeGenreId
						+ "&include=album:images&apikey=" + apiKey + "&sig=" + sig;
			} else if (similarAlbumId != null) {
				setLoadSimilar(true);
				url = MUSIC_HOST + "/snrpreview/v2.1/music/similar?apikey=" + apiKey
						+ "&sig=" + sig + "&entitytype=album&albumid=" + similarAlbumId
						+ "&size=10&offset=" + startIndex + INCLUDE;
			} else if (prefrences.readBooleanPreferences(context, "shLogin",
					"LoggedIn", false) == true) {
				// for logged in users
				profileID = prefrences.readStringPreferences(context, "shLogin",
						"LoginProfileID", null);
				url = MUSIC_HOST + "/snrpreview/v2.1/music/foryou?apikey=" + apiKey
						+ "&sig=" + sig + "&userid=" + profileID
						+ "&entitytype=album&size=" + size + "&offset=" + startIndex
						+ INCLUDE;
				validProfile = true;
			} else if (prefrences.readBooleanPreferences(context, "shLogin",
					"NonLoggedIn", false) == true) {
				// for non-logged in users
				url = browseUrl(startIndex, size);
			}

			CallWebServer callWebServer = new CallWebServer();
			inputXml = callWebServer.inputUrlForApp(url, context);
			int responseCode = callWebServer.getResponseCode();
			if (validProfile && startIndex == 0 && (responseCode == 204 || (inputXml == null
					&& responseCode != 401 && responseCode != 403))) {
				// nothing at all for this user: fall back to the browse list
				inputXml = callWebServer.inputUrlForApp(browseUrl(startIndex, size), context);
				responseCode = callWebServer.getResponseCode();
			}
			if (responseCode == 401 || responseCode == 403) {
				if (reconnectedalreadyonce == false) {
					reconnectedalreadyonce = true;
					url = null;
					return musicListProvider(context, startIndex, loadImages,
							similarAlbumId, surpriseMeGenreId);
				} else {
					inputXml = null;
					showdialog(context, context.getResources().getString(
							R.string.MSG_unauthorized));
				}
			} else if (responseCode == 204) {
				setLastSetOfResult(false);
			} else if (inputXml != null) {
				setLastSetOfResult(true);
			} else {
				showdialog(context, context.getResources().getString(
						R.string.MSG_unexpectedoutput2));
			}
		} catch (SocketTimeoutException exception) {
			exception.printStackTrace();
			albumSocketTimeoutflag = 1;
		} catch (Exception exception) {
			exception.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_unexpectedoutput2));
		}
		map.put("response", inputXml);
		map.put("validProfile", validProfile);
		url = null;
		return map;
	}

	private String browseUrl(int startIndex, int size) {
		return MUSIC_HOST + "/search/v2.1/music/filterbrowse?entitytype=album&size="
				+ size + "&offset=" + startIndex + INCLUDE + "&apikey=" + apiKey
				+ "&sig=" + sig;
	}

	/**
	 * Parses a response of musicListProvider. validProfile marks the user's own list; its
	 * fallback to the browse list already happened in musicListProvider, off the UI thread.
	 */
	public ArrayList<RoviMusicBean> parseMusicDetails(boolean loadImages, int startIndex,
			Context context, String response, Boolean validProfile) throws Exception {
		ArrayList<RoviMusicBean> musicList = new ArrayList<RoviMusicBean>();
		if (response != null) {
			musicList.addAll(new RoviMusicParser().inputParser(response, context));
		}
		return musicList;
	}

	private String getSignature() {
		String singture = apiKey + secret;
		long secs = new Date().getTime() / 1000;
		singture += secs;
		return new String(Hex.encodeHex(DigestUtils.md5(singture)));
	}

	private void showdialog(final Context context, final String string) {

		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AppRecomondationExceptionHandler().showAlertDialog(context,
						string);
			}
		});
	}

	/**
	 * Sends a like or dislike of an album and keeps the choice in the
	 * preferences likeAlbum / disLikeAlbum under profile id + title.
	 * 
	 * @return the response code
	 */
	public int likeMusic(Context context, String albumId, String likeordislike,
			String albumTitle) {
		int responseCode = 0;
		SharedPrefrences shpref = new SharedPrefrences();
		try {
			if (shpref.readBooleanPreferences(context, "shLogin", "LoggedIn", false) == true) {
				profileID = shpref.readStringPreferences(context, "shLogin",
						"LoginProfileID", null);
			} else if (shpref.readBooleanPreferences(context, "shLogin",
					"NonLoggedIn", false) == true) {
				profileID = shpref.readStringPreferences(context, "shLogin",
						"NonLoginProfileID", null);
			}
			sig = getSignature();
			url = MUSIC_HOST + "/snrpreview/v2.1/music/"
					+ ("dislike".equalsIgnoreCase(likeordislike) ? "dislike" : "like")
					+ "?apikey=" + apiKey + "&sig=" + sig + "&albumid=" + albumId
					+ "&userid=" + profileID;
			if (likeordislike.equalsIgnoreCase("dislike")) {
				if (shpref.readStringPreferences(context, "disLikeAlbum", profileID
						+ albumTitle, null) == null) {
					shpref.writeStringPreferences(context, "disLikeAlbum", profileID
							+ albumTitle, likeordislike);
				}
			} else if (likeordislike.equalsIgnoreCase("like")) {
				shpref.writeStringPreferences(context, "likeAlbum", profileID
						+ albumTitle, likeordislike);
			}
			CallWebServer callWebServer = new CallWebServer();
			String inputXml = callWebServer.inputUrlForApp(url, context);
			responseCode = callWebServer.getResponseCode();
			if (responseCode == 401 || responseCode == 403) {
				if (reconnectedalreadyonce == false) {
					reconnectedalreadyonce = true;
					return likeMusic(context, albumId, likeordislike, albumTitle);
				} else {
					showdialog(context, context.getResources().getString(
							R.string.MSG_unauthorized));
				}
			} else if (responseCode != 204 && inputXml == null) {
				showdialog(context, context.getResources().getString(
						R.string.MSG_unexpectedoutput2));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			showdialog(context, context.getResources().getString(
					R.string.MSG_unexpectedoutput2));
		}
		return responseCode;
	}

	public boolean isLastSetOfResult() {
		return isLastSetOfResult;
	}

	private void setLastSetOfResult(boolean isLastSetOfResult) {
		this.isLastSetOfResult = isLastSetOfResult;
	}

}

/*
 * Persists recommendation lists into per-profile object preferences on a background thread. Other
 * code sets the static context and fills the static lists, then starts the service; the
 * constructor resolves the profile ID through that context. A surpriseme intent fetches a page of
 * picks into csRecomList and stores it under SurpriseMeApp, while any other intent stores each
 * non-empty home list under its own key and swaps in a fresh list.
 */
package com.cs.scout.utilities;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cs.scout.apprecomm.dataproviders.CSPicksProvider;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.BookBean;
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.socialnetworking.database.SharedPrefrences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is IntentService class for Updating Preferences for each service
 *
 */
public class UpdatePrefrencesService extends IntentService {

	private static final String TAG = UpdatePrefrencesService.class.getName();

	/**
	 * Shared with callers and must be assigned before the service is constructed, because the
	 * constructor reads preferences through it.
	 */
	public static Context context;
	/**
	 * Filled by other code between starts; the non-surprise branch writes each list and then
	 * replaces the field with a new empty list.
	 */
	public static List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
	public static List<RoviMusicBean> albums = new ArrayList<RoviMusicBean>();
	public static List<BookBean> books = new ArrayList<BookBean>();
	public static List<RoviMovieBean> movies = new ArrayList<RoviMovieBean>();
	public static List<RoviTVSeriesBean> tvSeries = new ArrayList<RoviTVSeriesBean>();

	/**
	 * list for Surprise Me Application provider
	 */
	public static List<ApplicationBean> csRecomList = new ArrayList<ApplicationBean>();

	private SharedPrefrences pref = new SharedPrefrences();
	/**
	 * Stays null when neither LoggedIn nor NonLoggedIn is true in shLogin, and is still passed as
	 * the key to every delete and write.
	 */
	private String profileID;

	/**
	 * Constructor for UpdatePreferences
	 */
	public UpdatePrefrencesService() {
		super("UpdatePrefrencesService");
		// A logged-in profile wins: NonLoggedIn is only read when LoggedIn is false or absent.
		boolean loggedInPref = pref.readBooleanPreferences(context, "shLogin",
				"LoggedIn", false);
		if (loggedInPref) {
			profileID = pref.readStringPreferences(context, "shLogin",
					"LoginProfileID", null);
		} else {
			SharedPrefrences NonLoginpref = new SharedPrefrences();
			boolean NonLoggedInPref = NonLoginpref.readBooleanPreferences(
					context, "shLogin", "NonLoggedIn", false);
			if (NonLoggedInPref) {
				profileID = new SharedPrefrences().readStringPreferences(
						context, "shLogin", "NonLoginProfileID", null);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.getBooleanExtra("surpriseme", false)) {
			// Page offset for the provider; a missing extra counts as 0, the fresh-start case.
			final int startIndex = (intent
					.getIntExtra("startIndex", 0));

			// Only a fresh start drops the stored SurpriseMeApp entry and the in-memory list;
			// later offsets keep both until the fetch below replaces the list.
			if (startIndex == 0) {
				pref.delete(context, "SurpriseMeApp", profileID);
				csRecomList.clear();
			}
			// Runs apart from the IntentService worker, so the fetch and write may still be in
			// progress after this intent counts as handled.
			new Thread() {
				private CSPicksProvider csPicksProvider = new CSPicksProvider();

				@Override
				public void run() {
					try {
						// The field is reassigned to whatever the provider returns for startIndex,
						// and that same list is what gets written.
						csRecomList = csPicksProvider.appListProvider(
								context, startIndex);
						/**
						 * To store all application toghether in obj
						 * preferences
						 */
						pref.writeObjectPreferences(context,
								"SurpriseMeApp", profileID,
								(ArrayList<?>) csRecomList);
						Log.w(TAG + "UpdatePref--appSurpriseSize",
								"" + csRecomList.size());

					} catch (IOException e) {
						// If the provider throws, csRecomList keeps its earlier contents and
						// nothing is written; if only the write throws, the new list stays in
						// memory.
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			new Thread() {
				@Override
				public void run() {
					// Each non-empty list, of apps, albums, books, movies and tvSeries, is written.
					if (apps != null) {
						if (apps.size() != 0) {
							try {
								pref.writeObjectPreferences(context,
										"home_apps", profileID,
										(ArrayList<?>) apps);
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Logged once before and once after the reset, so a list of 12 apps
							// shows 12 and then 0.
							Log.w(TAG + "UpdatePref--appSize", "" + apps.size());
							// Dropped even when the write threw; the caller's list itself is left as
							// it is, since a screen still shows it.
							apps = new ArrayList<ApplicationBean>();
							Log.w(TAG + "UpdatePref--appSize", "" + apps.size());
						}
					}
					if (albums != null) {
						if (albums.size() != 0) {
							try {
								pref.writeObjectPreferences(context,
										"home_albums", profileID,
										(ArrayList<?>) albums);
							} catch (IOException e) {
								e.printStackTrace();
							}
							Log.w(TAG + "UpdatePref--albumSize", ""
									+ albums.size());
							albums = new ArrayList<RoviMusicBean>();
							Log.w(TAG + "UpdatePref--albumSize", ""
									+ albums.size());
						}
					}
					if (books != null) {
						if (books.size() != 0) {
							try {
								pref.writeObjectPreferences(context,
										"home_books", profileID,
										(ArrayList<?>) books);
							} catch (IOException e) {
								e.printStackTrace();
							}
							Log.w(TAG + "UpdatePref--bookSize", ""
									+ books.size());
							books = new ArrayList<BookBean>();
							Log.w(TAG + "UpdatePref--bookSize", ""
									+ books.size());
						}
					}
					if (movies != null) {
						if (movies.size() != 0) {
							try {
								pref.writeObjectPreferences(context,
										"home_movies", profileID,
										(ArrayList<?>) movies);
							} catch (IOException e) {
								e.printStackTrace();
							}
							Log.w(TAG + "UpdatePref--movieSize", ""
									+ movies.size());
							movies = new ArrayList<RoviMovieBean>();
							Log.w(TAG + "UpdatePref--movieSize", ""
									+ movies.size());
						}
					}
					if (tvSeries != null) {
						if (tvSeries.size() != 0) {
							try {
								pref.writeObjectPreferences(context,
										"home_tvSeries", profileID,
										(ArrayList<?>) tvSeries);

							} catch (IOException e) {
								e.printStackTrace();
							}
							Log.w(TAG + "UpdatePref--tvSeriesSize", ""
									+ tvSeries.size());
							tvSeries = new ArrayList<RoviTVSeriesBean>();
							Log.w(TAG + "UpdatePref--tvSeriesSize", ""
									+ tvSeries.size());
						}
					}

				}
			}.start();
		}
	}
}

/*
 * Records named analytics events with FlurryAgent away from the calling thread. recordEvent wraps
 * a context and an event name in an AsyncTask. Its background step opens a Flurry session with the
 * stored key, logs that one event and closes the session, so each call forms its own short
 * session. The string fields are the event names that screens pass as the flag, and their values
 * are what Flurry reports under, so changing a value records later events under a different name.
 */
package com.cs.scout.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class FlurryManager {

	private static final String TAG = FlurryManager.class.getName();
	/**
	 * Passed to every session start in doInBackground.
	 */
	private static String flurryKey = "YOUR_FLURRY_API_KEY";
	
	/**
	 * Session and user counter events, split into signed-in and not signed-in use.
	 */
	public static String noOfLoggedSeesion ="No_of_Logged_Session";
	public static String noOfDistinctLoggedUser = "No_of_Distinct_Logged_user";
	
	public static String noOfNonLoggedSeesion = "No_of_NonLogged_Session";
	public static String noOfDistinctNonLoggedUser = "No_of_Distinct_NonLogged_user";
	
	/**
	 * Screen-visit events for account and general pages; the groups below cover apps, music,
	 * books, movies and TV series.
	 */
	public static String myProfile = "visited_my_profile";
	public static String loginPage = "visited_login_page";
	public static String personalization = "visited_personalization";
	public static String registration = "visited_registration_page";
	public static String facebookLogin = "visited_facebook_login_page";
	
	public static String home = "visited_home";
	public static String aboutPage = "visited_about_page";
	public static String becomeStar = "visited_become_star";
	
	public static String appList = "visited_app_list";
	public static String appDetails = "visited_app_details";
	public static String appPacks = "visited_app_packs";
	public static String appPackDetails = "visited_app_pack_details";
	public static String appReviews = "visited_app_reviews";
	public static String appExperts = "visited_app_experts";
	public static String appExpertsCritics = "visited_app_experts_critics";
	public static String appExpertsCriticsDetails = "visited_app_experts_critics_details";
	public static String appExpertsCriticsAppsreviewed = "visited_app_experts_critics_appsreviewed";
	public static String appExpertsStaruser = "visited_app_experts_staruser";
	public static String appExpertsStaruserDetails = "visited_app_experts_staruser_details";
	public static String appExpertsStaruserDetailsFollow = "visited_app_experts_staruser_details_follow";
	public static String appExpertsStaruserDetailsUnFollow = "visited_app_experts_staruser_details_unfollow";
	public static String appExpertsAllstarusers = "visited_app_experts_allstarusers";
	public static String appExpertsFollowing = "visited_app_experts_following";
	public static String appCsPicks = "visited_app_cs_picks";
	public static String appSurpriseMe = "visited_app_surprise_me";
	public static String appShare = "visited_app_share";
	public static String appSearch =  "visited_app_search";
	public static String appSettings = "visited_app_settings";
	public static String showSimilarApps = "visited_show_similar_apps";
	
	public static String musicList = "visited_albums";
	public static String musicDetails = "visited_album_details";
	public static String homeMusicList = "visited_albums_from_home";
	public static String homeMusicDetails = "visited_album_details_from_home";
	public static String showSimilarMusic = "visited_show_similar_music";
	public static String trackMusicDownload = "visited_amazon_music";
	public static String searchForAlbum = "searched_for_Artist";
	
	public static String musicCategory = "visited_music_category";
	
	public static String booksList = "visited_books";
	public static String bookDetails = "visited_book_details";
	public static String homeBooksList = "visited_books_from_home";
	public static String homeBookDetails = "visited_book_details_from_home";
	public static String showSimilarBooks = "visited_show_similar_books";
	public static String trackBookDownload = "visited_amazon_book";
	public static String searchForBook = "searched_for_Author";
	
	public static String bookCategory = "visited_book_category";
	
	public static String moviesList = "visited_movies";
	public static String movieDetails = "visited_movie_details";
	public static String homeMoviesList = "visited_movies_from_home";
	public static String homeMovieDetails = "visited_movie_details_from_home";
	public static String searchForMovie = "searched_for_Movie";
	
	public static String movieCategory = "visited_movie_category";
	
	public static String showSimilarMovie = "visited_show_similar_movies";
	
	public static String tvseriesList = "visited_tvseries";
	public static String tvseriesDetails = "visited_tvseries_details";
	public static String homeTvseriesList = "visited_tvseries_from_home";
	public static String homeTvseriesDetails = "visited_tvseries_details_from_home";
	public static String music_album_search ="visited_album_search";
	public static String book_search = "visited_book_search";
	public static String tv_search = "visited_tv_search";
	public static String movie_search = "visited_movie_search";
	
	public static String tvCategory = "visited_tv_category";
	public static String showSimilarTV = "visited_show_similar_tvseries";
	public static String searchForTV = "searched_for_TV";
	
	public static String login_update_email="visited_profile_to_update_email_address";
	
	//Amazon link events
	public static String loadAmazonFromAlbums="visited_amazon_from_albums";
	public static String loadAmazonFromBooks="visited_amazon_from_books";
	public static String loadAmazonFromMovies="visited_amazon_from_movies";
	public static String loadAmazonFromTvSeries="visited_amazon_from_tvseries";
	
	/**
	 * Unlike the fields above, these names are final constants.
	 */
	public static final String MOBILE_APP_DOWNLOAD = "MOBILE_APP_DOWNLOAD";
	
	/**
	 * One event per share channel; the PINIT constant records under the value "CONTENT_SHARE_Web".
	 */
	public static final String CONTENT_SHARED_EMAIL="CONTENT_SHARE_EMAIL";
	public static final String CONTENT_SHARED_SMS="CONTENT_SHARE_SMS";
	public static final String CONTENT_SHARED_FACEBOOK="CONTENT_SHARE_Facebook";
	public static final String CONTENT_SHARED_TWITTER="CONTENT_SHARE_Twitter";
	public static final String CONTENT_SHARED_PINIT="CONTENT_SHARE_Web";
	
	/**
	 * A one-shot task that carries a single event name from the caller to the background thread.
	 */
	private static class registerEvent extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Kept for the task's lifetime because Flurry needs it both to open and to close the
		 * session.
		 */
		private Context context;
		private String flag;
		
		public registerEvent(Context ctx, String flag)
		{
			this.context = ctx;
			this.flag = flag;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// The event is logged between the start and end calls so that it always falls inside
			// an open session.
			FlurryAgent.onStartSession(context, flurryKey);
			FlurryAgent.onEvent(flag);
			FlurryAgent.onEndSession(context);

			Log.w(TAG+"FlurryManager", "Event registered successfully "+":"+flag);
			return null;
		}
	}
	/**
	 * Returns at once and the event is logged later in the background, so callers get no result.
	 * Android requires AsyncTask.execute to be called on the main thread, and each task instance
	 * can run only once, which is why every call builds a new one.
	 */
	public static void recordEvent(Context context, String flag)
	{
		new registerEvent(context, flag).execute();
	}
}

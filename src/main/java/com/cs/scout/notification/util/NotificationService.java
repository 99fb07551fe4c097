package com.cs.scout.notification.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cs.scout.bean.NotificationBean;
import com.cs.scout.notification.database.NotificationDB;
import com.cs.scout.notification.dataproviders.NotificationDataProvider;
import com.cs.scout.socialnetworking.database.SharedPrefrences;
import com.cs.scout.utilities.GeneralUtilities;
import com.cs.scout.utilities.UpdatePrefrencesService;

import java.io.File;
import java.util.List;

/**
 * Runs the job that an {@link AlarmUtils} alarm names by its action.
 */
public class NotificationService extends IntentService {

	public static final String ACTION_BACKGROUND_SYNC = "com.cs.scout.action.BACKGROUND_SYNC";
	public static final String ACTION_NOTIFICATION_EVENTS = "com.cs.scout.action.NOTIFICATION_EVENTS";
	public static final String ACTION_STAR_NOTIFICATIONS = "com.cs.scout.action.STAR_NOTIFICATIONS";
	public static final String ACTION_CLEAR_CACHE = "com.cs.scout.action.CLEAR_CACHE";

	/** Preference files that hold the cached home lists (see UpdatePrefrencesService). */
	static final String[] CACHE_PREFS = { "home_apps", "home_albums", "home_books", "home_movies", "home_tvSeries" };

	private static final String TAG = NotificationService.class.getName();

	public NotificationService() {
		super("NotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		try {
			if (ACTION_BACKGROUND_SYNC.equals(action)) {
				// Started the way Intro starts it: the service reads its static context.
				UpdatePrefrencesService.context = getApplicationContext();
				Intent updatePrefs = new Intent(this, UpdatePrefrencesService.class);
				updatePrefs.putExtra("surpriseme", true);
				startService(updatePrefs);
			} else if (ACTION_NOTIFICATION_EVENTS.equals(action)) {
				String profileId = new SharedPrefrences().readStringPreferences(this, "shLogin", "LoginProfileID", null);
				// The profile's notifications go into the table that the home screen's drawer lists.
				new NotificationDataProvider().notifyProvider(this, profileId);
				List<NotificationBean> events = new NotificationDataProvider().checkNotifications(this, profileId);
				if (!events.isEmpty()) {
					new NotificationDB().insertEvents(this, events, null);
				}
			} else if (ACTION_STAR_NOTIFICATIONS.equals(action)) {
				new NotificationDataProvider().checkStarNotifications(this, GeneralUtilities.getUserProfileId(this));
			} else if (ACTION_CLEAR_CACHE.equals(action)) {
				clearCache(this);
			}
		} catch (RuntimeException e) {
			// The providers report errors through an Activity dialog, which a service cannot show.
			Log.w(TAG, "job " + action + " failed", e);
		}
	}

	static void clearCache(Context context) {
		for (String name : CACHE_PREFS) {
			context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
		}
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}

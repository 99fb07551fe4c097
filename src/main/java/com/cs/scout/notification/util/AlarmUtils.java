package com.cs.scout.notification.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.cs.scout.socialnetworking.database.SharedPrefrences;

/**
 * Schedules and cancels the repeating background jobs. Each alarm starts
 * {@link NotificationService} with the job's action.
 */
public class AlarmUtils {

	/** Refresh of the cached home lists. */
	public static final long BACKGROUND_SYNC_INTERVAL = AlarmManager.INTERVAL_HALF_DAY;
	/** Event notifications of the logged-in profile. */
	public static final long NOTIFICATION_EVENTS_INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;
	/** Notifications about followed star users. */
	public static final long STAR_NOTIFICATION_INTERVAL = AlarmManager.INTERVAL_HOUR;
	/** Clearing of the cached lists and files. */
	public static final long CLEAR_CACHE_INTERVAL = AlarmManager.INTERVAL_DAY;

	private AlarmUtils() {
	}

	public static void startBackgroundSync(Context context) {
		start(context, NotificationService.ACTION_BACKGROUND_SYNC, BACKGROUND_SYNC_INTERVAL, BACKGROUND_SYNC_INTERVAL);
	}

	public static void stopBackgroundSync(Context context) {
		stop(context, NotificationService.ACTION_BACKGROUND_SYNC);
	}

	// The first check runs at once, so notifications show soon after login.
	public static void startNotificationEventsSync(Context context) {
		start(context, NotificationService.ACTION_NOTIFICATION_EVENTS, 0, NOTIFICATION_EVENTS_INTERVAL);
	}

	public static void stopNotificationsEventsSync(Context context) {
		stop(context, NotificationService.ACTION_NOTIFICATION_EVENTS);
	}

	public static void startStarNotificationSync(Context context) {
		start(context, NotificationService.ACTION_STAR_NOTIFICATIONS, 0, STAR_NOTIFICATION_INTERVAL);
	}

	public static void stopStarNotificationSync(Context context) {
		stop(context, NotificationService.ACTION_STAR_NOTIFICATIONS);
	}

	/**
	 * Scheduled once: the flag it sets is the one ScoutActivity checks before calling it.
	 */
	public static void startclearCacheService(Context context) {
		start(context, NotificationService.ACTION_CLEAR_CACHE, CLEAR_CACHE_INTERVAL, CLEAR_CACHE_INTERVAL);
		new SharedPrefrences().writeBooleanPreferences(context, "cacheClear", "isCacheClearServiceStarted", true);
	}

	private static void start(Context context, String action, long firstDelay, long interval) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + firstDelay, interval, pendingIntent(context, action));
	}

	private static void stop(Context context, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = pendingIntent(context, action);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	// One PendingIntent per action; the same action always gives back the same one.
	private static PendingIntent pendingIntent(Context context, String action) {
		Intent intent = new Intent(context, NotificationService.class);
		intent.setAction(action);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getService(context, 0, intent, flags);
	}
}

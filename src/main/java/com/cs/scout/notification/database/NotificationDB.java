/*
 * Stores notification beans in two local tables and reads them back: one table for all
 * notifications, and one for event notifications that adds a description column. Every method gets
 * the shared DBAdapter instance for the given context and locks on it, so only one of these
 * operations uses the database at a time. Each opens the database, works inside a transaction and
 * closes it in a finally block. Exceptions are printed and swallowed, so callers get no signal of
 * failure, and the read methods then return whatever rows were collected.
 */
package com.cs.scout.notification.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cs.scout.bean.NotificationBean;
import com.cs.scout.bean.NotificationTypeBean;
import com.cs.scout.utilities.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationDB {
	/**
	 * The read methods reuse this as scratch, so after a read it points at the last bean built.
	 */
	NotificationBean notificationBean;
	public static final String TAG = NotificationDB.class.getName();

	// notification db for all notifications
	public void putContext(Context mContext, List<NotificationBean> srchList, String[] where) {
		// Synchronizing on the singleton serializes this method with the others here, which also
		// lock it before opening and closing the database.
		DBAdapter dbAdapter = DBAdapter.getInstance(mContext);
		synchronized (dbAdapter) {
			try {
				dbAdapter.openDataBase();
				dbAdapter.beginTransaction();

				// One row is inserted per bean, in list order, and these column names must match
				// the positions the reads depend on. An empty list commits an empty transaction.
				for (int i = 0; i < srchList.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("notification_id", srchList.get(i).getNotifyId());
					values.put("notificationType", srchList.get(i).getNotifyType());
					values.put("createdDate", srchList.get(i).getCreatedDate());
					values.put("isHTML", srchList.get(i).getIsHTML());
					values.put("photoURL", srchList.get(i).getPhotoURL());
					values.put("profileId", srchList.get(i).getProfileId());
					values.put("notificationStatus", srchList.get(i).getNotificationStatus());
					values.put("notificationText", srchList.get(i).getNotificationText());
					values.put("statusDate", srchList.get(i).getStatusDate());
					dbAdapter.insert("NOTIFICATIONS_TABLE", null, values);
				}
				// Marking success before ending the transaction commits every insert together; if
				// any insert throws, control jumps to the catch and this line is skipped.
				dbAdapter.setTransactionSuccessful();
				dbAdapter.endTransaction();
				String sql = "Select * from NOTIFICATIONS_TABLE";
				Cursor cursor = dbAdapter.executeSQL(sql, null);
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The database is closed on success and failure alike.
				dbAdapter.closeDataBase();
			}
		}
	}
	public void clearList(Context mContext) {
		DBAdapter dbAdapter = DBAdapter.getInstance(mContext);
		synchronized (dbAdapter) {
			try {
				dbAdapter.openDataBase();
				dbAdapter.beginTransaction();
				// The table is cleared through DBAdapter inside its own transaction, which is
				// committed only when the call returns normally.
				dbAdapter.clearAllNotifications();
				dbAdapter.setTransactionSuccessful();
				dbAdapter.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbAdapter.closeDataBase();
			}
		}
	}
	public void clearEventsNotificationList(Context mContext) {
		DBAdapter dbAdapter = DBAdapter.getInstance(mContext);
		synchronized (dbAdapter) {
			try {
				dbAdapter.openDataBase();
				dbAdapter.beginTransaction();
				// Follows the same pattern as clearList, but clears the event notifications
				// through clearEventsNotifications.
				dbAdapter.clearEventsNotifications();
				dbAdapter.setTransactionSuccessful();
				dbAdapter.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbAdapter.closeDataBase();
			}
		}
	}
	public List<NotificationBean> getContext(Context mContext) {
		List<NotificationBean> latestNotify = new ArrayList<NotificationBean>();
		DBAdapter dbAdapter = DBAdapter.getInstance(mContext);
		synchronized (dbAdapter) {
			try {
				String sql = "Select * from NOTIFICATIONS_TABLE";
				dbAdapter.openDataBase();
				dbAdapter.beginTransaction();
				Cursor cursor = dbAdapter.executeSQL(sql, null);
				// Columns are read by index 0 to 8, so this relies on the table's column order
				// matching the order of the fields set below; every value is read as a string.
				while (cursor.moveToNext()) {
					notificationBean = new NotificationBean();
					notificationBean.setNotifyid(cursor.getString(0));
					notificationBean.setNotifyType(cursor.getString(1));
					notificationBean.setCreatedDate(cursor.getString(2));
					notificationBean.setIsHTML(cursor.getString(3));
					notificationBean.setPhotoURL(cursor.getString(4));
					notificationBean.setProfileId(cursor.getString(5));
					notificationBean.setNotificationStatus(cursor.getString(6));
					notificationBean.setNotificationText(cursor.getString(7));
					notificationBean.setStatusDate(cursor.getString(8));
					latestNotify.add(notificationBean);
				}
				cursor.close();
				// The transaction is ended without being marked successful, since this method only
				// reads.
				dbAdapter.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbAdapter.closeDataBase();
			}
		}
		// An empty list comes back when the table is empty or when the read fails.
		return latestNotify;
	}

	public void insertEvents(Context mContext, List<NotificationBean> srchList, String[] where) {
		DBAdapter dbAdapter = DBAdapter.getInstance(mContext);
		synchronized (dbAdapter) {
			try {
				dbAdapter.openDataBase();
				dbAdapter.beginTransaction();
				Log.w(TAG + "NotificationDB", "insertEvents");

				for (int i = 0; i < srchList.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("notification_id", srchList.get(i).getNotifyId());
					values.put("notificationType", srchList.get(i).getNotifyType());
					values.put("createdDate", srchList.get(i).getCreatedDate());
					values.put("isHTML", srchList.get(i).getIsHTML());
					values.put("photoURL", srchList.get(i).getPhotoURL());
					values.put("profileId", srchList.get(i).getProfileId());
					values.put("notificationStatus", srchList.get(i).getNotificationStatus());
					values.put("notificationText", srchList.get(i).getNotificationText());
					values.put("statusDate", srchList.get(i).getStatusDate());
					// The description comes from the second entry of each bean's type list (index
					// 1). A list shorter than two throws, and that exception is caught below
					// before the commit.
					values.put("notificationDesc", ((NotificationTypeBean) srchList.get(i).getNotifyTypeList().get(1)).getDescription());
					dbAdapter.insert("notifications_events_Table", null, values);
					
				}
				dbAdapter.setTransactionSuccessful();
				dbAdapter.endTransaction();
				String sql = "Select * from notifications_events_Table";
				Cursor cursor = dbAdapter.executeSQL(sql, null);
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbAdapter.closeDataBase();
			}
		}
	}

	public List<NotificationBean> getEvents(Context mContext) {
		List<NotificationBean> latestNotify = new ArrayList<NotificationBean>();
		DBAdapter dbAdapter = DBAdapter.getInstance(mContext);
		synchronized (dbAdapter) {
			try {
				String sql = "Select * from notifications_events_Table";
				dbAdapter.openDataBase();
				dbAdapter.beginTransaction();
				Cursor cursor = dbAdapter.executeSQL(sql, null);
				while (cursor.moveToNext()) {
					notificationBean = new NotificationBean();
					notificationBean.setNotifyid(cursor.getString(0));
					notificationBean.setNotifyType(cursor.getString(1));
					notificationBean.setCreatedDate(cursor.getString(2));
					notificationBean.setIsHTML(cursor.getString(3));
					notificationBean.setPhotoURL(cursor.getString(4));
					notificationBean.setProfileId(cursor.getString(5));
					notificationBean.setNotificationStatus(cursor.getString(6));
					notificationBean.setNotificationText(cursor.getString(7));
					notificationBean.setStatusDate(cursor.getString(8));
					// Column 9 holds the description that insertEvents adds; the first nine
					// columns map as they do in getContext.
					notificationBean.setNotificationDesc(cursor.getString(9));
					latestNotify.add(notificationBean);
				}
				cursor.close();
				dbAdapter.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbAdapter.closeDataBase();
			}
		}
		return latestNotify;
	}

}

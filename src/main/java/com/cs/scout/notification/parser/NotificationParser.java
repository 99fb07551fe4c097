/*
 * Turns JSON notification responses into NotificationBean objects, each holding a list of
 * NotificationTypeBean entries built from nested status and type objects. inputParser reads a
 * single "notifications" object. inputParserForStarNotifications reads the "starUserNotifications"
 * array. inputParserForFollowers collects profile ids from the "userBio" of each "starUsers"
 * entry. Every parser matches keys case-insensitively by iterating the object's names, and it logs
 * and swallows parse errors, returning whatever it had built so far.
 */
package com.cs.scout.notification.parser;

import android.content.Context;
import android.util.Log;

import com.cs.scout.bean.NotificationBean;
import com.cs.scout.bean.NotificationTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser {
	public static final String LOG_CLASS = "NotificationParser";

	/**
	 * Both lists are instance state that grows with each call. The data provider creates a new
	 * parser per request, so each of its results starts from empty.
	 */
	private List<NotificationTypeBean> notifyTypeList=new ArrayList<NotificationTypeBean>();
	private List<NotificationBean> notifyBeanList=new ArrayList<NotificationBean>();

	public List<NotificationBean> inputParser(String response,
			Context context) {

		try {
			JSONObject jsonObject=new JSONObject(response);
			JSONObject notifyObj=jsonObject.getJSONObject("notifications");
			NotificationTypeBean notificationType;
			NotificationBean notificationBean=new NotificationBean();
			// Walks keys by index through names(), so fields are handled in the JSON object's own
			// key order and unknown keys are skipped.
			for (int notificationsLength = 0; notificationsLength < notifyObj.length(); notificationsLength++) {
				String tagName=notifyObj.names().get(notificationsLength).toString();
				if (tagName.equalsIgnoreCase("createdDate")) {
					notificationBean.setCreatedDate(notifyObj.getString("createdDate"));
				}else if(tagName.equalsIgnoreCase("id")){
					notificationBean.setNotifyid(notifyObj.getString("id"));
				} else if(tagName.equalsIgnoreCase("id")){
					notificationBean.setNotifyid(notifyObj.getString("id"));
				} else if(tagName.equalsIgnoreCase("notificationText")){
					notificationBean.setNotificationText(notifyObj.getString("notificationText"));
				} else if(tagName.equalsIgnoreCase("profileId")){
					notificationBean.setProfileId((notifyObj.getString("profileId")));
				} else if(tagName.equalsIgnoreCase("statusDate")){
					notificationBean.setStatusDate((notifyObj.getString("statusDate")));
				} else if(tagName.equalsIgnoreCase("notificationStatus")){
					// A nested status object becomes one NotificationTypeBean, with its id read
					// from "notificationStatusTypeId".
					notificationType=new NotificationTypeBean();
					JSONObject statusObject=notifyObj.getJSONObject("notificationStatus");
					int notiStatusLen=statusObject.length();
					for(int notiStatuslenCount=0;notiStatuslenCount<statusObject.length();notiStatuslenCount++){
						tagName=statusObject.names().get(notiStatuslenCount).toString();
						if(tagName.equalsIgnoreCase("description")){
							notificationType.setDescription(statusObject.getString("description"));
						}else if(tagName.equalsIgnoreCase("name")){
							notificationType.setName(statusObject.getString("name"));
						}else if(tagName.equalsIgnoreCase("notificationStatusTypeId")){
							notificationType.setNotifyTypeId(statusObject.getString("notificationStatusTypeId"));
						}
					}
					// Status and type entries go into the same shared list, and the bean is given
					// that list by reference, so later additions also appear in the bean.
					notifyTypeList.add(notificationType);
					notificationBean.setNotifyTypeList(notifyTypeList);
				} else if(tagName.equalsIgnoreCase("notificationType")){
					// Same shape as the status branch, but the id comes from "notificationTypeId".
					notificationType=new NotificationTypeBean();
					JSONObject statusObject=notifyObj.getJSONObject("notificationType");
					int notiStatusLen=statusObject.length();
					for(int notiStatuslenCount=0;notiStatuslenCount<statusObject.length();notiStatuslenCount++){
						tagName=statusObject.names().get(notiStatuslenCount).toString();
						if(tagName.equalsIgnoreCase("description")){
							notificationType.setDescription(statusObject.getString("description"));
						}else if(tagName.equalsIgnoreCase("name")){
							notificationType.setName(statusObject.getString("name"));
						}else if(tagName.equalsIgnoreCase("notificationTypeId")){
							notificationType.setNotifyTypeId(statusObject.getString("notificationTypeId"));
						}
					}
					notifyTypeList.add(notificationType);
					notificationBean.setNotifyTypeList(notifyTypeList);
				}
			}
			// The bean is added only after every key is read, so an exception midway leaves it out
			// of the result.
			notifyBeanList.add(notificationBean);
		} catch (JSONException e) {
			// A JSONException, such as a missing "notifications" key, is logged and swallowed; the
			// caller gets the list unchanged, which is empty on a fresh parser.
			Log.e(LOG_CLASS, e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(LOG_CLASS, e.getMessage());
			e.printStackTrace();
		}

		return notifyBeanList;
	}

	/**
	 * Builds one NotificationBean per element of "starUserNotifications", keeping the beans in
	 * array order.
	 */
	public List<NotificationBean> inputParserForStarNotifications(String response, Context context) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray starNotificationArray = jsonObject.getJSONArray("starUserNotifications");
			JSONObject notifyObj = null;
			NotificationTypeBean notificationType = null;
			for (int iCount = 0; iCount < starNotificationArray.length(); iCount++) {
				notifyObj = starNotificationArray.getJSONObject(iCount);
				NotificationBean notificationBean = new NotificationBean();
				// A fresh type list is made for each element so that beans do not share status and
				// type entries.
				notifyTypeList = new ArrayList<NotificationTypeBean>();
				for (int notificationsLength = 0; notificationsLength < notifyObj.length(); notificationsLength++) {
					String tagName = notifyObj.names().get(notificationsLength).toString();
					if (tagName.equalsIgnoreCase("createdDate")) {
						notificationBean.setCreatedDate(notifyObj.getString("createdDate"));
					} else if (tagName.equalsIgnoreCase("id")) {
						notificationBean.setNotifyid(notifyObj.getString("id"));
					} else if (tagName.equalsIgnoreCase("notificationText")) {
						notificationBean.setNotificationText(notifyObj.getString("notificationText"));
					} else if (tagName.equalsIgnoreCase("profileId")) {
						notificationBean.setProfileId((notifyObj.getString("profileId")));
					} else if (tagName.equalsIgnoreCase("statusDate")) {
						notificationBean.setStatusDate((notifyObj.getString("statusDate")));
					} else if (tagName.equalsIgnoreCase("notificationStatus")) {
						notificationType = new NotificationTypeBean();
						JSONObject statusObject = notifyObj.getJSONObject("notificationStatus");
						for (int notiStatuslenCount = 0; notiStatuslenCount < statusObject
								.length(); notiStatuslenCount++) {
							tagName = statusObject.names().get(notiStatuslenCount)
									.toString();
							if (tagName.equalsIgnoreCase("description")) {
								notificationType.setDescription(statusObject
										.getString("description"));
							} else if (tagName.equalsIgnoreCase("name")) {
								notificationType.setName(statusObject
										.getString("name"));
							} else if (tagName.equalsIgnoreCase("notificationStatusTypeId")) {
								notificationType
										.setNotifyTypeId(statusObject
												.getString("notificationStatusTypeId"));
							}
						}
						notifyTypeList.add(notificationType);
					} else if (tagName.equalsIgnoreCase("notificationType")) {
						notificationType = new NotificationTypeBean();
						JSONObject statusObject = notifyObj.getJSONObject("notificationType");
						for (int notiStatuslenCount = 0; notiStatuslenCount < statusObject
								.length(); notiStatuslenCount++) {
							tagName = statusObject.names().get(notiStatuslenCount)
									.toString();
							if (tagName.equalsIgnoreCase("description")) {
								notificationType.setDescription(statusObject
										.getString("description"));
							} else if (tagName.equalsIgnoreCase("name")) {
								notificationType.setName(statusObject
										.getString("name"));
							} else if (tagName.equalsIgnoreCase("notificationTypeId")) {
								notificationType
										.setNotifyTypeId(statusObject
												.getString("notificationTypeId"));
							}
						}
						notifyTypeList.add(notificationType);
					}
					// Reassigns the same list reference on every key pass; the repeated call has
					// no effect beyond the first.
					notificationBean.setNotifyTypeList(notifyTypeList);
				}
				notifyBeanList.add(notificationBean);
			}
		} catch (JSONException e) {
			Log.e(LOG_CLASS, e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(LOG_CLASS, e.getMessage());
			e.printStackTrace();
		}
		// If element n fails to parse, elements 0 to n-1 are still returned.
		return notifyBeanList;
	}

	/**
	 * For {"starUsers":[{"userBio":{"profileId":"7"}},{"name":"x"}]} this returns ["7"], because
	 * entries without a userBio add nothing.
	 */
	public List<String> inputParserForFollowers(String response, Context context) {
		List<String> followerIdList = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray starUsersArray = jsonObject.getJSONArray("starUsers");
			JSONObject starObject = null;
			for (int iCount = 0; iCount < starUsersArray.length(); iCount++) {
				starObject = starUsersArray.getJSONObject(iCount);
				int starObjLength = starObject.length();
				for (int count = 0; count < starObjLength; count++) {
					if (starObject.names().getString(count).equalsIgnoreCase("userBio")) {
						JSONObject bioObj = starObject.getJSONObject("userBio");
						for (int i = 0; i < bioObj.length(); i++) {
							String tag = bioObj.names().getString(i);
							if (tag.equalsIgnoreCase("profileId")) {
								followerIdList.add(bioObj.getString(tag));
							}
						}
					}
				}
			}
			return followerIdList;
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; it returns the ids collected before the failure.
		return followerIdList;
	}
}

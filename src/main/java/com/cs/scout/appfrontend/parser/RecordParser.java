/*
 * Parses two JSON shapes returned when an activity is recorded. One yields the top-level code
 * string; the other fills a RewardPointBean from points, reason and message. Both log at warning
 * level and let JSONException propagate when a key is missing.
 */
package com.cs.scout.appfrontend.parser;

import android.content.Context;
import android.util.Log;

import com.cs.scout.bean.RewardPointBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordParser {
	public static final String TAG = RecordParser.class.getName();
	public String recordParser(String jsonString,Context context)throws JSONException{
		JSONObject jobj = new JSONObject(jsonString);
		String code = jobj.getString("code");
		Log.w(TAG+"In recordParser..." ,code);
		return code;
	}
	
	
	
	public RewardPointBean recordActivityPointParser(String jsonString,Context context)throws JSONException{
		JSONObject jobj = new JSONObject(jsonString);
		RewardPointBean rewardPointBean = new RewardPointBean();
		// getString also returns non-string values such as a numeric points value as text, so the
		// bean holds the points as a string.
		rewardPointBean.setActivityPoints(jobj.getString("points"));
		rewardPointBean.setReason(jobj.getString("reason"));
		rewardPointBean.setMessage(jobj.getString("message"));
		Log.w(TAG+"In recordParser..." ,rewardPointBean.getMessage());
		return rewardPointBean;
	}

}

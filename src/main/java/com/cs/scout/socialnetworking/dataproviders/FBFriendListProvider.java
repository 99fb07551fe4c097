package com.cs.scout.socialnetworking.dataproviders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cs.scout.R;
import com.cs.scout.socialnetworking.bean.FriendBean;
import com.facebook.android.Facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the user's friends from the social network and posts to the user's own wall, with the
 * token that FBLogin stored in prefs file "facebook", key "facebook_token". Both calls run off
 * the UI thread; failures are printed and give an empty list or no post.
 */
public class FBFriendListProvider {

	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	/**
	 * Returns the friends sorted by name, or an empty list when there is no token or the answer
	 * is an error.
	 */
	public List<FriendBean> fbFriends(Activity activity, View mainLayout) {
		List<FriendBean> friends = new ArrayList<FriendBean>();
		String accesscode = activity.getSharedPreferences("facebook", Context.MODE_PRIVATE)
				.getString("facebook_token", "-1");
		if (accesscode.equalsIgnoreCase("-1")) {
			return friends;
		}
		try {
			Bundle bundle = new Bundle();
			bundle.putString("access_token", accesscode);
			JSONObject response = new JSONObject(facebook.request("me/friends", bundle, "GET"));
			JSONArray data = response.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject friend = data.getJSONObject(i);
				FriendBean friendBean = new FriendBean();
				friendBean.setFriendsId(friend.getString("id"));
				friendBean.setFriendsName(friend.getString("name"));
				friendBean.setFriendPic(friend.optString("picture", null));
				friends.add(friendBean);
			}
			Collections.sort(friends);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friends;
	}

	/**
	 * Posts the comment with the shared text to the user's own feed ("me/feed"), the way
	 * FBFriendList.updateStatus posts to a friend's feed.
	 */
	public void updateStatusonWall(Context context, String accessToken, String comment, String shareText) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("message", comment);
			bundle.putString("description", shareText);
			bundle.putString("caption", context.getString(R.string.fb_caption));
			bundle.putString("access_token", accessToken);
			facebook.request("me/feed", bundle, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

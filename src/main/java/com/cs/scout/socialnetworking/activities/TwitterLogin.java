package com.cs.scout.socialnetworking.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cs.scout.R;
import com.cs.scout.socialnetworking.adapter.FriendsListAdapter;
import com.cs.scout.socialnetworking.bean.FriendBean;
import com.microblog.standin.MicroblogClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in to the microblog once (the token pair is kept in the default preferences under
 * oauth_token and oauth_token_secret, which the settings logout removes), then posts the extra
 * "shareText": as a status, or, with extra "sendTwitt", to the followers checked in the list.
 */
public class TwitterLogin extends Activity {

	public static final String TAG = TwitterLogin.class.getName();
	private static final String SEND_TWEET = "sendTwitt";

	String shareText;
	boolean toFollowers;
	MicroblogClient client;
	List<FriendBean> followers = new ArrayList<FriendBean>();
	FriendsListAdapter friendsAdapter;
	ListView friendList;
	Button tweetShare;
	ProgressBar progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitterlogin);
		shareText = getIntent().getStringExtra("shareText");
		toFollowers = SEND_TWEET.equals(getIntent().getStringExtra(SEND_TWEET));
		friendList = (ListView) findViewById(R.id.Listview_tweet_friend);
		tweetShare = (Button) findViewById(R.id.tweetShare);
		progress = (ProgressBar) findViewById(R.id.tweetProgress);
		if (toFollowers) {
			// Enabled once the followers are listed.
			tweetShare.setEnabled(false);
			tweetShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (friendsAdapter.getCheckedPositions().isEmpty()) {
						Toast.makeText(TwitterLogin.this, getResources().getString(R.string.selectfriends),
								Toast.LENGTH_SHORT).show();
					} else {
						new Post(new ArrayList<FriendBean>(friendsAdapter.getCheckedPositions())).execute();
					}
				}
			});
		} else {
			friendList.setVisibility(View.GONE);
			tweetShare.setVisibility(View.GONE);
		}
		new SignIn().execute();
	}

	/** Signs in if no token pair is stored; then posts the status or lists the followers. */
	private class SignIn extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TwitterLogin.this);
				String token = prefs.getString("oauth_token", null);
				String tokenSecret = prefs.getString("oauth_token_secret", null);
				if (token == null || tokenSecret == null) {
					String[] pair = MicroblogClient.signIn();
					token = pair[0];
					tokenSecret = pair[1];
					prefs.edit().putString("oauth_token", token).putString("oauth_token_secret", tokenSecret).commit();
				}
				client = new MicroblogClient(token, tokenSecret);
				if (!toFollowers) {
					client.updateStatus(shareText);
					return true;
				}
				for (String[] follower : client.getFollowers()) {
					FriendBean friend = new FriendBean();
					friend.setFriendsId(follower[0]);
					friend.setFriendsName(follower[1]);
					followers.add(friend);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			progress.setVisibility(View.GONE);
			if (!done) {
				finishWithToast(R.string.MSG_communicationError);
			} else if (!toFollowers) {
				finishWithToast(R.string.msgposted);
			} else {
				friendsAdapter = new FriendsListAdapter(TwitterLogin.this, followers);
				friendList.setAdapter(friendsAdapter);
				tweetShare.setEnabled(true);
			}
		}
	}

	/** Sends the share text to each chosen follower. */
	private class Post extends AsyncTask<Void, Void, Boolean> {

		private final List<FriendBean> chosen;

		Post(List<FriendBean> chosen) {
			this.chosen = chosen;
		}

		@Override
		protected void onPreExecute() {
			tweetShare.setEnabled(false);
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				for (FriendBean friend : chosen) {
					client.sendDirectMessage(friend.getFriendsId(), shareText);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			progress.setVisibility(View.GONE);
			finishWithToast(done ? R.string.msgposted : R.string.MSG_communicationError);
		}
	}

	private void finishWithToast(int messageId) {
		Toast.makeText(this, getResources().getString(messageId), Toast.LENGTH_SHORT).show();
		finish();
	}
}

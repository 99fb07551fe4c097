package com.cs.scout.socialnetworking;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.cs.scout.R;
import com.cs.scout.registration.activity.AppSettings;
import com.cs.scout.socialnetworking.activities.FBFriendList;
import com.cs.scout.socialnetworking.activities.FBLogin;
import com.cs.scout.socialnetworking.activities.TwitterLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Social login, sharing to chosen friends, the microblog share and the logouts in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

	Activity app;

	@Before
	public void setUp() {
		AppDriver.startServer();
		app = AppDriver.start(Activity.class, new Intent());
	}

	@After
	public void restore() {
		System.clearProperty("social.data");
	}

	Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	String token() {
		return app.getSharedPreferences("facebook", 0).getString("facebook_token", null);
	}

	@Test
	public void loginStoresTokenAndReturnsCallersExtras() {
		FBLogin login = AppDriver.start(FBLogin.class, intent(FBLogin.class).putExtra("comment", "hi"));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent result = shadowOf(login).getResultIntent();
		assertEquals("hi", result.getStringExtra("comment"));
		assertNotNull(token());
		assertEquals(token(), result.getStringExtra("aCode"));
	}

	@Test
	public void loginErrorReturnsCanceledWithoutToken() {
		app.getSharedPreferences("facebook", 0).edit().clear().commit();
		System.setProperty("social.data", "target/no-such-social-data.json");
		FBLogin login = AppDriver.start(FBLogin.class, intent(FBLogin.class));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		assertNull(token());
	}

	@Test
	public void settingsLogoutsForgetTheTokens() {
		AppDriver.start(FBLogin.class, intent(FBLogin.class));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oauth_token", "t")
				.putString("oauth_token_secret", "s").commit();
		AppSettings settings = AppDriver.start(AppSettings.class, intent(AppSettings.class));
		settings.findViewById(R.id.fbLogoutBtn).performClick();
		assertNull(token());
		settings = AppDriver.start(AppSettings.class, intent(AppSettings.class));
		settings.findViewById(R.id.twLogoutBtn).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("oauth_token"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("oauth_token_secret"));
	}

	FBFriendList friendList(String text) {
		final FBFriendList list = AppDriver.start(FBFriendList.class, intent(FBFriendList.class).putExtra("shareText", text));
		AppDriver.settle(10000, () -> list.findViewById(R.id.Button01).isEnabled() || list.isFinishing()
				|| shadowOf(list).peekNextStartedActivityForResult() != null
				|| list.findViewById(R.id.NoFrinds).getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void chosenFriendsGetOnePostEachAndThanks() {
		AppDriver.start(FBLogin.class, intent(FBLogin.class));
		String text = "friends " + System.nanoTime();
		FBFriendList list = friendList(text);
		ListView view = (ListView) list.findViewById(R.id.fbFriendList);
		assertEquals(3, view.getAdapter().getCount());
		list.findViewById(R.id.Button01).performClick();
		assertEquals(list.getString(R.string.selectfriends), ShadowToast.getTextOfLatestToast());
		view.getAdapter().getView(0, null, view).findViewById(R.id.CheckBox_friends).performClick();
		view.getAdapter().getView(2, null, view).findViewById(R.id.CheckBox_friends).performClick();
		list.findViewById(R.id.Button01).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue));
		assertTrue(AppDriver.settle(10000, () -> Posts.lines(text).size() == 2));
		// sorted by name: Ari Cole (100002) first, Theo Grant (100004) last
		assertTrue(Posts.lines(text).get(0).startsWith("100002/feed "));
		assertTrue(Posts.lines(text).get(1).startsWith("100004/feed "));
	}

	@Test
	public void noFriendsShowsItsView() throws Exception {
		File data = File.createTempFile("social", ".json");
		Files.write(data.toPath(), "{\"me\":{},\"friends\":[]}".getBytes("UTF-8"));
		System.setProperty("social.data", data.getPath());
		AppDriver.start(FBLogin.class, intent(FBLogin.class));
		FBFriendList list = friendList("x");
		assertEquals(View.VISIBLE, list.findViewById(R.id.NoFrinds).getVisibility());
		assertFalse(list.findViewById(R.id.Button01).isEnabled());
	}

	@Test
	public void friendListLogsInFirstAndHandlesFailedLogin() {
		app.getSharedPreferences("facebook", 0).edit().clear().commit();
		FBFriendList list = friendList("x");
		Intent toLogin = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(FBLogin.class.getName(), toLogin.getComponent().getClassName());
		shadowOf(list).receiveResult(toLogin, Activity.RESULT_CANCELED, new Intent());
		assertTrue(AppDriver.texts(list).contains(list.getString(R.string.errorcontactingfb)));
		FBFriendList other = friendList("x");
		shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, 1, new Intent());
		assertTrue(other.isFinishing());
	}

	@Test
	public void twitterSignsInOnceAndPostsTheText() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		String text = "tweet " + System.nanoTime();
		final TwitterLogin twitter = AppDriver.start(TwitterLogin.class,
				intent(TwitterLogin.class).putExtra("shareText", text).putExtra("from_App", true));
		assertTrue(AppDriver.settle(10000, twitter::isFinishing));
		assertEquals(text, Posts.line(text));
		assertNotNull(PreferenceManager.getDefaultSharedPreferences(app).getString("oauth_token_secret", null));
		assertEquals(twitter.getString(R.string.msgposted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterSendsToChosenFollowers() {
		String text = "dm " + System.nanoTime();
		final TwitterLogin twitter = AppDriver.start(TwitterLogin.class, intent(TwitterLogin.class)
				.putExtra("sendTwitt", "sendTwitt").putExtra("shareText", text).putExtra("from_App", true));
		AppDriver.settle(10000, () -> twitter.findViewById(R.id.tweetShare).isEnabled());
		ListView view = (ListView) twitter.findViewById(R.id.Listview_tweet_friend);
		view.getAdapter().getView(1, null, view).findViewById(R.id.CheckBox_friends).performClick();
		twitter.findViewById(R.id.tweetShare).performClick();
		assertTrue(AppDriver.settle(10000, twitter::isFinishing));
		assertEquals("@ben_plays " + text, Posts.line(text));
	}
}

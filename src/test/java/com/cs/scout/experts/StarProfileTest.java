package com.cs.scout.experts;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.bean.StarUserBean;
import com.cs.scout.bean.StarUserFollowers;
import com.cs.scout.cseditor.activities.CSEditorReviewedApp;
import com.cs.scout.starusers.activities.StarUserDetails;
import com.cs.scout.starusers.activities.StarUserView;
import com.cs.scout.starusers.activities.StarUsersHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A star's profile, following and unfollowing a star, and the star user page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarProfileTest {

	@Test
	public void profileShowsStarReviewAndInstalledApps() throws Exception {
		Screens.user("p1002");
		StarUserDetails star = loaded("p2001");
		assertEquals("NINA PARK", text(star, R.id.CSEditorName));
		assertEquals("Nina Park shares the apps Nina uses every day.", text(star, R.id.CSEditorDesc));
		assertEquals("Chess Master", text(star, R.id.CSEditorReviewAppName));
		assertEquals("Pocket Games", text(star, R.id.CSEditorReviewAppCompany));
		assertEquals("My favourite board game on the phone.", text(star, R.id.CSEditorReviewAppDesc));
		assertEquals(4.5f, ((RatingBar) star.findViewById(R.id.ratingImage)).getRating(), 0.01f);
		assertEquals("Follow", text(star, R.id.follow));
		Screens.look(star, "star-profile");

		GridView grid = (GridView) star.findViewById(R.id.myAppsGrid);
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		Intent app = Screens.nextStarted();
		assertEquals(AppDetail.class.getName(), app.getComponent().getClassName());
		assertEquals(1, app.getIntExtra("position", -1));
		assertEquals("Beat Maker", ((List<ApplicationBean>) app.getSerializableExtra("list")).get(1).getDisplayName());

		star.findViewById(R.id.StarUserDet_relativeLayoutTop).performClick();
		Activity reviewed = AppDriver.next(10000);
		assertEquals(CSEditorReviewedApp.class, reviewed.getClass());
		assertEquals("s1", ((CSEditorDetailsBean) reviewed.getIntent().getSerializableExtra("csEditorsDeBean")).getEditorId());
		assertEquals("Nina Park", text(reviewed, R.id.EditorName));
		ListView apps = (ListView) reviewed.findViewById(R.id.moreReviedAppList);
		assertEquals(2, apps.getAdapter().getCount());
		assertTrue(Screens.texts(Screens.row(apps, 1)).contains("Turns a bus ride into a studio."));
	}

	@Test
	public void starWithoutReviewsShowsNoReviewsText() throws Exception {
		Screens.user("p1002");
		StarUserDetails star = loaded("p2007");
		assertEquals(View.VISIBLE, star.findViewById(R.id.noReviews).getVisibility());
		assertEquals(View.GONE, star.findViewById(R.id.StarUserDet_relativeLayoutTop).getVisibility());
	}

	@Test
	public void followThenUnfollowWithReasonAndBackReturnsChange() throws Exception {
		Screens.user("t-fan-1");
		StarUserDetails star = loaded("p2002");
		click(star, "Follow");
		waitForDialog(R.id.btnContinue);
		assertEquals("Unfollow", text(star, R.id.follow));
		assertTrue(followers("p2002").contains("t-fan-1"));

		star.findViewById(R.id.follow).performClick();
		View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Spinner reasons = (Spinner) popup.findViewById(R.id.reasonspinnerview);
		assertEquals(3, reasons.getAdapter().getCount());
		reasons.setSelection(1);
		popup.findViewById(R.id.btnUnfollowBtn).performClick();
		waitForDialog(R.id.StarFollowThanksText);
		assertEquals("Follow", text(star, R.id.follow));
		assertFalse(followers("p2002").contains("t-fan-1"));

		star.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("delete", shadowOf(star).getResultIntent().getStringExtra("toggleFollow"));
		assertEquals("p2002", shadowOf(star).getResultIntent().getStringExtra("staruserProfileId"));
	}

	@Test
	public void followButtonHiddenForGuestAndOnOwnProfile() throws Exception {
		Screens.user(null);
		assertEquals(View.GONE, loaded("p2002").findViewById(R.id.follow).getVisibility());
		Screens.user("p2004");
		assertEquals(View.GONE, loaded("p2004").findViewById(R.id.follow).getVisibility());
	}

	@Test
	public void failedFollowShowsFollowError() throws Exception {
		Screens.user("t-fan-2");
		StarUserDetails star = loaded("p2003");
		// the same user follows from elsewhere first, so the server refuses this one
		post("http://localhost/api/starusers/p2003/follow/", "followerProfileId=t-fan-2");
		click(star, "Follow");
		Screens.waitFor(new AppDriver.Condition() {
			public boolean met() {
				return Screens.dialogTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.MSG_followError));
			}
		});
		assertEquals("Follow", text(star, R.id.follow));
	}

	@Test
	public void followFromListIsAppliedToItsRowOnce() throws Exception {
		Screens.user("t-fan-3");
		ActivityController<StarUsersHome> controller = Robolectric.buildActivity(StarUsersHome.class,
				new Intent(RuntimeEnvironment.getApplication(), StarUsersHome.class)).setup();
		StarUsersHome home = controller.get();
		ListView list = StarUsersTest.listOf(home);
		Screens.waitForRows(list, 9);
		Screens.row(list, 5).performClick();
		StarUserDetails star = (StarUserDetails) AppDriver.next(5000);
		Screens.waitFor(loadedCondition(star));
		click(star, "Follow");
		waitForDialog(R.id.btnContinue);
		star.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(home).receiveResult(star.getIntent(), Activity.RESULT_OK, shadowOf(star).getResultIntent());
		controller.pause().resume();
		controller.pause().resume();
		int entries = 0;
		for (StarUserFollowers follower : ((StarUserBean) list.getAdapter().getItem(5)).getFollowersList()) {
			entries += "t-fan-3".equals(follower.getFollowerProfileId()) ? 1 : 0;
		}
		assertEquals(1, entries);
		assertTrue(Screens.row(list, 5).findViewById(R.id.starFollowIcon).getBackground() != null);
	}

	@Test
	public void starUserViewShowsItsPage() {
		Screens.user("p1001");
		StarUserView view = Screens.start(StarUserView.class, "URL", "http://localhost/terms.html");
		assertEquals("http://localhost/terms.html",
				shadowOf((WebView) view.findViewById(R.id.discussionThreads)).getLastLoadedUrl());
	}

	private static StarUserDetails loaded(String starProfileId) {
		StarUserDetails star = Screens.start(StarUserDetails.class, "starProfileId", starProfileId);
		Screens.waitFor(loadedCondition(star));
		return star;
	}

	private static AppDriver.Condition loadedCondition(final StarUserDetails star) {
		return new AppDriver.Condition() {
			public boolean met() {
				return star.findViewById(R.id.StarUserDetailProgress).getVisibility() == View.GONE;
			}
		};
	}

	private static void click(Activity activity, String label) {
		Button button = (Button) activity.findViewById(R.id.follow);
		assertEquals(label, button.getText().toString());
		button.performClick();
	}

	private static void waitForDialog(final int id) {
		Screens.waitFor(new AppDriver.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(id) != null;
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The star's followers as the server now lists them. */
	private static String followers(String starProfileId) throws Exception {
		InputStream in = new URL("http://localhost/api/starusers?profileId=" + starProfileId).openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body.substring(body.indexOf("starUserFollowers"), body.indexOf("starUserApps"));
	}

	static void post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		assertEquals(200, connection.getResponseCode());
	}
}

package com.cs.scout.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.About;
import com.cs.scout.appfrontend.activities.BecomeStar;
import com.cs.scout.registration.activity.AppSettings;
import com.cs.scout.registration.activity.UpdateProfile;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.appfrontend.activities.SurpriseMeApp;
import com.cs.scout.apppack.activities.AppPackActivity;
import com.cs.scout.socialnetworking.activities.AppExperts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App home: recommended apps, paging, its menu, the rating of Scout itself and its tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHomeTest {

	@Test
	public void homeListsRecommendedAppsAndLoadsTheNextPage() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		final CSAppTabActivity home = loaded();
		final ListView list = (ListView) home.findViewById(R.id.RecommList);
		assertEquals(16, list.getAdapter().getCount()); // 15 apps and the loading row
		AppDriver.savePng(home, new File("target/apps/home.png"));
		home.onScroll(list, 10, 6, 16);
		assertTrue(AppsSession.waitFor(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 24;
			}
		}));
		home.onScroll(list, 18, 6, 24); // the last page was short: no further request
		AppDriver.settle(300, () -> false);
		assertEquals(24, list.getAdapter().getCount());
	}

	@Test
	public void guestMenuKeepsOnlyAbout() throws Exception {
		AppsSession.guest("g-home");
		CSAppTabActivity home = loaded();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		home.onPrepareOptionsMenu(menu);
		assertNull(menu.findItem(R.id.Menu_BecomeStar));
		assertNull(menu.findItem(R.id.Menu_Four));
		home.onOptionsItemSelected(menu.findItem(R.id.Menu_Third));
		assertEquals(About.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userMenuOpensProfileSettingsAndBecomeStarAndALogoutClosesHome() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		CSAppTabActivity home = loaded();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		home.onPrepareOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(R.id.Menu_First));
		assertEquals(UpdateProfile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onOptionsItemSelected(menu.findItem(R.id.Menu_BecomeStar));
		assertEquals(BecomeStar.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onOptionsItemSelected(menu.findItem(R.id.Menu_Second));
		ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(AppSettings.class.getName(), settings.intent.getComponent().getClassName());
		shadowOf(home).receiveResult(settings.intent, 2, null); // logged out in the settings
		assertTrue(home.isFinishing());
		assertEquals(2, shadowOf(home).getResultCode());
	}

	@Test
	public void rateScoutNeedsAStarThenPostsIt() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		CSAppTabActivity home = loaded();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		home.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.Menu_BecomeStar));
		home.onOptionsItemSelected(menu.findItem(R.id.Menu_Four));
		Dialog rating = ShadowDialog.getLatestDialog();
		rating.findViewById(R.id.confirm).performClick();
		assertTrue(AppsSession.dialogText(2000).contains(home.getString(R.string.NoRatingSet)));
		assertTrue(rating.isShowing());
		((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
		rating.findViewById(R.id.confirm).performClick();
		assertFalse(rating.isShowing());
		assertTrue(AppsSession.waitForDialog(10000, home.getString(R.string.ratingSuccess)));
	}

	@Test
	public void tabsStartPacksExpertsAndSurpriseMe() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		CSAppTabActivity home = loaded();
		TabHost tabs = home.getTabHost();
		ShadowTabHost shadowTabs = Shadow.extract(tabs);
		Intent packs = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowTabs.getSpecByTag("packs")).getContentAsIntent();
		Intent experts = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowTabs.getSpecByTag("experts")).getContentAsIntent();
		assertEquals(AppPackActivity.class.getName(), packs.getComponent().getClassName());
		assertEquals(AppExperts.class.getName(), experts.getComponent().getClassName());
		assertEquals("packs", ((android.widget.TextView) ((android.view.ViewGroup) Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowTabs.getSpecByTag("packs")).getIndicatorAsView()).getChildAt(1)).getText().toString());
		assertNotNull(AppDriver.start(AppPackActivity.class, packs));
		tabs.setCurrentTab(3);
		assertEquals(SurpriseMeApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, tabs.getCurrentTab());
	}

	static CSAppTabActivity loaded() {
		final CSAppTabActivity home = AppDriver.start(CSAppTabActivity.class, AppsSession.intent(CSAppTabActivity.class));
		final ListView list = (ListView) home.findViewById(R.id.RecommList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() > 0));
		return home;
	}
}

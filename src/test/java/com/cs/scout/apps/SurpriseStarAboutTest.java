package com.cs.scout.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.About;
import com.cs.scout.appfrontend.activities.BecomeStar;
import com.cs.scout.appfrontend.activities.SurpriseMeApp;
import com.cs.scout.utilities.UpdatePrefrencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Surprise me (the critic picks deck), Become a star and About, from the app home's tab and menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurpriseStarAboutTest {

	@Test
	public void surpriseMeShowsTheNextPickAndRefillsTheDeck() throws Exception {
		AppsSession.login("gil", "p4004", "Gus", "Hale");
		// Intro fills the deck at start with the service
		Activity intro = Robolectric.buildActivity(Activity.class).setup().get();
		UpdatePrefrencesService.context = intro;
		runService(new Intent(intro, UpdatePrefrencesService.class).putExtra("surpriseme", true));
		final SurpriseMeApp surprise = AppDriver.start(SurpriseMeApp.class, AppsSession.intent(SurpriseMeApp.class));
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			surprise.findViewById(R.id.surprise).performClick();
			assertFalse("app " + i, surprise.isFinishing());
			shown.add(((TextView) surprise.findViewById(R.id.AppName)).getText().toString());
			Intent refill = shadowOf(surprise).getNextStartedService();
			if (refill != null) { // 9 apps left: the next picks are fetched
				assertEquals(10, refill.getIntExtra("startIndex", -1));
				runService(refill);
			}
			if (i == 0) {
				AppDriver.savePng(surprise, new File("target/apps/surpriseme.png"));
				surprise.findViewById(R.id.likebtn).performClick();
				final String key = "p4004" + ((TextView) surprise.findViewById(R.id.AppName)).getText();
				assertTrue(AppsSession.waitFor(5000, () -> "likeApp".equals(surprise.getSharedPreferences("likeApp", 0).getString(key, null))));
			} else if (i == 1) { // the vote on the previous app is not shown on this one
				assertEquals(R.drawable.thumbup, shadowOf(surprise.findViewById(R.id.likebtn).getBackground()).getCreatedFromResId());
				surprise.findViewById(R.id.pricebtn).performClick();
				assertTrue(shadowOf(surprise).getNextStartedActivity().getDataString().startsWith("http://localhost/market/"));
				surprise.findViewById(R.id.sharebtn).performClick();
				assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
			}
		}
		assertEquals(12, shown.size()); // the 12 editors' picks, the last two from the refill
	}

	@Test
	public void becomeStarShowsTheUserAndSignsUpOnceInTheUsersSession() throws Exception {
		AppsSession.login("eve", "p4002", "Eve", "Park");
		shadowOf((android.telephony.TelephonyManager) AppsSession.app().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number("5550201");
		final BecomeStar star = AppDriver.start(BecomeStar.class, AppsSession.intent(BecomeStar.class));
		assertEquals("Eve Park", ((TextView) star.findViewById(R.id.becomestarNameValue)).getText().toString());
		assertEquals("5550201", ((TextView) star.findViewById(R.id.becomestarMobileValue)).getText().toString());
		AppDriver.savePng(star, new File("target/apps/becomestar.png"));
		// no login session of Eve's yet: refused, and the app logs in again
		star.findViewById(R.id.btnSignUp).performClick();
		assertTrue(AppsSession.waitForDialog(10000, star.getString(R.string.MSG_unauthorized)));
		star.findViewById(R.id.btnSignUp).performClick();
		assertTrue(AppsSession.waitForDialog(10000, "Thanks! Login to www.starportal.example"));
		BecomeStar again = AppDriver.start(BecomeStar.class, AppsSession.intent(BecomeStar.class));
		again.findViewById(R.id.btnSignUp).performClick();
		assertTrue(AppsSession.waitForDialog(10000, "You are already a star user."));
	}

	@Test
	public void becomeStarRecreatedDuringTheSignUpLeavesNoDialogBehind() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		final ActivityController<BecomeStar> star = Robolectric.buildActivity(BecomeStar.class, AppsSession.intent(BecomeStar.class)).setup();
		final List<Dialog> progress = new ArrayList<Dialog>();
		LoadWatchdogTest.whileServerHangs(() -> {
			star.get().findViewById(R.id.btnSignUp).performClick();
			progress.add(ShadowDialog.getLatestDialog());
			star.recreate();
		});
		assertFalse(progress.get(0).isShowing());
		AppDriver.settle(3000, () -> false); // the sign-up's answer arrives for the destroyed screen
		assertEquals(progress.get(0), ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutShowsTheServersText() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		final About about = AppDriver.start(About.class, AppsSession.intent(About.class).putExtra("show", 1));
		final TextView text = (TextView) about.findViewById(R.id.description);
		assertTrue(AppsSession.waitFor(10000, () -> text.getText().toString().startsWith("Scout recommends apps")));
		AppDriver.savePng(about, new File("target/apps/about.png"));
	}

	static void runService(Intent intent) {
		UpdatePrefrencesService service = Robolectric.buildService(UpdatePrefrencesService.class, intent).create().get();
		final String before = String.valueOf(AppsSession.app().getSharedPreferences("SurpriseMeApp", 0).getAll());
		service.onStartCommand(intent, 0, 1);
		assertTrue(AppsSession.waitFor(10000, () -> !before.equals(String.valueOf(
				AppsSession.app().getSharedPreferences("SurpriseMeApp", 0).getAll()))));
		assertNotNull(service);
	}
}

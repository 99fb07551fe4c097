package com.cs.scout.apps;

import android.view.View;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.apps.criticpicks.CriticPicksApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scoutstart.AppDriver;

import static org.junit.Assert.assertTrue;

/** A user who has every app of the catalogue installed: the lists show their no-records text. */
@RunWith(RobolectricTestRunner.class)
public class EmptyListsTest {

	@Test
	public void homeAndPicksWithNothingToRecommendShowTheNoRecordsText() throws Exception {
		AppsSession.login("hugo", "p4005", "Hal", "Reed");
		final CSAppTabActivity home = AppDriver.start(CSAppTabActivity.class, AppsSession.intent(CSAppTabActivity.class));
		assertTrue(AppsSession.waitFor(10000, () -> home.findViewById(R.id.TextNoRecords).getVisibility() == View.VISIBLE));
		final CriticPicksApp picks = AppDriver.start(CriticPicksApp.class, AppsSession.intent(CriticPicksApp.class));
		assertTrue(AppsSession.waitFor(10000, () -> picks.findViewById(R.id.TextNoRecords_crtics).getVisibility() == View.VISIBLE));
	}
}

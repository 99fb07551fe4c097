package com.cs.scout.tvseries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.movies.Screens;
import com.cs.scout.tvseries.activities.TVSeries;
import com.cs.scout.tvseries.activities.TVSeriesDetails;
import com.cs.scout.tvseries.activities.TVSeriesPage;
import com.cs.scout.tvseries.activities.TVSeriesSurpriseMe;
import com.cs.scout.tvseries.adapters.SearchedCategoryTVAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories and search (TVSeriesSurpriseMe) inside the surprise-me group, as its tab starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TVSeriesSurpriseMeTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private SurpriseMeActivtiyGroup group() throws Exception {
		return Screens.surpriseMe(AppDriver.start(TVSeriesPage.class, new Intent(app, TVSeriesPage.class)), "tvseries",
				"TVSeriesSurpriseMe");
	}

	@Test
	public void categoryOpensItsSeriesAndBackReturns() throws Exception {
		Screens.signIn(false);
		SurpriseMeActivtiyGroup group = group();
		Activity child = group.getLocalActivityManager().getCurrentActivity();
		assertEquals(TVSeriesSurpriseMe.class, child.getClass());
		ListView categories = (ListView) child.findViewById(R.id.searchList);
		assertTrue(Screens.rows(categories, 4));
		AppDriver.savePng(group, new File("target/tvseries-surprise.png"));
		Screens.row(categories, 1).performClick();
		TVSeries tv = (TVSeries) group.getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows(tv.getListView(), 3));
		assertTrue(AppDriver.texts(group).contains("Office Hours"));
		group.onBackPressed();
		assertEquals(child, group.getLocalActivityManager().getCurrentActivity());
		assertTrue(AppDriver.texts(group).contains("Fantasy"));
	}

	/** Types the text and presses the search icon; waits for the result list. */
	private static ListView search(Activity child, String text) {
		((EditText) child.findViewById(R.id.searchBar)).setText(text);
		child.findViewById(R.id.SearchIcon).performClick();
		final ListView list = (ListView) child.findViewById(R.id.searchList);
		AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() instanceof SearchedCategoryTVAdapter;
			}
		});
		return list;
	}

	@Test
	public void searchFindsSeriesWithDislikeDetailsAndSimilar() throws Exception {
		final String id = Screens.signIn(false);
		app.getSharedPreferences("disLikeTV", 0).edit().putString(id + "The Flat Upstairs", "dislike")
				.putString(id + "Kingdom of Ash", "dislike").commit();
		Activity child = group().getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows((ListView) child.findViewById(R.id.searchList), 4));
		final ListView list = search(child, "moon");
		assertEquals(1, list.getAdapter().getCount());
		AppDriver.savePng(child, new File("target/search-results.png"));
		View row = Screens.row(list, 0);
		assertEquals("Moon Throne", ((TextView) row.findViewById(R.id.row_header)).getText().toString());
		row.findViewById(R.id.dislikebtn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				return app.getSharedPreferences("disLikeTV", 0).contains(id + "Moon Throne");
			}
		});
		assertEquals("dislike", app.getSharedPreferences("disLikeTV", 0).getString(id + "Moon Throne", null));
		row.findViewById(R.id.albums_details_btn).performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TVSeriesDetails.class.getName(), details.getComponent().getClassName());
		final Object results = list.getAdapter();
		row.findViewById(R.id.album_load_text).performClick();
		AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() != results && list.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(TVSeriesTest.titles(list).contains("Kingdom of Ash"));
	}

	@Test
	public void searchWithMoreThanTenResultsPagesOn() throws Exception {
		Screens.signIn(false);
		Activity child = group().getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows((ListView) child.findViewById(R.id.searchList), 4));
		ListView list = search(child, "a");
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("moreresults", Screens.row(list, 10).getTag());
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void searchPageCancelledAfterStallPagesOnWhenScrolledAgain() throws Exception {
		Screens.signIn(false);
		Activity child = group().getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows((ListView) child.findViewById(R.id.searchList), 4));
		final ListView list = search(child, "a");
		assertEquals(11, list.getAdapter().getCount());
		com.cs.scout.albums.MediaScreens.stalled(() -> {
			com.cs.scout.albums.MediaScreens.layout(list); // the next page waits for the network
			return list;
		});
		android.app.AlertDialog failure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(child.getString(R.string.MSG_network_failure), shadowOf(failure).getMessage().toString());
		failure.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void emptySearchAsksForText() throws Exception {
		Screens.signIn(false);
		Activity child = group().getLocalActivityManager().getCurrentActivity();
		((EditText) child.findViewById(R.id.searchBar)).setText("");
		child.findViewById(R.id.SearchIcon).performClick();
		assertEquals(app.getString(R.string.entertext), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithoutMatchShowsNoResults() throws Exception {
		Screens.signIn(false);
		Activity child = group().getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows((ListView) child.findViewById(R.id.searchList), 4));
		assertEquals(0, search(child, "zzz").getAdapter().getCount());
		assertTrue(child.findViewById(R.id.TextNoResults).isShown());
	}
}

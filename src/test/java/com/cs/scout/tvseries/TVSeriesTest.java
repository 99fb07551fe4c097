package com.cs.scout.tvseries;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.RoviTVSeriesBean;
import com.cs.scout.movies.Screens;
import com.cs.scout.tvseries.activities.TVSeries;
import com.cs.scout.tvseries.activities.TVSeriesDetails;
import com.cs.scout.tvseries.activities.TVSeriesPage;
import com.cs.scout.tvseries.dataproviders.TVSeriesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV list (TVSeries) as the TV tab shows it, and its rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TVSeriesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private TVSeries open(Intent intent) {
		TVSeriesPage page = AppDriver.start(TVSeriesPage.class, new Intent(app, TVSeriesPage.class));
		return Screens.child(TVSeries.class, intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), page);
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView title = (TextView) Screens.row(list, i).findViewById(R.id.row_header);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	@Test
	public void guestPagesThroughBrowseListToItsEnd() throws Exception {
		Screens.signIn(false);
		TVSeries tv = open(new Intent(app, TVSeries.class));
		ListView list = tv.getListView();
		assertTrue(Screens.rows(list, 12));
		AppDriver.savePng(tv, new File("target/tvseries-list.png"));
		assertEquals(12, titles(list).size());
		assertEquals(13, list.getAdapter().getCount());
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void namedUserWithoutLikesPagesBrowseListAndDislikesAreLeftOut() throws Exception {
		String id = Screens.signIn(true);
		app.getSharedPreferences("disLikeTV", 0).edit().putString(id + "Cold Files", "dislike").commit();
		TVSeries tv = open(new Intent(app, TVSeries.class));
		ListView list = tv.getListView();
		assertTrue(Screens.rows(list, 11));
		List<String> titles = titles(list);
		assertEquals(11, titles.size());
		assertFalse(titles.contains("Cold Files"));
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void forYouEndsAtItsLastSeries() throws Exception {
		Screens.signIn(true);
		assertEquals(200, new TVSeriesProvider().likeTVSeries(app, "T006", "like", "Office Hours"));
		assertEquals(200, new TVSeriesProvider().likeTVSeries(app, "T001", "dislike", "Precinct Nine"));
		ListView list = open(new Intent(app, TVSeries.class)).getListView();
		assertTrue(Screens.rows(list, 11));
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void categoryShowsItsSeries() throws Exception {
		Screens.signIn(false);
		TVSeries tv = open(new Intent(app, TVSeries.class).putExtra("surpriseMe", "12"));
		ListView list = tv.getListView();
		assertTrue(Screens.rows(list, 3));
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(titles(list).contains("Office Hours"));
	}

	@Test
	public void rowDislikeIsStoredPostedAndLeftOutNextTime() throws Exception {
		final String id = Screens.signIn(false);
		TVSeries tv = open(new Intent(app, TVSeries.class));
		ListView list = tv.getListView();
		assertTrue(Screens.rows(list, 12));
		int position = titles(list).indexOf("Roommates");
		View row = Screens.row(list, position);
		row.findViewById(R.id.dislikebtn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				return app.getSharedPreferences("disLikeTV", 0).contains(id + "Roommates");
			}
		});
		assertEquals("dislike", app.getSharedPreferences("disLikeTV", 0).getString(id + "Roommates", null));
		row.findViewById(R.id.albums_details_btn).performClick();
		Intent details = shadowOf(tv).getNextStartedActivity();
		assertEquals(TVSeriesDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Roommates", ((RoviTVSeriesBean) details.getSerializableExtra("tvSeriesDetail")).getTvTitle());
		TVSeries again = open(new Intent(app, TVSeries.class));
		assertTrue(Screens.rows(again.getListView(), 11));
		assertFalse(titles(again.getListView()).contains("Roommates"));
	}

	@Test
	public void stalledNextPageOffersRetryAndVoteKeepsItsRowTitle() throws Exception {
		String id = Screens.signIn(false);
		TVSeries tv = open(new Intent(app, TVSeries.class));
		ListView list = tv.getListView();
		assertTrue(Screens.rows(list, 13));
		View row = Screens.row(list, 0);
		String title = ((TextView) row.findViewById(R.id.row_header)).getText().toString();
		com.cs.scout.albums.MediaScreens.stalled(() -> {
			com.cs.scout.albums.MediaScreens.layout(list); // the next page waits for the network
			row.findViewById(R.id.likebtn).performClick(); // its vote waits behind that load
			return Screens.row(list, 1); // a row drawn before the vote is sent
		});
		android.app.AlertDialog failure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tv.getString(R.string.MSG_network_failure), shadowOf(failure).getMessage().toString());
		failure.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.settle(10000, () -> list.getAdapter().getCount() == 12
				&& app.getSharedPreferences("likeTV", 0).contains(id + title)));
	}

	@Test
	public void stalledNextPageCancelledPagesOnWhenScrolledAgain() throws Exception {
		Screens.signIn(false);
		TVSeries tv = open(new Intent(app, TVSeries.class));
		ListView list = tv.getListView();
		assertTrue(Screens.rows(list, 13));
		com.cs.scout.albums.MediaScreens.stalled(() -> {
			com.cs.scout.albums.MediaScreens.layout(list); // the next page waits for the network
			return list;
		});
		android.app.AlertDialog failure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tv.getString(R.string.MSG_network_failure), shadowOf(failure).getMessage().toString());
		failure.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void rowShowsSimilarSeriesAndPagesThem() throws Exception {
		String id = Screens.signIn(true);
		app.getSharedPreferences("disLikeTV", 0).edit().putString(id + "The Flat Upstairs", "dislike").commit();
		TVSeries tv = open(new Intent(app, TVSeries.class));
		final ListView list = tv.getListView();
		assertTrue(Screens.rows(list, 12));
		final Object first = list.getAdapter();
		Screens.row(list, titles(list).indexOf("Office Hours")).findViewById(R.id.album_load_text).performClick();
		AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() != first && list.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Screens.scrollToEnd(list));
		List<String> titles = titles(list);
		assertEquals(3, titles.size());
		assertTrue(titles.contains("Roommates") && titles.contains("Wild Coasts"));
	}
}

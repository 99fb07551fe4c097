package com.cs.scout.tvseries;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.movies.Screens;
import com.cs.scout.tvseries.activities.TVSeries;
import com.cs.scout.tvseries.activities.TVSeriesDetails;
import com.cs.scout.tvseries.activities.TVSeriesPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TV series details (TVSeriesDetails) opened from a row of the TV list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TVSeriesDetailsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Opens the list as a guest and the details of the row with the title, as its button does. */
	private TVSeriesDetails details(String title) throws Exception {
		TVSeriesPage page = AppDriver.start(TVSeriesPage.class, new Intent(app, TVSeriesPage.class));
		TVSeries tv = Screens.child(TVSeries.class, new Intent(app, TVSeries.class), page);
		ListView list = tv.getListView();
		assertTrue(Screens.rows(list, 12));
		for (int i = 0; i < 12; i++) {
			android.view.View row = Screens.row(list, i);
			if (((TextView) row.findViewById(R.id.row_header)).getText().toString().equals(title)) {
				row.findViewById(R.id.albums_details_btn).performClick();
				return AppDriver.start(TVSeriesDetails.class, shadowOf(tv).getNextStartedActivity());
			}
		}
		throw new AssertionError(title + " not in the list");
	}

	private static String text(TVSeriesDetails details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSeriesAndOpensItsStorePage() throws Exception {
		Screens.signIn(false);
		final TVSeriesDetails details = details("Cold Files");
		AppDriver.savePng(details, new File("target/tvseries-details.png"));
		assertEquals("Cold Files", text(details, R.id.movie_details_header));
		assertEquals("Otto Lind,Mara Quill...", text(details, R.id.artist_name_movie));
		assertEquals("4 Ratings", text(details, R.id.rating_txt_movie));
		assertTrue(Screens.mailedShare(details, R.id.movie_share_btn).endsWith(" Cold Files\n"));
		details.findViewById(R.id.movie_details_btn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				return shadowOf(details).peekNextStartedActivity() != null;
			}
		});
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/product/S00005", view.getDataString());
		assertTrue(Screens.mailedShare(details, R.id.movie_share_btn).endsWith(" Cold Files\nhttp://localhost/product/S00005"));
	}

	@Test
	public void titleNotInStoreShowsError() throws Exception {
		Screens.signIn(false);
		TVSeriesDetails details = details("Kingdom of Ash");
		details.findViewById(R.id.movie_details_btn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertTrue(AppDriver.texts(details).contains(app.getString(R.string.MSG_viewVideoDetailsAmazonUrlError)));
		assertTrue(shadowOf(details).getNextStartedActivity() == null);
	}

	@Test
	public void likeIsStoredPostedAndShownNextTime() throws Exception {
		final String id = Screens.signIn(false);
		TVSeriesDetails details = details("Office Hours");
		details.findViewById(R.id.movie_det_likebtn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				try {
					return !Screens.forYou(id, "tvseries").isEmpty();
				} catch (Exception e) {
					return false;
				}
			}
		});
		assertEquals("like", app.getSharedPreferences("likeTV", 0).getString(id + "Office Hours", null));
		assertFalse(details.findViewById(R.id.movie_det_dislikebtn).isClickable());
		assertTrue(Screens.forYou(id, "tvseries").contains("Office Hours"));
		assertFalse(AppDriver.start(TVSeriesDetails.class, details.getIntent()).findViewById(R.id.movie_det_likebtn).isClickable());
	}
}

package com.cs.scout.movies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.movies.activities.MovieDetails;
import com.cs.scout.movies.activities.Movies;
import com.cs.scout.movies.adapters.SearchedCategoryMoviesAdapter;
import com.cs.scout.movies.activities.MoviesPage;
import com.cs.scout.movies.activities.MoviesSurpriseMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Genres and search (MoviesSurpriseMe) inside the surprise-me group, as its tab starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoviesSurpriseMeTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private SurpriseMeActivtiyGroup group() throws Exception {
		return Screens.surpriseMe(AppDriver.start(MoviesPage.class, new Intent(app, MoviesPage.class)), "movies",
				"MoviesSurpriseMe");
	}

	@Test
	public void genreOpensItsMoviesAndBackReturns() throws Exception {
		Screens.signIn(false);
		SurpriseMeActivtiyGroup group = group();
		Activity child = group.getLocalActivityManager().getCurrentActivity();
		assertEquals(MoviesSurpriseMe.class, child.getClass());
		ListView genres = (ListView) child.findViewById(R.id.searchList);
		assertTrue(Screens.rows(genres, 6));
		AppDriver.savePng(group, new File("target/movies-surprise.png"));
		Screens.row(genres, 1).performClick();
		Movies movies = (Movies) group.getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows(movies.getListView(), 5));
		assertTrue(AppDriver.texts(group).contains("Lantern Bay"));
		group.onBackPressed();
		assertEquals(child, group.getLocalActivityManager().getCurrentActivity());
		assertTrue(AppDriver.texts(group).contains("Documentary"));
		Screens.row(genres, 5).performClick();
		movies = (Movies) group.getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows(movies.getListView(), 4));
		assertTrue(AppDriver.texts(group).contains("Quiet Engines"));
	}

	/** Types the text and presses the search icon; waits for the result list. */
	private static ListView search(Activity child, String text) {
		((EditText) child.findViewById(R.id.searchBar)).setText(text);
		child.findViewById(R.id.SearchIcon).performClick();
		final ListView list = (ListView) child.findViewById(R.id.searchList);
		AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() instanceof SearchedCategoryMoviesAdapter;
			}
		});
		return list;
	}

	@Test
	public void searchFindsMoviesWithLikeDetailsAndSimilar() throws Exception {
		final String id = Screens.signIn(false);
		app.getSharedPreferences("disLikeMovie", 0).edit().putString(id + "Harbor Lights", "dislike").commit();
		Activity child = group().getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows((ListView) child.findViewById(R.id.searchList), 6));
		final ListView list = search(child, "orchard");
		assertEquals(1, list.getAdapter().getCount());
		View row = Screens.row(list, 0);
		assertEquals("The Long Orchard", ((TextView) row.findViewById(R.id.row_header)).getText().toString());
		row.findViewById(R.id.dislikebtn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				return app.getSharedPreferences("disLikeMovie", 0).contains(id + "The Long Orchard");
			}
		});
		assertEquals("dislike", app.getSharedPreferences("disLikeMovie", 0).getString(id + "The Long Orchard", null));
		row.findViewById(R.id.albums_details_btn).performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MovieDetails.class.getName(), details.getComponent().getClassName());
		final Object results = list.getAdapter();
		row.findViewById(R.id.album_load_text).performClick();
		AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() != results && list.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(Screens.scrollToEnd(list));
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void searchPagesOnPastTenResults() throws Exception {
		Screens.signIn(false);
		Activity child = group().getLocalActivityManager().getCurrentActivity();
		assertTrue(Screens.rows((ListView) child.findViewById(R.id.searchList), 6));
		ListView list = search(child, "e");
		assertEquals(11, list.getAdapter().getCount());
		assertTrue(Screens.scrollToEnd(list));
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(24, list.getAdapter().getCount());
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
		assertTrue(Screens.rows((ListView) child.findViewById(R.id.searchList), 6));
		assertEquals(0, search(child, "zzz").getAdapter().getCount());
		assertTrue(child.findViewById(R.id.TextNoResults).isShown());
	}
}

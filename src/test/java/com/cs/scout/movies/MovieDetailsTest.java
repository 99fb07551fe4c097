package com.cs.scout.movies;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.movies.activities.MovieDetails;
import com.cs.scout.movies.activities.Movies;
import com.cs.scout.movies.activities.MoviesPage;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Movie details (MovieDetails) opened from a row of the movie list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieDetailsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Opens the list as a guest and the details of the row with the title, as its button does. */
	private MovieDetails details(String title) throws Exception {
		MoviesPage page = AppDriver.start(MoviesPage.class, new Intent(app, MoviesPage.class));
		Movies movies = Screens.child(Movies.class, new Intent(app, Movies.class), page);
		ListView list = movies.getListView();
		assertTrue(Screens.rows(list, 20));
		for (int i = 0; i < 20; i++) {
			android.view.View row = Screens.row(list, i);
			if (((TextView) row.findViewById(R.id.row_header)).getText().toString().equals(title)) {
				row.findViewById(R.id.albums_details_btn).performClick();
				return AppDriver.start(MovieDetails.class, shadowOf(movies).getNextStartedActivity());
			}
		}
		throw new AssertionError(title + " not in the list");
	}

	private static String text(MovieDetails details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void showsMovieAndOpensItsStorePage() throws Exception {
		Screens.signIn(false);
		final MovieDetails details = details("Glass Summit");
		AppDriver.savePng(details, new File("target/movie-details.png"));
		assertEquals("Glass Summit", text(details, R.id.movie_details_header));
		assertEquals("Ivy Callow,Sam Okafor...", text(details, R.id.artist_name_movie));
		assertEquals("4 Ratings", text(details, R.id.rating_txt_movie));
		assertTrue(Screens.mailedShare(details, R.id.movie_share_btn).endsWith(" Glass Summit\n"));
		details.findViewById(R.id.movie_details_btn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				return shadowOf(details).peekNextStartedActivity() != null;
			}
		});
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/product/D00005", view.getDataString());
		details.findViewById(R.id.movie_share_btn).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.linear1).performClick();
		assertTrue(shadowOf(details).getNextStartedActivity().getStringExtra("sms_body")
				.contains("Glass Summit\nhttp://localhost/product/D00005"));
	}

	@Test
	public void titleNotInStoreShowsError() throws Exception {
		Screens.signIn(false);
		MovieDetails details = details("Lantern Bay");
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
	public void voteOfProfileUnknownToServerShowsUnauthorized() throws Exception {
		Screens.signIn(false);
		app.getSharedPreferences("shLogin", 0).edit().putString("NonLoginProfileID", "gone").commit();
		final MovieDetails details = details("Copper Sky");
		details.findViewById(R.id.movie_det_dislikebtn).performClick();
		assertTrue(AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				return AppDriver.texts(details).contains(app.getString(R.string.MSG_unauthorized));
			}
		}));
	}

	@Test
	public void likeIsStoredAndPosted() throws Exception {
		final String id = Screens.signIn(false);
		MovieDetails details = details("Copper Sky");
		details.findViewById(R.id.movie_det_likebtn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				try {
					return !Screens.forYou(id, "movie").isEmpty();
				} catch (Exception e) {
					return false;
				}
			}
		});
		assertEquals("like", app.getSharedPreferences("likeMovie", 0).getString(id + "Copper Sky", null));
		assertFalse(details.findViewById(R.id.movie_det_dislikebtn).isClickable());
		assertTrue(Screens.forYou(id, "movie").contains("Copper Sky"));
	}
}

package com.cs.scout.movies;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.bean.RoviMovieBean;
import com.cs.scout.movies.activities.MovieDetails;
import com.cs.scout.movies.activities.Movies;
import com.cs.scout.movies.activities.MoviesPage;
import com.cs.scout.movies.dataproviders.MoviesProvider;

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

/** The movie list (Movies) as the movies tab shows it, and its rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoviesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private Movies open(Intent intent) {
		MoviesPage page = AppDriver.start(MoviesPage.class, new Intent(app, MoviesPage.class));
		return Screens.child(Movies.class, intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), page);
	}

	private static List<String> titles(ListView list) {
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
		Movies movies = open(new Intent(app, Movies.class));
		ListView list = movies.getListView();
		assertTrue(Screens.rows(list, 20));
		AppDriver.savePng(movies, new File("target/movies-list.png"));
		assertEquals(20, titles(list).size());
		assertEquals(21, list.getAdapter().getCount());
		assertTrue(Screens.scrollToEnd(list));
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(26, list.getAdapter().getCount());
		assertEquals(26, titles(list).size());
	}

	@Test
	public void tabListPagesOnWhileGenreListIsOpen() throws Exception {
		Screens.signIn(false);
		ListView tab = open(new Intent(app, Movies.class)).getListView();
		assertTrue(Screens.rows(tab, 20));
		assertTrue(Screens.rows(open(new Intent(app, Movies.class).putExtra("surpriseMe", "2")).getListView(), 5));
		assertTrue(Screens.scrollToEnd(tab));
		assertEquals(26, titles(tab).size());
	}

	@Test
	public void namedUserWithoutLikesPagesBrowseListAndDislikesAreLeftOut() throws Exception {
		String id = Screens.signIn(true);
		app.getSharedPreferences("disLikeMovie", 0).edit().putString(id + "Harbor Lights", "dislike")
				.putString(id + "Sunday Static", "dislike").commit();
		Movies movies = open(new Intent(app, Movies.class));
		ListView list = movies.getListView();
		assertTrue(Screens.rows(list, 19));
		List<String> titles = titles(list);
		assertEquals(19, titles.size());
		assertFalse(titles.contains("Harbor Lights"));
		assertTrue(Screens.scrollToEnd(list));
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(24, list.getAdapter().getCount());
		assertEquals(24, new java.util.HashSet<String>(titles(list)).size());
	}

	@Test
	public void stalledListOffersRetryThatLoadsIt() throws Exception {
		Screens.signIn(false);
		Movies movies = com.cs.scout.albums.MediaScreens.stalled(() -> open(new Intent(app, Movies.class)));
		android.app.AlertDialog failure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		assertEquals(movies.getString(R.string.MSG_network_failure), shadowOf(failure).getMessage().toString());
		failure.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.rows(movies.getListView(), 20));
	}

	@Test
	public void stalledNextPageCancelledPagesOnAtTheNextScroll() throws Exception {
		Screens.signIn(false);
		final ListView list = open(new Intent(app, Movies.class)).getListView();
		assertTrue(Screens.rows(list, 20));
		com.cs.scout.albums.MediaScreens.stalled(() -> {
			Screens.scrollDown(list);
			return list;
		});
		android.app.AlertDialog failure = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		failure.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(26, titles(list).size());
	}

	@Test
	public void votesOnTwoRowsWaitingBehindASlowLoadAreEachRecordedForTheirMovie() throws Exception {
		final String id = Screens.signIn(false);
		final ListView list = open(new Intent(app, Movies.class)).getListView();
		assertTrue(Screens.rows(list, 20));
		final List<String> titles = titles(list);
		com.cs.scout.albums.MediaScreens.stalled(() -> {
			Screens.scrollDown(list); // the next page stalls, and the votes queue behind it
			Screens.row(list, 0).findViewById(R.id.likebtn).performClick();
			Screens.row(list, 1).findViewById(R.id.dislikebtn).performClick();
			return list;
		});
		AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return app.getSharedPreferences("likeMovie", 0).contains(id + titles.get(0))
						&& app.getSharedPreferences("disLikeMovie", 0).contains(id + titles.get(1));
			}
		});
		assertEquals("like", app.getSharedPreferences("likeMovie", 0).getString(id + titles.get(0), null));
		assertEquals("dislike", app.getSharedPreferences("disLikeMovie", 0).getString(id + titles.get(1), null));
	}

	@Test
	public void forYouPutsTitlesLikeTheLikedOnesFirstWithoutTheDisliked() throws Exception {
		Screens.signIn(true);
		assertEquals(200, new MoviesProvider().likeMovie(app, "V001", "like", "Harbor Lights"));
		assertEquals(200, new MoviesProvider().likeMovie(app, "V002", "dislike", "The Long Orchard"));
		Movies movies = open(new Intent(app, Movies.class));
		ListView list = movies.getListView();
		assertTrue(Screens.rows(list, 20));
		List<String> titles = titles(list);
		assertTrue(titles.contains("Sunday Static"));
		assertFalse(titles.contains("Golden Drift") || titles.contains("The Long Orchard"));
		assertTrue(Screens.scrollToEnd(list));
		assertTrue(Screens.scrollToEnd(list));
		assertEquals(25, list.getAdapter().getCount());
	}

	@Test
	public void forYouOfProfileUnknownToServerShowsUnauthorized() throws Exception {
		Screens.signIn(true);
		app.getSharedPreferences("shLogin", 0).edit().putString("LoginProfileID", "gone").commit();
		final Movies movies = open(new Intent(app, Movies.class));
		assertTrue(AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return AppDriver.texts(movies).contains(app.getString(R.string.MSG_unauthorized));
			}
		}));
	}

	@Test
	public void genreShowsItsMovies() throws Exception {
		Screens.signIn(false);
		Movies movies = open(new Intent(app, Movies.class).putExtra("surpriseMe", "2"));
		ListView list = movies.getListView();
		assertTrue(Screens.rows(list, 5));
		assertTrue(Screens.scrollToEnd(list));
		List<String> titles = titles(list);
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(titles.contains("Lantern Bay"));
		assertEquals("Comedy", ((TextView) Screens.row(list, 0).findViewById(R.id.artist_name)).getText().toString());
	}

	@Test
	public void rowLikeIsStoredAndPostedAndDetailsOpen() throws Exception {
		final String id = Screens.signIn(false);
		Movies movies = open(new Intent(app, Movies.class));
		ListView list = movies.getListView();
		assertTrue(Screens.rows(list, 20));
		View row = Screens.row(list, 0);
		String title = ((TextView) row.findViewById(R.id.row_header)).getText().toString();
		row.findViewById(R.id.likebtn).performClick();
		AppDriver.settle(5000, new AppDriver.Condition() {
			public boolean met() {
				try {
					return !Screens.forYou(id, "movie").isEmpty();
				} catch (Exception e) {
					return false;
				}
			}
		});
		assertEquals("like", app.getSharedPreferences("likeMovie", 0).getString(id + title, null));
		assertFalse(row.findViewById(R.id.likebtn).isClickable());
		assertFalse(Screens.forYou(id, "movie").isEmpty());
		row.findViewById(R.id.albums_details_btn).performClick();
		Intent details = shadowOf(movies).getNextStartedActivity();
		assertEquals(MovieDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(title, ((RoviMovieBean) details.getSerializableExtra("movieDetail")).getMovieTitle());
	}

	@Test
	public void rowShowsSimilarMoviesAndPagesThem() throws Exception {
		String id = Screens.signIn(true);
		app.getSharedPreferences("disLikeMovie", 0).edit().putString(id + "Harbor Lights", "dislike")
				.putString(id + "Sunday Static", "dislike").commit();
		Movies movies = open(new Intent(app, Movies.class));
		final ListView list = movies.getListView();
		assertTrue(Screens.rows(list, 20));
		final Object first = list.getAdapter();
		int position = titles(list).indexOf("The Long Orchard");
		Screens.row(list, position).findViewById(R.id.album_load_text).performClick();
		AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter() != first && list.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(10, list.getAdapter().getCount());
		ListView other = open(new Intent(app, Movies.class)).getListView(); // the user's list, opened meanwhile, falls back to browse titles
		assertTrue(Screens.scrollToEnd(list));
		assertTrue(Screens.scrollToEnd(list));
		List<String> titles = titles(list);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(10, new java.util.HashSet<String>(titles).size());
		assertFalse(titles.contains("The Long Orchard"));
		assertTrue(Screens.scrollToEnd(other)); // after the similar pages, the user's list still appends its next page
		assertEquals(24, titles(other).size());
	}
}

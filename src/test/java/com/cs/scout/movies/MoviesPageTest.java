package com.cs.scout.movies;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.movies.activities.Movies;
import com.cs.scout.movies.activities.MoviesPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The movies section (MoviesPage): its tabs, options menu and rate dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoviesPageTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void tabsOpenListAndSurpriseMeGroup() throws Exception {
		Screens.signIn(false);
		MoviesPage page = AppDriver.start(MoviesPage.class, new Intent(app, MoviesPage.class));
		AppDriver.savePng(page, new File("target/movies-page.png"));
		TabHost tabs = page.getTabHost();
		for (String tag : new String[] { "packs", "experts" }) {
			assertNotNull(shadowOf(tabs).getSpecByTag(tag));
		}
		assertEquals("movies", tabs.getCurrentTabTag());
		assertEquals(Movies.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("movies")).getContentAsIntent().getComponent().getClassName());
		Intent surprise = shadowOf(shadowOf(tabs).getSpecByTag("surprise me")).getContentAsIntent();
		assertEquals(SurpriseMeActivtiyGroup.class.getName(), surprise.getComponent().getClassName());
		assertEquals("com.cs.scout.movies.activities.MoviesSurpriseMe",
				surprise.getStringExtra("packageName") + surprise.getStringExtra("className"));
	}

	@Test
	public void guestMenuKeepsOnlyAbout() throws Exception {
		Screens.signIn(false);
		MoviesPage page = AppDriver.start(MoviesPage.class, new Intent(app, MoviesPage.class));
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		page.onPrepareOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertNotNull(menu.findItem(R.id.Menu_Third));
	}

	@Test
	public void rateDialogNeedsRatingThenSendsIt() throws Exception {
		Screens.signIn(true);
		final MoviesPage page = AppDriver.start(MoviesPage.class, new Intent(app, MoviesPage.class));
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		page.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.Menu_Four));
		page.onOptionsItemSelected(menu.findItem(R.id.Menu_Four));
		Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.confirm).performClick();
		assertTrue(AppDriver.texts(page).contains(app.getString(R.string.NoRatingSet)));
		assertTrue(rate.isShowing());
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
		rate.findViewById(R.id.confirm).performClick();
		assertTrue(AppDriver.settle(10000, new AppDriver.Condition() {
			public boolean met() {
				return AppDriver.texts(page).contains(app.getString(R.string.ratingSuccess));
			}
		}));
	}
}

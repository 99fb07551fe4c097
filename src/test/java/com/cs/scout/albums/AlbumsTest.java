package com.cs.scout.albums;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.cs.scout.movies.Screens;
import com.cs.scout.R;
import com.cs.scout.albums.activities.Albums;
import com.cs.scout.albums.activities.AlbumsDetails;
import com.cs.scout.albums.activities.AlbumsPage;
import com.cs.scout.albums.dataproviders.AlbumsProvider;
import com.cs.scout.bean.RoviMusicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The albums section: tabs, menu and rating, the album list, its rows and the details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsTest {

	private String guest;

	@Before
	public void server() throws Exception {
		AppDriver.startServer();
		guest = MediaScreens.enterAsGuest();
	}

	@Test
	public void albumsSectionHasTabsMenuAndRateDialog() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("shLogin", 0).edit()
				.putBoolean("LoggedIn", true).putString("LoginProfileID", guest).commit();
		AlbumsPage page = AppDriver.start(AlbumsPage.class, section());
		TabHost tabs = page.getTabHost();
		for (String tag : new String[] { "albums", "packs", "experts", "surprise me" }) {
			assertNotNull(shadowOf(tabs).getSpecByTag(tag));
		}
		assertEquals("albums", tabs.getCurrentTabTag());
		AppDriver.savePng(page, new File("target/albums-page.png"));

		assertTrue(shadowOf(page).clickMenuItem(R.id.Menu_Four));
		Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.confirm).performClick();
		assertEquals(page.getString(R.string.NoRatingSet), dialogText());
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
		rate.findViewById(R.id.confirm).performClick();
		assertFalse(rate.isShowing());
		waitForDialog(page.getString(R.string.ratingSuccess));
	}

	@Test
	public void menuOffersProfileItemsOnlyWhenLoggedIn() {
		AlbumsPage page = AppDriver.start(AlbumsPage.class, section());
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		page.onPrepareOptionsMenu(menu);
		assertEquals(null, menu.findItem(R.id.Menu_Four));
		assertNotNull(menu.findItem(R.id.Menu_Third));
	}

	@Test
	public void albumListShowsRecommendationsWithoutDislikesAndPages() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("shLogin", 0).edit()
				.putBoolean("LoggedIn", true).putString("LoginProfileID", guest).commit();
		// the user's vote as the app sends it: the for-you list now holds 11 albums
		new AlbumsProvider().likeMusic(RuntimeEnvironment.getApplication(), "MW0000001002", "dislike", "Iron Coast");
		Albums albums = albumList();
		ListView list = albums.getListView();
		MediaScreens.rows(list);
		// every album of the first page shows, the "loading" row after the last one
		assertEquals(11, titles(list).size());
		assertFalse(titles(list).contains("Iron Coast"));
		AppDriver.savePng(albums, new File("target/albums-list.png"));
		// the for-you list ends at its empty next page, with no browse album after it
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(11, titles(list).size());
	}

	@Test
	public void stalledListOffersRetryThatLoadsIt() throws Exception {
		Albums albums = MediaScreens.stalled(() -> albumList());
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		assertEquals(albums.getString(R.string.MSG_network_failure), shadowOf(failure).getMessage().toString());
		failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MediaScreens.rows(albums.getListView());
		assertEquals(12, titles(albums.getListView()).size());
	}

	@Test
	public void stalledNextPageCancelledStillPagesOnLater() throws Exception {
		Albums albums = albumList();
		ListView list = albums.getListView();
		MediaScreens.rows(list);
		MediaScreens.stalled(() -> {
			MediaScreens.layout(list);
			return albums;
		});
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		failure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// a later scroll asks for the next page again and reaches the end of the list
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(12, titles(list).size());
	}

	@Test
	public void albumRowVotesOpensDetailsAndShowsSimilarAlbums() throws Exception {
		Albums albums = albumList();
		ListView list = albums.getListView();
		MediaScreens.rows(list);
		assertTrue(MediaScreens.pagedToEnd(list));
		android.view.View view = list.getAdapter().getView(titles(list).indexOf("Sugar Rush"), null, list);
		list.getAdapter().getView(titles(list).indexOf("Open Windows"), null, list).findViewById(R.id.dislikebtn).performClick();
		AppDriver.settle(10000, () -> !forYou(guest).contains("Open Windows"));
		assertFalse(forYou(guest).contains("Open Windows"));
		assertEquals("dislike", albums.getSharedPreferences("disLikeAlbum", 0).getString(guest + "Open Windows", null));

		view.findViewById(R.id.albums_details_btn).performClick();
		Intent details = shadowOf(albums).getNextStartedActivity();
		assertEquals(AlbumsDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Sugar Rush", ((RoviMusicBean) details.getSerializableExtra("artistdetail")).getmovieTitle());

		TextView showMore = (TextView) view.findViewById(R.id.album_load_text);
		assertEquals("Show More Pop", showMore.getText().toString());
		showMore.performClick();
		AppDriver.settle(10000, () -> titles(list).size() == 1);
		// the similar list pages on past the disliked album it leaves out and stops when the next page is empty
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(java.util.Arrays.asList("Mirror Ball"), titles(list));
	}

	private static Intent section() {
		return new Intent(RuntimeEnvironment.getApplication(), AlbumsPage.class).putExtra("homeMusicList", true);
	}

	/** The albums tab's content as AlbumsPage starts it. */
	static Albums albumList() {
		AlbumsPage page = AppDriver.start(AlbumsPage.class, section());
		Intent tab = new Intent(page, Albums.class).putExtra("homeMusicList", true)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return Screens.child(Albums.class, tab, page);
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = i < list.getAdapter().getCount() - 1 || !MediaScreens.loading(list) ? list.getAdapter().getItem(i) : null;
			if (item instanceof RoviMusicBean) {
				out.add(((RoviMusicBean) item).getmovieTitle());
			}
		}
		return out;
	}

	/** The album titles of the server's recommendations for the user. */
	private static String forYou(String user) {
		try (InputStream in = new URL("http://api.rovicorp.com/snrpreview/v2.1/music/foryou?userid=" + user).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = (TextView) dialog.findViewById(R.id.errorText);
		return dialog.isShowing() && text != null ? text.getText().toString() : null;
	}

	static void waitForDialog(final String text) {
		AppDriver.settle(10000, () -> text.equals(dialogText()));
		assertEquals(text, dialogText());
	}
}

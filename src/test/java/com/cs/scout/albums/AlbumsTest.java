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
import com.cs.scout.albums.adapters.SearchedCategoryAlbumsAdapter;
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
		RuntimeEnvironment.getApplication().getSharedPreferences("disLikeAlbum", 0).edit()
				.putString(guest + "Iron Coast", "dislike").commit();
		Albums albums = albumList();
		ListView list = albums.getListView();
		assertEquals(11, MediaScreens.rows(list));
		assertFalse(titles(list).contains("Iron Coast"));
		AppDriver.savePng(albums, new File("target/albums-list.png"));
		// the last row is the "loading" footer until the next page comes back empty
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
		assertEquals(12, MediaScreens.rows(albums.getListView()));
	}

	@Test
	public void albumRowVotesOpensDetailsAndShowsSimilarAlbums() throws Exception {
		Albums albums = albumList();
		ListView list = albums.getListView();
		MediaScreens.rows(list);
		assertTrue(MediaScreens.pagedToEnd(list));
		int row = titles(list).indexOf("Sugar Rush");
		android.view.View view = list.getAdapter().getView(row, null, list);
		view.findViewById(R.id.dislikebtn).performClick();
		AppDriver.settle(10000, () -> !forYou(guest).contains("Sugar Rush"));
		assertFalse(forYou(guest).contains("Sugar Rush"));
		assertEquals("dislike", albums.getSharedPreferences("disLikeAlbum", 0).getString(guest + "Sugar Rush", null));

		view.findViewById(R.id.albums_details_btn).performClick();
		Intent details = shadowOf(albums).getNextStartedActivity();
		assertEquals(AlbumsDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Sugar Rush", ((RoviMusicBean) details.getSerializableExtra("artistdetail")).getmovieTitle());

		TextView showMore = (TextView) view.findViewById(R.id.album_load_text);
		assertEquals("Show More Pop", showMore.getText().toString());
		showMore.performClick();
		AppDriver.settle(10000, () -> titles(list).size() == 2);
		assertTrue(titles(list).containsAll(java.util.Arrays.asList("Mirror Ball", "Open Windows")));
		// the similar list pages on from its own end and stops when the next page is empty
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(2, titles(list).size());
	}

	private static Intent section() {
		return new Intent(RuntimeEnvironment.getApplication(), AlbumsPage.class).putExtra("homeMusicList", true);
	}

	/** The albums tab's content as AlbumsPage starts it. */
	private static Albums albumList() {
		AlbumsPage page = AppDriver.start(AlbumsPage.class, section());
		Intent tab = new Intent(page, Albums.class).putExtra("homeMusicList", true)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return Screens.child(Albums.class, tab, page);
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = i < list.getAdapter().getCount() - 1 || !(list.getAdapter() instanceof SearchedCategoryAlbumsAdapter)
					|| !((SearchedCategoryAlbumsAdapter) list.getAdapter()).isHasMoreResults() ? list.getAdapter().getItem(i) : null;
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

package com.cs.scout.albums;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.movies.Screens;
import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.albums.activities.Albums;
import com.cs.scout.albums.activities.AlbumsDetails;
import com.cs.scout.albums.activities.AlbumsSurpriseMe;
import com.cs.scout.albums.dataproviders.AlbumsProvider;
import com.cs.scout.bean.RoviMusicBean;
import com.cs.scout.utilities.UpdatePrefrencesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album details, and the genres and search of the albums' surprise-me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumDetailsAndSearchTest {

	private String guest;

	@Before
	public void server() throws Exception {
		AppDriver.startServer();
		guest = MediaScreens.enterAsGuest();
		// the home screen, which every path to these screens passes, hands its context on
		UpdatePrefrencesService.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void featuredAlbumDetailsShowVoteStoreLinkAndShare() throws Exception {
		RoviMusicBean album = homeAlbum("Blue Hour");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumsDetails.class)
				.putExtra("homeMusicDetails", true).putExtra("artistdetail", album);
		AlbumsDetails details = AppDriver.start(AlbumsDetails.class, intent);
		List<String> texts = AppDriver.texts(details);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Blue Hour",
				"Miles Corder Quartet", "5 Ratings", "A late-night quartet session that never hurries.")));
		AppDriver.savePng(details, new File("target/album-details.png"));

		details.findViewById(R.id.albm_det_likebtn).performClick();
		assertEquals("like", details.getSharedPreferences("likeAlbum", 0).getString(guest + "Blue Hour", null));
		AlbumsDetails again = AppDriver.start(AlbumsDetails.class, intent);
		assertEquals(false, again.findViewById(R.id.albm_det_likebtn).isClickable());

		assertTrue(Screens.mailedShare(details, R.id.albm_share_btn).endsWith(" Blue Hour\n"));
		details.findViewById(R.id.amazon_details_btn).performClick();
		AppDriver.settle(10000, () -> shadowOf(details).peekNextStartedActivity() != null);
		Intent store = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://localhost/product/MW0000001007", store.getDataString());

		assertTrue(Screens.mailedShare(details, R.id.albm_share_btn).endsWith(" Blue Hour\nhttp://localhost/product/MW0000001007"));
	}

	@Test
	public void genreOpensItsAlbumsAndBackReturnsToGenres() throws Exception {
		SurpriseMeActivtiyGroup group = surpriseMe();
		AlbumsSurpriseMe genres = (AlbumsSurpriseMe) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) genres.findViewById(R.id.searchList);
		assertEquals(8, MediaScreens.rows(list));
		AppDriver.savePng(genres, new File("target/album-genres.png"));
		View rock = list.getAdapter().getView(0, null, list);
		assertEquals("Rock", ((TextView) rock.findViewById(R.id.TextCatName)).getText().toString());
		rock.performClick();
		Albums albums = (Albums) group.getLocalActivityManager().getCurrentActivity();
		MediaScreens.rows(albums.getListView());
		assertEquals(3, AlbumsTest.titles(albums.getListView()).size());
		assertTrue(AlbumsTest.titles(albums.getListView()).containsAll(
				java.util.Arrays.asList("Northern Lights", "Iron Coast", "Paper Cities")));
		albums.onBackPressed();
		assertEquals(genres, group.getLocalActivityManager().getCurrentActivity());
		list.getAdapter().getView(2, null, list).performClick();
		Albums jazz = (Albums) group.getLocalActivityManager().getCurrentActivity();
		MediaScreens.rows(jazz.getListView());
		assertEquals(2, AlbumsTest.titles(jazz.getListView()).size());
		assertTrue(AlbumsTest.titles(jazz.getListView()).contains("Second Line"));
	}

	@Test
	public void albumsTabBackClosesItAfterAGenreWasOpened() throws Exception {
		com.cs.scout.albums.activities.AlbumsPage page = AppDriver.start(com.cs.scout.albums.activities.AlbumsPage.class,
				new Intent(RuntimeEnvironment.getApplication(), com.cs.scout.albums.activities.AlbumsPage.class).putExtra("homeMusicList", true));
		Albums tab = Screens.child(Albums.class, new Intent(page, Albums.class).putExtra("homeMusicList", true), page);
		MediaScreens.rows(tab.getListView());
		SurpriseMeActivtiyGroup group = surpriseMe();
		ListView genres = (ListView) group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.searchList);
		MediaScreens.rows(genres);
		genres.getAdapter().getView(7, null, genres).performClick();
		MediaScreens.rows(((Albums) group.getLocalActivityManager().getCurrentActivity()).getListView());
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void searchFindsAlbumsAndEmptyTextAsksForText() throws Exception {
		SurpriseMeActivtiyGroup group = surpriseMe();
		AlbumsSurpriseMe search = (AlbumsSurpriseMe) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) search.findViewById(R.id.searchList);
		MediaScreens.rows(list);
		search.findViewById(R.id.SearchIcon).performClick();
		assertEquals(search.getString(R.string.entertext), ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.searchBar)).setText("pop");
		search.findViewById(R.id.SearchIcon).performClick();
		AppDriver.settle(10000, () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof RoviMusicBean);
		assertEquals(3, AlbumsTest.titles(list).size());
		assertTrue(AlbumsTest.titles(list).contains("Mirror Ball"));
		AppDriver.savePng(search, new File("target/album-search.png"));
	}

	@Test
	public void searchResultsPageOnToTheLastAlbum() throws Exception {
		SurpriseMeActivtiyGroup group = surpriseMe();
		AlbumsSurpriseMe search = (AlbumsSurpriseMe) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) search.findViewById(R.id.searchList);
		MediaScreens.rows(list);
		// every album but one has an "e" in its title, artists or genre: a full page and one more
		((EditText) search.findViewById(R.id.searchBar)).setText("e");
		search.findViewById(R.id.SearchIcon).performClick();
		AppDriver.settle(10000, () -> AlbumsTest.titles(list).size() == 10);
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(11, AlbumsTest.titles(list).size());
		assertTrue(AlbumsTest.titles(list).contains("Midnight Train"));
	}

	@Test
	public void searchedAlbumShowsItsSimilarAlbumsOnly() throws Exception {
		Albums tab = AlbumsTest.albumList();
		MediaScreens.rows(tab.getListView());
		SurpriseMeActivtiyGroup group = surpriseMe();
		AlbumsSurpriseMe search = (AlbumsSurpriseMe) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) search.findViewById(R.id.searchList);
		MediaScreens.rows(list);
		((EditText) search.findViewById(R.id.searchBar)).setText("blue hour");
		search.findViewById(R.id.SearchIcon).performClick();
		AppDriver.settle(10000, () -> AlbumsTest.titles(list).contains("Blue Hour"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.album_load_text).performClick();
		AppDriver.settle(10000, () -> AlbumsTest.titles(list).contains("Second Line"));
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(Arrays.asList("Second Line"), AlbumsTest.titles(list));
		// the albums tab's list pages on as its own list all the same
		assertTrue(MediaScreens.pagedToEnd(tab.getListView()));
		assertEquals(12, AlbumsTest.titles(tab.getListView()).size());
	}

	private static SurpriseMeActivtiyGroup surpriseMe() throws Exception {
		return Screens.surpriseMe(null, "albums", "AlbumsSurpriseMe");
	}

	/** The home screen's album, as Intro loads it. */
	private static RoviMusicBean homeAlbum(String title) throws Exception {
		AlbumsProvider provider = new AlbumsProvider();
		org.robolectric.android.controller.ActivityController<android.app.Activity> c = Robolectric.buildActivity(android.app.Activity.class);
		android.app.Activity activity = c.setup().get();
		HashMap<?, ?> map = provider.musicListProvider(activity, 0, true, null, null);
		for (RoviMusicBean bean : provider.parseMusicDetails(true, 0, activity, (String) map.get("response"), (Boolean) map.get("validProfile"))) {
			if (title.equals(bean.getmovieTitle())) {
				return bean;
			}
		}
		throw new AssertionError(title);
	}
}

package com.cs.scout.books;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.cs.scout.movies.Screens;
import com.cs.scout.R;
import com.cs.scout.SurpriseMeActivtiyGroup;
import com.cs.scout.albums.MediaScreens;
import com.cs.scout.bean.BookBean;
import com.cs.scout.books.activities.BookDetails;
import com.cs.scout.books.activities.BookList;
import com.cs.scout.books.activities.BooksPage;
import com.cs.scout.books.activities.BooksSurpriseMe;
import com.cs.scout.books.dataproviders.BooksDataProvider;
import com.cs.scout.utilities.UpdatePrefrencesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The books section: tabs, menu and rating, lists, rows, details, categories and search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BooksTest {

	private String guest;

	@Before
	public void server() throws Exception {
		AppDriver.startServer();
		guest = MediaScreens.enterAsGuest();
		// the home screen, which every path to these screens passes, hands its context on
		UpdatePrefrencesService.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void booksSectionHasTabsMenuAndRateDialog() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("shLogin", 0).edit()
				.putBoolean("LoggedIn", true).putString("LoginProfileID", guest).commit();
		BooksPage page = AppDriver.start(BooksPage.class, section());
		TabHost tabs = page.getTabHost();
		for (String tag : new String[] { "books", "packs", "experts", "surprise me" }) {
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		}
		assertEquals("books", tabs.getCurrentTabTag());
		assertTrue(shadowOf(page).clickMenuItem(R.id.Menu_Four));
		Dialog rate = ShadowDialog.getLatestDialog();
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
		rate.findViewById(R.id.confirm).performClick();
		AppDriver.settle(10000, () -> page.getString(R.string.ratingSuccess).equals(dialogText()));
		assertEquals(page.getString(R.string.ratingSuccess), dialogText());
	}

	@Test
	public void bookListLeavesOutDislikesAndPagesToTheEnd() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("disLikeBook", 0).edit()
				.putString(guest + "Kings and Rivers", "dislike").commit();
		BookList list = bookList();
		ListView view = list.getListView();
		MediaScreens.rows(view);
		AppDriver.savePng(list, new File("target/book-list.png"));
		assertTrue(MediaScreens.pagedToEnd(view));
		assertEquals(11, titles(view).size());
		assertFalse(titles(view).contains("Kings and Rivers"));
		assertTrue(titles(view).contains("The Clockwork Sea"));
	}

	@Test
	public void stalledListOffersRetryThatLoadsIt() throws Exception {
		BookList list = MediaScreens.stalled(() -> bookList());
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		assertEquals(list.getString(R.string.MSG_network_failure), shadowOf(failure).getMessage().toString());
		failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MediaScreens.rows(list.getListView());
		assertEquals(10, titles(list.getListView()).size());
	}

	@Test
	public void stalledNextPageRetryLoadsThatPage() throws Exception {
		BookList list = bookList();
		ListView view = list.getListView();
		MediaScreens.rows(view);
		MediaScreens.stalled(() -> {
			MediaScreens.layout(view);
			return list;
		});
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the retry fetches the page that timed out, not the one after it
		assertTrue(MediaScreens.pagedToEnd(view));
		assertEquals(12, titles(view).size());
	}

	@Test
	public void bookRowVotesOpensDetailsAndShowsTheAuthorsBooks() throws Exception {
		BookList list = bookList();
		ListView view = list.getListView();
		MediaScreens.rows(view);
		View row = view.getAdapter().getView(titles(view).indexOf("The Quiet Harbour"), null, view);
		row.findViewById(R.id.likebtn).performClick();
		assertEquals("like", list.getSharedPreferences("likeBook", 0).getString(guest + "The Quiet Harbour", null));
		row.findViewById(R.id.albums_details_btn).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(BookDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("The Quiet Harbour", ((BookBean) details.getSerializableExtra("bookDetail")).getBookTitle());
		row.findViewById(R.id.album_load_text).performClick();
		AppDriver.settle(10000, () -> titles(view).size() == 2);
		assertEquals(Arrays.asList("The Quiet Harbour", "The Last Witness"), titles(view));
		// the author's list pages on by itself and stops at its empty next page, adding nothing
		assertTrue(MediaScreens.pagedToEnd(view));
		assertEquals(2, view.getAdapter().getCount());
		assertEquals(Arrays.asList("The Quiet Harbour", "The Last Witness"), titles(view));
	}

	@Test
	public void featuredBookDetailsVoteOpenTheEbookAndShare() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kindle());
		BookDetails details = featuredBook("Signals from Vega");
		assertTrue(AppDriver.texts(details).containsAll(Arrays.asList("Signals from Vega", "Leo Strand")));
		AppDriver.savePng(details, new File("target/book-details.png"));
		details.findViewById(R.id.albm_det_dislikebtn).performClick();
		assertEquals("dislike", details.getSharedPreferences("disLikeBook", 0).getString(guest + "Signals from Vega", null));
		assertFalse(featuredBook("Signals from Vega").findViewById(R.id.albm_det_dislikebtn).isClickable());
		details.findViewById(R.id.amazon_details_btn).performClick();
		AppDriver.settle(10000, () -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals("http://localhost/product/B00K000009", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.book_share_btn).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.linear4));
	}

	@Test
	public void withoutTheReaderAppDetailsOfferTheDownload() throws Exception {
		BookDetails details = featuredBook("Orbit of Glass");
		details.findViewById(R.id.amazon_details_btn).performClick();
		assertTrue(AppDriver.texts(details).contains("Download Kindle"));
	}

	@Test
	public void categoryOpensItsBooksAndBackReturnsToCategories() throws Exception {
		SurpriseMeActivtiyGroup group = surpriseMe();
		BooksSurpriseMe categories = (BooksSurpriseMe) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) categories.findViewById(R.id.searchList);
		assertEquals(5, MediaScreens.rows(list));
		AppDriver.savePng(categories, new File("target/book-categories.png"));
		View mystery = list.getAdapter().getView(2, null, list);
		assertEquals("Mystery and Thrillers", ((TextView) mystery.findViewById(R.id.TextCatName)).getText().toString());
		mystery.performClick();
		BookList books = (BookList) group.getLocalActivityManager().getCurrentActivity();
		MediaScreens.rows(books.getListView());
		assertTrue(titles(books.getListView()).containsAll(Arrays.asList("The Quiet Harbour", "The Last Witness", "A Cold Case")));
		books.onBackPressed();
		assertEquals(categories, group.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void booksTabKeepsItsOwnListAfterACategoryWasOpened() throws Exception {
		BookList tab = bookList();
		MediaScreens.rows(tab.getListView());
		SurpriseMeActivtiyGroup group = surpriseMe();
		ListView list = (ListView) group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.searchList);
		MediaScreens.rows(list);
		list.getAdapter().getView(4, null, list).performClick();
		ListView category = ((BookList) group.getLocalActivityManager().getCurrentActivity()).getListView();
		MediaScreens.rows(category);
		// the category's author list ("Show More") leaves the tab's next page to the tab
		category.getAdapter().getView(0, null, category).findViewById(R.id.album_load_text).performClick();
		AppDriver.settle(10000, () -> titles(category).size() == 2);
		assertTrue(MediaScreens.pagedToEnd(tab.getListView()));
		assertEquals(12, titles(tab.getListView()).size());
	}

	@Test
	public void indentedCategoryListGivesNoBlankRows() {
		List<com.cs.scout.bean.BookCategorySearchBean> rows = new BooksDataProvider().parseSurpriseMeCatResp(
				"<BrowseNodeLookupResponse><BrowseNodes><BrowseNode><Children>\n  <BrowseNode><BrowseNodeId>1</BrowseNodeId><Name>Arts</Name></BrowseNode>\n"
				+ "  <BrowseNode><BrowseNodeId>2</BrowseNodeId><Name>History</Name></BrowseNode>\n</Children></BrowseNode></BrowseNodes></BrowseNodeLookupResponse>");
		assertEquals(2, rows.size());
		assertEquals("History", rows.get(1).getNodeName());
	}

	@Test
	public void searchFindsTheAuthorsBooksAndEmptyTextAsksForText() throws Exception {
		SurpriseMeActivtiyGroup group = surpriseMe();
		BooksSurpriseMe search = (BooksSurpriseMe) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) search.findViewById(R.id.searchList);
		MediaScreens.rows(list);
		search.findViewById(R.id.SearchIcon).performClick();
		assertEquals(search.getString(R.string.entertext), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.searchBar)).setText("Arthur Penn");
		search.findViewById(R.id.SearchIcon).performClick();
		AppDriver.settle(10000, () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof BookBean);
		assertTrue(titles(list).containsAll(Arrays.asList("Stones of the Empire", "Kings and Rivers")));
		AppDriver.savePng(search, new File("target/book-search.png"));
	}

	@Test
	public void searchResultsPageOnToTheLastBook() throws Exception {
		SurpriseMeActivtiyGroup group = surpriseMe();
		BooksSurpriseMe search = (BooksSurpriseMe) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) search.findViewById(R.id.searchList);
		MediaScreens.rows(list);
		// every author but one has an "r" in the name: 12 books, one full page and two more
		((EditText) search.findViewById(R.id.searchBar)).setText("r");
		search.findViewById(R.id.SearchIcon).performClick();
		AppDriver.settle(10000, () -> titles(list).size() == 10);
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(12, titles(list).size());
		// a result's "Show More" pages its author's books on to their end
		list.getAdapter().getView(titles(list).indexOf("The Clockwork Sea"), null, list).findViewById(R.id.album_load_text).performClick();
		AppDriver.settle(10000, () -> titles(list).size() == 1);
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(Arrays.asList("The Clockwork Sea"), titles(list));
	}

	@Test
	public void stalledSearchPageRetryLoadsThatPage() throws Exception {
		SurpriseMeActivtiyGroup group = surpriseMe();
		BooksSurpriseMe search = (BooksSurpriseMe) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) search.findViewById(R.id.searchList);
		MediaScreens.rows(list);
		((EditText) search.findViewById(R.id.searchBar)).setText("r");
		search.findViewById(R.id.SearchIcon).performClick();
		AppDriver.settle(10000, () -> titles(list).size() == 10);
		MediaScreens.stalled(() -> {
			MediaScreens.layout(list);
			return search;
		});
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the search screen's retry asks again for the page that timed out
		assertTrue(MediaScreens.pagedToEnd(list));
		assertEquals(12, titles(list).size());
	}

	private static Intent section() {
		return new Intent(RuntimeEnvironment.getApplication(), BooksPage.class).putExtra("homeBookList", true);
	}

	private static BookList bookList() {
		BooksPage page = AppDriver.start(BooksPage.class, section());
		Intent tab = new Intent(page, BookList.class).putExtra("homeBookList", true)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return Screens.child(BookList.class, tab, page);
	}

	private static SurpriseMeActivtiyGroup surpriseMe() throws Exception {
		return Screens.surpriseMe(null, "books", "BooksSurpriseMe");
	}

	/** BookDetails as the home screen opens it, with a book of the home screen's first page. */
	private static BookDetails featuredBook(String title) throws Exception {
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		BooksDataProvider provider = new BooksDataProvider();
		for (BookBean book : provider.parseData(provider.bookListProvider(home, 1, true, null, null))) {
			if (title.equals(book.getBookTitle())) {
				return AppDriver.start(BookDetails.class, new Intent(home, BookDetails.class)
						.putExtra("homeBookDetails", true).putExtra("bookDetail", book));
			}
		}
		throw new AssertionError(title);
	}

	private static PackageInfo kindle() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.amazon.kindle";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = "com.amazon.kindle";
		return info;
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = i < list.getAdapter().getCount() - 1 || !MediaScreens.loading(list) ? list.getAdapter().getItem(i) : null;
			if (item instanceof BookBean) {
				out.add(((BookBean) item).getBookTitle());
			}
		}
		return out;
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.errorText);
		return dialog != null && dialog.isShowing() && text != null ? text.getText().toString() : null;
	}
}

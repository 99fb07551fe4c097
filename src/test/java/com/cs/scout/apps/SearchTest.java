package com.cs.scout.apps;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.search.activities.SearchCategory;
import com.cs.scout.search.activities.SearchedCategoryApps;
import com.cs.scout.search.bean.CategoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the categories, apps by text, and a category's apps (all, paid, free, text, paging). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

	@Test
	public void typedTextFindsAppsThatOpenAndGetFromTheirRow() throws Exception {
		AppsSession.login("gil", "p4004", "Gus", "Hale");
		final SearchCategory search = categories();
		final ListView list = (ListView) search.findViewById(R.id.searchList);
		((EditText) search.findViewById(R.id.searchBar)).setText("tuner");
		search.findViewById(R.id.SearchIcon).performClick();
		assertTrue(AppsSession.waitFor(10000, () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2
				&& list.getAdapter().getItem(0) instanceof ApplicationBean));
		assertEquals("[Radio Tuner, Guitar Tuner]", names(list).toString());
		AppDriver.savePng(search, new File("target/apps/search.png"));
		View row = list.getAdapter().getView(1, null, list);
		row.performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(AppDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("position", -1));
		long before = AppsSession.rewards("p4004");
		row.findViewById(R.id.btnPrice).performClick();
		assertEquals("http://localhost/market/guitartuner", shadowOf(search).getNextStartedActivity().getDataString());
		assertTrue(AppsSession.waitFor(5000, () -> AppsSession.rewards("p4004") == before + 20));
	}

	@Test
	public void emptyTextShowsTheEnterTextMessage() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		SearchCategory search = categories();
		AppDriver.savePng(search, new File("target/apps/categories.png"));
		search.findViewById(R.id.SearchIcon).performClick();
		assertEquals(search.getString(R.string.entertext), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryRowListsItsAppsPagedAndFiltered() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		SearchCategory search = categories();
		ListView categories = (ListView) search.findViewById(R.id.searchList);
		categories.getAdapter().getView(0, null, categories).performClick(); // Games
		final SearchedCategoryApps games = (SearchedCategoryApps) AppDriver.next(5000);
		assertEquals("Games", ((CategoryBean) games.getIntent().getSerializableExtra("list")).getCategoryName());
		final ListView list = (ListView) games.findViewById(R.id.searchList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 11));
		AppDriver.savePng(games, new File("target/apps/categoryapps.png"));
		shadowOf(list).getOnScrollListener().onScroll(list, 5, 6, 11);
		assertTrue(AppsSession.waitFor(10000, () -> names(list).size() == 11 && list.getAdapter().getCount() == 11));
		games.findViewById(R.id.radio_group_paid).performClick();
		assertTrue(AppsSession.waitFor(10000, () -> names(list).toString().equals("[Word Quest, Space Racer, Tower Defense, Trivia Night]")));
		games.findViewById(R.id.radio_group_free).performClick();
		assertTrue(AppsSession.waitFor(10000, () -> names(list).size() == 7 && !names(list).contains("Word Quest")));
		((EditText) games.findViewById(R.id.searchBar)).setText("golf");
		games.findViewById(R.id.SearchIcon).performClick();
		assertTrue(AppsSession.waitFor(10000, () -> names(list).toString().equals("[Mini Golf]")));
	}

	static SearchCategory categories() {
		final SearchCategory search = AppDriver.start(SearchCategory.class, AppsSession.intent(SearchCategory.class));
		final ListView list = (ListView) search.findViewById(R.id.searchList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 8));
		assertEquals("Games", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TextCatName)).getText().toString());
		return search;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = "moreresults".equals(list.getAdapter().getView(i, null, list).getTag()) ? null : list.getAdapter().getItem(i);
			if (item instanceof ApplicationBean) {
				names.add(((ApplicationBean) item).getDisplayName());
			}
		}
		return names;
	}
}

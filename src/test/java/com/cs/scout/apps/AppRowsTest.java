package com.cs.scout.apps;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.bean.ApplicationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App rows: votes stored and posted (a disliked app leaves the list), details, "See More". */
@RunWith(RobolectricTestRunner.class)
public class AppRowsTest {

	@Test
	public void likeAndDislikeAreStoredAndADislikedAppIsNoLongerRecommended() throws Exception {
		AppsSession.login("eve", "p4002", "Eve", "Park");
		CSAppTabActivity home = AppHomeTest.loaded();
		ListView list = (ListView) home.findViewById(R.id.RecommList);
		ApplicationBean liked = (ApplicationBean) list.getAdapter().getItem(0);
		final ApplicationBean disliked = (ApplicationBean) list.getAdapter().getItem(1);
		View row0 = list.getAdapter().getView(0, null, list);
		View row1 = list.getAdapter().getView(1, null, list);
		row1.findViewById(R.id.apps_dislikebtn).performClick();
		AppsSession.waitFor(5000, () -> home.getSharedPreferences("disLikeApp", 0).getAll().size() > 0);
		row0.findViewById(R.id.apps_likebtn).performClick();
		AppsSession.waitFor(3000, () -> home.getSharedPreferences("likeApp", 0).getAll().size() > 0);
		assertEquals("likeApp", home.getSharedPreferences("likeApp", 0).getString("p4002" + liked.getDisplayName(), null));
		assertEquals("dislikeApp", home.getSharedPreferences("disLikeApp", 0).getString("p4002" + disliked.getDisplayName(), null));
		assertFalse(row0.findViewById(R.id.apps_likebtn).isClickable());
		// the like of one row leaves the other row's dislike shown
		assertEquals(R.drawable.dislikebuttonon, shadowOf(row1.findViewById(R.id.apps_dislikebtn).getBackground()).getCreatedFromResId());
		AppDriver.settle(1000, () -> false); // the vote's post
		CSAppTabActivity again = AppHomeTest.loaded();
		final ListView list2 = (ListView) again.findViewById(R.id.RecommList);
		AppDriver.settle(1000, () -> false);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list2.getAdapter().getCount() - 1; i++) {
			ids.add(((ApplicationBean) list2.getAdapter().getItem(i)).getId());
		}
		assertEquals(15, ids.size());
		assertFalse(ids.contains(disliked.getId()));
		assertTrue(ids.contains(liked.getId()) || list2.getAdapter().getCount() == 16);
	}

	@Test
	public void quickLikesOnTwoRowsAreStoredForBothApps() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		final CSAppTabActivity home = AppHomeTest.loaded();
		ListView list = (ListView) home.findViewById(R.id.RecommList);
		final String first = "p4001" + ((ApplicationBean) list.getAdapter().getItem(0)).getDisplayName();
		final String second = "p4001" + ((ApplicationBean) list.getAdapter().getItem(1)).getDisplayName();
		View row0 = list.getAdapter().getView(0, null, list);
		View row1 = list.getAdapter().getView(1, null, list);
		// both votes wait behind a busy background task before they run
		final CountDownLatch busy = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				try {
					busy.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		row0.findViewById(R.id.apps_likebtn).performClick();
		row1.findViewById(R.id.apps_likebtn).performClick();
		busy.countDown();
		assertTrue(AppsSession.waitFor(5000, () -> "likeApp".equals(home.getSharedPreferences("likeApp", 0).getString(first, null))
				&& "likeApp".equals(home.getSharedPreferences("likeApp", 0).getString(second, null))));
	}

	@Test
	public void detailsButtonOpensAppDetailWithTheRowsApp() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		CSAppTabActivity home = AppHomeTest.loaded();
		ListView list = (ListView) home.findViewById(R.id.RecommList);
		list.getAdapter().getView(2, null, list).findViewById(R.id.app_detailbutton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AppDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("position", -1));
		assertEquals(list.getAdapter().getItem(2), ((List<?>) intent.getSerializableExtra("list")).get(2));
	}

	@Test
	public void seeMoreListsTheCategoryPageByPage() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		CSAppTabActivity home = AppHomeTest.loaded();
		final ListView list = (ListView) home.findViewById(R.id.RecommList);
		int games = 0;
		while (!"Games".equals(((ApplicationBean) list.getAdapter().getItem(games)).getDefaultCategoryName())) {
			games++;
		}
		TextView seeMore = (TextView) list.getAdapter().getView(games, null, list).findViewById(R.id.app_load_text);
		assertEquals("See More Games", seeMore.getText().toString());
		final ListAdapter before = list.getAdapter();
		seeMore.performClick();
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter() != before && list.getVisibility() == View.VISIBLE));
		assertEquals(11, list.getAdapter().getCount()); // 10 Games apps and the loading row
		shadowOf(list).getOnScrollListener().onScroll(list, 5, 6, 11);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 11
				&& !"moreresults".equals(list.getAdapter().getView(10, null, list).getTag())));
		for (int i = 0; i < 11; i++) {
			assertEquals("Games", ((ApplicationBean) list.getAdapter().getItem(i)).getDefaultCategoryName());
		}
	}
}

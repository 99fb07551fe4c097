package com.cs.scout.apps;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apppack.activities.AppPackActivity;
import com.cs.scout.apppack.activities.AppPackDetails;
import com.cs.scout.bean.AppPackBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** App packs (the home's packs tab) and a pack's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppPacksTest {

	@Test
	public void packsComeEightAPageAndAVoteIsStored() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		final AppPackActivity packs = loaded();
		final ListView list = (ListView) packs.findViewById(R.id.PackList);
		assertEquals(9, list.getAdapter().getCount()); // 8 packs and the loading row
		AppDriver.savePng(packs, new File("target/apps/packs.png"));
		packs.onScroll(list, 3, 6, 9);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 9
				&& !"moreresults".equals(list.getAdapter().getView(8, null, list).getTag())));
		assertEquals("Arcade", ((AppPackBean) list.getAdapter().getItem(8)).getDisplayName());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.appPacks_likebtn).performClick();
		final String key = "p4001" + ((AppPackBean) list.getAdapter().getItem(0)).getDisplayName();
		assertTrue(AppsSession.waitFor(5000, () -> "likeApp".equals(packs.getSharedPreferences("likeApp", 0).getString(key, null))));
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.appPacks_likebtn).isClickable());
	}

	@Test
	public void packDetailsListItsAppsAndVoteAndShare() throws Exception {
		AppsSession.login("gil", "p4004", "Gus", "Hale");
		AppPackActivity packs = loaded();
		ListView list = (ListView) packs.findViewById(R.id.PackList);
		list.getAdapter().getView(1, null, list).findViewById(R.id.appPack_detailbutton).performClick();
		final AppPackDetails details = (AppPackDetails) AppDriver.next(5000);
		assertEquals("Game night", ((TextView) details.findViewById(R.id.AppPackName)).getText().toString());
		ListView apps = (ListView) details.findViewById(R.id.appList);
		assertEquals(3, apps.getAdapter().getCount());
		assertTrue(AppDriver.texts(details).contains("Chess Master"));
		AppDriver.savePng(details, new File("target/apps/packdetails.png"));
		details.findViewById(R.id.dislikebtn).performClick();
		assertTrue(AppsSession.waitFor(5000, () -> "dislikeApp".equals(
				details.getSharedPreferences("disLikeApp", 0).getString("p4004Game night", null))));
		Dialog before = ShadowDialog.getLatestDialog();
		details.findViewById(R.id.PackDetails_Share).performClick();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void packDetailsOfAnEmptyListShowTheNoRecordsText() {
		AppPackDetails details = AppDriver.start(AppPackDetails.class, AppsSession.intent(AppPackDetails.class)
				.putExtra("list", new ArrayList<AppPackBean>()).putExtra("position", 0));
		assertEquals(View.VISIBLE, details.findViewById(R.id.TextNoRecords).getVisibility());
	}

	static AppPackActivity loaded() {
		AppPackActivity packs = AppDriver.start(AppPackActivity.class, AppsSession.intent(AppPackActivity.class));
		final ListView list = (ListView) packs.findViewById(R.id.PackList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() > 0));
		return packs;
	}
}

package com.cs.scout.apps;

import android.widget.ListView;

import com.cs.scout.R;
import com.cs.scout.apps.criticpicks.CriticPicksApp;
import com.cs.scout.bean.ApplicationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The editors' picks, 10 a page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CriticPicksTest {

	@Test
	public void picksComeTenAPageUntilTheLastPage() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		final CriticPicksApp picks = AppDriver.start(CriticPicksApp.class, AppsSession.intent(CriticPicksApp.class));
		final ListView list = (ListView) picks.findViewById(R.id.CriticsList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 11)); // 10 and the loading row
		AppDriver.savePng(picks, new File("target/apps/picks.png"));
		picks.onScroll(list, 5, 6, 11);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter().getCount() == 12
				&& !"moreresults".equals(list.getAdapter().getView(11, null, list).getTag())));
		for (int i = 0; i < 12; i++) {
			assertEquals("true", ((ApplicationBean) list.getAdapter().getItem(i)).getEditorPick());
		}
	}
}

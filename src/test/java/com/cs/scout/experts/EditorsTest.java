package com.cs.scout.experts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.CSEditorDetailsBean;
import com.cs.scout.cseditor.activities.CSEditorDetails;
import com.cs.scout.cseditor.activities.CSEditorReviewedApp;
import com.cs.scout.cseditor.activities.CSEditorsActivity;
import com.cs.scout.cseditor.activities.MyCSEditors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;

/** The editors lists, an editor's details and an editor's reviewed apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest {

	@Test
	public void editorsListShowsEditorsAndRowOpensDetails() throws Exception {
		Screens.user("p1001");
		CSEditorsActivity editors = Screens.start(CSEditorsActivity.class, null, null);
		ListView list = (ListView) editors.findViewById(R.id.CSEditorsList);
		Screens.waitForRows(list, 3);
		assertEquals(Arrays.asList("Omar Reyes", "Travel"), Screens.texts(Screens.row(list, 1)));
		Screens.look(editors, "editors");
		Screens.row(list, 1).performClick();
		Activity details = AppDriver.next(5000);
		assertEquals(CSEditorDetails.class, details.getClass());
		assertEquals("Omar Reyes", text(details, R.id.CSEditorName));
		assertEquals("Omar writes about travel and music apps.", text(details, R.id.CSEditorDesc));
	}

	@Test
	public void myEditorsRowLoadsEditorAndOpensDetails() throws Exception {
		Screens.user("p1001");
		MyCSEditors editors = Screens.start(MyCSEditors.class, null, null);
		ListView list = (ListView) editors.findViewById(R.id.CSEditorsList);
		Screens.waitForRows(list, 3);
		assertEquals(View.GONE, editors.findViewById(R.id.searchBar).getVisibility());
		Screens.row(list, 2).performClick();
		Activity details = AppDriver.next(10000);
		CSEditorDetailsBean bean = (CSEditorDetailsBean) details.getIntent().getSerializableExtra("csEditorDetails");
		assertEquals("e3", bean.getEditorId());
		assertEquals("Tools and education", bean.getEditorSummary());
		assertEquals("Tools", text(details, R.id.CSEditorExpertise));
	}

	@Test
	public void editorDetailsShowFirstReviewedAppAndOpenApps() throws Exception {
		Screens.user("p1001");
		CSEditorDetailsBean maya = new CSEditorDetailsBean();
		maya.setEditorId("e1");
		maya.setEditorfirstName("Maya");
		maya.setEditorLastName("Chen");
		maya.setEditorExpertise("Games");
		final CSEditorDetails details = Screens.start(CSEditorDetails.class, "csEditorDetails", maya);
		Screens.waitFor(new AppDriver.Condition() {
			public boolean met() {
				return details.findViewById(R.id.LayoutAppPacks).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Maya Chen", text(details, R.id.CSEditorName));
		assertEquals("Chess Master", text(details, R.id.CSEditorReviewAppName));
		assertEquals("Chess Master does what it promises and does it well. The best of its kind we tried this year.",
				text(details, R.id.CSEditorReviewAppDesc));
		Screens.look(details, "editor-details");

		details.findViewById(R.id.LayoutAppPacks).performClick();
		Intent app = Screens.nextStarted();
		assertEquals(AppDetail.class.getName(), app.getComponent().getClassName());
		assertEquals(0, app.getIntExtra("position", -1));
		details.findViewById(R.id.AppPackMore).performClick();
		Intent more = Screens.nextStarted();
		assertEquals(CSEditorReviewedApp.class.getName(), more.getComponent().getClassName());
		assertEquals(6, ((List<?>) more.getSerializableExtra("list")).size());
		assertEquals("e1", ((CSEditorDetailsBean) more.getSerializableExtra("csEditorsDeBean")).getEditorId());
	}

	@Test
	public void reviewedAppsFromEditorIdLoadsEditorThenApps() throws Exception {
		Screens.user("p1001");
		CSEditorReviewedApp reviewed = Screens.start(CSEditorReviewedApp.class, "editorId", "e2");
		final ListView list = (ListView) reviewed.findViewById(R.id.moreReviedAppList);
		Screens.waitForRows(list, 5);
		assertEquals("Omar Reyes", text(reviewed, R.id.EditorName));
		assertEquals("Puzzle Blocks", Screens.texts(Screens.row(list, 0)).get(0));
		Screens.look(reviewed, "reviewed-apps");
		Screens.row(list, 3).performClick();
		Intent app = Screens.nextStarted();
		assertEquals(AppDetail.class.getName(), app.getComponent().getClassName());
		assertEquals(3, app.getIntExtra("position", -1));
		assertEquals("Radio Tuner", ((List<ApplicationBean>) app.getSerializableExtra("list")).get(3).getDisplayName());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

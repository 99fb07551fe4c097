package com.cs.scout.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.apprecomm.activities.ReviewsActivity;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.cseditor.activities.CSEditorDetails;
import com.cs.scout.cseditor.activities.CSEditorReviewedApp;
import com.cs.scout.utilities.ObjectSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App details and its reviews, opened from a row of the app home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDetailTest {

	@Test
	public void detailsShowTheAppAndItsEditorsReview() throws Exception {
		AppDetail detail = open("Chess Master");
		List<String> texts = AppDriver.texts(detail);
		AppDriver.savePng(detail, new File("target/apps/appdetail.png"));
		assertTrue(texts.toString(), texts.contains("Chess Master"));
		assertTrue(texts.contains("Pocket Games"));
		assertTrue(texts.contains("A deep chess engine, puzzles and a move trainer."));
		assertTrue(texts.contains("Maya Chen"));
		assertTrue(texts.contains("Chess Master does what it promises and does it well."));
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.appDetailRatingBar1)).getRating(), 0.01);
	}

	@Test
	public void likeThenDislikeIsStoredUnderTheProfile() throws Exception {
		final AppDetail detail = open("Puzzle Blocks");
		detail.findViewById(R.id.likebtn).performClick();
		AppsSession.waitFor(3000, () -> detail.getSharedPreferences("likeApp", 0).getString("p4003Puzzle Blocks", null) != null);
		detail.findViewById(R.id.dislikebtn).performClick();
		AppsSession.waitFor(3000, () -> detail.getSharedPreferences("disLikeApp", 0).getString("p4003Puzzle Blocks", null) != null
				&& detail.getSharedPreferences("likeApp", 0).getString("p4003Puzzle Blocks", null) == null);
		assertEquals("dislikeApp", detail.getSharedPreferences("disLikeApp", 0).getString("p4003Puzzle Blocks", null));
		assertEquals(null, detail.getSharedPreferences("likeApp", 0).getString("p4003Puzzle Blocks", null));
	}

	@Test
	public void rateNeedsAStarThenPostsIt() throws Exception {
		AppDetail detail = open("Word Quest");
		detail.findViewById(R.id.RateThis).performClick();
		Dialog rating = ShadowDialog.getLatestDialog();
		rating.findViewById(R.id.confirm).performClick();
		assertTrue(AppsSession.dialogText(2000).contains(detail.getString(R.string.NoRatingSet)));
		((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3);
		rating.findViewById(R.id.confirm).performClick();
		assertTrue(AppsSession.waitForDialog(10000, detail.getString(R.string.ratingSuccess)));
	}

	@Test
	public void getOpensTheMarketAndRecordsTheDownload() throws Exception {
		AppDetail detail = open("Chess Master");
		long before = AppsSession.rewards("p4003");
		assertEquals("Free", ((TextView) detail.findViewById(R.id.pricebtn)).getText().toString());
		detail.findViewById(R.id.pricebtn).performClick();
		Intent market = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://localhost/market/chessmaster", market.getDataString());
		AppsSession.waitFor(5000, () -> AppsSession.rewards("p4003") > before);
		assertEquals(before + 20, AppsSession.rewards("p4003")); // MOBILE_APP_DOWNLOAD
	}

	@Test
	public void shareOpensTheSharePopup() throws Exception {
		AppDetail detail = open("Chess Master");
		Dialog before = ShadowDialog.getLatestDialog();
		detail.findViewById(R.id.sharebtn).performClick();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void reviewingEditorOpensTheEditorScreen() throws Exception {
		AppDetail detail = open("Chess Master");
		detail.findViewById(R.id.LayoutReview).performClick();
		Activity editor = AppDriver.next(10000);
		assertEquals(CSEditorDetails.class, editor.getClass());
		assertTrue(editor.getIntent().getSerializableExtra("csEditorDetails") != null);
	}

	@Test
	public void allReviewsListsTheAppsReviewsAndOpensTheEditorsApps() throws Exception {
		AppDetail detail = open("Chess Master");
		detail.findViewById(R.id.MoreReview).performClick();
		final ReviewsActivity reviews = (ReviewsActivity) AppDriver.next(5000);
		final ListView list = (ListView) reviews.findViewById(R.id.RecommList);
		assertTrue(AppsSession.waitFor(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		AppDriver.savePng(reviews, new File("target/apps/reviews.png"));
		View editorRow = list.getAdapter().getView(0, null, list);
		assertEquals("Maya Chen", ((TextView) editorRow.findViewById(R.id.RevwrName)).getText().toString());
		assertEquals("App Editor", ((TextView) editorRow.findViewById(R.id.AppEditor)).getText().toString());
		editorRow.performClick();
		Intent intent = shadowOf(reviews).getNextStartedActivity();
		assertEquals(CSEditorReviewedApp.class.getName(), intent.getComponent().getClassName());
		assertEquals("e1", intent.getStringExtra("editorId"));
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(null, shadowOf(reviews).getNextStartedActivity()); // a customer's review
	}

	@Test
	public void anAppWithoutReviewsShowsTheNoRecordsText() throws Exception {
		AppDetail detail = open("Word Quest");
		detail.findViewById(R.id.MoreReview).performClick();
		final ReviewsActivity reviews = (ReviewsActivity) AppDriver.next(5000);
		assertTrue(AppsSession.waitFor(10000, () -> reviews.findViewById(R.id.TextNoRecords).getVisibility() == View.VISIBLE));
	}

	@Test
	public void withoutExtrasTheStoredListIsShownAndWithoutOneTheScreenCloses() throws Exception {
		AppsSession.login("fern", "p4003", "Fay", "Ortiz");
		ListView list = (ListView) AppHomeTest.loaded().findViewById(R.id.RecommList);
		ArrayList<ApplicationBean> apps = new ArrayList<ApplicationBean>();
		apps.add((ApplicationBean) list.getAdapter().getItem(0));
		AppsSession.app().getSharedPreferences("StarUser", 0).edit().putString("AppDetails", ObjectSerializer.serialize(apps)).commit();
		AppDetail detail = AppDriver.start(AppDetail.class, new Intent(AppsSession.app(), AppDetail.class));
		assertTrue(AppDriver.texts(detail).contains(apps.get(0).getDisplayName()));
		AppsSession.app().getSharedPreferences("StarUser", 0).edit().clear().commit();
		assertTrue(AppDriver.start(AppDetail.class, new Intent(AppsSession.app(), AppDetail.class)).isFinishing());
	}

	/** Opens the app's details from its row on the app home, as the Details button does. */
	static AppDetail open(String name) throws Exception {
		AppsSession.login("fern", "p4003", "Fay", "Ortiz");
		CSAppTabActivity home = AppHomeTest.loaded();
		ListView list = (ListView) home.findViewById(R.id.RecommList);
		int i = 0;
		while (!name.equals(((ApplicationBean) list.getAdapter().getItem(i)).getDisplayName())) {
			i++;
		}
		list.getAdapter().getView(i, null, list).findViewById(R.id.app_detailbutton).performClick();
		return (AppDetail) AppDriver.next(5000);
	}
}

package com.cs.scout.socialnetworking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cs.scout.R;
import com.cs.scout.bean.BookBean;
import com.cs.scout.books.activities.BookDetails;
import com.cs.scout.socialnetworking.activities.FBFriendList;
import com.cs.scout.socialnetworking.activities.FBLogin;
import com.cs.scout.socialnetworking.activities.TwitterLogin;
import com.cs.scout.socialnetworking.uirenderer.ShareDSDiscoveryApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share popup as the details screens open it: SMS, e-mail, friends, wall, Twitter. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

	static final String SHORT = "SCOUT from Example Mobile gives me great e-book recommendations like this. Dune By Frank Herbert";

	BookDetails details;

	@Before
	public void openBookShare() {
		AppDriver.startServer();
		BookBean book = new BookBean();
		book.setBookTitle("Dune");
		book.setAuthor("Frank Herbert");
		details = AppDriver.start(BookDetails.class, new Intent(RuntimeEnvironment.getApplication(), BookDetails.class)
				.putExtra("bookDetail", book));
		details.findViewById(R.id.book_share_btn).performClick();
	}

	static View option(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	Intent started() {
		return shadowOf(details).getNextStartedActivity();
	}

	@Test
	public void smsAndEmailCarryTheShareText() {
		option(R.id.linear1).performClick();
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(details.getString(R.string.SmsShareText) + SHORT, sms.getStringExtra("sms_body"));
		details.findViewById(R.id.book_share_btn).performClick();
		option(R.id.linear4).performClick();
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("SCOUT from Example Mobile gives me great e-book recommendations like this. Dune\n"));
	}

	@Test
	public void textOver120WithoutShortTextHidesSmsAndTwitter() {
		StringBuilder text = new StringBuilder();
		while (text.length() <= 120)
			text.append("long share text ");
		ShareDSDiscoveryApp.getsharedPopup(details, text.toString(), new ArrayList<String[]>());
		assertEquals(View.GONE, option(R.id.linear1).getVisibility());
		assertEquals(View.GONE, option(R.id.linear3).getVisibility());
		assertEquals(View.GONE, option(R.id.linear6).getVisibility());
		assertEquals(View.VISIBLE, option(R.id.linear4).getVisibility());
	}

	@Test
	public void friendsAndTwitterOpenTheirScreens() {
		option(R.id.linear2).performClick();
		Intent friends = started();
		assertEquals(FBFriendList.class.getName(), friends.getComponent().getClassName());
		assertTrue(friends.getStringExtra("shareText").startsWith(details.getString(R.string.Facebookfriends) + "SCOUT"));
		details.findViewById(R.id.book_share_btn).performClick();
		option(R.id.linear3).performClick();
		Intent twitter = started();
		assertEquals(TwitterLogin.class.getName(), twitter.getComponent().getClassName());
		assertEquals(SHORT, twitter.getStringExtra("shareText"));
		assertEquals(1, new ShareDSDiscoveryApp().getFlag());
		details.findViewById(R.id.book_share_btn).performClick();
		option(R.id.linear6).performClick();
		Intent followers = started();
		assertEquals("sendTwitt", followers.getStringExtra("sendTwitt"));
		assertEquals(SHORT, followers.getStringExtra("shareText"));
		assertEquals(2, new ShareDSDiscoveryApp().getFlag());
	}

	@Test
	public void emptyWallCommentAsksForText() {
		option(R.id.linear5).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPost).performClick();
		assertEquals(details.getString(R.string.entertext), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallShareLogsInFirstThenPosts() throws Exception {
		details.getSharedPreferences("facebook", 0).edit().clear().commit();
		String comment = "wall " + System.nanoTime();
		option(R.id.linear5).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.comment_edit)).setText(comment);
		popup.findViewById(R.id.btnPost).performClick();
		Intent toLogin = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(FBLogin.class.getName(), toLogin.getComponent().getClassName());
		Activity login = AppDriver.start(FBLogin.class, toLogin);
		shadowOf(details).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		String posted = details.getString(R.string.msgposted);
		assertTrue(AppDriver.settle(10000, () -> posted.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Posts.line(comment).startsWith("me/feed "));
	}
}

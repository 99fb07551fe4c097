package com.cs.scout.socialnetworking;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cs.scout.R;
import com.cs.scout.socialnetworking.activities.MyFriends;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact us: the stored user name and phone number mailed to the SMTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ContactMailTest {

	GreenMail smtp;

	@After
	public void stop() {
		if (smtp != null)
			smtp.stop();
	}

	MyFriends contactUs() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("shLoginDtls", 0).edit().putString("username", "ann").commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
		MyFriends screen = AppDriver.start(MyFriends.class, new Intent(app, MyFriends.class));
		screen.findViewById(R.id.ButtonContactUs).performClick();
		return screen;
	}

	boolean toast(final String text) {
		return AppDriver.settle(20000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void contactMailIsSent() throws Exception {
		smtp = new GreenMail(new ServerSetup(Integer.getInteger("mail.smtp.port", 2525), null, "smtp"));
		smtp.start();
		MyFriends screen = contactUs();
		assertTrue(toast(screen.getString(R.string.Toast_Message_App_Guru_Success)));
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("username:ann\r\nmobile number:5550100", GreenMailUtil.getBody(mails[0]).trim());
	}

	@Test
	public void noMailServerShowsFailure() {
		MyFriends screen = contactUs();
		assertTrue(toast(screen.getString(R.string.Toast_Message_App_Guru_Fail)));
	}
}

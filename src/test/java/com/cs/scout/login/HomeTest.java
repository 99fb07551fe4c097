package com.cs.scout.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.albums.activities.AlbumsDetails;
import com.cs.scout.albums.activities.AlbumsPage;
import com.cs.scout.appfrontend.activities.AppShareActivity;
import com.cs.scout.appfrontend.activities.CSAppTabActivity;
import com.cs.scout.apprecomm.activities.AppDetail;
import com.cs.scout.bean.ApplicationBean;
import com.cs.scout.bean.NotificationBean;
import com.cs.scout.books.activities.BookDetails;
import com.cs.scout.books.activities.BooksPage;
import com.cs.scout.login.activities.Intro;
import com.cs.scout.notification.database.NotificationDB;
import com.cs.scout.registration.activity.UpdateProfile;
import com.cs.scout.socialnetworking.database.SharedPrefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: featured tiles and links, reward points, the notification drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	@Before
	public void server() {
		AppDriver.startServer();
	}

	private Intro home() {
		final Intro home = AppDriver.start(Intro.class, new Intent(RuntimeEnvironment.getApplication(), Intro.class));
		assertTrue(AppDriver.settle(30000, new AppDriver.Condition() {
			public boolean met() {
				return home.findViewById(R.id.main).getVisibility() == View.VISIBLE
						&& "1".equals(text(home, R.id.unit));
			}
		}));
		return home;
	}

	private static String text(Intro home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static Intent click(Intro home, int id) {
		Account.click(home, id);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeShowsFeaturedTilesLinksAndRewardPoints() throws Exception {
		Account.storeLogin("pia", "pia123", "p3011");
		Intro home = home();
		AppDriver.savePng(home, new File("target/screens/home.png"));
		assertEquals(Arrays.asList("0", "4", "3", "2", "1"), Arrays.asList(text(home, R.id.tenThou),
				text(home, R.id.thou), text(home, R.id.hun), text(home, R.id.ten), text(home, R.id.unit)));

		Intent app = click(home, R.id.relativeLayoutApp);
		assertEquals(AppDetail.class.getName(), app.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ApplicationBean> apps = (List<ApplicationBean>) app.getSerializableExtra("list");
		assertEquals(apps.get(app.getIntExtra("position", -1)).getSmallImage(),
				((ImageView) home.findViewById(R.id.homeAppImage)).getTag());
		Intent album = click(home, R.id.relativeLayoutAlbum);
		assertEquals(AlbumsDetails.class.getName(), album.getComponent().getClassName());
		assertNotNull(album.getSerializableExtra("artistdetail"));
		Intent book = click(home, R.id.relativeLayoutBook);
		assertEquals(BookDetails.class.getName(), book.getComponent().getClassName());
		assertNotNull(book.getSerializableExtra("bookDetail"));

		assertEquals(CSAppTabActivity.class.getName(), click(home, R.id.apps).getComponent().getClassName());
		assertTrue(click(home, R.id.albums).getBooleanExtra("homeMusicList", false));
		assertEquals(BooksPage.class.getName(), click(home, R.id.books).getComponent().getClassName());
		assertEquals(AppShareActivity.class.getName(), click(home, R.id.home_my_apps).getComponent().getClassName());
		Intent profile = click(home, R.id.home_profile);
		assertEquals(UpdateProfile.class.getName(), profile.getComponent().getClassName());
		shadowOf(home).receiveResult(profile, 2, null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void aShortCachedAppListStillShowsItsAppAndOpensIt() throws Exception {
		Account.storeLogin("pia", "pia123", "p3011");
		home();
		SharedPrefrences pref = new SharedPrefrences();
		@SuppressWarnings("unchecked")
		List<ApplicationBean> cached = pref.readObjectPreferences(RuntimeEnvironment.getApplication(), "home_apps", "p3011", null);
		pref.writeObjectPreferences(RuntimeEnvironment.getApplication(), "home_apps", "p3011",
				new ArrayList<ApplicationBean>(cached.subList(0, 1)));
		Intro home = home();
		Intent app = click(home, R.id.relativeLayoutApp);
		@SuppressWarnings("unchecked")
		List<ApplicationBean> apps = (List<ApplicationBean>) app.getSerializableExtra("list");
		assertEquals(cached.get(0).getSmallImage(), apps.get(app.getIntExtra("position", -1)).getSmallImage());
	}

	@Test
	public void notificationDrawerListsStoredNotificationsAndClosingClearsThem() throws Exception {
		Account.storeLogin("pia", "pia123", "p3011");
		List<NotificationBean> stored = new ArrayList<NotificationBean>();
		for (String text : new String[] { "New pick for you", "Ann follows you" }) {
			NotificationBean bean = new NotificationBean();
			bean.setNotifyid(text);
			bean.setNotificationText(text);
			stored.add(bean);
		}
		new NotificationDB().clearList(RuntimeEnvironment.getApplication());
		new NotificationDB().putContext(RuntimeEnvironment.getApplication(), stored, null);
		Intro home = home();
		SlidingDrawer drawer = (SlidingDrawer) home.findViewById(R.id.SlidingDrawer);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals("2", text(home, R.id.notification123));
		assertEquals(2, ((android.widget.ListView) home.findViewById(R.id.listNotification)).getAdapter().getCount());
		drawer.animateOpen();
		drawer.open();
		drawer.close();
		Account.idle();
		assertEquals(View.GONE, drawer.getVisibility());
		assertEquals(0, new NotificationDB().getContext(home).size());
	}

	@Test
	public void expiredSessionLogsInAgainForTheRewardPoints() throws Exception {
		Account.storeLogin("pia", "pia123", "p3011");
		Account.expireSession();
		Intro home = home();
		assertEquals("4", text(home, R.id.thou));
	}
}

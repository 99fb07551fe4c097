package com.cs.scout.experts;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.cs.scout.R;
import com.cs.scout.socialnetworking.activities.AppExperts;
import com.cs.scout.starusers.activities.MyStarUsersList;
import com.cs.scout.starusers.activities.StarUserDetails;
import com.cs.scout.starusers.activities.StarUsersComplete;
import com.cs.scout.starusers.activities.StarUsersHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The experts tabs, the recommended and all star users, and the stars a user follows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarUsersTest {

	@Test
	public void expertsTabsShowRecommendedStarsAndFollowing() throws Exception {
		Screens.user("p1001");
		AppExperts experts = Screens.start(AppExperts.class, null, null);
		TabHost tabs = experts.getTabHost();
		assertEquals("appgurus", tabs.getCurrentTabTag());
		Intent recommended = shadowOf(shadowOf(tabs).getSpecByTag("appgurus")).getContentAsIntent();
		Intent following = shadowOf(shadowOf(tabs).getSpecByTag("following")).getContentAsIntent();
		assertEquals("Nina Park", names(listOf(AppDriver.start(StarUsersHome.class, recommended)), 1).get(0));
		assertEquals(Arrays.asList("Nina Park", "Tom Becker"),
				sorted(names(listOf(AppDriver.start(MyStarUsersList.class, following)), 2)));
	}

	@Test
	public void recommendedStarsShowInterestsFollowIconAndPageByEight() throws Exception {
		Screens.user("p1001");
		StarUsersHome home = Screens.start(StarUsersHome.class, null, null);
		ListView list = listOf(home);
		Screens.waitForRows(list, 9);
		// stars sharing the user's interest (Games) first; the last row is "view all"
		assertEquals(Arrays.asList("Nina Park", "Aiko Tanaka", "Hana Kim", "Raj Patel", "Lucia Gomez",
				"Tom Becker", "Sam Okafor", "Elena Petrova"), names(list, 8));
		assertEquals(Arrays.asList("Nina Park", "Games,Music"), Screens.texts(Screens.row(list, 0)));
		assertNotNull(Screens.row(list, 0).findViewById(R.id.starFollowIcon).getBackground());
		assertNull(Screens.row(list, 1).findViewById(R.id.starFollowIcon).getBackground());
		assertEquals(9, list.getAdapter().getCount());
		Screens.look(home, "star-users-home");

		home.onScroll(list, 1, 8, 9);
		Screens.waitForRows(list, 11);
		// the ninth star comes next, and one "view all" row stays, at the end
		assertEquals(Arrays.asList("Marco Rossi", "Ivan Novak"), names(list, 10).subList(8, 10));
		assertEquals(R.id.CSEditorName, Screens.row(list, 10).findViewById(R.id.CSEditorName).getId());
		assertNull(Screens.row(list, 10).findViewById(R.id.StarUserDesc));
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void recommendedRowsOpenProfileAndViewAll() throws Exception {
		Screens.user("p1002");
		StarUsersHome home = Screens.start(StarUsersHome.class, null, null);
		ListView list = listOf(home);
		Screens.waitForRows(list, 9);
		Screens.row(list, 2).performClick();
		Intent profile = Screens.nextStarted();
		assertEquals(StarUserDetails.class.getName(), profile.getComponent().getClassName());
		assertEquals("p2003", profile.getStringExtra("starProfileId"));
		Screens.row(list, 8).performClick();
		assertEquals(StarUsersComplete.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	@Test
	public void allStarsPageByEightAndOpenProfile() throws Exception {
		Screens.user("p1002");
		StarUsersComplete all = Screens.start(StarUsersComplete.class, null, null);
		ListView list = listOf(all);
		Screens.waitForRows(list, 9);
		// eight stars and the loading row while more exist
		assertEquals(9, list.getAdapter().getCount());
		assertTrue(Screens.texts(Screens.row(list, 8)).contains(all.getString(R.string.TextViewProgressBarStarUser)));
		Screens.look(all, "star-users-all");
		all.onScroll(list, 1, 8, 9);
		Screens.waitFor(new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 10;
			}
		});
		assertEquals(Arrays.asList("Hana Kim", "Ivan Novak"), names(list, 10).subList(8, 10));
		Screens.row(list, 9).performClick();
		assertEquals("p2010", Screens.nextStarted().getStringExtra("starProfileId"));
	}

	@Test
	public void followingListsFollowedStarsOrNoRecordsText() throws Exception {
		Screens.user("p1003");
		MyStarUsersList following = Screens.start(MyStarUsersList.class, null, null);
		ListView list = listOf(following);
		Screens.waitForRows(list, 1);
		assertEquals(Arrays.asList("Lucia Gomez"), names(list, 1));
		Screens.look(following, "following");
		Screens.row(list, 0).performClick();
		assertEquals("p2003", Screens.nextStarted().getStringExtra("starProfileId"));

		Screens.user("t-follows-nobody");
		final MyStarUsersList none = Screens.start(MyStarUsersList.class, null, null);
		Screens.waitFor(new AppDriver.Condition() {
			public boolean met() {
				return none.findViewById(R.id.FollowingNoRecords).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, listOf(none).getVisibility());
	}

	@Test
	public void followingPagesBeyondEight() throws Exception {
		Screens.user("t-follows-all");
		for (int star = 2001; star <= 2010; star++) {
			StarProfileTest.post("http://localhost/api/starusers/p" + star + "/follow/", "followerProfileId=t-follows-all");
		}
		MyStarUsersList following = Screens.start(MyStarUsersList.class, null, null);
		final ListView list = listOf(following);
		Screens.waitForRows(list, 9);
		following.onScroll(list, 1, 8, 9);
		Screens.waitFor(new AppDriver.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 10;
			}
		});
		List<String> names = names(list, 10);
		java.util.Collections.sort(names);
		assertEquals(10, new java.util.HashSet<String>(names).size());
	}

	static ListView listOf(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.StarUserRecommList);
	}

	/** The names shown in the first n rows. */
	static List<String> names(ListView list, int n) {
		Screens.waitForRows(list, n);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			names.add(Screens.texts(Screens.row(list, i)).get(0));
		}
		return names;
	}

	private static List<String> sorted(List<String> names) {
		java.util.Collections.sort(names);
		return names;
	}
}

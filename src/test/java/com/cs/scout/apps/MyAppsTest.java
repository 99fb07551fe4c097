package com.cs.scout.apps;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.scout.R;
import com.cs.scout.appfrontend.activities.AppShareActivity;
import com.cs.scout.appfrontend.dataproviders.MyAndroidAppListDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import scoutstart.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My apps: the installed apps with check boxes, the checked ones shared; none → noappText. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAppsTest {

	@Test
	public void installedAppsAreListedAndTheCheckedOnesShared() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		newProcess();
		install("com.example.maps", "Maps Go");
		install("com.example.notes", "Notes");
		final AppShareActivity myApps = AppDriver.start(AppShareActivity.class, AppsSession.intent(AppShareActivity.class));
		final ListView list = (ListView) myApps.findViewById(R.id.MyAndroidList);
		assertTrue(AppsSession.waitFor(5000, () -> list.getAdapter() != null));
		List<String> texts = AppDriver.texts(myApps);
		assertTrue(texts.toString(), texts.contains("Maps Go") && texts.contains("Notes"));
		assertEquals(View.GONE, myApps.findViewById(R.id.noappText).getVisibility());
		AppDriver.savePng(myApps, new File("target/apps/myapps.png"));
		View row = list.getAdapter().getView(0, null, list);
		((CheckBox) row.findViewById(R.id.CheckBox_intalled_apps)).setChecked(true);
		Dialog before = ShadowDialog.getLatestDialog();
		myApps.findViewById(R.id.share).performClick();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noInstalledAppShowsTheNoAppText() throws Exception {
		AppsSession.login("dan", "p4001", "Dan", "Moss");
		newProcess();
		// the app itself is the only package: shipped with the system here
		shadowOf(AppsSession.app().getPackageManager()).getInternalMutablePackageInfo(AppsSession.app().getPackageName())
				.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		final AppShareActivity myApps = AppDriver.start(AppShareActivity.class, AppsSession.intent(AppShareActivity.class));
		assertTrue(AppsSession.waitFor(5000, () -> myApps.findViewById(R.id.noappText).getVisibility() == View.VISIBLE));
		assertEquals("No apps found.", ((TextView) myApps.findViewById(R.id.noappText)).getText().toString());
	}

	private static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(AppsSession.app().getPackageManager()).installPackage(info);
	}

	/** The installed-app list is read once per process; a test starts as a new process would. */
	private static void newProcess() throws Exception {
		Field loaded = MyAndroidAppListDataProvider.class.getDeclaredField("loadincompleted");
		loaded.setAccessible(true);
		loaded.set(null, false);
		Field apps = MyAndroidAppListDataProvider.class.getDeclaredField("installedApps");
		apps.setAccessible(true);
		((List<?>) apps.get(null)).clear();
	}
}

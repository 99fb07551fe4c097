/*
 * The README's start command: the local replacement server running, ScoutActivity started
 * under Robolectric as the launcher would start it, each activity it opens followed, and the
 * screen it reaches printed (activity and visible texts) and saved as target/start-screen.png.
 * With -Dscout.user=NAME -Dscout.password=PW a stored login is written first, so the start
 * takes the auto-login path.
 */
package scoutstart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cs.scout.ScoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver.startServer();
		Context app = RuntimeEnvironment.getApplication();
		String user = System.getProperty("scout.user");
		if (user != null) {
			app.getSharedPreferences("shLoginDtls", Context.MODE_PRIVATE).edit().putString("username", user)
					.putString("password", System.getProperty("scout.password")).commit();
			app.getSharedPreferences("shLogin", Context.MODE_PRIVATE).edit().putBoolean("LoggedIn", true).commit();
		}
		Activity screen = AppDriver.start(ScoutActivity.class, new Intent(app, ScoutActivity.class));
		for (Activity next = AppDriver.next(20000); next != null; next = AppDriver.next(20000)) {
			screen = next;
		}
		AppDriver.settle(3000, new AppDriver.Condition() {
			public boolean met() {
				return false;
			}
		});
		File png = new File("target/start-screen.png");
		AppDriver.savePng(screen, png);
		System.out.println("Screen reached: " + screen.getClass().getName());
		for (String text : AppDriver.texts(screen)) {
			System.out.println("  " + text);
		}
		System.out.println("Saved: " + png.getAbsolutePath());
	}
}

/*
 * Runs the app's main activity under Robolectric inside one JUnit test, then turns each
 * standard-input line into a single host event. After each line it idles the main looper and
 * prints any activities started, any vibration and whether the activity is finishing. A
 * vibration's length passes by advancing the looper's clock rather than by waiting.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.channelstore.StoreSDK;
import com.ning.common.NativeBridge;
import com.ning.common.NingActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

/**
 * Stand-in for the Android host and the native game's part: starts the app under Robolectric as
 * Android does (the log goes to standard output), then reads standard input line by line. A JSON
 * line goes to NativeBridge.receive; back; pause, resume, stop, restart, destroy; result REQUEST
 * RESULT [URI]; account UID signs that account in on the channel store's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Start.class, "run"));
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ActivityController<NingActivity> controller = Robolectric.buildActivity(NingActivity.class).setup();
		NingActivity activity = controller.get();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			System.out.println("> " + line);
			if (words[0].startsWith("{")) {
				NativeBridge.receive(line);
			} else if (words[0].equals("back")) {
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (words[0].matches("pause|resume|stop|restart|destroy")) {
				controller.getClass().getMethod(words[0]).invoke(controller);
			} else if (words[0].equals("result")) {
				Intent data = words.length > 3 ? new Intent().setData(Uri.parse(words[3])) : null;
				shadowOf(activity).callOnActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), data);
			} else if (words[0].equals("account")) {
				StoreSDK.signIn(words[1]);
			} else if (!words[0].isEmpty()) {
				System.out.println("unknown line: " + line);
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
				System.out.println("started activity: action " + started.getAction() + ", data " + started.getData()
						+ ", type " + started.getType());
			}
			ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
			if (vibrator.isVibrating()) {
				System.out.println("vibrating: " + vibrator.getMilliseconds() + " ms");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(vibrator.getMilliseconds()));
			}
			System.out.println("finishing: " + activity.isFinishing());
		}
	}
}

/*
 * Drives the app from StartActivity through every screen that starts another on its own, then
 * renders the last screen into a PNG. Each pass builds the activity named by the intent the
 * previous one started and idles the main looper so that delayed work can run. The loop stops at
 * the first activity that starts nothing.
 */
package com.SydaRia.Chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.SydaRia.Chat.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The start (see README); not part of the default test run. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Class.forName resolves the started component so any activity in the chain can be built,
		// and asSubclass throws ClassCastException if that class is not an Activity.
		for (Intent next; ; activity = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get()) {
			System.out.println("on " + activity.getClass().getSimpleName());
			// Three seconds of idle time let posted or delayed work run before the next started
			// intent is read; a start that waits longer than this ends the chain early.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			if ((next = shadowOf(activity).getNextStartedActivity()) == null) {
				break;
			}
		}
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		View screen = activity.getWindow().getDecorView();
		// The decor view has no size of its own here, so it must be measured and laid out before
		// draw; EXACTLY pins it to 1080×1920, the size of the bitmap.
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so FileOutputStream throws
		// FileNotFoundException if target does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("ended on " + activity.getClass().getSimpleName() + ", screen saved to target/start-screen.png");
	}
}

/*
 * A test driver that boots MyApp under Robolectric and stands in for the device. It renders frames
 * through GLHost, sends a flat accelerometer reading after each frame, turns world coordinates
 * into touch pixels and runs the main looper so that posted work completes. Tests hold one Host
 * per app instance. restart ends the activity and resets MyRenderer and MyApp statics by hand,
 * because those statics would otherwise carry over into the next launch, where a new process would
 * start them fresh.
 */
package com.daltanor.app.cavemanpool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;


/** Test host: starts MyApp as a device would and drives it through the GL stand-in. */
public class Host {
	public ActivityController<MyApp> controller;
	public MyApp app;
	public GLHost gl;

	/** A new process: the statics a fresh start would have, then MyApp from its launcher intent. */
	public static Host start() {
		// These MyApp statics outlive any one activity, so they are set before every launch.
		MyApp.billing_upgrade_purchased = false;
		MyApp.ads_enabled = false;
		MyApp.do_get_scores = false;
		Host h = new Host();
		h.launch();
		return h;
	}

	/** Ends the app as the system does, then starts it anew with the statics a new process would have. */
	public Host restart() {
		// The activity is ended by pause, stop and destroy, in the order the system uses.
		controller.pause().stop().destroy();
		MyRenderer.state = MyRenderer.STATE_MAIN;
		MyRenderer.saved_game = false;
		MyRenderer.saved_score = MyRenderer.saved_life = MyRenderer.saved_color = MyRenderer.score = MyRenderer.life = 0;
		MyRenderer.color = MyRenderer.theme = MyRenderer.tilt = MyRenderer.ball_type = 0;
		MyRenderer.master_volume = 0.5f;
		Arrays.fill(MyRenderer.saved_ball_number, 0);
		Arrays.fill(MyRenderer.high_scores, 0);
		Object_Ball.ball_mesh = null;
		MyApp.billing_transactions_restored = false;
		MyApp.pv = MyApp.pk = 0;
		return start();
	}

	/** From the main menu: the game-type button (left of Play) until type shows, then Play, then frames until the table is in play. */
	public void play(int type) {
		// The loop gives up after nine taps even if type never shows, and Play is pressed either
		// way; the wait for play is capped at 300 frames.
		for (int i = 0; i < 9 && MyRenderer.game_type != type; i++) tap(-0.5f, 0.1f);
		tap(0.5f, 0.1f);
		for (int i = 0; i < 300 && MyRenderer.state != MyRenderer.STATE_PLAYING; i++) frames(1);
	}

	/** The ball of that number on the table (16 the cue ball), or null. */
	public static Object_Ball ball(int number) {
		for (int i = 0; i < MyRenderer.balls.size(); i++)
			if (((Object_Ball) MyRenderer.balls.get(i)).number == number) return (Object_Ball) MyRenderer.balls.get(i);
		return null;
	}

	public void launch() {
		// Every media source reports a 1000 ms duration with no preparation delay, so the shadow
		// MediaPlayer can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context c = RuntimeEnvironment.getApplication();
		SensorManager sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added only when the shadow has none, so repeated launches do not
		// add a second one.
		if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent launcher = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		controller = Robolectric.buildActivity(MyApp.class, launcher).setup();
		app = controller.get();
		// The looper is drained before the surface is made so that work posted during setup has
		// already run.
		idle();
		gl = new GLHost(app);
		gl.surface();
		frames(3);
	}

	/** Draws n frames 20 ms apart, each followed by an accelerometer event, as on a device. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			gl.frames(1, 20);
			// Gravity lies entirely along z, with x and y at 0, as for a device lying flat.
			tilt(0, 0, 9.8f);
		}
	}

	public void tilt(float x, float y, float z) {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).build());
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch at world coordinates (the renderer's units), given to MyApp in screen pixels. */
	public void touch(int action, float x, float y) {
		float h = app.mView.getHeight(), w = app.mView.getWidth();
		// factor is world units per pixel; world 0 maps to the screen centre, and y is flipped
		// because pixel rows grow downward. Example: a 1000-pixel-high view with world height 4
		// gives factor 0.004, so world (0, 1) lands at row 250, 250 pixels above the centre.
		float factor = MyRenderer.get_world_height() / h;
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x / factor + w / 2, h - (y / factor + h / 2), 0);
		app.onTouchEvent(e);
		e.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// One frame between down and up lets the renderer see the press, and two after the release
		// let it act on it.
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}
}

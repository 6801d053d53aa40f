/*
 * Robolectric tests that drive the whole app through Host and then check MyRenderer's statics, the
 * saved preferences and the shadowed media objects. Each test starts with Host.start, moves
 * between menus by tapping world coordinates and advances the renderer with frames so that changes
 * take effect. Host.restart stands in for a new process, showing what survives only through
 * SharedPreferences. MyRenderer is imported statically, so assignments such as score = 40 write
 * straight into the running game.
 */
package com.daltanor.app.cavemanpool;

import static com.daltanor.app.cavemanpool.MyRenderer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltanor.numbers.Hud;


import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Around a game: back, save and resume, new game, options, directions and rules, music and sounds. */
@RunWith(RobolectricTestRunner.class)
public class AroundGameTest {
	/** From the main menu: the game-type button until type shows, then Play, then frames until the table is in play. */
	static void play(Host h, int type) {
		h.play(type);
		h.frames(2);
		assertEquals(STATE_PLAYING, state);
	}

	static SharedPreferences prefs(Host h) {
		// These are the CavemanPool preferences in mode 0, where the tests find the keys savedGame
		// and savedScore after back.
		return h.app.getSharedPreferences("CavemanPool", 0);
	}

	/** A scored straight game, left by back: the resume menu. */
	static void savedGame(Host h, int s) {
		play(h, GAME_TYPE_STRAIGHT);
		// The score is set directly so the save holds a known value to compare.
		score = s;
		h.app.onBackPressed();
		h.frames(2);
		assertEquals(STATE_RESUME, state);
	}

	@Test
	public void backLeavesOrSavesTheGame() {
		Host h = Host.start();
		play(h, GAME_TYPE_PRACTICE);
		score = 40;
		h.app.onBackPressed();
		h.frames(2);
		assertEquals(STATE_MAIN, state);
		// A straight game left by back straight after it starts is not saved and goes to the main
		// menu.
		play(h, GAME_TYPE_STRAIGHT);
		h.app.onBackPressed();
		h.frames(2);
		assertEquals(STATE_MAIN, state);
		assertFalse(saved_game);

		play(h, GAME_TYPE_STRAIGHT);
		h.tap(-1.1f, 1.875f); // help tab
		assertEquals(PS_DIRECTIONS, play_state);
		// Back from the directions tab returns to the state it was opened from, here ball in hand.
		h.app.onBackPressed();
		assertEquals(PS_BALL_IN_HAND, play_state);
		h.tap(1.1f, -1.25f); // done
		// Holding shoot for 20 frames, rather than tapping it, opens english; back from english
		// returns to aiming and keeps the game running.
		h.touch(MotionEvent.ACTION_DOWN, 1.1f, -1.25f); // shoot held: english
		h.frames(20);
		h.touch(MotionEvent.ACTION_UP, 1.1f, -1.25f);
		assertEquals(PS_ENGLISH, play_state);
		h.app.onBackPressed();
		assertEquals(PS_AIMING, play_state);
		assertEquals(STATE_PLAYING, state);

		// With these values set, back now saves: each saved_ field mirrors its live value, and
		// every ball's number and position is stored by list index.
		score = 30;
		life = 5;
		color = 2;
		h.app.onBackPressed();
		h.frames(2);
		assertEquals(STATE_RESUME, state);
		assertTrue(saved_game);
		assertEquals(30, saved_score);
		assertEquals(5, saved_life);
		assertEquals(2, saved_color);
		assertTrue(saved_is_break);
		// Straight pool's table holds 16 balls, counting the cue ball.
		assertEquals(16, balls.size());
		for (int i = 0; i < 16; i++) {
			Object_Ball b = (Object_Ball) balls.get(i);
			assertEquals(b.number, saved_ball_number[i]);
			assertEquals(b.position.x, saved_ball_x[i], 0);
			assertEquals(b.position.y, saved_ball_y[i], 0);
		}
		assertTrue(prefs(h).getBoolean("savedGame", false));
		assertEquals(30, prefs(h).getInt("savedScore", 0));

		// restart zeroes every static, so the resume menu and saved values can only come from the
		// preferences.
		h = h.restart();
		assertEquals(STATE_RESUME, state);
		assertTrue(saved_game);
		assertEquals(30, saved_score);
	}

	@Test
	public void resumeReloadsTheSavedTable() {
		Host h = Host.start();
		play(h, GAME_TYPE_STRAIGHT);
		h.tap(1.1f, -1.25f); // done
		// Ball 5, the cue ball and the break flag are moved off their rack values so that a resume
		// can be told apart from a new rack.
		Host.ball(5).position.Set(0.5f, -0.5f, 0);
		cue_ball.position.Set(-0.3f, -1f, 0);
		rules.isbreak = false;
		score = 60;
		life = 4;
		color = 1;
		h.app.onBackPressed();
		h.frames(2);
		h = h.restart();

		// Resume may take several frames; the loop stops at playing or after 100.
		h.tap(0.5f, 0.1f); // resume
		for (int i = 0; i < 100 && state != STATE_PLAYING; i++) h.frames(1);
		assertEquals(STATE_PLAYING, state);
		assertEquals(16, balls.size());
		assertEquals(0.5f, Host.ball(5).position.x, 1e-6);
		assertEquals(-0.5f, Host.ball(5).position.y, 1e-6);
		// The cue ball is found as number 16 in the reloaded list and is the same object as
		// cue_ball.
		assertSame(cue_ball, Host.ball(16));
		assertEquals(-0.3f, cue_ball.position.x, 1e-6);
		assertEquals(-1f, cue_ball.position.y, 1e-6);
		assertEquals(60, score);
		assertEquals(4, life);
		assertEquals(1, color);
		// The game was saved with isbreak false, and it resumes in aiming rather than ball in
		// hand.
		assertEquals(PS_AIMING, play_state);
	}

	@Test
	public void newGameAsksFirst() {
		Host h = Host.start();
		savedGame(h, 20);
		h.tap(-0.5f, 0.1f); // new game
		// New game over a saved game asks first; no keeps the save in memory and in the
		// preferences, and yes drops both and returns to the main menu.
		assertEquals(STATE_CONFIRM, state);
		h.tap(-0.5f, -1.35f); // no
		assertEquals(STATE_RESUME, state);
		assertTrue(saved_game);
		assertTrue(prefs(h).getBoolean("savedGame", false));
		h.tap(-0.5f, 0.1f);
		h.tap(0.5f, -1.35f); // yes
		assertEquals(STATE_MAIN, state);
		assertFalse(saved_game);
		assertFalse(prefs(h).getBoolean("savedGame", true));
	}

	/**
	 * The last string the hud centred, recorded by the Hud subclass below so that the volume label
	 * can be read.
	 */
	static String drawn;

	@Test
	public void optionsChangeAndAreKept() {
		Host h = Host.start();
		// The override still calls super, so drawing is unchanged and the text is only recorded.
		hud = new Hud() {
			public void draw_textc(GL10 gl, float x, float y, float z, float scale, String text) {
				drawn = text;
				super.draw_textc(gl, x, y, z, scale, text);
			}
		};
		h.tap(-0.5f, -0.35f); // options from the main menu
		assertEquals(STATE_OPTIONS, state);
		h.tap(0, -0.8f); // back
		assertEquals(STATE_MAIN, state);

		savedGame(h, 10);
		h.tap(-0.5f, -0.35f); // options from the resume menu
		assertEquals(STATE_OPTIONS, state);
		// Without the upgrade the theme tap cycles four themes, each changing the background
		// texture, and the fourth tap wraps back to 0.
		for (int i = 1; i <= 4; i++) {
			int bg = textures[TEX_LVL_BG];
			h.tap(-0.5f, 0.1f);
			assertEquals(i % 4, theme);
			assertNotEquals(bg, textures[TEX_LVL_BG]);
		}
		// With the upgrade twelve themes cycle; the one extra tap after the loop leaves theme 1,
		// which the restart below expects.
		MyApp.billing_upgrade_purchased = true;
		for (int i = 1; i <= 12; i++) {
			h.tap(-0.5f, 0.1f);
			assertEquals(i % 12, theme);
		}
		h.tap(-0.5f, 0.1f);
		MyApp.billing_upgrade_purchased = false;

		// The tap right of the theme sets tilt to 1, which is also checked after the restart.
		h.tap(0.5f, 0.1f);
		assertEquals(1, tilt);

		// Twelve steps down reach 0 from any start. The label shows master_volume in tenths: one
		// step up reads 1, eleven more clamp at 10, and two steps down leave 0.8, shown as 8.
		for (int i = 0; i < 12; i++) h.tap(-0.75f, -0.35f); // volume down
		assertEquals(0, master_volume, 0);
		assertEquals("0", drawn);
		h.tap(-0.25f, -0.35f);
		assertEquals("1", drawn);
		for (int i = 0; i < 11; i++) h.tap(-0.25f, -0.35f); // volume up
		assertEquals(1, master_volume, 0);
		assertEquals("10", drawn);
		h.tap(-0.75f, -0.35f);
		h.tap(-0.75f, -0.35f);
		assertEquals(0.8f, master_volume, 1e-6);
		assertEquals("8", drawn);

		// ball_type cycles through three styles, so three taps return to the start, and after the
		// changes ball_mesh is null, ready to be built again.
		int type = ball_type;
		h.tap(0.5f, -0.35f);
		assertEquals((type + 1) % 3, ball_type);
		h.tap(0.5f, -0.35f);
		assertEquals((type + 2) % 3, ball_type);
		h.tap(0.5f, -0.35f);
		assertEquals(type, ball_type);
		assertNull(Object_Ball.ball_mesh);
		h.tap(0, -0.8f); // back
		assertEquals(STATE_RESUME, state);

		// Style 0 is forced before resume so that the rebuilt mesh can be checked: each normal
		// equals its vertex divided by 0.1. ball_type is restored afterwards.
		ball_type = 0;
		h.tap(0.5f, 0.1f); // resume: the balls are built anew, round in style 0
		for (int i = 0; i < 100 && state != STATE_PLAYING; i++) h.frames(1);
		assertNotNull(Object_Ball.ball_mesh);
		float[] v = new float[3], n = new float[3];
		Object_Ball.ball_mesh.verticesBuffer.get(v, 0, 3);
		Object_Ball.ball_mesh.normalsBuffer.get(n, 0, 3);
		for (int i = 0; i < 3; i++) assertEquals(v[i] / 0.1f, n[i], 1e-5);
		ball_type = type;

		// Back saves the options with the game, and after the restart theme, tilt, volume and ball
		// style come back from storage.
		h.app.onBackPressed();
		h.frames(2);
		h = h.restart();
		assertEquals(1, theme);
		assertEquals(1, tilt);
		assertEquals(0.8f, master_volume, 1e-6);
		assertEquals(type, ball_type);
	}

	@Test
	public void directionsOpenTheRules() {
		Host h = Host.start();
		play(h, GAME_TYPE_PRACTICE);
		h.tap(-1.1f, 1.875f); // help tab
		assertEquals(PS_DIRECTIONS, play_state);
		// The rules button starts RulesActivity by intent; Robolectric only records the intent, so
		// the test builds the activity from it.
		h.tap(0, -1.15f); // rules
		Intent intent = shadowOf(h.app).getNextStartedActivity();
		assertEquals(RulesActivity.class.getName(), intent.getComponent().getClassName());
		RulesActivity a = Robolectric.buildActivity(RulesActivity.class, intent).setup().get();
		// The rules text is the first view inside the layout's first child.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		TextView text = (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		assertEquals(a.getString(R.string.prules1), text.getText().toString());
		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());
		h.tap(0, -1.7f); // back
		assertEquals(PS_BALL_IN_HAND, play_state);
	}

	/** A short tap on shoot, then frames until every ball is still. */
	static void shoot(Host h) {
		h.tap(1.1f, -1.25f);
		// Up to 600 frames, 12 seconds at 20 ms each, for every ball to stop.
		for (int i = 0; i < 600 && play_state == PS_SHOOTING; i++) h.frames(1);
		assertNotEquals(PS_SHOOTING, play_state);
	}

	/** The cue ball put at x, y and aimed at angle, then shot. */
	static void shoot(Host h, float x, float y, float angle) {
		// The cue ball is placed directly, skipping ball in hand; callers have already tapped
		// done.
		cue_ball.position.Set(x, y, 0);
		shot_angle = angle;
		shoot(h);
	}

	@Test
	public void musicAndSounds() {
		Host h = Host.start();
		// On the main menu the music loops at a sixth of master_volume.
		assertTrue(h.app.mp.isPlaying());
		assertTrue(h.app.mp.isLooping());
		assertEquals(master_volume / 6, shadowOf(h.app.mp).getLeftVolume(), 1e-6);

		play(h, GAME_TYPE_PRACTICE);
		assertFalse(h.app.mp.isPlaying());
		h.tap(1.1f, -1.25f); // done
		Object_Ball b1 = Host.ball(1), b2 = Host.ball(2);
		// The table is cut down to the cue ball and balls 1 and 2 so that each shot has one known
		// outcome.
		balls.clear();
		balls.add(cue_ball);
		balls.add(b1);
		balls.add(b2);
		b1.position.Set(-0.5f, 0, 0);
		b2.position.Set(0.5f, 1, 0);
		ShadowSoundPool sounds = shadowOf(MyRenderer.sp);
		shoot(h, -0.8f, 1, (float) Math.PI / 2); // up to the top rail
		assertTrue(sounds.wasResourcePlayed(R.raw.shot1));
		assertEquals(master_volume, sounds.getResourcePlaybacks(R.raw.shot1).get(0).leftVolume, 1e-6);
		assertTrue(sounds.wasResourcePlayed(R.raw.rail1));
		assertFalse(sounds.wasResourcePlayed(R.raw.break1));
		shoot(h, -0.8f, 0, 0); // 1 into the side pocket: the first hit plays the break
		assertTrue(sounds.wasResourcePlayed(R.raw.break1));
		assertTrue(sounds.wasResourcePlayed(R.raw.pocket1));
		assertEquals(master_volume, sounds.getResourcePlaybacks(R.raw.pocket1).get(0).leftVolume, 1e-6);
		b2.position.Set(-0.4f, 0, 0);
		shoot(h, -0.7f, 0, 0); // a later hit
		assertTrue(sounds.wasResourcePlayed(R.raw.hit1) || sounds.wasResourcePlayed(R.raw.hit2)
				|| sounds.wasResourcePlayed(R.raw.hit3));

		h.app.onBackPressed();
		h.frames(2);
		assertTrue(h.app.mp.isPlaying());
		// Pausing the activity stops the music; resuming starts a new player and ends the paused
		// one, so h.app.mp must be read again after resume.
		h.controller.pause();
		assertFalse(h.app.mp.isPlaying());
		MediaPlayer paused = h.app.mp;
		h.controller.resume();
		h.frames(1);
		assertTrue(h.app.mp.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());	// a new player replaces it

		h.tap(-0.5f, -0.35f); // options: volume down from 0.6 to 0
		// Six steps of 0.1 take the volume to 0, and the music's left volume follows at once.
		for (int i = 0; i < 6; i++) h.tap(-0.75f, -0.35f);
		assertEquals(0, shadowOf(h.app.mp).getLeftVolume(), 0);
		h.tap(0, -0.8f);
		play(h, GAME_TYPE_PRACTICE);
		// Earlier playbacks are cleared so that this shot is judged alone; at volume 0 neither
		// shot1 nor break1 is played.
		sounds.clearPlayed();
		h.tap(1.1f, -1.25f); // done
		shoot(h);
		assertFalse(sounds.wasResourcePlayed(R.raw.shot1));
		assertFalse(sounds.wasResourcePlayed(R.raw.break1));
	}
}

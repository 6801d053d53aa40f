/*
 * Drives the game through a Host, from the main menu into play, and after each touch or frame
 * reads the renderer's static fields. The helpers build on each other: drag sends down, move and
 * up with a frame after each, aim turns a wanted angle into a sideways drag, and shoot taps Shoot
 * and steps frames until play leaves the shooting state. lay and pot rebuild the table through the
 * rules before a shot. Every check reads shared static state in MyRenderer, so each test begins
 * with its own Host.start.
 */
package com.daltanor.app.cavemanpool;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import com.daltanor.numbers.Hud;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing a game from the main menu through MyApp: menu, break and shot, english, whole games, tilt. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Screen point of the Shoot button, which also acts as Done while the cue ball is in hand (see
	 * breakAndShot).
	 */
	static final float SHOOT_X = 1.1f, SHOOT_Y = -1.25f;
	/**
	 * Worst overrun past the rails seen during the last shoot call; it is reset to 0 at the start
	 * of each call and checked in breakAndShot.
	 */
	static float off_table;

	/**
	 * A frame follows each touch so the renderer handles down, move and up in separate frames.
	 */
	static void drag(Host h, float x, float y, float dx, float dy) {
		h.touch(ACTION_DOWN, x, y);
		h.frames(1);
		h.touch(ACTION_MOVE, x + dx, y + dy);
		h.frames(1);
		h.touch(ACTION_UP, x + dx, y + dy);
		h.frames(1);
	}

	/** Drags sideways from the table's middle so the shot turns to angle (radians), as the aiming code maps a drag. */
	static void aim(Host h, float angle, float dy) {
		// a is the turn still needed from the current angle, and the drag inverts the aiming
		// curve: a turn m under 0.1 needs m*10/4 across the screen, a larger one ((m-0.1)*2+1)/4.
		// Example: from angle 0 to 1, (0.9*2+1)/4 gives a drag of 0.7, to the left because a is
		// positive.
		float a = angle - MyRenderer.shot_angle, m = Math.abs(a);
		// dy rides on the same drag and sets the power: breakAndShot shows a dy of 0.5 giving
		// shot_magnitude 3.2.
		drag(h, 0, 0, -Math.signum(a) * (m < 0.1f ? m * 10 : (m - 0.1f) * 2 + 1) / 4, dy);
	}

	/** Taps Shoot and draws until every ball has stopped, noting how far any ball got past the rails. */
	static void shoot(Host h) {
		h.tap(SHOOT_X, SHOOT_Y);
		off_table = 0;
		// The loop is capped at 3000 frames, so a shot that never settles ends here and the
		// caller's play_state checks fail instead of hanging.
		for (int i = 0; i < 3000 && MyRenderer.play_state == MyRenderer.PS_SHOOTING; i++) {
			for (int j = 0; j < MyRenderer.balls.size(); j++) {
				Object_Ball b = (Object_Ball) MyRenderer.balls.get(j);
				// Falling balls are left out, so a ball going down a pocket does not count as an
				// overrun; a rolling ball at x 0.95 counts as 0.95-0.9 = 0.05.
				if (!b.falling)
					off_table = Math.max(off_table, Math.max(Math.abs(b.position.x) - 0.9f, Math.abs(b.position.y) - 1.892f));
			}
			h.frames(1);
		}
	}

	/** Leaves only the cue ball on the table, then adds the given balls (number, x, y) through the rules. */
	static void lay(float... nxy) {
		// The cue ball object is kept, so cue_ball and balls.get(0) remain the same ball.
		MyRenderer.balls.clear();
		MyRenderer.balls.add(MyRenderer.cue_ball);
		// Takes triples of number, x, y and scales x and y by 128 before add_ball, so lay(4, 0.8f,
		// 0) asks for ball 4 at (102.4, 0).
		for (int i = 0; i < nxy.length; i += 3)
			MyRenderer.rules.add_ball(nxy[i + 1] * 128, nxy[i + 2] * 128, 0, (int) nxy[i]);
	}

	/** A ball in the mouth of the right side pocket and the cue ball behind it, then a straight shot into it. */
	static void pot(Host h, int number, float... others) {
		// The target fills the first triple, x 0.8 and y 0 (left zero by the new array), and the
		// other balls follow from index 3.
		float[] nxy = new float[others.length + 3];
		nxy[0] = number; nxy[1] = 0.8f;
		System.arraycopy(others, 0, nxy, 3, others.length);
		lay(nxy);
		// Set after lay, so the cue ball sits on the target's line at y 0 and aim(h, 0, 0) sends
		// it straight along x into the target.
		MyRenderer.cue_ball.position.Set(0.5f, 0, 0);
		aim(h, 0, 0);
		shoot(h);
	}

	/** A soft shot that hits no ball: from behind the break line straight at the side rail. */
	static void scratch(Host h) {
		// While the cue ball is in hand, a first tap on the button acts as Done before the cue
		// ball is moved.
		if (MyRenderer.play_state == MyRenderer.PS_BALL_IN_HAND) h.tap(SHOOT_X, SHOOT_Y);
		MyRenderer.cue_ball.position.Set(0, -1.25f, 0);
		aim(h, 0, -1);
		shoot(h);
	}

	/**
	 * Counts balls on the table with the given number; 16 is the cue ball in these tests.
	 */
	static int count(int number) {
		int n = 0;
		for (int i = 0; i < MyRenderer.balls.size(); i++)
			if (((Object_Ball) MyRenderer.balls.get(i)).number == number) n++;
		return n;
	}

	@Test
	public void mainMenuCyclesTypesAndStartsFreeGames() {
		Host h = Host.start();
		int first = MyRenderer.game_type;
		// Each tap on the left button moves to the next type, and the modulo 9 check means the
		// types wrap after nine.
		for (int i = 1; i <= MyRenderer.GAME_TYPE_SIZE; i++) {
			h.tap(-0.5f, 0.1f);
			assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
			assertEquals((first + i) % 9, MyRenderer.game_type);
		}
		// The three free types, 0 to 2, with their rule classes and ball counts including the cue
		// ball.
		Class<?>[] rules = { PracticeRules.class, StraightRules.class, RgbRules.class };
		int[] balls = { 16, 16, 11 };
		for (int type = 0; type < 3; type++) {
			while (MyRenderer.game_type != type) h.tap(-0.5f, 0.1f);
			// Touches without frames: the state reads STATE_STARTING until one frame moves it to
			// loading.
			h.touch(ACTION_DOWN, 0.5f, 0.1f);
			h.touch(ACTION_UP, 0.5f, 0.1f);
			assertEquals(MyRenderer.STATE_STARTING, MyRenderer.state);
			h.frames(1);
			assertEquals(MyRenderer.STATE_LOADING, MyRenderer.state);
			// Up to 100 frames for loading to finish.
			for (int i = 0; i < 100 && MyRenderer.state == MyRenderer.STATE_LOADING; i++) h.frames(1);
			assertEquals(MyRenderer.STATE_PLAYING, MyRenderer.state);
			assertEquals(rules[type], MyRenderer.rules.getClass());
			assertEquals(balls[type], MyRenderer.balls.size());
			assertEquals(1, count(16));
			assertEquals(6, MyRenderer.holes.size());
			assertEquals(4, MyRenderer.brushes.size());
			// the balls' shadow is a plain tile from (0,0) to (1,1), made after the HUD's centred tiles
			FloatBuffer shadow = Object_Ball.shadow.verticesBuffer;
			assertEquals(0, shadow.get(0) + shadow.get(1) + shadow.get(4) + shadow.get(9), 0);
			assertEquals(1, shadow.get(10), 0);
			// Back leaves the game for the main menu, ready for the next type.
			h.app.onBackPressed();
			assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		}
		// One more tap from type 2 lands on nine ball, a paid type, so Play opens the purchase
		// screen and leaves rules as it was.
		h.tap(-0.5f, 0.1f);
		assertEquals(MyRenderer.GAME_TYPE_NINE_BALL, MyRenderer.game_type);
		Rules before = MyRenderer.rules;
		h.tap(0.5f, 0.1f);
		assertEquals(MyRenderer.STATE_PURCHASE, MyRenderer.state);
		assertSame(before, MyRenderer.rules);
	}

	@Test
	public void breakAndShot() {
		Host h = Host.start();
		h.play(MyRenderer.GAME_TYPE_PRACTICE);
		Object_Ball cue = MyRenderer.cue_ball;
		assertEquals(MyRenderer.PS_BALL_IN_HAND, MyRenderer.play_state);
		// While the cue ball is in hand it follows the drag: 0.3 down puts it at y -1.55. Each
		// drag that follows is refused, which the checks after the last one show.
		drag(h, 0, 0, 0, -0.3f);
		assertEquals(-1.55f, cue.position.y, 1e-4f);
		drag(h, 0, 0, 0, 0.8f);		// past the break line
		drag(h, 0, 0, 1, 0);		// off the side
		// Ball 15 is put in the cue ball's path for one drag, then moved back from the copy.
		Object_Ball other = (Object_Ball) MyRenderer.balls.get(15);
		Vector3 at = new Vector3();
		Vector3.copy(at, other.position);
		other.position.Set(0, -1.3f, 0);
		drag(h, 0, 0, 0, 0.2f);		// onto another ball
		Vector3.copy(other.position, at);
		drag(h, 0, 0, 0, -0.45f);	// off the end
		assertEquals(0, cue.position.x, 1e-4f);
		assertEquals(-1.55f, cue.position.y, 1e-4f);
		h.tap(SHOOT_X, SHOOT_Y);	// Done
		assertEquals(MyRenderer.PS_AIMING, MyRenderer.play_state);

		aim(h, 1, 0.5f);
		assertEquals(1, MyRenderer.shot_angle, 1e-3f);
		assertEquals(3.2f, MyRenderer.shot_magnitude, 1e-3f);
		// pi/2 points straight up the table, matched by direction.y 1 once Shoot is pressed.
		aim(h, (float) Math.PI / 2, 0);
		// Positions of balls 1 to 15, kept at 2i and 2i+1, so the break can be shown to have moved
		// at least one ball.
		float[] rack = new float[32];
		for (int i = 1; i < 16; i++) {
			rack[2 * i] = MyRenderer.balls.get(i).position.x;
			rack[2 * i + 1] = MyRenderer.balls.get(i).position.y;
		}
		// Touches without frames, so velocity and direction are read before any frame moves the
		// ball.
		h.touch(ACTION_DOWN, SHOOT_X, SHOOT_Y);
		h.touch(ACTION_UP, SHOOT_X, SHOOT_Y);
		assertEquals(MyRenderer.PS_SHOOTING, MyRenderer.play_state);
		assertEquals(3.2f, cue.velocity, 1e-3f);
		assertEquals(1, cue.direction.y, 1e-3f);
		shoot(h);
		assertEquals(MyRenderer.PS_AIMING, MyRenderer.play_state);
		assertTrue("a ball passed a rail by " + off_table, off_table < 0.01f);
		int moved = 0;
		for (int i = 1; i < MyRenderer.balls.size(); i++) {
			GameObject b = MyRenderer.balls.get(i);
			assertEquals(0, b.velocity, 0);
			if (Math.abs(b.position.x - rack[2 * i]) + Math.abs(b.position.y - rack[2 * i + 1]) > 0.01f) moved++;
		}
		assertTrue(moved > 0);
		// Each ball gone from the 16-ball table scores 10 on the break.
		assertEquals(10 * (16 - MyRenderer.balls.size()), MyRenderer.score);

		int score = MyRenderer.score;
		// Ball 4 goes in while ball 7 waits at (-0.5, 1.5), away from its path; a clean pot adds
		// 30.
		pot(h, 4, 7, -0.5f, 1.5f);
		assertEquals(0, count(4));
		assertEquals(1, count(7));
		assertEquals(score + 30, MyRenderer.score);
		assertEquals(MyRenderer.MESSAGE_NOTHING_BUT_NET, MyRenderer.messages[0]);
		assertEquals(8, MyRenderer.life);

		// a block whose face y 1 is tested first and met only at its corner: the nearer face x 1 stops the ball
		float z = 0.125f;
		Object_Brush block = new Object_Brush(new float[] {
			1, 1, -z, 2, 1, -z, 2, 1, z,	1, 0, -z, 1, 1, -z, 1, 1, z,
			2, 1, -z, 2, 0, -z, 2, 0, z,	2, 0, -z, 1, 0, -z, 1, 0, z,
			1, 0, -z, 2, 0, -z, 2, 1, -z,	1, 0, z, 2, 1, z, 2, 0, z }, new ObjectGroup(), true, false);
		// From x 0.5 heading along +x at speed 1, the expected 0.4 is less than the 0.5 gap to
		// face x 1.
		cue.position.Set(0.5f, 0.95f, 0);
		cue.direction.Set(1, 0, 0);
		cue.velocity = 1;
		assertEquals(0.4f, block.collide(cue, 1), 1e-4f);
	}

	@Test
	public void englishOnHeldShoot() {
		Host h = Host.start();
		h.play(MyRenderer.GAME_TYPE_PRACTICE);
		h.tap(SHOOT_X, SHOOT_Y);	// Done
		Object_Ball cue = MyRenderer.cue_ball;
		// Two rounds, at 1 and then at 0.3. A 16-frame hold opens the english state with the ball
		// still; the tap at (1, 1) returns to aiming, and the tap at (0.3, 0.3) shoots.
		for (float at = 1; at > 0; at -= 0.7f) {
			h.touch(ACTION_DOWN, SHOOT_X, SHOOT_Y);
			h.frames(16);
			h.touch(ACTION_UP, SHOOT_X, SHOOT_Y);
			h.frames(1);
			assertEquals(MyRenderer.PS_ENGLISH, MyRenderer.play_state);
			assertEquals(0, cue.velocity, 0);
			h.touch(ACTION_DOWN, at, at);
			h.touch(ACTION_UP, at, at);
			if (at == 1) assertEquals(MyRenderer.PS_AIMING, MyRenderer.play_state);
		}
		assertEquals(MyRenderer.PS_SHOOTING, MyRenderer.play_state);
		assertTrue(cue.english_set);
		// The english taken from the tap at 0.3 is x -0.1 and y 0.15.
		assertEquals(-0.1f, cue.english.x, 1e-4f);
		assertEquals(0.15f, cue.english.y, 1e-4f);
		assertTrue(cue.velocity > 1);
	}

	@Test
	public void practiceNeverEndsAndReracks() {
		Host h = Host.start();
		h.play(MyRenderer.GAME_TYPE_PRACTICE);
		// Scratches in practice cost no life, and the cue ball is respotted at y -1 each time.
		for (int i = 0; i < 3; i++) {
			scratch(h);
			assertEquals(8, MyRenderer.life);
			assertEquals(-1, MyRenderer.cue_ball.position.y, 1e-4f);	// respotted
			assertEquals(1, count(16));
		}
		assertEquals(MyRenderer.STATE_PLAYING, MyRenderer.state);
		pot(h, 9);
		assertEquals(16, MyRenderer.balls.size());
		assertEquals(130, MyRenderer.score);
		assertEquals(MyRenderer.PS_BALL_IN_HAND, MyRenderer.play_state);
		h.app.onBackPressed();
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
	}

	@Test
	public void straightGameEndsAndKeepsBestScore() {
		Host h = Host.start();
		h.play(MyRenderer.GAME_TYPE_STRAIGHT);
		// Done, so the pot is shot from a placed cue ball.
		h.tap(SHOOT_X, SHOOT_Y);
		pot(h, 5);		// the break's only ball: 10, then a new rack and 100
		assertEquals(16, MyRenderer.balls.size());
		assertEquals(110, MyRenderer.score);
		assertEquals(8, MyRenderer.life);
		h.tap(SHOOT_X, SHOOT_Y);
		// Set from y 0.5 and aimed straight up the table at the rack with a power drag of -1.
		MyRenderer.cue_ball.position.Set(0, 0.5f, 0);
		aim(h, (float) Math.PI / 2, -1);
		shoot(h);		// hits the rack, sinks nothing
		assertEquals(16, MyRenderer.balls.size());
		// A shot that sinks nothing costs two lives, 8 to 6.
		assertEquals(6, MyRenderer.life);
		assertEquals(MyRenderer.MESSAGE_HEALTH_MINUS_TWO, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		// Each scratch takes two more lives, 4, 2 and 0, and at 0 the game ends.
		for (int life = 4; life >= 0; life -= 2) {
			scratch(h);
			assertEquals(life, MyRenderer.life);
		}
		assertEquals(MyRenderer.MESSAGE_GAME_OVER, MyRenderer.messages[MyRenderer.MESSAGES_GAME_INDEX]);
		assertEquals(MyRenderer.STATE_ENDING, MyRenderer.state);
		h.tap(0, 0);
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		assertEquals(110, MyRenderer.high_scores[16]);

		// With the array zeroed first, the 110 after the new start can only have been read back
		// from what was saved.
		Arrays.fill(MyRenderer.high_scores, 0);	// a new process
		h = Host.start();
		assertEquals(110, MyRenderer.high_scores[16]);
		final List<Integer> drawn = new ArrayList<Integer>();
		Hud hud = MyRenderer.hud;
		// A Hud that records every value draw_text is given. It is swapped in for one frame and
		// then restored, to show 110 drawn on the new game's screen.
		MyRenderer.hud = new Hud() {
			public void draw_text(GL10 gl, float x, float y, float z, float scale, int value) {
				drawn.add(value);
			}
		};
		h.play(MyRenderer.GAME_TYPE_STRAIGHT);
		h.frames(1);
		MyRenderer.hud = hud;
		assertTrue(drawn.contains(110));
	}

	@Test
	public void rgbGameColourOrderRerackAndEnd() {
		Host h = Host.start();
		h.play(MyRenderer.GAME_TYPE_RGB);
		h.tap(SHOOT_X, SHOOT_Y);
		// Red, green and blue are numbers 1, 2 and 3; each pot leaves a ball of the same number in
		// the way.
		pot(h, 1, 1, -0.5f, 1.5f);		// red on the break
		assertEquals(10, MyRenderer.score);
		// A green while a red is up comes back and costs one life, 8 to 7.
		pot(h, 2, 1, -0.5f, 1.5f);		// green while a red is up: back on the table
		assertEquals(1, count(2));
		assertEquals(10, MyRenderer.score);
		assertEquals(7, MyRenderer.life);
		// The last red adds 30, 10 to 40, brings life back to 8 and turns the arrow to green.
		pot(h, 1, 2, -0.5f, 1.5f);		// the last red
		assertEquals(40, MyRenderer.score);
		assertEquals(8, MyRenderer.life);
		assertSame(MyRenderer.green_arrow, MyRenderer.arrow);
		pot(h, 2);						// the last green and no blue: a new rack
		assertEquals(170, MyRenderer.score);
		assertEquals(11, MyRenderer.balls.size());
		assertSame(MyRenderer.red_arrow, MyRenderer.arrow);
		// From 8, four scratches at two lives each reach 0.
		for (int i = 0; i < 4; i++) scratch(h);
		assertEquals(0, MyRenderer.life);
		assertEquals(MyRenderer.STATE_ENDING, MyRenderer.state);
		// The ending still holds after 400 frames and is over by 550.
		h.frames(400);
		assertEquals(MyRenderer.STATE_ENDING, MyRenderer.state);
		h.frames(150);
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		assertEquals(170, MyRenderer.high_scores[32]);
	}

	/** The frustum of one frame drawn through a GL that notes setProjection's glFrustumf. */
	static float[] frustum(final Host h) {
		final float[] f = new float[6];
		// Every call is passed to the host's GL, and only the first glFrustumf's six arguments are
		// kept; f[4] stays 0 until that first capture.
		GL10 gl = (GL10) Proxy.newProxyInstance(PlayTest.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glFrustumf") && f[4] == 0) for (int i = 0; i < 6; i++) f[i] = (Float) a[i];
			return m.invoke(h.gl.gl, a);
		});
		h.gl.renderer.onDrawFrame(gl);
		return f;
	}

	@Test
	public void tiltMovesCameraOnlyWhenOn() {
		Host h = Host.start();
		assertEquals(MyRenderer.TILT_ON, MyRenderer.tilt);
		float[] level = frustum(h);
		// Level means left and right are equal and opposite, so their sum is 0; a tilt shifts the
		// sum.
		assertEquals(0, level[0] + level[1], 1e-4f);
		// Forty readings of the same sideways tilt give the camera time to follow.
		for (int i = 0; i < 40; i++) h.tilt(5, 0, 8);
		float[] tilted = frustum(h);
		assertTrue(Math.abs(tilted[0] + tilted[1]) > 0.05f);
		h.tap(-0.5f, -0.35f);		// Options
		h.tap(0.5f, 0.1f);			// tilt
		h.tap(0, -0.8f);			// back
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		assertEquals(MyRenderer.TILT_OFF, MyRenderer.tilt);
		for (int i = 0; i < 40; i++) h.tilt(5, 0, 8);
		// With tilt off, the same readings leave the frustum exactly as it was when level.
		assertArrayEquals(level, frustum(h), 1e-5f);
	}
}

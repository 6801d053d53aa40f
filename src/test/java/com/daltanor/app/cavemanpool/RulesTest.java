/*
 * Calls Rules directly on a game that Host has started. sink moves a ball off the table into the
 * list a pocket would use, then post_shot_evaluate, do_score, is_valid_position and spot_ball are
 * called, mostly without a real shot, and life, score, messages and positions are read from
 * MyRenderer. Most checks first turn isbreak off, because the break scores and places balls by
 * other rules.
 */
package com.daltanor.app.cavemanpool;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules' branches under the games: shot kinds, placing and spotting, scratches and racks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/** Moves a ball from the table to sunk, or the cue ball to scratches, as a pocket does. */
	static void sink(int number) {
		Object_Ball b = Host.ball(number);
		// post_shot_evaluate reads these lists, so the ball must leave balls and land in scratches
		// (the cue ball, 16) or in sunk.
		MyRenderer.balls.remove(b);
		(number == 16 ? MyRenderer.scratches : MyRenderer.sunk).add(b);
	}

	@Test
	public void shotKindsScore() {
		Host h = Host.start();
		h.play(MyRenderer.GAME_TYPE_PRACTICE);
		// Done, to leave placing before the balls are laid.
		h.tap(PlayTest.SHOOT_X, PlayTest.SHOOT_Y);
		PlayTest.lay(4, 0.8f, 0, 5, 0.6f, 0, 6, -0.5f, 1.5f);
		MyRenderer.cue_ball.position.Set(0.35f, 0, 0);
		// Off the break, so the combo scores as a normal shot; on the break it would score 10.
		MyRenderer.rules.isbreak = false;
		PlayTest.aim(h, 0, 0);
		PlayTest.shoot(h);		// cue into 5, 5 into 4, 4 into the pocket
		assertNull(Host.ball(4));
		assertEquals(60, MyRenderer.score);
		assertEquals(MyRenderer.MESSAGE_TWO_BALL_COMBO, MyRenderer.messages[0]);

		// A new Rules and a ball that is not on the table, so do_score sees only the fields each
		// row sets; the hole sits at (1, 1.992).
		Rules r = new Rules();
		Object_Ball b = new Object_Ball(0.1f, 3);
		b.hole_location.Set(1, 1.992f, 0);
		// combo, hits, first hit, rails, bank, rode the rail, rail y, hit y, score, message
		float[][] shots = {
			{ 5, 1, 16, 1, 1, 0, 0, 0, 200, MyRenderer.MESSAGE_MULTI_BALL_COMBO },
			{ 3, 1, 16, 1, 1, 0, 0, 0, 100, MyRenderer.MESSAGE_THREE_BALL_COMBO },
			{ 1, 1, 16, 1, 1, 0, -0.5f, 0, 80, MyRenderer.MESSAGE_BANK_SHOT },
			{ 1, 1, 16, 1, 1, 0, 1, 1.5f, 20, MyRenderer.MESSAGE_INTENDED_BALL },
			{ 2, 2, 16, 1, 0, 0, 0, 0, 60, MyRenderer.MESSAGE_TWO_BALL_COMBO },
			{ 1, 1, 16, 1, 0, 0, 0, -1.9f, 50, MyRenderer.MESSAGE_GREEN_BETWEEN },
			{ 1, 1, 16, 1, 1, 1, -0.5f, 1.5f, 40, MyRenderer.MESSAGE_ROAD_THE_RAIL },
			{ 1, 1, 16, 0, 0, 0, 0, 1.5f, 30, MyRenderer.MESSAGE_NOTHING_BUT_NET },
			{ 1, 2, 16, 0, 0, 0, 0, 1.5f, 20, MyRenderer.MESSAGE_INTENDED_BALL },
			{ 0, 1, 5, 0, 0, 0, 0, 1.5f, 10, MyRenderer.MESSAGE_LUCKY_SHOT } };
		for (float[] s : shots) {
			MyRenderer.clear_messages();
			b.combo_count = (int) s[0]; b.num_hits = (int) s[1]; b.first_hit = (int) s[2]; b.num_rails = (int) s[3];
			b.bank_posible = s[4] == 1; b.road_the_rail = s[5] == 1;
			// A rail y of 1 gives the rail point (1, 1); any other y gives (-1, y).
			b.rail_location.Set(s[6] == 1 ? 1 : -1, s[6], 0);
			// A hit y below -1 puts hit x at -1, otherwise at 0.5; the green-between row gives
			// (-1, -1.9).
			b.hit_location.Set(s[7] < -1 ? -1 : 0.5f, s[7], 0);
			r.isbreak = false;
			assertEquals((int) s[8], r.do_score(b));
			assertEquals((int) s[9], MyRenderer.messages[0]);
			r.isbreak = true;
			// On the break every row scores 10, whatever kind of shot it is.
			assertEquals(10, r.do_score(b));
		}
	}

	@Test
	public void placingAndSpotting() {
		Host h = Host.start();
		h.play(MyRenderer.GAME_TYPE_RGB);
		Rules r = MyRenderer.rules;
		// Inside the rails and behind the break line is valid; x -0.91 is past the side.
		assertTrue(r.is_valid_position(0.9f, -1.85f));
		assertFalse(r.is_valid_position(-0.91f, -1.5f));
		assertFalse(r.is_valid_position(0, -0.9f));		// past the break line
		r.isbreak = false;
		assertTrue(r.is_valid_position(0, -0.9f));
		assertFalse(r.is_valid_position(0, 1.91f));		// off the end
		assertFalse(r.is_valid_position(0.2f, 1.1f));		// on the rack
		assertTrue(r.is_valid_position(0.1f, 0.78f));

		Object_Ball cue = MyRenderer.cue_ball, blue = Host.ball(3);
		// Blue sits near the spot, so spotting the cue ball sets x to 0, puts y between -1.22 and
		// -1.19 rather than at -1, and clears falling, ghost and speed.
		blue.position.Set(0.05f, -1, 0);			// on the spot
		cue.velocity = 3; cue.falling = true; cue.ghost = true;
		r.spot_ball(cue);
		assertEquals(0, cue.position.x, 0);
		assertTrue(cue.position.y < -1.19f && cue.position.y > -1.22f);
		assertFalse(cue.falling || cue.ghost || cue.velocity != 0);
		r.spot_ball(blue);					// from the apex up the rack to the first free place
		assertEquals(0, blue.position.x, 0);
		assertEquals(1.7f, blue.position.y, 0.005f);
	}

	@Test
	public void scratchesAndRespots() {
		Host h = Host.start();
		h.play(MyRenderer.GAME_TYPE_STRAIGHT);
		Rules r = MyRenderer.rules;
		Object_Ball cue = MyRenderer.cue_ball;
		r.isbreak = false;
		cue.position.Set(0.5f, 0.5f, 0);
		sink(5);
		sink(16);
		// The scratch costs two lives, 8 to 6, scores nothing, leaves 5 down and puts the cue ball
		// back at y -1.
		r.post_shot_evaluate();		// a scratch: nothing scores, the sunk ball stays down
		assertEquals(6, MyRenderer.life);
		assertEquals(0, MyRenderer.score);
		assertEquals(0, PlayTest.count(5));
		assertEquals(1, PlayTest.count(16));
		assertEquals(-1, cue.position.y, 1e-4f);
		assertEquals(MyRenderer.MESSAGE_SCRATCH, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		cue.num_rails = 3;
		cue.position.Set(0.5f, 0.5f, 0);
		// No scratch this time, so the cue ball stays at y 0.5, yet the empty shot still costs two
		// lives, 6 to 4.
		r.post_shot_evaluate();		// three rails and no ball: no scratch, an empty shot
		assertEquals(4, MyRenderer.life);
		assertEquals(0.5f, cue.position.y, 0);

		h.app.onBackPressed();
		h.play(MyRenderer.GAME_TYPE_RGB);
		r = MyRenderer.rules;
		cue = MyRenderer.cue_ball;
		r.isbreak = false;
		// Sinks a red, a green, a blue and the cue ball in one shot.
		for (int n : new int[] { 1, 2, 3, 16 }) sink(n);
		r.post_shot_evaluate();		// a scratch on red: the red stays down, green and blue come back
		assertArrayEquals(new int[] { 3, 3, 3, 1 }, new int[] { PlayTest.count(1), PlayTest.count(2), PlayTest.count(3), PlayTest.count(16) });
		assertEquals(6, MyRenderer.life);
		assertEquals(0, MyRenderer.score);
		// With one hit counted and a blue sunk out of turn, the shot costs only one life, 6 to 5.
		cue.num_hits = 1;
		sink(3);
		r.post_shot_evaluate();		// a blue before its turn comes back, and the shot scored nothing
		assertEquals(3, PlayTest.count(3));
		assertEquals(5, MyRenderer.life);
		assertEquals(MyRenderer.MESSAGE_HEALTH_MINUS_ONE, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		r.isbreak = true;
		cue.num_hits = 1;
		// With isbreak on, the same empty shot leaves life at 5.
		r.post_shot_evaluate();		// nothing scored on a break costs no life
		assertEquals(5, MyRenderer.life);
	}
}

/*
 * Tests the six game types that need the upgrade, from racking through rule decisions. play fakes
 * ownership through IabHelper.setOwnedForTest before starting a fresh Host, and the @After hook
 * clears it so that other tests start unpaid. Apart from the one real break, rule tests skip
 * physics: shot writes the cue ball's contact fields, moves pocketed balls from the table into
 * sunk or scratches and calls post_shot_evaluate, so each call is one evaluated shot.
 */
package com.daltanor.app.cavemanpool;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.daltanor.billing.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The six paid game types (3 to 8), played from the main menu on the real table. */
@RunWith(RobolectricTestRunner.class)
public class PaidGamesTest {
	@After
	public void clearOwned() {
		IabHelper.setOwnedForTest(null);
	}

	/** Starts MyApp with the upgrade owned, cycles the game type with the tap left of Play, then Play. */
	static Host play(int type) {
		IabHelper.setOwnedForTest(MyApp.SKU_PREMIUM);
		Host h = Host.start();
		// Ownership must have become billing_upgrade_purchased during startup, or Play would open
		// the purchase screen, as paidTypesWithoutUpgradeOpenPurchase shows.
		assertTrue(MyApp.billing_upgrade_purchased);
		h.play(type);
		assertEquals(MyRenderer.STATE_PLAYING, MyRenderer.state);
		return h;
	}

	/** A shot as the physics reports it: the cue ball's first contact (0 none), then the pocketed balls (16 the cue ball). */
	static void shot(int first, int... pocketed) {
		MyRenderer.cue_ball.first_hit = first;
		// Any contact counts as a single hit; first 0 leaves num_hits 0, a shot that touched
		// nothing.
		MyRenderer.cue_ball.num_hits = first > 0 ? 1 : 0;
		for (int n : pocketed) {
			Object_Ball b = Host.ball(n);
			// The ball leaves the table list before evaluation, as a pocketed ball would.
			MyRenderer.balls.remove(b);
			(n == 16 ? MyRenderer.scratches : MyRenderer.sunk).add(b);
		}
		MyRenderer.rules.post_shot_evaluate();
	}

	/** The numbers of the balls on the table, in order. */
	static String numbers() {
		// A TreeSet sorts the numbers and drops duplicates, so the string lists each number once
		// in order.
		java.util.TreeSet<Integer> s = new java.util.TreeSet<>();
		for (int i = 0; i < MyRenderer.balls.size(); i++) s.add(((Object_Ball) MyRenderer.balls.get(i)).number);
		return s.toString();
	}

	/** A full rack of balls 1 to n and the cue ball, as numbers() gives it. */
	static String rack(int n) {
		String s = "[";
		// rack(3) gives [1, 2, 3, 16], the form numbers() prints.
		for (int i = 1; i <= n; i++) s += i + ", ";
		return s + "16]";
	}

	static boolean shown(int message) {
		for (int m : MyRenderer.messages) if (m == message) return true;
		return false;
	}

	@Test
	public void eachPaidTypeRacksAndEvaluatesABreak() {
		// type, object balls, then after a soft break straight at the apex that pockets nothing:
		// life, health message, turn
		int[][] cases = { { 3, 9, 6, 12, 0 }, { 4, 15, 7, 11, 0 }, { 5, 7, 6, 12, 0 }, { 6, 9, 8, 17, 1 }, { 7, 15, 8, 17, 1 }, { 8, 7, 8, 17, 1 } };
		// In the one-player cases (types 3 to 5) the turn stays 0 and lives drop; in the
		// two-player cases (types 6 to 8) lives stay 8 and the turn passes to 1.
		for (int[] c : cases) {
			Host h = play(c[0]);
			assertEquals(c[0], MyRenderer.game_type);
			assertEquals(rack(c[1]), numbers());
			assertEquals(MyRenderer.PS_BALL_IN_HAND, MyRenderer.play_state);
			h.tap(1.1f, -1.25f);	// Done
			assertEquals(MyRenderer.PS_AIMING, MyRenderer.play_state);
			// aim from the angle a fresh process has (0, along +x): a drag of 0.9854 to the left
			// turns it a quarter turn, to +y, straight at the apex
			MyRenderer.shot_angle = 0;
			h.touch(MotionEvent.ACTION_DOWN, 0.9f, 0);
			h.touch(MotionEvent.ACTION_MOVE, 0.9f - 0.9854f, 0);
			h.touch(MotionEvent.ACTION_UP, 0.9f - 0.9854f, 0);
			assertEquals(Math.PI / 2, MyRenderer.shot_angle, 0.002);
			h.tap(1.1f, -1.25f);	// Shoot
			assertEquals(MyRenderer.PS_SHOOTING, MyRenderer.play_state);
			// Up to 3000 frames, a minute at 20 ms each, for a real break to settle.
			for (int n = 0; MyRenderer.play_state == MyRenderer.PS_SHOOTING && n < 3000; n++) h.frames(1);
			assertNotEquals(MyRenderer.PS_SHOOTING, MyRenderer.play_state);
			// Nothing was pocketed, so every object ball and the cue ball remain.
			assertEquals(c[1] + 1, MyRenderer.balls.size());
			assertEquals(c[2], MyRenderer.life);
			assertEquals(c[3], MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
			assertEquals(c[4], MyRenderer.turn);
			assertEquals(0, MyRenderer.score);
		}
	}

	@Test
	public void paidTypesWithoutUpgradeOpenPurchase() {
		Host h = Host.start();
		assertFalse(MyApp.billing_upgrade_purchased);
		// Two taps bring the type to just before 3, so each tap in the loop lands on the next paid
		// type; Play then opens the purchase screen, and back returns to the main menu.
		h.tap(0, 0);
		h.tap(0, 0);
		for (int type = 3; type <= 8; type++) {
			h.tap(0, 0);
			assertEquals(type, MyRenderer.game_type);
			h.tap(0.5f, 0);
			assertEquals(MyRenderer.STATE_PURCHASE, MyRenderer.state);
			h.app.onBackPressed();
			assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		}
	}

	@Test
	public void nineBallOnePlayer() {
		play(3);
		NineBallRules rules = (NineBallRules) MyRenderer.rules;
		Object_Ball b1 = Host.ball(1);
		// The apex is recorded so that the later re-rack can be checked against the same place.
		float[] apex = { b1.position.x, b1.position.y };
		// the rack: 1 at the apex towards the cue ball, 9 in the middle, 8 at the far end
		Object_Ball b9 = Host.ball(9), b8 = Host.ball(8);
		assertEquals(apex[0], b9.position.x, 1e-4f);
		// The 9 lies on the apex's line, halfway in y between the 1 and the 8, which is the
		// diamond's middle.
		assertEquals((apex[1] + b8.position.y) / 2, b9.position.y, 1e-4f);
		assertTrue(MyRenderer.cue_ball.position.y < apex[1]);

		// the 2 hit first while the 1 is on the table: a foul, the cue ball is respotted
		shot(2);
		assertEquals(6, MyRenderer.life);
		assertEquals(MyRenderer.MESSAGE_SCRATCH, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		assertSame(MyRenderer.cue_ball, Host.ball(16));
		// The cue ball's y matching spots.get(0) shows it was put back on the first spot.
		assertEquals(MyRenderer.spots.get(0).position.y, MyRenderer.cue_ball.position.y, 1e-4f);

		// the 9 on a foul goes back on the table and scores nothing
		shot(3, 9);
		assertEquals(4, MyRenderer.life);
		assertEquals(0, MyRenderer.score);
		assertEquals(rack(9), numbers());

		// a legal shot pocketing the 1: a life back, the target tab moves to the 2
		shot(1, 1);
		assertEquals(5, MyRenderer.life);
		assertEquals(MyRenderer.MESSAGE_HEALTH_PLUS_ONE, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		assertEquals(Host.ball(2).position.x, MyRenderer.target_tab.open.x, 1e-4f);
		assertEquals(Host.ball(2).position.y, MyRenderer.target_tab.open.y, 1e-4f);

		// the 9 on a legal shot: a new rack with the bonus, the next shot a break
		int score = MyRenderer.score;
		shot(2, 4, 9);
		assertEquals(score + 20 + 100, MyRenderer.score);
		assertTrue(shown(10));
		assertEquals(rack(9), numbers());
		assertTrue(rules.isbreak);
		assertEquals(MyRenderer.PS_BALL_IN_HAND, MyRenderer.play_state);
		// The new rack sits where the first one did, and the target tab returns to the apex ball.
		assertEquals(apex[1], Host.ball(1).position.y, 1e-4f);
		assertEquals(apex[1], MyRenderer.target_tab.open.y, 1e-4f);
		// Life is 6 after the re-rack, one more than the 5 before it.
		assertEquals(6, MyRenderer.life);

		// out of lives: game over
		shot(0);
		shot(0);
		shot(0);
		// Three empty shots take life from 6 to 0, so each costs 2.
		assertEquals(0, MyRenderer.life);
		assertTrue(MyRenderer.game_over);
		assertEquals(MyRenderer.MESSAGE_GAME_OVER, MyRenderer.messages[MyRenderer.MESSAGES_GAME_INDEX]);
	}

	@Test
	public void nineBallTwoPlayers() {
		play(6);
		// player 1 hits the 3 first: a foul, player 2 has the ball in hand
		shot(3);
		assertEquals(MyRenderer.TURN_PLAYER_TWO, MyRenderer.turn);
		assertEquals(MyRenderer.MESSAGE_GENERIC_SCRATCH, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		assertEquals(MyRenderer.PS_BALL_IN_HAND, MyRenderer.play_state);
		// player 2 pockets a ball legally and stays at the table
		shot(1, 2);
		assertEquals(MyRenderer.TURN_PLAYER_TWO, MyRenderer.turn);
		// then pockets the 9 on a foul: it is respotted, the turn passes, the game goes on
		shot(3, 9);
		// Unlike one player, a two-player foul on the 9 only respots it and passes the turn.
		assertEquals(MyRenderer.TURN_PLAYER_ONE, MyRenderer.turn);
		assertNotNull(Host.ball(9));
		assertFalse(MyRenderer.game_over);
		// player 1 pockets the 9 legally and wins
		shot(1, 9);
		assertTrue(MyRenderer.game_over);
		assertEquals(MyRenderer.MESSAGE_PLAYER_ONE_WINS, MyRenderer.messages[MyRenderer.MESSAGES_GAME_INDEX]);
		assertEquals(MyRenderer.TURN_PLAYER_ONE, MyRenderer.turn);

		// player 2 pocketing the 9 legally wins
		play(6);
		shot(4);
		shot(1, 9);
		assertTrue(MyRenderer.game_over);
		assertEquals(MyRenderer.MESSAGE_PLAYER_TWO_WINS, MyRenderer.messages[MyRenderer.MESSAGES_GAME_INDEX]);
	}

	@Test
	public void eightBallOnePlayer() {
		play(4);
		// a solid on the break leaves the table open
		shot(1, 3);
		assertEquals(MyRenderer.COLOR_OPEN, MyRenderer.color);
		assertEquals(8, MyRenderer.life);
		// after the break the first ball pocketed picks the group: a stripe gives stripes
		shot(1, 10);
		assertEquals(MyRenderer.COLOR_STRIPES, MyRenderer.color);
		// hitting a solid first with stripes is a foul, and the group changes to solids
		shot(2);
		assertEquals(MyRenderer.MESSAGE_SCRATCH, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		assertEquals(6, MyRenderer.life);
		assertEquals(MyRenderer.COLOR_SOLIDS, MyRenderer.color);
		assertEquals(MyRenderer.MESSAGE_PLAYER_COLOR_CHANGE, MyRenderer.messages[MyRenderer.MESSAGES_GAME_INDEX]);
		// the 8 while solids remain loses the game
		shot(1, 8);
		assertEquals(0, MyRenderer.life);
		assertTrue(MyRenderer.game_over);
		assertTrue(shown(15));

		// a scratch when the player's group is gone loses the game
		play(4);
		shot(1, 9);
		shot(1, 10);
		// Removing 11 to 15 directly leaves none of the stripes on the table, as if all had been
		// pocketed, before the scratch.
		for (int n = 11; n <= 15; n++) MyRenderer.balls.remove(Host.ball(n));
		shot(8, 16);
		assertTrue(MyRenderer.game_over);
		assertTrue(shown(16));
		assertEquals(MyRenderer.MESSAGE_GAME_OVER, MyRenderer.messages[MyRenderer.MESSAGES_GAME_INDEX]);

		// the 8 with a scratch on an open table, even on the break, loses the game
		play(4);
		shot(1, 8, 16);
		assertTrue(MyRenderer.game_over);
		assertEquals(0, MyRenderer.life);
	}

	@Test
	public void eightBallTwoPlayers() {
		play(7);
		EightBallRules2P rules = (EightBallRules2P) MyRenderer.rules;
		// a clean break that pockets a stripe keeps the table open and the turn
		shot(1, 12);
		assertEquals(rules.CS_OPEN, rules.color_state);
		assertEquals(MyRenderer.TURN_PLAYER_ONE, MyRenderer.turn);
		// then a solid gives player 1 the solids and the turn stays
		shot(2, 2);
		assertEquals(rules.CS_SOLID_STRIPE, rules.color_state);
		assertEquals(MyRenderer.TURN_PLAYER_ONE, MyRenderer.turn);
		// an empty shot passes the turn; player 2 shoots stripes
		shot(3);
		assertEquals(MyRenderer.TURN_PLAYER_TWO, MyRenderer.turn);
		assertEquals(MyRenderer.MESSAGE_GENERIC_MISS, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		assertEquals(rules.STRIPE, rules.get_current_color());
		// player 2 hitting a solid first fouls: the turn passes back, ball in hand
		shot(3, 9);
		assertEquals(MyRenderer.TURN_PLAYER_ONE, MyRenderer.turn);
		assertEquals(MyRenderer.MESSAGE_GENERIC_SCRATCH, MyRenderer.messages[MyRenderer.MESSAGES_HEALTH_INDEX]);
		assertEquals(MyRenderer.PS_BALL_IN_HAND, MyRenderer.play_state);
		// player 1 pockets the 8 with solids left: player 2 wins
		shot(8, 8);
		assertTrue(MyRenderer.game_over);
		assertEquals(MyRenderer.MESSAGE_PLAYER_TWO_WINS, MyRenderer.messages[MyRenderer.MESSAGES_GAME_INDEX]);
	}

	@Test
	public void sevenBallRerackAndWin() {
		play(5);
		shot(1, 7);
		assertTrue(shown(10));
		// A legal 7 on the first shot re-racks at once and takes the score from 0 to 110.
		assertEquals(110, MyRenderer.score);
		assertEquals(rack(7), numbers());
		assertTrue(MyRenderer.rules.isbreak);

		play(8);
		// Type 8 is two-player: the foul on the 2 passes the turn, and player two's legal 7 wins.
		shot(2);
		assertEquals(MyRenderer.TURN_PLAYER_TWO, MyRenderer.turn);
		shot(1, 7);
		assertTrue(MyRenderer.game_over);
		assertEquals(MyRenderer.MESSAGE_PLAYER_TWO_WINS, MyRenderer.messages[MyRenderer.MESSAGES_GAME_INDEX]);
	}
}

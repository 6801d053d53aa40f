/*
 * Runs the app's online scores screen against a ScoresServer on a free loopback port, a new one
 * per test, with MyApp.score_server set to it before Host.start. Rows are seeded by posting to
 * process.php directly. After each tap that starts a fetch, tapAndWait waits for MyApp's scores
 * task before the shown rows are read from MyApp.score_names and score_scores.
 */
package com.daltanor.app.cavemanpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.daltanor.scores.ScoresServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The online scores screen through MyApp, against the stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
	ScoresServer server;

	@Before
	public void serve() throws Exception {
		server = new ScoresServer(0);
		MyApp.score_server = server.get_address();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * setDoOutput turns this into a POST, and form is sent as given, so its values must already be
	 * URL-safe. The body stream is closed before the whole answer is read back.
	 */
	String post(String page, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.get_address() + page).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.ISO_8859_1));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
	}

	void seed(int level, String id, String name, int score) throws Exception {
		// val is the score XORed with the constant process.php checks, so the row is kept. The
		// server's answer is not read, and the server does not check game.
		post("process.php", "game=11&level=" + level + "&id=" + id + "&score=" + score + "&val=" + (score ^ 0xd9361a) + "&name=" + name);
	}

	/** Taps, then waits for the scores task MyApp started (tasks run one at a time) and its end on the main thread. */
	static void tapAndWait(Host h, float x, float y) throws Exception {
		h.tap(x, y);
		// An empty task queued on AsyncTask's serial executor runs only after every task queued
		// before it, so when get returns, the scores task's background work is done. idle then
		// runs the task's main-thread end.
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(10, TimeUnit.SECONDS);
		h.idle();
		assertEquals(MyApp.SS_IDLE, MyApp.score_state);
	}

	/** The rows shown: up to the first empty one. */
	static void assertRows(int level, String... rows) {
		// Checks the expected rows plus the one after them, which must have a null name, but never
		// past row 10. With two expected rows it checks rows 0 and 1 and an empty row 2; with
		// eleven it checks rows 0 to 10 only.
		for (int i = 0; i < 11 && i <= rows.length; i++) {
			String row = MyApp.score_names[level][i] == null ? null : MyApp.score_names[level][i] + " " + MyApp.score_scores[level][i];
			assertEquals("row " + i, i < rows.length ? rows[i] : null, row);
		}
	}

	@Test
	public void tablePagesAndOtherTables() throws Exception {
		for (int i = 0; i < 12; i++) seed(1, "ID" + i, "PLAYER" + (char) ('A' + i), 100 * (i + 1));
		seed(3, "ID0", "NINER", 77);
		Host h = Host.start();
		tapAndWait(h, 0.5f, -0.35f);		// Scores, from practice: straight's table
		assertEquals(MyRenderer.STATE_SCORES, MyRenderer.state);
		assertEquals(1, MyApp.get_score_level);
		assertRows(1, "PLAYERL 1200", "PLAYERK 1100", "PLAYERJ 1000", "PLAYERI 900", "PLAYERH 800", "PLAYERG 700",
				"PLAYERF 600", "PLAYERE 500", "PLAYERD 400", "PLAYERC 300", "PLAYERB 200");
		tapAndWait(h, 0.5f, -0.6f);			// Next: an 11th row came
		// The start moves by 10, not 11: the 11th row only tells that a next page exists, so
		// PLAYERB, last on the first page, is first on the second.
		assertEquals(10, MyApp.score_query_start);
		assertRows(1, "PLAYERB 200", "PLAYERA 100");
		h.tap(0.5f, -0.6f);					// Next: no 11th row, nothing
		assertEquals(10, MyApp.score_query_start);
		tapAndWait(h, -0.5f, -0.6f);		// Previous
		assertEquals(0, MyApp.score_query_start);
		assertRows(1, "PLAYERL 1200", "PLAYERK 1100", "PLAYERJ 1000", "PLAYERI 900", "PLAYERH 800", "PLAYERG 700",
				"PLAYERF 600", "PLAYERE 500", "PLAYERD 400", "PLAYERC 300", "PLAYERB 200");
		h.tap(-0.5f, -0.6f);				// not below the first
		assertEquals(0, MyApp.score_query_start);
		h.tap(0, 1.9f);						// the pulldown lists RGB, nine, eight, seven ball
		assertTrue(MyRenderer.score_pulldown_active);
		tapAndWait(h, 0, 1.35f);			// second entry: nine ball
		assertEquals(3, MyApp.get_score_level);
		assertRows(3, "NINER 77");
		h.tap(0, -1.6f);					// Back
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
	}

	@Test
	public void fromResumeShowsTheGamesTableAndReturns() throws Exception {
		seed(4, "ID0", "EIGHTER", 88);
		// commit writes at once, so Host.start finds a saved eight-ball game and opens the resume
		// screen, where the Scores tap picks that game's table, level 4.
		RuntimeEnvironment.getApplication().getSharedPreferences("CavemanPool", 0).edit()
				.putBoolean("savedGame", true).putInt("gameType", MyRenderer.GAME_TYPE_EIGHT_BALL).commit();
		Host h = Host.start();
		assertEquals(MyRenderer.STATE_RESUME, MyRenderer.state);
		tapAndWait(h, 0.5f, -0.35f);
		assertEquals(4, MyApp.get_score_level);
		assertRows(4, "EIGHTER 88");
		h.tap(0, -1.6f);
		assertEquals(MyRenderer.STATE_RESUME, MyRenderer.state);
	}

	void enterName(Host h, String name) throws Exception {
		h.tap(0, -1.12f);					// the name button
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(d).getView();
		input.setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.idle();
	}

	@Test
	public void nicknamePostsBestScoresAndIsKept() throws Exception {
		seed(1, "ID0", "OTHER", 50);
		Host h = Host.start();
		// These are set after start and before the scores tap, so they are the bests the nickname
		// posts: 500 ends on straight's table (level 1) and 300 on nine ball's (level 3).
		MyRenderer.high_scores[16] = 500;	// best straight
		MyRenderer.high_scores[48] = 300;	// best nine ball
		tapAndWait(h, 0.5f, -0.35f);
		assertEquals(MyApp.SCORE_BUTTON_STATE_UNREGISTERED, MyApp.score_button_state);
		for (String bad : new String[] { "", "ABCD", "ABCDEFGHIJK", "abcde", "ABC DE" }) {
			enterName(h, bad);
			assertEquals(bad, MyApp.SCORE_BUTTON_STATE_ERROR, MyApp.score_button_state);
			assertEquals("Undefined", MyApp.player_name);
		}
		enterName(h, "CAVE42");
		assertEquals(MyApp.SCORE_BUTTON_STATE_CHANGE, MyApp.score_button_state);
		tapAndWait(h, 0, 0);				// the next frames post and fetch
		assertRows(1, "CAVE42 500", "OTHER 50");
		// Level 2, with no best set in this test, got no row, so the answer is empty.
		assertEquals("300 CAVE42\n", post("cpquery.php", "level=3&start=0"));
		assertEquals("", post("cpquery.php", "level=2&start=0"));

		h.controller.pause().stop().destroy();	// a later session keeps the name
		assertEquals("CAVE42", h.app.getSharedPreferences("CavemanPool", 0).getString("playerName", null));
		h = Host.start();
		// The same id is posted in the new session, so the server replaces the 500 with 700
		// instead of adding a second CAVE42 row.
		MyRenderer.high_scores[16] = 700;
		tapAndWait(h, 0.5f, -0.35f);
		assertEquals(MyApp.SCORE_BUTTON_STATE_CHANGE, MyApp.score_button_state);
		assertRows(1, "CAVE42 700", "OTHER 50");
	}
}

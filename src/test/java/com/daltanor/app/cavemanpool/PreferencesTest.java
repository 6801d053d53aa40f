/*
 * Restarts the app through Host to check what survives a restart: the restored-transactions flag
 * and the high-score file. A flag is written when the app stops, so its value at that moment is
 * what the next start reads. A high-score file changed on disk fails its check on load, and the
 * score reads 0.
 */
package com.daltanor.app.cavemanpool;

import static com.daltanor.app.cavemanpool.MyRenderer.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the jobs around a game rest on: the preferences and the high-score file across restarts. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	@Test
	public void flagsComeBackThroughThePreferences() {
		Host h = Host.start();
		MyApp.billing_transactions_restored = true;
		h = h.restart();
		assertTrue(MyApp.billing_transactions_restored);
		// Each restart reads the flag and writes it again, so it holds across two restarts.
		h = h.restart(); // written again from what was read back
		assertTrue(MyApp.billing_transactions_restored);
		MyApp.billing_transactions_restored = false;
		// The stop writes false, so the true set afterwards is not what the next start reads.
		h.controller.pause().stop().destroy();
		MyApp.billing_transactions_restored = true;
		Host.start();
		assertFalse(MyApp.billing_transactions_restored);
	}

	@Test
	public void highScoreFileIsChecked() throws Exception {
		Host h = Host.start();
		File file = new File(h.app.getFilesDir(), "cmpool.txt");
		assertTrue(file.exists()); // a missing file is written afresh
		AroundGameTest.savedGame(h, 70); // a saved game keeps its score as the high score
		int index = get_high_score_index();
		assertEquals(70, high_scores[index]);
		h = h.restart();
		assertEquals(70, high_scores[index]);

		byte[] b = Files.readAllBytes(file.toPath());
		// Flipping one bit in the 4-byte value at index is enough for the load to reject the file.
		b[4 * index] ^= 1;
		Files.write(file.toPath(), b);
		h = h.restart();
		assertEquals(0, high_scores[index]);

		high_scores[index] = 70;
		h.app.renderer.write_high_scores();
		b = Files.readAllBytes(file.toPath());
		// A file cut or padded to 100 bytes is rejected in the same way.
		Files.write(file.toPath(), java.util.Arrays.copyOf(b, 100));
		h = h.restart();
		assertEquals(0, high_scores[index]);
	}
}

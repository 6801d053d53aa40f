/*
 * Starts the app once through Host and checks where loading ends: the renderer at the main menu,
 * each listed texture slot holding a name above 0, and the loading image hidden. GLHost's GL10
 * hands out names from 1 upward, so 0 means a slot never got a texture. The print line only
 * reports to the test output.
 */
package com.daltanor.app.cavemanpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MyApp from its launcher intent reaches the main menu, textures loaded. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void reachesMainMenu() {
		Host h = Host.start();
		System.out.println("MyApp started: renderer state " + MyRenderer.state + " (main menu is " + MyRenderer.STATE_MAIN
				+ "), screen " + h.app.mView.getWidth() + "x" + h.app.mView.getHeight() + ", loading image "
				+ (h.app.findViewById(R.id.imageView1).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		for (int slot : new int[] { MyRenderer.TEX_CUE, MyRenderer.TEX_BALL1, MyRenderer.TEX_BALL15, MyRenderer.TEX_HUD_ICONS,
				MyRenderer.TEX_HUD_TEXT, MyRenderer.TEX_HUD_LOGO, MyRenderer.TEX_LVL_BG, MyRenderer.TEX_LVL_FG })
			assertTrue("texture slot " + slot, MyRenderer.textures[slot] > 0);
		assertEquals(View.INVISIBLE, h.app.findViewById(R.id.imageView1).getVisibility());
	}
}

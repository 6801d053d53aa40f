/*
 * Drives the purchase screen, the ad banner and the promotion tile through taps on a Host.
 * IabHelper.setOwnedForTest sets what the store reports as owned, and clear resets it after every
 * test so the next one starts unowned. until steps frames for a condition and fails if it is never
 * met, and tapAdAt waits for a given tile window before tapping.
 */
package com.daltanor.app.cavemanpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.daltanor.billing.util.IabHelper;
import com.google.ads.AdView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade purchase, the ad banner and the cross-promotion tile, through MyApp. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	@After
	public void clear() {
		IabHelper.setOwnedForTest(null);
	}

	static void until(Host h, BooleanSupplier done) {
		// The loop is capped at 1000 frames; the assert after it fails if the condition was never
		// reached.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) h.frames(1);
		assertTrue(done.getAsBoolean());
	}

	static void tap_times(Host h, int n, float x, float y) {
		for (int i = 0; i < n; i++) h.tap(x, y);
	}

	@Test
	public void upgradeUnlocksPaidTypesAndThemesOnlyWhenOwned() {
		Host h = Host.start();
		assertFalse(MyApp.billing_upgrade_purchased);
		h.tap(0, -0.8f);					// upgrade button
		assertEquals(MyRenderer.STATE_PURCHASE, MyRenderer.state);
		h.tap(-0.5f, -1.35f);				// left: back to the menu
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		// While unpaid, four taps on the theme button wrap back to theme 0.
		h.tap(-0.5f, -0.35f);				// options: free themes wrap after four
		tap_times(h, 4, -0.5f, 0.1f);
		assertEquals(0, MyRenderer.theme);
		h.tap(0, -0.8f);					// options' back
		// Three taps from practice reach type 3, nine ball, the type later saved as gameType 3.
		tap_times(h, 3, -0.5f, 0.1f);		// nine ball, a paid type
		h.tap(0.5f, 0.1f);					// Play opens the purchase screen
		assertEquals(MyRenderer.STATE_PURCHASE, MyRenderer.state);
		h.tap(0.5f, -1.35f);				// Buy: the stand-in answers unpaid
		assertFalse(MyApp.billing_upgrade_purchased);
		// Play still opens the purchase screen, because nothing is owned.
		h.tap(0.5f, 0.1f);
		assertEquals(MyRenderer.STATE_PURCHASE, MyRenderer.state);
		h.tap(-0.5f, -1.35f);
		// ad_requests counts the banner's loads, so more than 0 means ads were requested while
		// unpaid.
		assertTrue(h.app.adView.ad_requests > 0);	// ads on while unpaid

		IabHelper.setOwnedForTest(MyApp.SKU_PREMIUM);	// the store now answers owned
		h.tap(0, -0.8f);
		h.tap(0.5f, -1.35f);				// Buy
		// Once the purchase reads owned, ads are switched off, adView is cleared and the banner
		// view is destroyed.
		assertTrue(MyApp.billing_upgrade_purchased);
		assertFalse(MyApp.ads_enabled);
		assertNull(h.app.adView);
		assertTrue(((AdView) h.app.findViewById(R.id.adView)).destroyed);
		assertEquals(3, h.app.getSharedPreferences("CavemanPool", 0).getInt("gameType", 0));	// saved
		h.tap(0, -0.8f);					// the upgrade button is gone
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		h.tap(-0.5f, -0.35f);
		// Paid, eleven taps reach theme 11 and a twelfth wraps to 0, so there are twelve themes.
		tap_times(h, 11, -0.5f, 0.1f);		// all twelve themes
		assertEquals(11, MyRenderer.theme);
		h.tap(-0.5f, 0.1f);
		assertEquals(0, MyRenderer.theme);
		h.tap(0, -0.8f);					// options' back
		h.tap(0.5f, 0.1f);					// nine ball plays
		until(h, () -> MyRenderer.state == MyRenderer.STATE_PLAYING);
	}

	@Test
	public void ownedAtStartMeansUpgradedWithoutAds() {
		IabHelper.setOwnedForTest(MyApp.SKU_PREMIUM);
		Host h = Host.start();
		assertTrue(MyApp.billing_upgrade_purchased);
		assertFalse(MyApp.ads_enabled);
		assertNull(h.app.adView);
		assertEquals(0, ((AdView) h.app.findViewById(R.id.adView)).ad_requests);
	}

	@Test
	public void bannerHidesDuringShotAndReloadsAfterGame() {
		Host h = Host.start();
		AdView ad = h.app.adView;
		// One request at start, and a second only after the game ends.
		assertEquals(1, ad.ad_requests);
		h.tap(0.5f, 0.1f);					// Play practice
		until(h, () -> MyRenderer.state == MyRenderer.STATE_PLAYING);
		assertEquals(View.VISIBLE, ad.getVisibility());
		h.tap(1.0f, -1.25f);				// done placing the cue ball
		h.tap(1.0f, -1.25f);				// shoot
		assertEquals(MyRenderer.PS_SHOOTING, MyRenderer.play_state);
		// The banner hides with an alpha animation while a shot runs and shows again once the
		// balls stop.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertTrue(ad.getAnimation() instanceof AlphaAnimation);
		until(h, () -> MyRenderer.play_state != MyRenderer.PS_SHOOTING);
		assertEquals(View.VISIBLE, ad.getVisibility());
		h.app.onBackPressed();				// the game ends: a new ad
		h.frames(2);
		assertEquals(MyRenderer.STATE_MAIN, MyRenderer.state);
		assertEquals(2, ad.ad_requests);
	}

	static void tapAdAt(Host h, long window, String app) {
		// t is the time within a 45 s cycle split into three 15 s windows. The sleep lands 1 s
		// into the wanted window: with t 10000 and window 1, (15000+45000-10000+1000) % 45000 is
		// 6000, which reaches 16000.
		long t = MyRenderer.get_time() % 45000;
		SystemClock.sleep((window * 15000 + 45000 - t + 1000) % 45000);
		h.frames(1);
		h.tap(0, -1.35f);
		Intent i = shadowOf(h.app).getNextStartedActivity();
		// Each window's tile opens the store page of a different app, read from the next started
		// activity.
		assertEquals("market://details?id=com.daltanor.app." + app, i.getData().toString());
	}

	@Test
	public void adTileOpensTheAppItShowsAndResumeMenuOffersUpgrade() {
		Host h = Host.start();
		tapAdAt(h, 0, "therollingdead");
		tapAdAt(h, 1, "tapfree");
		tapAdAt(h, 2, "rebound");
		h.controller.pause().stop().destroy();
		// Stopped first so its own save is done; savedGame is then set true so the next start
		// opens the resume menu.
		RuntimeEnvironment.getApplication().getSharedPreferences("CavemanPool", 0).edit().putBoolean("savedGame", true).commit();
		h = Host.start();
		assertEquals(MyRenderer.STATE_RESUME, MyRenderer.state);
		// Upgrade from the resume menu goes back to resume, not to the main menu.
		h.tap(0, -0.8f);					// upgrade, and back to the resume menu
		assertEquals(MyRenderer.STATE_PURCHASE, MyRenderer.state);
		h.tap(-0.5f, -1.35f);
		assertEquals(MyRenderer.STATE_RESUME, MyRenderer.state);
		tapAdAt(h, 0, "therollingdead");
		tapAdAt(h, 1, "tapfree");
		tapAdAt(h, 2, "rebound");
	}
}

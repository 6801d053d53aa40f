/*
 * Runs the game's only activity: it builds the OpenGL view and renderer, restores billing flags,
 * sets up in-app billing and passes touch and accelerometer input to MyRenderer's static handlers.
 * The accelerometer callback also acts as a main-thread dispatcher. On every event it checks the
 * static do_* flags and the music and ad fields, does the UI work they ask for and clears each
 * flag. sp packs purchase flags into pv and pk before preferences are saved, and lp unpacks them
 * after loading. Score traffic runs on AsyncTasks that post forms to score_server and fill
 * score_names and score_scores, with score_state admitting one task at a time.
 */
package com.daltanor.app.cavemanpool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;

import com.daltanor.billing.util.IabHelper;
import com.daltanor.billing.util.IabResult;
import com.daltanor.billing.util.Inventory;
import com.daltanor.billing.util.Purchase;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MyApp extends Activity implements SensorListener {
	MyView mView;
	MyRenderer renderer;   
	SensorManager mSensorManager = null;
 	public MediaPlayer mp;
	public boolean registered = false;
	public AdView adView = null;
	/**
	 * Packed purchase flags, XOR-masked with pk and mk; written by sp and read back by lp.
	 */
	public static int pv;
	/**
	 * Random 24-bit key, 0 to 16777215, drawn anew on every sp call and XORed into pv.
	 */
	public static int pk;
	/**
	 * Fixed mask XORed into pv by both sp and lp, so it cancels out on the round trip.
	 */
	public static final int mk = 0x3285aef;
	public static final int BLAH1 = 0xf0f0f0f; // restored-transactions flag bits
	public static final int BLAH2 = 0x30f0f0f0; // upgrade flag bits
	/**
	 * Acquired in onResume and released in onPause; the two calls must stay paired.
	 */
	protected PowerManager.WakeLock wake_lock;
	public static boolean billing_upgrade_purchased = false;
	public static boolean billing_transactions_restored = false;
	private static final boolean DEBUG	= true;
	static final String TAG		= "CavemanPool";
	public static String player_name;

	public static final String BILLING_UPGRADE_STRING = new String("com.daltanor.app.cavemanpool.upgrade1");

	IabHelper mHelper;
	/**
	 * Request code passed to the purchase flow; the helper recognises its result when it comes
	 * back through onActivityResult.
	 */
	static final int RC_REQUEST = 10001; 
	public static String device_id = null;
	public static boolean ads_enabled = false;
	/**
	 * ad_visible is the requested visibility and last_ad_visible the one the dispatcher last
	 * applied, so a fade runs only on a change.
	 */
	public static boolean ad_visible = true;
	public static boolean last_ad_visible = true;
	/**
	 * When false, the dispatcher hides imageView1 and sets this back to true, so the hide runs
	 * once per clear.
	 */
	public static boolean loading = true;
	public static boolean last_loading = true;
	/**
	 * Request flags polled by onSensorChanged on the main thread; each is reset to false once
	 * acted on.
	 */
	public static boolean do_get_new_ad = false;
	public static boolean do_rules = false;
	public static boolean do_name = false;
	public static boolean do_failed_name = false;
	public static boolean do_save = false;
	public static boolean restore_in_progress = false;
	public static boolean do_purchase = false;
	/**
	 * Nonzero asks the dispatcher to open a store listing: 3 and 2 choose two listings, and any
	 * other nonzero value chooses a third. It is reset to 0 afterwards.
	 */
	public static int do_ads = 0;
	public static final int MUSIC_OFF = 0;
	public static final int MUSIC_MENU = 1;
	public static int music_state = MUSIC_OFF;
	/**
	 * The dispatcher compares the desired_* values with the current ones and applies any
	 * difference to mp.
	 */
	public static int desired_music_state = MUSIC_OFF;
	public static float music_volume = 0.5f;
	public static float desired_music_volume = 0.5f;
	public static final int SCORE_BUTTON_STATE_UNREGISTERED = 0;
	public static final int SCORE_BUTTON_STATE_CHANGE = 1;
	public static final int SCORE_BUTTON_STATE_ERROR = 2;
	/**
	 * One of the SCORE_BUTTON_STATE_* values; the name dialog sets CHANGE on a valid name and
	 * ERROR on a rejected one.
	 */
	public static int score_button_state = 0;
	/**
	 * Offset sent as the start field with each score query.
	 */
	public static int score_query_start = 0;
	/**
	 * Indexed by level, then by up to 11 rows; parse_scores fills one level's rows, leaving null
	 * where no entry was read.
	 */
	public static String[][] score_names = new String[6][11];
	public static String[][] score_scores = new String[6][11];
	public static boolean do_submit_scores = false;
	/**
	 * Level whose table a GetScores task fetches.
	 */
	public static int get_score_level = 1;
	public static boolean do_get_scores = false;
	public static final int SS_IDLE = 0;
	public static final int SS_POSTING = 1;
	/**
	 * SS_POSTING while a score task's background work runs; submit_scores and get_scores start a
	 * task only when SS_IDLE.
	 */
	public static int score_state = SS_IDLE;
	public static String score_server = "http://www.scores.example/";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the screen and CPU on while the game is shown.
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
		// ON_AFTER_RELEASE keeps it on briefly after release.
		wake_lock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"TutorialApp");
		// Volume keys adjust the music stream the background track plays on, even when nothing is
		// sounding.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.main);

		renderer = new MyRenderer();
		mView = (MyView) findViewById(R.id.renderer);
		mView.setRenderer(renderer);
		mView.showRenderer(renderer);
        renderer.set_context(mView.getContext());
        // Preferences load before lp, so lp unpacks whatever pv and pk hold after loading. lp may
        // set billing_upgrade_purchased, which the next check reads.
        MyRenderer.do_load_preferences();
		lp();
		// Billing is set up only when no upgrade was restored, so mHelper stays null otherwise;
		// ads are enabled on this path.
		if (!billing_upgrade_purchased) {
			ads_enabled = true;

			// compute your public key and store it in base64EncodedPublicKey
			String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn0pHDVVHnWJgqCIvb1An0Rko0CZhZtvizK1IHzi2kUgyswx64Zi556ZXUQtZ1qqCntm1cMRzYpF1YvWRnDicdDL46GlDI8fb3ZNn/74SS1zM8UL9Fo5kN2Bz+gsAhHhN5hBrJCA5s0PNLxfUqRgZXu6bQ8nilG2SdtgC7hUIuk6Jp/xaFKSyIH3ACxUgWeJ/iGOsUZsC31e8CEJ3NYDQ82FAk7rWtP/sxxenrN64fTDE+VNCsxAzDEDbf2G2WXRSPKIYYR0kzesHYa/fY2pml3o0QLfMBQfiE9D9SdzmMgyZDX4LnrTKUZ5gf9bMHzi7YwV7WRky5eMS4t4/BCkbJQIDAQAB";

			// Create the helper, passing it our context and the public key to verify signatures with
			mHelper = new IabHelper(this, base64EncodedPublicKey);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				// On failure it returns quietly, leaving ads enabled and the restored flags as
				// they were.
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						return;
					}

					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
		// Device id preference order is the telephony id, then ANDROID_ID, then the literal
		// NOT_UNIQUE, so device_id is never null afterwards. It is sent as the id field of score
		// posts.
		TelephonyManager tm = (TelephonyManager)mView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)	{
			device_id = tm.getDeviceId();
		}
		if(device_id == null) {
			device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if(device_id == null) {
				device_id = "NOT_UNIQUE";
			}
		}
		// Created here but started only by onResume or the dispatcher.
		mp = MediaPlayer.create(MyApp.this, R.raw.menu);
		mp.setLooping(true);
	}

	/**
	 * Starts the purchase flow for SKU_PREMIUM. The result comes back through onActivityResult and
	 * ends in mPurchaseFinishedListener. The dispatcher calls this when do_purchase is set.
	 */
	public void onUpgradeApp() {
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
		mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener);
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// On success it takes the premium flag straight from the inventory, disables ads when the
		// upgrade is held and sets do_save, so the next sensor event repacks and saves the flags.
		// A failed query changes nothing. Ads are turned off here but never turned back on.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}
			else {
				Log.d(TAG, "Query inventory was successful.");

				// Do we have the premium upgrade?
				billing_upgrade_purchased = inventory.hasPurchase(SKU_PREMIUM);
				if( billing_upgrade_purchased ) {
					ads_enabled = false;
				}
				do_save = true;
				Log.d(TAG, "User is " + (billing_upgrade_purchased ? "PREMIUM" : "NOT PREMIUM"));

				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Only a successful purchase of SKU_PREMIUM marks the upgrade, disables ads and requests a
		// save; other SKUs and failures are ignored.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result);

			if (result.isFailure()) {
				return;
			}
			Log.d(TAG, "Purchase successful.");

			if (purchase.getSku().equals(SKU_PREMIUM)) {
				// bought the premium upgrade!
				Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				billing_upgrade_purchased = true;
				ads_enabled = false;
				do_save = true;
			}
		}
	};


	/**
	 * Same product id as BILLING_UPGRADE_STRING.
	 */
	static final String SKU_PREMIUM = "com.daltanor.app.cavemanpool.upgrade1";

	/**
	 * Results must reach mHelper first so a pending purchase flow can complete; anything it does
	 * not recognise goes to the default handling.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult("+ requestCode +","+ resultCode +","+ data);

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	public void onStart() {
		super.onStart();
	}

	/**
	 * registered keeps the accelerometer listener from being added twice across resumes. Music
	 * restarts here only when music_state is not MUSIC_OFF. Because onPause forces MUSIC_OFF,
	 * music after a pause is normally brought back by the dispatcher, which recreates the player
	 * when desired_music_state differs.
	 */
	protected void onResume() {
		if (registered == false) {
			mSensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_FASTEST);
			mView.onResume();
		}
		registered = true;
		wake_lock.acquire();
		MyRenderer.do_system_unpause();
		if( music_state != MUSIC_OFF ) {
			mp.start();
			// Player volume is a third of music_volume: 0.5 gives about 0.167 per channel.
			mp.setVolume(music_volume/3.0f, music_volume/3.0f);
		}
		super.onResume();
		if (mView != null) {
			mView.onResume();
		}
	}

	public void onPause() {
		mSensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
		registered = false;
		// Flags are repacked by sp before do_save_preferences runs.
		sp();
		MyRenderer.do_save_preferences();
		MyRenderer.do_system_pause();
		wake_lock.release();
		// Forcing MUSIC_OFF makes desired_music_state differ on return, which drives the
		// dispatcher to rebuild the player.
		music_state = MUSIC_OFF;
		mp.pause();
		super.onPause();
		if (mView != null) {
			mView.onPause();
		}
	}

	public void onStop() {
		super.onStop();
		// After stop, a player must be prepared again before it can start; the dispatcher's
		// MUSIC_MENU branch recreates it rather than restarting this one.
		mp.stop();
	}

	public void onDestroy() {
		super.onDestroy();
		mp.stop();
		mp.release();

		// mHelper is null when billing was never set up or has already been disposed.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before API level 5 the framework does not call onBackPressed, so a first Back press is
		// routed to it by hand.
		if (android.os.Build.VERSION.SDK_INT < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed() {
		// do_back_pressed returning false means the renderer did not use the key, and the activity
		// closes.
		if( !MyRenderer.do_back_pressed() ) {
			finish();
			return;
		}
	}

	/**
	 * Besides passing accelerometer values on, this callback is the polling loop for main-thread
	 * work. It runs at the fastest sensor rate, and the synchronized block keeps one pass at a
	 * time on this activity. Each section below applies one requested change and resets its flag.
	 */
	public void onSensorChanged(int sensor, float[] values) {
		synchronized (this) {
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) MyRenderer.do_accel_values(values);
			if (ads_enabled == true) {
				// The ad view is looked up, and its first ad requested, lazily on the first event
				// with ads enabled. Once ads are disabled it is destroyed and dropped, so a
				// purchase removes it on the next event.
				if(adView == null) {
					adView = (AdView) findViewById(R.id.adView);
					adView.loadAd(new AdRequest());
				}
			}
			else {
				if(adView != null) {
					adView = (AdView) findViewById(R.id.adView);
					adView.destroy();
					adView = null;
				}
			}
			if( !loading ) {
				findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
				loading = true;
			}
			if (ads_enabled == true) {
				// Visibility changes fade over 250 ms, and fillAfter keeps the end alpha.
				// Comparing with last_ad_visible starts each fade once per change.
				if( ad_visible == true && last_ad_visible == false ) {
					AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(250);
					animation.setFillAfter(true);
					animation.setInterpolator(new AccelerateInterpolator());
					if(adView != null) { 
						adView.startAnimation(animation);
						adView.setVisibility(View.VISIBLE);
					}
					last_ad_visible = true;
				}
				if( ad_visible == false && last_ad_visible == true ) {
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(250);
					animation.setFillAfter(true);
					animation.setInterpolator(new AccelerateInterpolator());
					if(adView != null) {
						adView.startAnimation(animation);
						adView.setVisibility(View.INVISIBLE);
					}
					last_ad_visible = false;
				}
				// Refresh requests are dropped when the ad view does not exist yet.
				if( do_get_new_ad == true ) {
					if(adView != null) {
						adView.loadAd(new AdRequest());
					}
					do_get_new_ad = false;
				}
			}
			if( do_purchase == true ) {
				if (MyApp.DEBUG)
					Log.i("MyApp","Requesting Purchase");
				onUpgradeApp();
				do_purchase = false;
			}
			// sp runs before saving so pv and pk are repacked from the current flags. sp sets
			// do_save again, and the reset after it clears that.
			if( do_save == true ) {
				sp();
				MyRenderer.do_save_preferences();
				do_save = false;
			}
			if( do_rules == true ) {
				Intent intent = new Intent(this,RulesActivity.class);
				startActivity(intent);
				do_rules = false;
			}
			if( do_name == true ) {
				final AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Player Nickname");
				alert.setMessage("Enter a player nickname.  Letters only.  No Spaces. 5 to 10 characters.");
				// Set an EditText view to get user input 
				final EditText input = new EditText(this);
				// The keyboard capitalises input because the check below accepts only A–Z and 0–9.
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				alert.setView(input);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String temp = input.getText().toString();
						// Accepts 5 to 10 characters of A–Z or 0–9: ROCKY7 passes, BOB is too
						// short and rocky fails the pattern. On success it asks for a score submit
						// and fetch and switches the renderer to the scores screen.
						if( temp.matches("[A-Z0-9]*") &&
								temp.length() <= 10 && temp.length() > 4 ) { 
							player_name = temp;
							do_submit_scores = true;
							do_get_scores = true;
							score_button_state = SCORE_BUTTON_STATE_CHANGE;
							MyRenderer.state = MyRenderer.STATE_SCORES;
						}
						else {
							score_button_state = SCORE_BUTTON_STATE_ERROR;
						}
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.show();
				// Cleared right after show so the dialog opens once; the dialog's answer arrives
				// later on the main thread.
				do_name = false;
			}
			if( do_ads != 0 ) {
				if( do_ads == 3 ) {
					Uri marketUri = Uri.parse("market://details?id=com.daltanor.app.therollingdead");
					Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
					startActivity(intent);
				}
				else if( do_ads == 2 ) {
					Uri marketUri = Uri.parse("market://details?id=com.daltanor.app.rebound");
					Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
					startActivity(intent);
				}
				else {
					Uri marketUri = Uri.parse("market://details?id=com.daltanor.app.tapfree");
					Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
					startActivity(intent);
				}
				do_ads = 0;
			}
			// MUSIC_MENU releases and recreates the player because a stopped MediaPlayer cannot
			// start again without prepare, and MediaPlayer.create returns it prepared. Any other
			// desired value leaves music_state unchanged, so the check repeats on each event.
			if( desired_music_state != music_state ) {
				if( desired_music_state == MUSIC_OFF ) {
					mp.stop();
					music_state = desired_music_state;
				}
				else if( desired_music_state == MUSIC_MENU ) {
					mp.release();
					mp = MediaPlayer.create(MyApp.this, R.raw.menu);
					mp.setLooping(true);
					mp.setVolume(music_volume/3.0f, music_volume/3.0f);
					mp.start();
					music_state = desired_music_state;
				}
			}
			// Exact float comparison works here because the value is copied, not computed, so the
			// two match after one pass.
			if( desired_music_volume != music_volume ) {
				music_volume = desired_music_volume;
				mp.setVolume(music_volume/3.0f, music_volume/3.0f);
			}
			// get_scores starts a task only when score_state is SS_IDLE. The flag is cleared
			// either way, so a request made while a task runs is dropped unless that task sets it
			// again.
			if( do_get_scores == true ) {
				get_scores();
				do_get_scores = false;
			}
		}
	}


	/**
	 * Packs the restored-transactions flag. pv starts at 0 and gets BLAH1's bits when
	 * billing_transactions_restored is set, then it is XORed with a fresh random pk and with mk.
	 * With no flag and pk 5, pv becomes 5 ^ mk. It also sets do_save, so the dispatcher saves on
	 * its next pass.
	 */
	public void sp() {
		pv = 0;
		pk = (int) (Math.random() * 16777216.0);

		if (billing_transactions_restored == true) {
			pv |= BLAH1;
		}

		pv ^= pk;
		pv ^= mk;
		do_save = true;
		// pv contains the packed 32-bit value
	}

	/**
	 * Reverses sp by XORing mk and pk back out: from the pv of 5 ^ mk above, XORing mk and then 5
	 * leaves 0. The restored flag needs every BLAH1 bit set. The upgrade flag needs every BLAH2
	 * bit and is only ever set true here, so a flag that is already true stays true.
	 */
	public void lp() {
		// pv contains the packed 32-bit value
		pv ^= mk;
		pv ^= pk;

		if ((pv & BLAH1) == BLAH1) {
			billing_transactions_restored = true;
		}
		else {
			billing_transactions_restored = false;
		}


		if ((pv & BLAH2) == BLAH2) {
			billing_upgrade_purchased = true;
		}
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	/**
	 * Maps view pixels to world units centred on the view with y pointing up, where factor scales
	 * the view height to MyRenderer.get_world_height(). A touch at the view's centre becomes (0,
	 * 0), and the top-right corner becomes half the width and half the height, each times factor.
	 * Other actions, such as cancel, are consumed without reaching the renderer.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x, y, factor;

		x = event.getX(); y = event.getY();
		factor = MyRenderer.get_world_height() / mView.getHeight();
		y = mView.getHeight() - y;
		y = (y - mView.getHeight() / 2.0f) * factor;
		x = (x - mView.getWidth() / 2.0f) * factor;
		if (event.getAction() == MotionEvent.ACTION_DOWN) MyRenderer.do_action_down(x, y);
		else if (event.getAction() == MotionEvent.ACTION_MOVE) MyRenderer.do_action_move(x, y);
		else if (event.getAction() == MotionEvent.ACTION_UP) MyRenderer.do_action_up(x, y);

		return true;
	}

	/**
	 * Raw response of the latest score query, or Error when it failed; parse_scores reads it.
	 */
	String global_score_string = "";

	/**
	 * The score_state check keeps one score task running at a time.
	 */
	public void submit_scores() {
		if( score_state == SS_IDLE ) {
			SubmitScores ss = new SubmitScores();
			ss.execute();
		}
	}

	public void get_scores() {
		if( score_state == SS_IDLE ) {
			GetScores ss = new GetScores();
			ss.execute();
		}
	}


	/**
	 * doInBackground runs off the main thread and may post the player's level scores before
	 * fetching the table for get_score_level. onPostExecute returns score_state to SS_IDLE on the
	 * main thread.
	 */
	public class GetScores extends AsyncTask<URL, Integer, Long> {

		@SuppressWarnings("deprecation")
		@Override
		protected Long doInBackground(URL... urls) {
			int level, score;
			score_state = SS_POSTING;

			long totalSize = 0;
			// Only when do_submit_scores is set, levels 1 to 5 read high_scores at 16, 32, 48, 64
			// and 80, and zero or negative scores are skipped.
			if( do_submit_scores == true ) {
				level = 1;
				score = MyRenderer.high_scores[16];
				if( score > 0 ) post_score(level,score);
				level = 2;
				score = MyRenderer.high_scores[32];
				if( score > 0 ) post_score(level,score);
				level = 3;
				score = MyRenderer.high_scores[48];
				if( score > 0 ) post_score(level,score);
				level = 4;
				score = MyRenderer.high_scores[64];
				if( score > 0 ) post_score(level,score);
				level = 5;
				score = MyRenderer.high_scores[80];
				if( score > 0 ) post_score(level,score);
			}
			get_scores(get_score_level);
			return totalSize;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
			score_state = SS_IDLE;
		}

		/**
		 * Posts one score as a form with game 11, level, device_id, score, val (the score XORed
		 * with code) and player_name. Protocol and I/O errors are swallowed. do_get_scores is set
		 * only when the request went through, so the dispatcher asks for a fresh table afterwards.
		 */
		protected void post_score(int level, int score) {
			int code = 0xd9361a;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(score_server + "process.php");

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("game","11"));
				String temp = String.format("%d",level);
				nameValuePairs.add(new BasicNameValuePair("level",temp));
				nameValuePairs.add(new BasicNameValuePair("id",device_id));
				temp = String.format("%d",score);
				nameValuePairs.add(new BasicNameValuePair("score",temp));
				score ^= code;
				temp = String.format("%d",score);
				nameValuePairs.add(new BasicNameValuePair("val",temp));
				nameValuePairs.add(new BasicNameValuePair("name",player_name));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpclient.execute(httppost);
				do_get_scores = true;
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
		}

		/**
		 * Sends level and score_query_start, then reads the whole body, joining lines with
		 * newlines. Any failure or missing response stores Error, and parse_scores runs in every
		 * case.
		 */
		protected void get_scores(int level) {
			HttpResponse response = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(score_server + "cpquery.php");

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				String temp = String.format("%d",level);
				nameValuePairs.add(new BasicNameValuePair("level",temp));
				temp = String.format("%d",score_query_start);
				nameValuePairs.add(new BasicNameValuePair("start",temp));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpclient.execute(httppost);
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
			try {
				if( response != null ) {
					InputStream in = response.getEntity().getContent(); 
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					StringBuilder str = new StringBuilder();
					String line = null;
					while((line = reader.readLine()) != null) {
						str.append(line + "\n");
					}
					in.close();
					global_score_string = str.toString();
				}
				else global_score_string = "Error";
			}
			catch (Exception e) {
				global_score_string = "Error";
			}
			parse_scores(level);
		}

		/**
		 * Any occurrence of Error in the response clears all 11 rows for the level. Otherwise the
		 * text is split on commas, spaces, angle brackets, slashes and whitespace, and the tokens
		 * are read as score, name pairs. So 120,bob newline 95,ann fills rows 0 and 1 with 120 BOB
		 * and 95 ANN, then stops at row 2 when tokens run out.
		 */
		public void parse_scores(int level) {
			int i;

			// Row 10 is cleared up front because the loop reaches it only when ten pairs come
			// before it.
			score_names[level][10] = null;
			
			if(global_score_string.contains("Error")) {
				for(i=0;i<11;i++) {
					score_names[level][i] = null;
					score_scores[level][i] = null;
				}
			}
			else {
				StringTokenizer st = new StringTokenizer(global_score_string,", <>/\\\t\n\r\f");
				boolean done = false;
				for(i=0;i<11 && !done;i++) {
					try {
						score_names[level][i] = null;
						String score = st.nextToken();
						String name = st.nextToken();
						name = name.toUpperCase();
						// A pair whose score token is br, as from an HTML break tag, leaves its
						// row null.
						if( ! score.equals("br") ) {
							score_names[level][i] = name;
							score_scores[level][i] = score;
						}
					}
					catch (NoSuchElementException e) {
						done = true;
					}
				}
			}
		}
	}
	
	/**
	 * Posts all five level scores under the fixed name Player, with no positive-score check and no
	 * fetch afterwards. Its post_score differs from the GetScores one only in that name.
	 */
	public class SubmitScores extends AsyncTask<URL, Integer, Long> {

		@SuppressWarnings("deprecation")
		@Override
		protected Long doInBackground(URL... urls) {
			int level, score;
			score_state = SS_POSTING;

			long totalSize = 0;

			level = 1;
			score = MyRenderer.high_scores[16];
			post_score(level,score);
			level = 2;
			score = MyRenderer.high_scores[32];
			post_score(level,score);
			level = 3;
			score = MyRenderer.high_scores[48];
			post_score(level,score);
			level = 4;
			score = MyRenderer.high_scores[64];
			post_score(level,score);
			level = 5;
			score = MyRenderer.high_scores[80];
			post_score(level,score);
			return totalSize;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
			score_state = SS_IDLE;
		}

		protected void post_score(int level, int score) {
			int code = 0xd9361a;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(score_server + "process.php");

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("game","11"));
				String temp = String.format("%d",level);
				nameValuePairs.add(new BasicNameValuePair("level",temp));
				nameValuePairs.add(new BasicNameValuePair("id",device_id));
				temp = String.format("%d",score);
				nameValuePairs.add(new BasicNameValuePair("score",temp));
				score ^= code;
				temp = String.format("%d",score);
				nameValuePairs.add(new BasicNameValuePair("val",temp));
				nameValuePairs.add(new BasicNameValuePair("name","Player"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpclient.execute(httppost);
				do_get_scores = true;
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
		}
	}
}

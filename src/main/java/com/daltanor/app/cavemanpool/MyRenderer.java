/*
 * Renders and runs a pool game for a GLSurfaceView, and holds nearly all game, menu, input, sound
 * and persistence state in static fields that the frame methods and the touch handlers share. Each
 * onDrawFrame clears the screen, builds a projection from smoothed accelerometer data, then
 * dispatches on state to one per-screen method, so a state change made by a touch or back press
 * takes effect on the next frame. initialize builds sounds, textures, HUD tiles and tabs once per
 * fresh surface; load_level then picks a Rules object from game_type and rebuilds the tabs and
 * object groups. Settings persist through SharedPreferences, and high scores persist in a
 * checksummed private file.
 */
package com.daltanor.app.cavemanpool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.JetPlayer;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.Log;

import com.daltanor.numbers.Hud;
import com.daltanor.numbers.Tile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {

	//the rules of the currently active game type
	public static Rules rules;

	//global game options global across game types
	public final static int GAME_MODE_EASY=0;
	public final static int GAME_MODE_NORMAL=1;
	public final static int GAME_MODE_HARD=2;
	/**
	 * Cycled through 0, 1 and 2 by toggle_game_mode, wrapping from HARD back to EASY.
	 */
	public static int game_mode=GAME_MODE_NORMAL;
	public static boolean menu_music_on=false;

	//ball colors assigned to players
	public final static int COLOR_OPEN=0;
	public final static int COLOR_STRIPES=1;
	public final static int COLOR_SOLIDS=2;
	public final static int COLOR_STRIPES_P2=3;
	public final static int COLOR_SOLIDS_P2=4;

	//textures
	public static int[] textures=new int[50];
	public final static int TEX_SHADOW=0;
	public final static int TEX_BALL1=1;
	public final static int TEX_BALL2=2;
	public final static int TEX_BALL3=3;
	public final static int TEX_BALL4=4;
	public final static int TEX_BALL5=5;
	public final static int TEX_BALL6=6;
	public final static int TEX_BALL7=7;
	public final static int TEX_BALL8=8;
	public final static int TEX_BALL9=9;
	public final static int TEX_BALL10=10;
	public final static int TEX_BALL11=11;
	public final static int TEX_BALL12=12;
	public final static int TEX_BALL13=13;
	public final static int TEX_BALL14=14;
	public final static int TEX_BALL15=15;
	public final static int TEX_CUE=16;
	public final static int TEX_HUD_ICONS2=18;
	public final static int TEX_HUD_BUTTONS3=19;
	public final static int TEX_HUD_BUTTONS2=20;
	public final static int TEX_HUD_TEXT=21;
	public final static int TEX_HUD_BUTTONS=22;
	public final static int TEX_HUD_ICONS=23;
	public final static int TEX_HUD_LOGO=24;
	public final static int TEX_HUD_BUTTONS4=25;
	public final static int TEX_HUD_LOGOFG=26;
	public final static int TEX_HUD_HELP=27;
	public final static int TEX_BRICK_YELLOW=28;
	public final static int TEX_MESSAGE1=29;
	public final static int TEX_MESSAGE2=30;
	public final static int TEX_MESSAGE3=31;
	public final static int TEX_ADS=32;
	public final static int TEX_HUD_SCORES=33;
	public final static int TEX_DUMMY=34;
	public final static int TEX_HUD_BUTTONS5=17;
	public final static int TEX_LVL_BG=41;
	public final static int TEX_LVL_FG=42;
	public final static int TEX_LVL_ROCK=43;

	/**
	 * Length of hit_time; with one slot, at most one hit or rail sound can start per
	 * TIME_BETWEEN_SOUNDS window.
	 */
	public final static int NUM_HITS=1;

	//standard texture parameter flags
	public final static int TEX_NEAREST=0;
	public final static int TEX_LINEAR=1;
	public final static int TEX_MIPMAPPED=2;

	//states within the play loop
	public final static int PS_AIMING=0;
	public final static int PS_ENGLISH=1;
	public final static int PS_SHOOTING=2;
	public final static int PS_BALL_IN_HAND=3;
	public final static int PS_DIRECTIONS=4;
	/**
	 * Sub-state used only while state is STATE_PLAYING; it decides which arrow or tab draw shows
	 * and how do_action_playing_down, move and up read a touch.
	 */
	public static int play_state=PS_AIMING;
	/**
	 * The play state to return to when the directions screen is dismissed, either by a tap in its
	 * back zone or by the back key.
	 */
	public static int last_play_state=0;

	//a single saved game
	public static boolean saved_game=false;
	public static int saved_score=0;
	public static int saved_life=0;
	public static boolean saved_is_break=false;
	public static int saved_color=0;
	public static float[] saved_ball_x=new float[16];
	public static float[] saved_ball_y=new float[16];
	public static float[] saved_ball_z=new float[16];
	/**
	 * Marks an unused ball slot; restore_saved_game skips such slots, and do_load_preferences uses
	 * it as the default when a ball key is absent.
	 */
	public final static int SAVED_BALL_INACTIVE=99;
	public static int[] saved_ball_number=new int[16];
	/**
	 * Set by check_high_score; onDrawFrame writes the file once at the end of the frame and then
	 * clears the flag, so several new records in one frame cause one write.
	 */
	public static boolean do_high_score_save=false;

	//individual game state: score, life, etc
	public static int score=0;
	public static int life=0;
	public static boolean level_complete=false;
	public static int rescues=5;
	/**
	 * Offset applied to everything drawn in world space and to flash light positions; move
	 * advances its y by world_scroll_speed per simulated second, and load_level resets all three
	 * parts to zero.
	 */
	public static Vector3 world_scroll=new Vector3();
	public static float world_scroll_speed=0;
	public static float base_scroll;

	public static int level=0;
	public static int next_level=0;

	//paused stops regular updates; set_pause and clear_pause are applied on the next playing frame
	static boolean paused=false;
	static boolean set_pause=false;
	static boolean clear_pause=false;
	/**
	 * Time the current pause began; do_unpause shifts effect and ball timers by the time since
	 * then, so nothing jumps forward after a resume.
	 */
	static long paused_time=0;

	/**
	 * Set again by every load_level and cleared by the first unpause of that level.
	 */
	static boolean beginning=true;
	/**
	 * Read from preferences with a default of true; backing out of a game or an ending clears it,
	 * and do_save_preferences always stores false.
	 */
	static boolean first_game=true;

	//two player state
	public static boolean two_player=false;
	public static int turn=0;
	public static int color=0;

	public final static int TURN_PLAYER_ONE=0;
	public final static int TURN_PLAYER_TWO=1;
	public final static int TURN_SIZE=2;

	public static Object_Ball cue_ball=null;
	static boolean game_over=false;
	/**
	 * Zero means the next ball hit plays the break sound; play_hit then sets it 300 ms ahead and
	 * plays no hit sound until that time passes.
	 */
	public static long break_time=0;

	//options
	public static boolean low_graphics=false;

	static LevelPackFree level_pack_free=new LevelPackFree();
	/**
	 * load_level reads file_name[level] and scroll[level] from whichever pack this refers to.
	 */
	static LevelPack level_pack=level_pack_free;

	private FloatBuffer paramBuffer=null;

	public static Hud hud=new Hud();

	GameMap map=new GameMap();

	Light light0, light1, light2, light3;

	long last_time=0;

	/**
	 * Offsets added to light0's x and y when setProjection repositions it while tilt is on.
	 */
	float[] scroll={0, 0, 0};

	/**
	 * Reused every frame to receive the smoothed and possibly calibrated accelerometer vector, so
	 * onDrawFrame allocates nothing for it.
	 */
	Vector3 tsense=new Vector3();

	/**
	 * Frames per second, and milliseconds per second spent inside move, both recomputed in
	 * do_playing_state each time more than one second of samples has built up.
	 */
	int fps, mps;
	long last_calc_time=0;
	long fps_accum=0;
	long mps_accum=0;
	String sscore;
	String temp_string=new String();

	/**
	 * balls.gravity runs once per 0.05 s of simulated time; move shortens a step so it ends just
	 * before that boundary, then applies gravity and resets the timer.
	 */
	float gravity_timer=0;
	float gravity_interval=0.05f;

	Vector3 location=new Vector3();
	Quarternion rq=new Quarternion();

	/**
	 * Column-major 4x4 matrix filled by projection with the screen basis vectors as its rows, then
	 * handed to glMultMatrixf through projection_fb.
	 */
	float[] M=new float[16];

	FloatBuffer projection_fb=null;

	int[] temp_tex=new int[1];

	public static float master_volume=0.5f;
	public static boolean vibration_on=true;
	/**
	 * Object groups shared with the rules and game objects; load_level clears every one before
	 * parsing a map, move steps only balls, and draw renders spots, racks, shadows, holes, balls
	 * and brushes in that order.
	 */
	public static Group_Sphere nogc=new Group_Sphere();
	public static Group_Sphere balls=new Group_Sphere();
	public static Group_Sphere sunk=new Group_Sphere();
	public static Group_Sphere scratches=new Group_Sphere();
	public static Group_Brush brushes=new Group_Brush();
	public static Group_Sphere holes=new Group_Sphere();
	public static Group_Sphere spots=new Group_Sphere();
	public static Group_Sphere racks=new Group_Sphere();
	public static Effects effects=new Effects();

	/**
	 * Aim state: shot_angle is in radians (each shot resets it to 90 degrees) and shot_magnitude
	 * is clamped to 1..10 while dragging; the base values hold the aim at the start of the current
	 * drag.
	 */
	public static float shot_angle=0;
	public static float shot_magnitude=2;
	public static float base_angle=0;
	public static float base_magnitude=2;

	/**
	 * move clears this before each step and, after a step that is not a gravity step, calls
	 * response on it if it has been set during that step.
	 */
	public static GameObject tobj=null;

	public static int debug1;
	public static int debug2;

	//xor pattern for the high score file
	int pattern_length=13;
	/**
	 * XORed with high score entries 0 to 254 in order on both read and write, restarting after
	 * pattern_length values; entry 255 is stored without it.
	 */
	int[] pattern=new int[] { 0x00000001, 0x00000002, 0x00000003, 0x00000004,
			0x00000005, 0x00000006, 0x00000007, 0x00000008, 0x00000009, 0x0000000a,
			0x0000000b, 0x0000000c, 0x0000000d, };

	static final int TAP_QUEUE_SIZE=100;
	static int tap_index;
	static int tap_read_index;
	/**
	 * ix and iy hold the reference point of the current gesture, set on touch down and partly
	 * reset by orient; sx and sy hold the latest touch point, and the handlers read these rather
	 * than their x and y parameters.
	 */
	static float ix, iy;
	static float sx, sy;
	static float[] tapx=new float[TAP_QUEUE_SIZE];
	static float[] tapy=new float[TAP_QUEUE_SIZE];
	static float[] tapey=new float[TAP_QUEUE_SIZE];
	static long[] tap_time=new long[TAP_QUEUE_SIZE];
	static boolean[] tapv=new boolean[TAP_QUEUE_SIZE];

	/**
	 * Created in initialize and created again with gameplay positions in load_level; hide_tabs and
	 * show_tabs switch them all together.
	 */
	public static Tab help_tab;
	public static Tab directions_tab;
	public static Tab done_tab;
	public static Tile aim_hint;
	public static Tile blue_arrow;
	public static Tile move_arrow;
	public static Tile green_arrow;
	public static Tile red_arrow;
	public static Tile arrow;

	public static Tile english_ball;
	public static HealthTab health_tab;
	public static TurnTab turn_tab;

	public static ShootTab shoot_tab;

	public static BgObject bg_object; 

	//menu tiles
	public static Tile menu_game[]=new Tile[9];
	public static Tile menu_tables[]=new Tile[3];
	public static Tile menu_play;
	public static Tile menu_scores;
	public static Tile menu_resume;
	public static Tile menu_new_game;
	public static Tile menu_upgrade;
	public static Tile menu_options;
	public static Tile menu_yes;
	public static Tile menu_no;
	public static Tile menu_back;
	public static Tile menu_upgrade_notice;
	public static Tile menu_game_upgrade;
	public static Tile menu_sure;
	/**
	 * Three frames shown one second each in turn while the score list is loading.
	 */
	public static Tile menu_scores_busy[]=new Tile[3];
	public static Tile menu_scores_display;
	public static Tile menu_score_buttons[]=new Tile[2];
	/**
	 * Indexed by MyApp.get_score_level, which the menus keep between 1 and 5; entries 0 and 1 use
	 * the same tile.
	 */
	public static Tile menu_scores_game[]=new Tile[6];
	public static Tile menu_scores_pulldown_top;
	public static Tile menu_scores_pulldown_middle;
	public static Tile menu_scores_pulldown_bottom;
	/**
	 * The main and resume screens show one of these for 15 s in a 45 s cycle, and a tap below sy
	 * -1 reports the one on screen through MyApp.do_ads as its index plus one.
	 */
	public static Tile menu_ads[]=new Tile[3];
	/**
	 * Options cycling of theme wraps at this count without the upgrade and at THEME_SIZE with it.
	 */
	public final static int THEME_SIZE_FREE=4;
	public final static int THEME_ROCK1=0;
	public final static int THEME_ROCK2=1;
	public final static int THEME_ROCK3=2;
	public final static int THEME_GRASS=3;
	public final static int THEME_TEMP4=4;
	public final static int THEME_TEMP5=5;
	public final static int THEME_TEMP6=6;
	public final static int THEME_TEMP7=7;
	public final static int THEME_TEMP8=8;
	public final static int THEME_TEMP9=9;
	public final static int THEME_TEMP10=10;
	public final static int THEME_TEMP11=11;

	public final static int THEME_SIZE=12;
	public static Tile[] menu_themes=new Tile[THEME_SIZE];
	public static Tile[] menu_tilt=new Tile[2];
	public final static int TILT_ON=0;
	public final static int TILT_OFF=1;
	public final static int TILT_SIZE=2;

	public static Tile[] menu_balls=new Tile[3];
	public static Tile menu_volume;
	public static Tile menu_music_volume;

	//themes
	public static int theme=0;
	/**
	 * load_theme_textures reloads the theme textures whenever theme differs from this; 99 matches
	 * no theme, so assigning it forces a reload on the next call.
	 */
	public static int last_theme=99;
	public static int ball_type=0;
	public static int tilt=0;

	public static long frame_start_time=0;
	public static Tab target_tab;

	//messages

	public static final int MESSAGE_EMPTY=0;

	public static final int MESSAGE_LUCKY_SHOT=1;
	public static final int MESSAGE_INTENDED_BALL=2;
	public static final int MESSAGE_NOTHING_BUT_NET=3;
	public static final int MESSAGE_ROAD_THE_RAIL=4;
	public static final int MESSAGE_GREEN_BETWEEN=5;

	public static final int MESSAGE_TWO_BALL_COMBO=6;
	public static final int MESSAGE_BANK_SHOT=7;
	public static final int MESSAGE_THREE_BALL_COMBO=8;
	public static final int MESSAGE_MULTI_BALL_COMBO=9;

	public static final int MESSAGE_NEW_RACK=10;
	public static final int MESSAGE_HEALTH_MINUS_ONE=11;
	public static final int MESSAGE_HEALTH_MINUS_TWO=12;
	public static final int MESSAGE_HEALTH_PLUS_ONE=13;

	public static final int MESSAGE_SCRATCH=14;

	public static final int MESSAGE_EIGHT_OUT_OF_ORDER=15;
	public static final int MESSAGE_SCRATCH_ON_EIGHT=16;

	public static final int MESSAGE_GENERIC_MISS=17;
	public static final int MESSAGE_GENERIC_SCRATCH=18;

	public static final int MESSAGE_GAME_OVER=19;
	public static final int MESSAGE_PLAYER_ONE_WINS=20;
	public static final int MESSAGE_PLAYER_TWO_WINS=21;
	public static final int MESSAGE_PLAYER_COLOR_CHANGE=22;
	public static final int MESSAGE_SIZE=23;

	public final static int MESSAGES_GAME_INDEX=8;
	public final static int MESSAGES_HEALTH_INDEX=9;
	public final static int MESSAGES_SIZE=10;

	/**
	 * One message id per slot: slots 0 to 7 hold shot messages, MESSAGES_GAME_INDEX holds game
	 * results and MESSAGES_HEALTH_INDEX holds health and scratch messages; MESSAGE_EMPTY slots are
	 * not drawn.
	 */
	public static int[] messages=new int[MESSAGES_SIZE];
	public static Tab[] message_tabs=new Tab[MESSAGES_SIZE];
	public static Tile[] message_tiles=new Tile[MESSAGE_SIZE];

	//standard engine game states
	public static final int STATE_DO_SAVE=1;
	public static final int STATE_RESUME=3;
	public static final int STATE_MAIN=2;
	public static final int STATE_OPTIONS=4;
	public static final int STATE_PURCHASE=5;
	public static final int STATE_CONFIRM=6;
	public static final int STATE_STARTING=11;
	public static final int STATE_LOADING=12;
	public static final int STATE_SCORES=13;
	public static final int STATE_ENDING=21;
	public static final int STATE_PLAYING=20;
	/**
	 * Normal flow is MAIN or RESUME, then STARTING, LOADING, PLAYING, ENDING and back to MAIN; the
	 * side screens return to RESUME when a saved game exists and to MAIN otherwise.
	 */
	public static int state=MyRenderer.STATE_MAIN;

	static long sample_time=0;

	public static boolean score_pulldown_active=false;
	/**
	 * Y position of the score table header, with the pulldown rows drawn 0.25 apart below it.
	 */
	public static float scores_top=1.875f;
	/**
	 * Deadline for STATE_ENDING: check_done sets it 10 s ahead, and a tap during the ending sets
	 * it to now so the next frame leaves.
	 */
	public static long state_time=0;
	/**
	 * While starting or loading, the desired music volume drops by 0.02 each time this deadline
	 * passes, and the deadline then moves 20 ms ahead, giving a fade-out.
	 */
	public static long next_music_increment=0;

	/**
	 * Loading takes two phases: true means the next loading frame calls load_level, false means it
	 * is waiting for load_done_time.
	 */
	public static boolean starting_load=true;
	public static long load_done_time=0;

	//licensing
	public static boolean licensed=true;
	public static boolean license_error=false;

	//sound
	public final static long TIME_BETWEEN_SOUNDS=80;
	public static AudioManager audio_manager;
	public static JetPlayer jp;
	public static MediaPlayer mp;
	public static SoundPool sp;
	/**
	 * Sound ids from SoundPool.load; sound_init fills only slot 0 of each array except hit_id,
	 * which gets three sounds for play_hit to choose from at random.
	 */
	public static int[] shot_id=new int[3];
	public static int[] rail_id=new int[1];
	public static int[] hit_id=new int[3];
	public static int[] pocket_id=new int[4];
	public static int[] break_id=new int[4];
	public static byte segid=1;
	public static boolean sound_on=true;
	/**
	 * Earliest time each hit slot may start another sound.
	 */
	public static long[] hit_time=new long[NUM_HITS];

	public static Context context;
	/**
	 * Must be called before the surface is created: sound_init, texture loading, preferences and
	 * the high score file all reach resources through this context.
	 */
	public void set_context(Context context_in) {
		context=context_in;
	}

	/**
	 * GL state and textures are rebuilt on every surface creation, but initialize runs only when
	 * not playing, so a surface recreated in the middle of a game keeps the tiles, tabs and groups
	 * already built.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// instanceof is false only when gl is null.
		if (gl instanceof GL10) {

			glInit(gl);
			if (MyRenderer.state!=MyRenderer.STATE_PLAYING) {
				initialize(gl);
			}
		}
	}

	/**
	 * Records the surface size that every projection and get_width use; resetting last_theme makes
	 * load_theme_textures load the theme again for this surface.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		MyRenderer.swidth=width;
		MyRenderer.sheight=height;
		last_theme=99;
		if (gl instanceof GL10) {
			glInit(gl);
			setStandardProjection(gl);
			// setProjection divides by z, so projectionInit has to run here, before the first
			// frame, to set the eye distance and half extents that setProjection reads.
			projectionInit(8); //dummy scaling number
			load_theme_textures(gl);
		}
	}

	public static int swidth=0;
	public static int sheight=0;

	/**
	 * World width for a visible height of 4 units; an 800 by 480 surface gives a ratio of 1.667
	 * and a width of 6.67, so -width/2 is the left screen edge.
	 */
	public float get_width() {
		float ratio=((float)MyRenderer.swidth)/MyRenderer.sheight;
		float width=4*ratio;
		return width;
	}

	public final static float MENU_SHIFT=0.1f;

	/**
	 * Runs once per fresh surface when not playing: sounds first, then textures, then the high
	 * score file (which may set the upgrade flag the menus read), then every HUD tile and tab, and
	 * finally the message tiles and tabs.
	 */
	public void initialize(GL10 gl) {

		sound_init();

		bg_object=new BgObject();

		loadStandardTextures(gl);

		load_high_scores();

		float[] ambient={1.0f, 1.0f, 1.0f, 1};

		// A direct buffer in native byte order, since GL reads this memory directly rather than
		// through Java arrays.
		ByteBuffer abb=ByteBuffer.allocateDirect(ambient.length*4);
		abb.order(ByteOrder.nativeOrder());
		paramBuffer=abb.asFloatBuffer();
		paramBuffer.put(ambient);
		paramBuffer.position(0);

		blue_arrow=new Tile(TEX_HUD_ICONS, 0, 0.5f, 0.5f, 0.25f, 1, true);
		blue_arrow.transparent=true;
		aim_hint=new Tile(TEX_HUD_ICONS2, 0, 0, 1, 1, 2, false);
		aim_hint.transparent=true;
		move_arrow=new Tile(TEX_HUD_ICONS2, 0.5f, 0, 0.25f, 0.25f, 3, true);
		move_arrow.transparent=true;
		green_arrow=new Tile(TEX_HUD_ICONS, 0, 0, 0.5f, 0.25f, 1, true);
		green_arrow.transparent=true;
		red_arrow=new Tile(TEX_HUD_ICONS, 0.5f, 0, 0.5f, 0.25f, 1, true);
		red_arrow.transparent=true;
		// draw_arrow draws whichever tile this refers to; it starts as the blue arrow.
		arrow=blue_arrow;

		english_ball=new Tile(TEX_HUD_ICONS, 0.5f, 0.25f, 0.5f, 0.5f, 1, true);
		english_ball.transparent=true;

		// Negative half of the world width, so side is the left screen edge and -side the right;
		// every tab here is placed relative to those edges.
		float side=-get_width()/2;

		//done_tab
		Tile donetile=new Tile(TEX_HUD_ICONS2, 0.75f, 0, 0.25f, 0.25f, 2, true);
		donetile.transparent=true;
		done_tab=new Tab(-side-0.25f, -1.5f, 0, -side+0.25f, -1.5f, 0, donetile);
		done_tab.hide();

		//shoot_tab
		shoot_tab=new ShootTab(-side-0.25f, -1.5f, 0, -side+0.25f, -1.5f, 0);
		shoot_tab.hide();

		//player tab
		player_tab=new PlayerTab(0, -1.5f, 0, 0, -1.5f, 0); 
		player_tab.hide();

		//score tab
		score_tab=new ScoreTab(side-0.5f, 0.25f, 0, side-0.5f, 0.75f, 0);
		score_tab.hide();

		//high score tab
		high_score_tab=new HighScoreTab(side-0.5f, 0.25f, 0, side-0.5f, 0.75f, 0);
		high_score_tab.hide();

		//health tab
		health_tab=new HealthTab(side-0.5f, 0.25f, 0, side-0.5f, 0.75f, 0); 
		health_tab.hide();

		//help tab
		Tile helptile=new Tile(TEX_HUD_ICONS, 0.75f, 0.75f, 0.25f, 0.125f, 2, true);
		helptile.transparent=true;
		help_tab=new Tab(side-0.5f, 0.25f, 0, side-0.5f, 0.75f, 0, helptile);
		help_tab.hide();

		//target tab, rebuilt with its own tile when a level loads
		Tile target=new Tile(TEX_HUD_ICONS, 0.375f, 0.375f, 0.125f, 0.125f, 2, false);
		target.transparent=true;
		target_tab=new Tab(side-0.5f, 0.25f, 0, side-0.5f, 0.75f, 0, helptile);
		target_tab.hide();

		//turn tab
		turn_tab=new TurnTab(side-0.5f, 0.25f, 0, side-0.5f, 0.75f, 0);
		turn_tab.hide();

		//directions tab
		Tile directionstile=new Tile(TEX_HUD_HELP, 0, 0, 0.5f, 1, 3.5f, true);
		directionstile.transparent=true;
		directions_tab=new Tab(side-1.0f, 0.25f, 0, side-0.5f, 0.75f, 0, directionstile);
		directions_tab.hide();

		Tile scores_tile=new Tile(TEX_HUD_HELP, 0, 0.5f, 0.5f, 0.5f, 3.5f, true);
		scores_tile.transparent=true;

		//start menu items

		menu_game[0]=new Tile(TEX_HUD_BUTTONS, 0, 0.75f, 0.5f, 0.25f, 1, true);
		menu_game[0].transparent=true;

		menu_game[1]=new Tile(TEX_HUD_BUTTONS, 0, 0.5f, 0.5f, 0.25f, 1, true);
		menu_game[1].transparent=true;

		menu_game[2]=new Tile(TEX_HUD_BUTTONS, 0, 0.25f, 0.5f, 0.25f, 1, true);
		menu_game[2].transparent=true;

		menu_game[3]=new Tile(TEX_HUD_BUTTONS, 0, 0.0f, 0.5f, 0.25f, 1, true);
		menu_game[3].transparent=true;

		menu_game[4]=new Tile(TEX_HUD_BUTTONS4, 0.5f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_game[4].transparent=true;

		menu_game[5]=new Tile(TEX_HUD_BUTTONS5, 0, 0.75f, 0.5f, 0.25f, 1, true);
		menu_game[5].transparent=true;

		menu_game[6]=new Tile(TEX_HUD_BUTTONS5, 0, 0.5f, 0.5f, 0.25f, 1, true);
		menu_game[6].transparent=true;

		menu_game[7]=new Tile(TEX_HUD_BUTTONS5, 0, 0.25f, 0.5f, 0.25f, 1, true);
		menu_game[7].transparent=true;

		menu_game[8]=new Tile(TEX_HUD_BUTTONS5, 0, 0.0f, 0.5f, 0.25f, 1, true);
		menu_game[8].transparent=true;

		menu_game_upgrade=new Tile(TEX_HUD_SCORES, 0.75f, 0.0f, 0.25f, 0.125f, 1, true);
		menu_game_upgrade.transparent=true;

		menu_ads[0]=new Tile(TEX_ADS, 0.0f, 0.00390625f, 1, 0.33203125f, 1, true);
		menu_ads[0].transparent=true;
		menu_ads[1]=new Tile(TEX_ADS, 0.0f, 0.3359375f, 1, 0.33203125f, 2, true);
		menu_ads[1].transparent=true;
		menu_ads[2]=new Tile(TEX_ADS, 0.0f, 0.66796875f, 1, 0.33203125f, 2, true);
		menu_ads[2].transparent=true;

		menu_tables[0]=new Tile(TEX_HUD_BUTTONS, 0.5f, 0.5f, 0.5f, 0.25f, 1, true);
		menu_tables[0].transparent=true;

		menu_tables[1]=new Tile(TEX_HUD_BUTTONS, 0.5f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_tables[1].transparent=true;

		menu_tables[2]=new Tile(TEX_HUD_BUTTONS, 0.5f, 0.0f, 0.5f, 0.25f, 1, true);
		menu_tables[2].transparent=true;

		menu_play=new Tile(TEX_HUD_BUTTONS, 0.5f, 0.75f, 0.5f, 0.25f, 1, true);
		menu_play.transparent=true;

		menu_resume=new Tile(TEX_HUD_BUTTONS2, 0.5f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_resume.transparent=true;

		menu_new_game=new Tile(TEX_HUD_BUTTONS2, 0.0f, 0.75f, 0.5f, 0.25f, 1, true);
		menu_new_game.transparent=true;

		menu_upgrade=new Tile(TEX_HUD_BUTTONS2, 0.0f, 0.5f, 0.5f, 0.25f, 1, true);
		menu_upgrade.transparent=true;

		menu_options=new Tile(TEX_HUD_BUTTONS2, 0.0f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_options.transparent=true;

		menu_yes=new Tile(TEX_HUD_BUTTONS2, 0, 0, 0.5f, 0.25f, 1, true);
		menu_yes.transparent=true;

		menu_no=new Tile(TEX_HUD_BUTTONS2, 0.5f, 0.75f, 0.5f, 0.25f, 1, true);
		menu_no.transparent=true;

		menu_back=new Tile(TEX_HUD_BUTTONS2, 0.5f, 0.5f, 0.5f, 0.25f, 1, true);
		menu_back.transparent=true;

		menu_sure=new Tile(TEX_HUD_BUTTONS3, 0, 0.5f, 1, 0.5f, 1, true);
		menu_sure.transparent=true;

		menu_upgrade_notice=new Tile(TEX_HUD_HELP, 0.5f, 0, 0.5f, 1, 1, true);
		menu_upgrade_notice.transparent=true;

		menu_themes[0]=new Tile(TEX_HUD_BUTTONS, 0.5f, 0.5f, 0.5f, 0.25f, 1, true);
		menu_themes[0].transparent=true;

		menu_themes[1]=new Tile(TEX_HUD_BUTTONS, 0.5f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_themes[1].transparent=true;

		menu_themes[2]=new Tile(TEX_HUD_BUTTONS, 0.5f, 0f, 0.5f, 0.25f, 1, true);
		menu_themes[2].transparent=true;

		menu_themes[3]=new Tile(TEX_HUD_BUTTONS2, 0.5f, 0.0f, 0.5f, 0.25f, 1, true);
		menu_themes[3].transparent=true;

		menu_themes[4]=new Tile(TEX_HUD_BUTTONS5, 0.5f, 0.75f, 0.5f, 0.25f, 1, true);
		menu_themes[4].transparent=true;

		menu_themes[5]=new Tile(TEX_HUD_BUTTONS5, 0.5f, 0.5f, 0.5f, 0.25f, 1, true);
		menu_themes[5].transparent=true;

		menu_themes[6]=new Tile(TEX_HUD_BUTTONS5, 0.5f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_themes[6].transparent=true;

		menu_themes[7]=new Tile(TEX_HUD_BUTTONS5, 0.5f, 0.f, 0.5f, 0.25f, 1, true);
		menu_themes[7].transparent=true;

		menu_themes[8]=new Tile(TEX_HUD_BUTTONS3, 0, 0.25f, 0.5f, 0.25f, 1, true);
		menu_themes[8].transparent=true;

		menu_themes[9]=new Tile(TEX_HUD_BUTTONS3, 0, 0, 0.5f, 0.25f, 1, true);
		menu_themes[9].transparent=true;

		menu_themes[10]=new Tile(TEX_HUD_BUTTONS3, 0.5f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_themes[10].transparent=true;

		menu_themes[11]=new Tile(TEX_HUD_BUTTONS3, 0.5f, 0, 0.5f, 0.25f, 1, true);
		menu_themes[11].transparent=true;

		menu_balls[0]=new Tile(TEX_HUD_BUTTONS4, 0.0f, 0, 0.5f, 0.25f, 1, true);
		menu_balls[0].transparent=true;

		menu_balls[1]=new Tile(TEX_HUD_BUTTONS4, 0.5f, 0.75f, 0.5f, 0.25f, 1, true);
		menu_balls[1].transparent=true;

		menu_balls[2]=new Tile(TEX_HUD_BUTTONS4, 0.5f, 0.5f, 0.5f, 0.25f, 1, true);
		menu_balls[2].transparent=true;

		menu_tilt[0]=new Tile(TEX_HUD_BUTTONS4, 0.0f, 0.75f, 0.5f, 0.25f, 1, true);
		menu_tilt[0].transparent=true;

		menu_tilt[1]=new Tile(TEX_HUD_BUTTONS4, 0.0f, 0.5f, 0.5f, 0.25f, 1, true);
		menu_tilt[1].transparent=true;

		menu_volume=new Tile(TEX_HUD_BUTTONS4, 0.0f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_volume.transparent=true;

		menu_music_volume=new Tile(TEX_HUD_LOGO, 0.5f, 0.25f, 0.5f, 0.25f, 1, true);
		menu_music_volume.transparent=true;

		menu_scores=new Tile(TEX_HUD_LOGO, 0.5f, 0f, 0.5f, 0.25f, 1, true);
		menu_scores.transparent=true;

		menu_scores_display=new Tile(TEX_HUD_SCORES, 0.0f, 0, 0.5f, 1, 1, true);
		menu_scores_display.transparent=true;

		menu_scores_pulldown_top=new Tile(TEX_HUD_SCORES, 0.5f, 0.9375f, 0.5f, 0.0625f, 1, true);
		menu_scores_pulldown_top.transparent=true;

		menu_scores_pulldown_middle=new Tile(TEX_HUD_SCORES, 0.5f, 0.875f, 0.5f, 0.0625f, 1, true);
		menu_scores_pulldown_middle.transparent=true;

		menu_scores_pulldown_bottom=new Tile(TEX_HUD_SCORES, 0.5f, 0.8125f, 0.5f, 0.0625f, 1, true);
		menu_scores_pulldown_bottom.transparent=true;

		menu_scores_game[0]=new Tile(TEX_HUD_SCORES, 0.5f, 0.75f, 0.5f, 0.0625f, 1, true);
		menu_scores_game[0].transparent=true;

		menu_scores_game[1]=new Tile(TEX_HUD_SCORES, 0.5f, 0.75f, 0.5f, 0.0625f, 1, true);
		menu_scores_game[1].transparent=true;

		menu_scores_game[2]=new Tile(TEX_HUD_SCORES, 0.5f, 0.6875f, 0.5f, 0.0625f, 1, true);
		menu_scores_game[2].transparent=true;

		menu_scores_game[3]=new Tile(TEX_HUD_SCORES, 0.5f, 0.625f, 0.5f, 0.0625f, 1, true);
		menu_scores_game[3].transparent=true;

		menu_scores_game[4]=new Tile(TEX_HUD_SCORES, 0.5f, 0.5625f, 0.5f, 0.0625f, 1, true);
		menu_scores_game[4].transparent=true;

		menu_scores_game[5]=new Tile(TEX_HUD_SCORES, 0.5f, 0.5f, 0.5f, 0.0625f, 1, true);
		menu_scores_game[5].transparent=true;

		menu_scores_busy[0]=new Tile(TEX_HUD_SCORES, 0.5f, 0.4375f, 0.5f, 0.0625f, 1, true);
		menu_scores_busy[0].transparent=true;

		menu_scores_busy[1]=new Tile(TEX_HUD_SCORES, 0.5f, 0.375f, 0.5f, 0.0625f, 1, true);
		menu_scores_busy[1].transparent=true;

		menu_scores_busy[2]=new Tile(TEX_HUD_SCORES, 0.5f, 0.3125f, 0.5f, 0.0625f, 1, true);
		menu_scores_busy[2].transparent=true;

		menu_score_buttons[0]=new Tile(TEX_HUD_SCORES, 0.5f, 0.125f, 0.5f, 0.0625f, 1, true);
		menu_score_buttons[0].transparent=true;

		menu_score_buttons[1]=new Tile(TEX_HUD_SCORES, 0.5f, 0.1875f, 0.5f, 0.0625f, 1, true);
		menu_score_buttons[1].transparent=true;

		init_message_tabs();

		// Marks the end of initialization for the rest of the app.
		MyApp.loading=false;

	}

	/**
	 * Needs the tabs built by initialize or load_level, otherwise the first call dereferences
	 * null; it also hides the ad banner through MyApp.ad_visible.
	 */
	public static void hide_tabs() {
		shoot_tab.hide();
		done_tab.hide();
		player_tab.hide();
		turn_tab.hide();
		score_tab.hide();
		high_score_tab.hide();
		health_tab.hide();
		help_tab.hide();
		directions_tab.hide();
		target_tab.hide();
		MyApp.ad_visible=false;
	}

	/**
	 * Shows every tab and the ad banner again; draw_hud still picks which tabs actually appear.
	 */
	public static void show_tabs() {
		shoot_tab.show();
		done_tab.show();
		player_tab.show();
		score_tab.show();
		high_score_tab.show();
		health_tab.show();
		help_tab.show();
		target_tab.show();
		directions_tab.show();
		turn_tab.show();
		MyApp.ad_visible=true;
	}

	/**
	 * Called when a shot is released, so the shot messages of the next shot start filling again
	 * from slot 0.
	 */
	public static void clear_messages() {
		for (int i=0; i<MESSAGES_SIZE; i++) {
			messages[i]=MESSAGE_EMPTY;
		}
	}

	/**
	 * Routes by id: ids from MESSAGE_GAME_OVER up replace the game slot, ids below
	 * MESSAGE_HEALTH_MINUS_ONE take the first empty slot of 0..7 and are dropped when all eight
	 * are full, and the rest replace the health slot. For example, MESSAGE_BANK_SHOT (7) with
	 * slots 0 and 1 filled goes to slot 2, and MESSAGE_SCRATCH (14) goes to slot 9.
	 */
	public static void set_message(int message) {
		if (message>=MESSAGE_GAME_OVER) {
			messages[MESSAGES_GAME_INDEX]=message;
			message_tabs[MESSAGES_GAME_INDEX].tile=message_tiles[message];
		} else if (message<MESSAGE_HEALTH_MINUS_ONE) {
			for (int i=0; i<MESSAGES_GAME_INDEX; i++) {
				if (messages[i]==MESSAGE_EMPTY) {
					messages[i]=message;
					message_tabs[i].tile=message_tiles[message];
					return;
				}
			}
		} else {
			messages[MESSAGES_HEALTH_INDEX]=message;
			message_tabs[MESSAGES_HEALTH_INDEX].tile=message_tiles[message];
		}
	}

	/**
	 * Builds one tile per message id, then the ten tabs that show them; the last id,
	 * MESSAGE_PLAYER_COLOR_CHANGE, uses the logo texture.
	 */
	public void init_message_tabs() {
		message_tiles[MESSAGE_EMPTY]=new Tile(TEX_MESSAGE1, 0.0f, 0.75f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_EMPTY].transparent=true;
		message_tiles[MESSAGE_LUCKY_SHOT]=new Tile(TEX_MESSAGE1, 0.0f, 0.75f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_LUCKY_SHOT].transparent=true;
		message_tiles[MESSAGE_INTENDED_BALL]=new Tile(TEX_MESSAGE1, 0.0f, 0.5f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_INTENDED_BALL].transparent=true;
		message_tiles[MESSAGE_NOTHING_BUT_NET]=new Tile(TEX_MESSAGE1, 0.0f, 0.25f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_NOTHING_BUT_NET].transparent=true;
		message_tiles[MESSAGE_ROAD_THE_RAIL]=new Tile(TEX_MESSAGE1, 0.0f, 0.00f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_ROAD_THE_RAIL].transparent=true;
		message_tiles[MESSAGE_GREEN_BETWEEN]=new Tile(TEX_MESSAGE1, 0.5f, 0.75f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_GREEN_BETWEEN].transparent=true;
		//
		message_tiles[MESSAGE_TWO_BALL_COMBO]=new Tile(TEX_MESSAGE1, 0.5f, 0.5f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_TWO_BALL_COMBO].transparent=true;
		message_tiles[MESSAGE_BANK_SHOT]=new Tile(TEX_MESSAGE1, 0.5f, 0.25f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_BANK_SHOT].transparent=true;
		message_tiles[MESSAGE_THREE_BALL_COMBO]=new Tile(TEX_MESSAGE1, 0.5f, 0.00f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_THREE_BALL_COMBO].transparent=true;
		message_tiles[MESSAGE_MULTI_BALL_COMBO]=new Tile(TEX_MESSAGE2, 0.0f, 0.75f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_MULTI_BALL_COMBO].transparent=true;
		//
		message_tiles[MESSAGE_NEW_RACK]=new Tile(TEX_MESSAGE2, 0.5f, 0.0f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_NEW_RACK].transparent=true;
		message_tiles[MESSAGE_HEALTH_MINUS_ONE]=new Tile(TEX_MESSAGE2, 0.0f, 0.5f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_HEALTH_MINUS_ONE].transparent=true;
		message_tiles[MESSAGE_HEALTH_MINUS_TWO]=new Tile(TEX_MESSAGE2, 0.0f, 0.25f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_HEALTH_MINUS_TWO].transparent=true;
		message_tiles[MESSAGE_HEALTH_PLUS_ONE]=new Tile(TEX_MESSAGE2, 0.0f, 0f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_HEALTH_PLUS_ONE].transparent=true;
		//
		message_tiles[MESSAGE_SCRATCH]=new Tile(TEX_MESSAGE2, 0.5f, 0.75f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_SCRATCH].transparent=true;
		//
		message_tiles[MESSAGE_EIGHT_OUT_OF_ORDER]=new Tile(TEX_MESSAGE3, 0.0f, 0.75f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_EIGHT_OUT_OF_ORDER].transparent=true;
		message_tiles[MESSAGE_SCRATCH_ON_EIGHT]=new Tile(TEX_MESSAGE3, 0.0f, 0.5f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_SCRATCH_ON_EIGHT].transparent=true;
		message_tiles[MESSAGE_GENERIC_SCRATCH]=new Tile(TEX_MESSAGE3, 0.0f, 0.0f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_GENERIC_SCRATCH].transparent=true;
		message_tiles[MESSAGE_GENERIC_MISS]=new Tile(TEX_MESSAGE3, 0.0f, 0.25f, 0.5f, 0.25f, 2, true);
		message_tiles[MESSAGE_GENERIC_MISS].transparent=true;
		//
		message_tiles[MESSAGE_GAME_OVER]=new Tile(TEX_MESSAGE2, 0.5f, 0.25f, 0.5f, 0.5f, 2, true);
		message_tiles[MESSAGE_GAME_OVER].transparent=true;
		message_tiles[MESSAGE_PLAYER_ONE_WINS]=new Tile(TEX_MESSAGE3, 0.5f, 0, 0.5f, 0.5f, 2, true);
		message_tiles[MESSAGE_PLAYER_ONE_WINS].transparent=true;
		message_tiles[MESSAGE_PLAYER_TWO_WINS]=new Tile(TEX_MESSAGE3, 0.5f, 0.5f, 0.5f, 0.5f, 2, true);
		message_tiles[MESSAGE_PLAYER_TWO_WINS].transparent=true;
		message_tiles[MESSAGE_SIZE-1]=new Tile(TEX_HUD_LOGO, 0.0f, 0.0f, 0.5f, 0.5f, 2, true);
		message_tiles[MESSAGE_SIZE-1].transparent=true;

		//
		message_tabs[0]=new Tab(-4, 0.0f, 0, -0.5f, 0, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[0].hide();
		message_tabs[1]=new Tab(4, 0.0f, 0, 0.5f, 0, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[1].hide();

		message_tabs[2]=new Tab(-4, 0.0f, 0, -0.5f, -0.5f, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[2].hide();
		message_tabs[3]=new Tab(4, 0.0f, 0, 0.5f, -0.5f, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[3].hide();

		message_tabs[4]=new Tab(-4, 0.0f, 0, -0.5f, -1, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[4].hide();
		message_tabs[5]=new Tab(4, 0.0f, 0, 0.5f, -1, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[5].hide();

		message_tabs[6]=new Tab(-4, 0.0f, 0, -0.5f, -1.5f, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[6].hide();
		message_tabs[7]=new Tab(4, 0.0f, 0, 0.5f, -1.5f, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[7].hide();

		// The health slot has y values 5 and 1 and the game slot -5 and 0, both centered
		// horizontally.
		message_tabs[9]=new Tab(0, 5, 0, 0, 1, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[9].hide();
		message_tabs[8]=new Tab(0, -5, 0, 0, 0, 0, message_tiles[MESSAGE_HEALTH_PLUS_ONE]);
		message_tabs[8].hide();

	}

	/**
	 * Only slots holding a message are drawn, so clearing a slot to MESSAGE_EMPTY hides its tab.
	 */
	public void draw_message_tabs(GL10 gl) {
		for (int i=0; i<MESSAGES_SIZE; i++ ) {
			if (messages[i]!=MESSAGE_EMPTY) {
				message_tabs[i].draw(gl);
			}
		}
	}

	public static void hide_message_tabs() {
		for (int i=0; i<MESSAGES_SIZE; i++ ) {
			message_tabs[i].hide();
		}
	}

	public static void show_message_tabs() {
		for (int i=0; i<MESSAGES_SIZE; i++ ) {
			message_tabs[i].show();
		}
	}

	public final static int GAME_TYPE_PRACTICE=0;
	public final static int GAME_TYPE_STRAIGHT=1;
	public final static int GAME_TYPE_RGB=2;
	public final static int GAME_TYPE_NINE_BALL=3;
	public final static int GAME_TYPE_EIGHT_BALL=4;
	public final static int GAME_TYPE_SEVEN_BALL=5;
	public final static int GAME_TYPE_2P_NINE_BALL=6;
	public final static int GAME_TYPE_2P_EIGHT_BALL=7;
	public final static int GAME_TYPE_2P_SEVEN_BALL=8;

	public final static int GAME_TYPE_SIZE=9;
	public final static int GAME_TYPE_FREE_SIZE=3;

	public static int game_type=GAME_TYPE_PRACTICE;

	/**
	 * Must run on the GL thread with a current context, since it loads ball textures. If game_type
	 * is outside the nine known values, rules keeps its previous object.
	 */
	public void load_level(GL10 gl) {

		if (game_type==GAME_TYPE_PRACTICE) {
			rules=new PracticeRules();
		} else if (game_type==GAME_TYPE_STRAIGHT) {
			rules=new StraightRules();
		} else if (game_type==GAME_TYPE_RGB) {
			rules=new RgbRules();
		} else if (game_type==GAME_TYPE_NINE_BALL) {
			rules=new NineBallRules();
		} else if (game_type==GAME_TYPE_EIGHT_BALL) {
			rules=new EightBallRules();
		} else if (game_type==GAME_TYPE_SEVEN_BALL) {
			rules=new SevenBallRules();
		} else if (game_type==GAME_TYPE_2P_NINE_BALL) {
			rules=new NineBallRules2P();
		} else if (game_type==GAME_TYPE_2P_EIGHT_BALL) {
			rules=new EightBallRules2P();
		} else if (game_type==GAME_TYPE_2P_SEVEN_BALL) {
			rules=new SevenBallRules2P();
		}

		rules.loadBallTextures(gl);

		// Same edge convention as in initialize, but the tabs now sit at their in-game positions
		// near the screen edges.
		float side=-get_width()/2;

		//done_tab
		Tile donetile=new Tile(TEX_HUD_ICONS2, 0.75f, 0, 0.25f, 0.25f, 2, true);
		donetile.transparent=true;
		done_tab=new Tab(-side+0.25f, -1.25f, 0, -side-0.25f, -1.25f, 0, donetile);
		done_tab.hide();

		shoot_tab=new ShootTab(-side+0.25f, -1.25f, 0, -side-0.25f, -1.25f, 0);
		shoot_tab.hide();

		//player tab
		player_tab=new PlayerTab(0.125f, 2.25f, 0, 0.125f, 1.75f, 0); 
		player_tab.hide();

		//turn tab
		turn_tab=new TurnTab(side-0.25f, -1.25f, 0, 0.25f+side, -1.25f, 0); 
		turn_tab.hide();

		//score tab
		score_tab=new ScoreTab(-side-0.25f, 2.125f, 0, -side-0.25f, 1.875f, 0);
		score_tab.hide();

		//health tab
		health_tab=new HealthTab(-side-0.75f, 2.125f, 0, -side-0.75f, 1.875f, 0);
		health_tab.hide();

		//high score tab
		high_score_tab=new HighScoreTab(-side-1.25f, 2.125f, 0, -side-1.25f, 1.875f, 0);
		high_score_tab.hide();


		//help tab
		Tile helptile=new Tile(TEX_HUD_ICONS, 0.75f, 0.75f, 0.25f, 0.125f, 2, true);
		helptile.transparent=true;
		help_tab=new Tab(side+0.25f, 2.125f, 0, 0.25f+side, 1.875f, 0, helptile);
		help_tab.hide();

		//target (alignment) tile
		Tile target=new Tile(TEX_HUD_ICONS, 0.375f, 0.375f, 0.125f, 0.125f, 2, false);
		target.transparent=true;
		target_tab=new Tab(-side+0.5f, 2, 4, -side+0.5f, 2, 0, target);
		target_tab.hide();

		//directions tab
		Tile directionstile=new Tile(TEX_HUD_HELP, 0, 0, 0.5f, 1, 3.5f, true);
		directionstile.transparent=true;
		directions_tab=new Tab(-side-2, 0, 0, 0, 0, 0, directionstile);
		directions_tab.hide();

		// Everything from the previous level is dropped here, before rules.init and the map parse
		// add this level's objects.
		Triggers.value=0;
		nogc.clear();
		balls.clear();
		sunk.clear();
		scratches.clear();
		brushes.clear();
		holes.clear();
		spots.clear();
		racks.clear();
		effects.clear();
		Effect.init();
		bg_object=new BgObject();


		// Reset before rules.init, which runs afterwards and works from a single-player,
		// player-one start.
		two_player=false;
		turn=TURN_PLAYER_ONE;

		hide_tabs();
		hide_message_tabs();

		if (first_game) {
			last_play_state=play_state;
			play_state=PS_DIRECTIONS;
		}

		play_state=PS_AIMING;

		rules.init();

		game_over=false;
		rescues=0;
		level_complete=false;
		// A level starts paused with paused_time set to now; the first touch sets clear_pause, and
		// do_playing_state then unpauses and shifts timers by the time spent waiting.
		paused=true;
		set_pause=false;
		clear_pause=false;
		paused_time=get_time();
		beginning=true;

		// The map parse happens after rules.init, so the rules are ready before the map fills the
		// groups.
		map.parse_map(level_pack.file_name[level], context);

		// Restoring after the parse replaces the balls the map placed with the saved positions.
		if (saved_game) {
			restore_saved_game();
		}

		world_scroll.x=0;
		world_scroll.y=0;
		world_scroll.z=0;

		// Clears any touch-down flag left from the menu tap that started the level.
		down=false;

		//set scroll speed, always straight up
		world_scroll_speed=level_pack.scroll[level];

		show_tabs();

	}

	/**
	 * Order matters: clear, update the projection from the tilt sensor, run a pending save so the
	 * resume screen draws at once, draw the current screen, then write high scores and load any
	 * newly chosen theme.
	 */
	public void onDrawFrame(GL10 gl) {

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// The projection follows the device tilt on every screen, not only during play.
		getSense(tsense);
		setProjection(gl, tsense, light0, scroll);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		if (state==STATE_DO_SAVE) {
			do_save();
		}

		if (state==STATE_PLAYING) {
			do_playing_state(gl);
		} else if (state==STATE_MAIN) {
			do_main_state(gl);
		} else if (state==STATE_RESUME) {
			do_resume_state(gl);
		} else if (state==STATE_PURCHASE) {
			do_purchase_state(gl);
		} else if (state==STATE_OPTIONS) {
			do_options_state(gl);
		} else if (state==STATE_CONFIRM) {
			do_confirm_state(gl);
		} else if (state==STATE_STARTING) {
			do_starting_state(gl);
		} else if (state==STATE_LOADING) {
			do_loading_state(gl);
		} else if (state==STATE_SCORES) {
			do_scores_state(gl);
		} else if (state==STATE_ENDING) {
			do_ending_state(gl);
		}

		// Done after the state method so a record set during this frame's play or ending is
		// written in the same frame.
		if (do_high_score_save) {
			write_high_scores();
			do_high_score_save=false;
		}

		// Costs only a comparison unless theme changed, so a theme picked in the options shows
		// from the next frame on.
		load_theme_textures(gl);

	}

	/**
	 * Practice games are never saved. Balls are stored in the order they appear in balls, and
	 * untouched slots stay SAVED_BALL_INACTIVE; more than 16 balls would index past the 16-entry
	 * arrays.
	 */
	public void do_save() {
		saved_game=false;
		if (game_type!=GAME_TYPE_PRACTICE) {
			saved_score=score;
			saved_life=life;
			saved_is_break=rules.isbreak;
			saved_color=color;

			for (int i=0; i<16; i++) {
				saved_ball_number[i]=MyRenderer.SAVED_BALL_INACTIVE;
			}

			for (int i=0; i<balls.size(); i++) {
				Object_Ball ball=(Object_Ball)balls.get(i);

				saved_ball_number[i]=ball.number;
				saved_ball_x[i]=ball.position.x;
				saved_ball_y[i]=ball.position.y;
			}
			saved_game=true;
			MyApp.do_save=true;
			// Leaving a game in progress also counts its score for the high score table.
			check_high_score();
		}
		state=STATE_RESUME;
	}

	/**
	 * add_ball receives the saved x and y scaled by 128, so a saved x of 1.5 is passed as 192.
	 */
	public void restore_saved_game() {
		balls.clear();
		sunk.clear();
		scratches.clear();
		for (int i=0; i<16; i++) {
			if (saved_ball_number[i]!=SAVED_BALL_INACTIVE)
				rules.add_ball(saved_ball_x[i]*128, saved_ball_y[i]*128, 0, saved_ball_number[i]);
		}
		rules.isbreak=saved_is_break;
		color=saved_color;
		// The turn tab shows the restored color assignment at once.
		TurnTab.state=color;
		score=saved_score;
		life=saved_life;
		rules.restore();
	}

	/**
	 * The local last_time here is the previous sample_time, not the field. A touch that ends a
	 * pause sets sample_time to 0, so the next frame only takes a new sample and skips physics,
	 * which avoids one huge step.
	 */
	public void do_playing_state(GL10 gl) {
		long time=0;
		long temp;
		float dt;


		fps_accum+=1;
		long last_time=sample_time;
		sample_time=get_time();
		long delta=sample_time-last_time;
		last_calc_time+=delta;

		// Averages are taken over windows of just over one second; for example, 62 frames in 1010
		// ms gives fps 61.
		if (last_calc_time>1000) {
			fps=(int)(fps_accum/((float)(last_calc_time))*1000);
			mps=(int)(mps_accum/((float)(last_calc_time))*1000);
			fps_accum=0;
			mps_accum=0;
			last_calc_time=0;
		}


		if (paused==false) {
			if (last_time==0) {
				last_time=get_time();
			} else {				
				time=get_time();
				dt=time-last_time;
				// A gap over one second is simulated as 100 ms; for example, 1500 ms becomes 0.1 s
				// after the division, while 250 ms stays 0.25 s.
				if (dt>1000) dt=100; //if more than 1 second behind, lock to 100ms

				dt/=1000;
				temp=MyRenderer.get_time();
				move(dt, last_time);
				temp=(get_time()-temp);
				mps_accum+=temp;
			}
		}

		//resume from pause
		if (clear_pause) {
			do_unpause();
			clear_pause=false;
		}

		if (set_pause) {
			do_pause();
			set_pause=false;
		}

		draw(gl);

		// Checked after drawing, so the frame in which the last ball stops still shows the shot in
		// progress.
		if (play_state==PS_SHOOTING) {
			do_end_shot();
		}

		check_done();	

		// Zero asks for no menu music during play; every menu screen sets 1.
		MyApp.desired_music_state=0;
	}

	/**
	 * A shot ends when every ball that is on screen and not done has zero velocity; off-screen and
	 * done balls are ignored. Then the rules judge the shot and aim mode returns.
	 */
	public void do_end_shot() {
		boolean done=true;
		for (int i=0; i<balls.size(); i++) {
			GameObject tobj=balls.get(i);
			if (!tobj.off_screen() && !tobj.done && (tobj.velocity!=0)) {
				done=false;
			}
		}
		if (done) {
			play_state=PS_AIMING;
			rules.post_shot_evaluate();
			show_tabs();
			show_message_tabs();
		}
	}

	/**
	 * Keeps simulating and drawing for the 10 s after game over, using the last_time field, then
	 * records any high score and returns to the main menu.
	 */
	public void do_ending_state(GL10 gl) {
		long time=0;

		if (last_time==0) {
			last_time=get_time();
		} else {
			time=get_time();
			float dt=time-last_time;
			if (dt>1000) dt=100;
			dt/=1000;
			move(dt, last_time);
			last_time=time;
		}

		draw(gl);
		if (state_time<get_time()) {
			check_high_score();
			state=STATE_MAIN;
			MyApp.ad_visible=true;
			MyApp.do_get_new_ad=true;
		}
	}

	/**
	 * Only a strictly higher score replaces the stored one and schedules a file write.
	 */
	public static void check_high_score() {
		if (high_scores[get_high_score_index()]<score) {
			high_scores[get_high_score_index()]=score;
			do_high_score_save=true;
		}
	}

	/**
	 * Game type in the high bits, level in the low four; game type 4, level 2 gives 66. With game
	 * types up to 8 and levels below 16 the index stays under 144, clear of slots 253 and 255;
	 * level 16 or more would overlap the next game type's slots.
	 */
	public static int get_high_score_index() {
		return (game_type<<4)|level;
	}

	/**
	 * Menus are flat 2D drawings, so depth testing is off while they draw and is switched back on
	 * for the next frame.
	 */
	public void do_main_state(GL10 gl) {

		check_lights(gl);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 0);
		bg_object.draw(gl);

		hud.logofg.draw(gl, -1, 0.2f, 0, 2);
		hud.logo.draw(gl, -1, 1.1f, 0.5f, 2);

		menu_game[game_type].draw(gl, -0.5f, 0.1f, 0, 2);
		if (!MyApp.billing_upgrade_purchased) {
			// Game types from GAME_TYPE_FREE_SIZE up get the upgrade overlay until the upgrade is
			// bought.
			if (game_type>=GAME_TYPE_FREE_SIZE) {
				menu_game_upgrade.draw(gl, -0.5f, 0.1f, 0, 4);
			}
		}

		menu_play.draw(gl, 0.5f, 0.1f, 0, 2);

		menu_options.draw(gl, -0.5f, -0.35f, 0, 2);
		menu_scores.draw(gl, 0.5f, -0.35f, 0, 2);


		// 0 to 15 s of each 45 s cycle shows ad 2, 15 to 30 s ad 0, and the rest ad 1;
		// do_action_main_up uses the same split to tell which one was tapped.
		long time=get_time()%45000;
		if (time<15000) {
			menu_ads[2].draw(gl, 0, -1.35f, 0, 2);
		} else if (time<30000) {
			menu_ads[0].draw(gl, 0, -1.35f, 0, 2);
		} else {
			menu_ads[1].draw(gl, 0, -1.35f, 0, 2);
		}

		if (!MyApp.billing_upgrade_purchased) {
			menu_upgrade.draw(gl, 0, -0.8f, 0, 2);
		}

		gl.glPopMatrix();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		MyApp.desired_music_volume=master_volume/2;
		MyApp.desired_music_state=1;
	}

	/**
	 * Pushes two matrices and pops two, leaving the matrix stack as it was.
	 */
	public void do_resume_state(GL10 gl) {

		check_lights(gl);
		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 0);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 0);
		bg_object.draw(gl);

		hud.logofg.draw(gl, -1, 0.2f, 0, 2);
		hud.logo.draw(gl, -1, 1.1f, 0.5f, 2);

		menu_new_game.draw(gl, -0.5f, 0.1f, 0, 2);

		menu_resume.draw(gl, 0.5f, 0.1f, 0, 2);

		menu_options.draw(gl, -0.5f, -0.35f, 0, 2);
		menu_scores.draw(gl, 0.5f, -0.35f, 0, 2);

		long time=get_time()%45000;
		if (time<15000) {
			menu_ads[2].draw(gl, 0, -1.35f, 0, 2);
		} else if (time<30000) {
			menu_ads[0].draw(gl, 0, -1.35f, 0, 2);
		} else {
			menu_ads[1].draw(gl, 0, -1.35f, 0, 2);
		}

		if (!MyApp.billing_upgrade_purchased) {
			menu_upgrade.draw(gl, 0, -0.8f, 0, 2);
		}

		gl.glPopMatrix();
		gl.glPopMatrix();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		MyApp.desired_music_volume=master_volume/2;
		MyApp.desired_music_state=1;
	}
	public void do_purchase_state(GL10 gl) {

		check_lights(gl);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 0);
		bg_object.draw(gl);

		menu_upgrade_notice.draw(gl, 0, 0, 0, 4);

		gl.glPopMatrix();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		MyApp.desired_music_volume=master_volume/2;
		MyApp.desired_music_state=1;
	}

	/**
	 * Shows up to ten rows 0.19 apart, each ranked score_query_start+i+1, so page start 10 labels
	 * its first row 11. A null name or score ends the list early.
	 */
	public void do_scores_state(GL10 gl) {

		check_lights(gl);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 0);
		bg_object.draw(gl);

		menu_scores_display.draw(gl, 0, 0, 0, 4);

		if (MyApp.score_button_state==0) {
			menu_score_buttons[1].draw(gl, 0, -1.12f, 0, 4);
		} else if (MyApp.score_button_state==2) {
			menu_score_buttons[0].draw(gl, 0, -1.12f, 0, 4);
		}

		if (MyApp.score_state!=1) {
			int i=0;
			while (i<10&&MyApp.score_names[MyApp.get_score_level][i]!=null&&MyApp.score_scores[MyApp.get_score_level][i]!=null) {
				try {
					String temp=String.format("%d", MyApp.score_query_start+i+1);
					hud.draw_textc(gl, -0.84f, 1.2f-i*0.19f, 0, 1.2f, temp);
					hud.draw_textc(gl, -0.23f, 1.2f-i*0.19f, 0, 1.2f, MyApp.score_names[MyApp.get_score_level][i]);
					hud.draw_textc(gl, 0.6f, 1.2f-i*0.19f, 0, 1.2f, MyApp.score_scores[MyApp.get_score_level][i]);
					i++;
				} catch (java.lang.NullPointerException e) {
					Log.i("Renderer", "NullPointer");
					break;
				}
			}
		}

		if (MyApp.score_state==1) {
			long ttime=get_time()%3000;
			if (ttime<1000) {
				menu_scores_busy[0].draw(gl, 0, scores_top, 0, 4);
			} else if (ttime<2000) {
				menu_scores_busy[1].draw(gl, 0, scores_top, 0, 4);
			} else {
				menu_scores_busy[2].draw(gl, 0, scores_top, 0, 4);
			}
		} else {

			// When the pulldown is open, the other four tables are listed 0.25 apart below the
			// header (4*64/1024), skipping the current one, and the last row gets the bottom cap;
			// with table 2 current, tables 1, 3, 4 and 5 appear at offsets 0.25, 0.5, 0.75 and
			// 1.0.
			if (!score_pulldown_active) {
				menu_scores_game[MyApp.get_score_level].draw(gl, 0, scores_top, 0, 4);
			} else {
				menu_scores_pulldown_top.draw(gl, 0, scores_top, 0, 4);
				menu_scores_game[MyApp.get_score_level].draw(gl, 0, scores_top, 0, 4);

				int last=0;
				for (int i=1; i<6; i++) {
					if (i!=MyApp.get_score_level) {
						last++;
						if (last!=4)
							menu_scores_pulldown_middle.draw(gl, 0, scores_top-(4f*last*64f/1024f), 0, 4);
						else
							menu_scores_pulldown_bottom.draw(gl, 0, scores_top-(4f*last*64f/1024f), 0, 4);
						menu_scores_game[i].draw(gl, 0, scores_top-(4f*last*64f/1024f), 0, 4);
					}
				}
			}
		}

		gl.glPopMatrix();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		MyApp.desired_music_volume=master_volume/2;
		MyApp.desired_music_state=1;
	}

	public void do_options_state(GL10 gl) {

		check_lights(gl);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 0);
		bg_object.draw(gl);


		hud.logofg.draw(gl, -1, 0.2f, 0, 2);
		hud.logo.draw(gl, -1, 1.1f, 0.5f, 2);
		menu_themes[theme].draw(gl, -0.5f, 0.1f, 0, 2);
		menu_tilt[tilt].draw(gl, 0.5f, 0.1f, 0, 2);
		menu_volume.draw(gl, -0.5f, -0.35f, 0, 2);

		// Volume is shown in tenths, so 0.6 reads as 6.
		int temp=(int)(master_volume*10);
		String vol=String.format("%d", temp);
		hud.draw_textc(gl,  -0.52f, -0.55f, 0, 2, vol);
		menu_balls[ball_type].draw(gl, 0.5f, -0.35f, 0, 2);

		menu_back.draw(gl, 0, -0.8f, 0, 2);

		gl.glPopMatrix();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		MyApp.desired_music_volume=master_volume/2;
		MyApp.desired_music_state=1;
	}
	public void do_confirm_state(GL10 gl) {

		check_lights(gl);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 0);
		bg_object.draw(gl);

		hud.logofg.draw(gl, -1, 0.1f, 0, 2);
		hud.logo.draw(gl, -1, 1.0f, 0.5f, 2);
		menu_sure.draw(gl, 0, -0.5f, 0, 2);

		menu_no.draw(gl, -0.5f, -1.35f, 0, 2);
		menu_yes.draw(gl, 0.5f, -1.35f, 0, 2);

		gl.glPopMatrix();
		gl.glEnable(GL10.GL_DEPTH_TEST);
		MyApp.desired_music_volume=master_volume/2;
		MyApp.desired_music_state=1;
	}

	/**
	 * Draws the chosen game's title once and hands over to LOADING at once, so the title is on
	 * screen before the blocking load in the next frame.
	 */
	public void do_starting_state(GL10 gl) {
		check_lights(gl);
		gl.glPushMatrix();
		bg_object.draw(gl);
		menu_game[game_type].draw(gl, 0, 0, 0, 2);
		gl.glPopMatrix();
		state=STATE_LOADING;
		if (next_music_increment<MyRenderer.get_time()) {
			MyApp.desired_music_volume-=0.02f;
			next_music_increment=get_time()+20;
		}
		MyApp.desired_music_state=1;
	}

	/**
	 * The first loading frame calls load_level and collects garbage; later frames hold the title
	 * until one second after that finished, then start play and rearm starting_load for the next
	 * level.
	 */
	public void do_loading_state(GL10 gl) {
		check_lights(gl);

		gl.glPushMatrix();
		bg_object.draw(gl);
		menu_game[game_type].draw(gl, 0, 0, 0, 2);
		gl.glPopMatrix();

		if (starting_load) {
			level=next_level;
			load_level(gl);
			starting_load=false;
			load_done_time=get_time()+1000;
			System.gc();
		} else {
			if (load_done_time<get_time()) {
				state=STATE_PLAYING;
				starting_load=true;
			}
		}

		if (next_music_increment<MyRenderer.get_time()) {
			MyApp.desired_music_volume-=0.02f;
			next_music_increment=get_time()+20;
		}
	}

	/**
	 * A game over moves to the ending screen for 10 s and discards the saved game, since the
	 * finished game cannot be resumed.
	 */
	public void check_done() {
		if (game_over) {
			state=STATE_ENDING;
			saved_game=false;
			MyApp.do_save=true;
			state_time=get_time()+10000;
		}
	}

	/**
	 * Splits dt into steps no longer than balls.think allows and never across a gravity boundary,
	 * for at most 100 steps. For example, with dt 0.016 and gravity_timer 0.045, the first step is
	 * cut to about 0.005 s and gravity runs; the next step covers the remaining 0.011 s.
	 */
	public void move(float dt, long last_time) {

		float steptime=0;
		boolean gravity_event;
		float testtime;
		int loops=0;

		while (steptime<dt&&dt>0.00002f&&loops<100) {

			loops++;
			frame_start_time+=steptime;

			tobj=null;
			gravity_event=false;

			// Removes the step just taken from the remaining time, so steptime then starts as the
			// whole remainder.
			dt-=steptime;

			steptime=dt;

			steptime=balls.think(steptime, 0);

			testtime=gravity_interval-gravity_timer;
			if (testtime<steptime) {
				gravity_event=true;
				steptime=testtime-0.00001f;if (steptime<0) steptime=0;
			}

			// Balls advance by 98 percent of the step while the remaining time drops by the full
			// step, which keeps them just short of the limit think computed.
			balls.act(steptime*0.98f);

			world_scroll.y+=world_scroll_speed*steptime;

			if (gravity_event) {
				balls.gravity();
				gravity_timer=0;
			} else {
				gravity_timer+=steptime;
				if (tobj!=null) {
					tobj.response();
				}
			}


		}
		// Called once per move, after all steps.
		balls.post();

		english_check();

	}
	/**
	 * Repeats the hold test from do_action_playing_move so that holding the shoot button still
	 * switches to english after 300 ms when the finger does not move.
	 */
	public void english_check() {
		if (shot_pressed) {
			//holding the shot button switches to english selection
			if (get_time()>shot_pressed_time+300) {
				play_state=PS_ENGLISH;
				hide_tabs();
			}
		}
	}
	public static void do_score(int add) {
		score+=add;
	}

	/**
	 * The world draws under the -world_scroll.y translation; the aim arrow, effects and HUD draw
	 * after it, with the HUD last and without depth testing.
	 */
	public void draw(GL10 gl) {

		// Vector3.alloc and Vector3.free are used as matched pairs; every alloc here needs exactly
		// one free.
		Vector3 axis=Vector3.alloc();
		axis.Set(1, 0, 0);
		float angle=-0.5f;
		rq.set(angle, axis);
		Vector3.free();

		check_lights(gl);
		gl.glPushMatrix();

		gl.glTranslatef(0, -world_scroll.y, 0);

		bg_object.draw(gl);

		spots.draw(gl);
		racks.draw(gl);
		if (!MyRenderer.low_graphics) {
			balls.draw_shadow(gl);
		}
		holes.draw(gl);

		balls.draw(gl);
		brushes.draw(gl);

		gl.glPopMatrix();

		if (MyRenderer.play_state==MyRenderer.PS_AIMING) {
			draw_arrow(gl);
		} else if (MyRenderer.play_state==MyRenderer.PS_BALL_IN_HAND) {
			move_arrow.draw(gl, cue_ball.position.x, cue_ball.position.y, 0);
		}

		gl.glPushMatrix();
		gl.glTranslatef(0, -world_scroll.y, 0);
			effects.run_effects(gl);
		gl.glPopMatrix();

		draw_hud(gl);


	}

	static Quarternion aim=new Quarternion();
	static Vector3 aimaxis=new Vector3();

	/**
	 * Rotates by shot_angle about z at the cue ball and stretches the arrow along x by
	 * shot_magnitude+1, so the default magnitude of 2 draws it three times its length.
	 */
	public void draw_arrow(GL10 gl) {
		gl.glPushMatrix(); 

		gl.glTranslatef(cue_ball.position.x, cue_ball.position.y, 0);

		aimaxis.Set(0, 0, 1);
		aim.set(shot_angle, aimaxis);
		aim.glRotate(gl);

		gl.glScalef(shot_magnitude+1, 1, 1);
		arrow.draw(gl);
		gl.glPopMatrix();
	}

	/**
	 * With low_graphics on, the tabs and messages are hidden while a shot is rolling. Two-player
	 * games show the player tab in place of score, high score and health, and only eight-ball
	 * games show the turn tab.
	 */
	public void draw_hud(GL10 gl) {
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glPushMatrix();
		if (MyRenderer.low_graphics==false||(MyRenderer.low_graphics==true&&MyRenderer.play_state!=MyRenderer.PS_SHOOTING)) {

			if (play_state==PS_BALL_IN_HAND){
				done_tab.draw(gl);
			} else {
				shoot_tab.draw(gl);
			}

			if (two_player) {
				player_tab.draw(gl);
			} else {
				score_tab.draw(gl);
				if (game_type!=GAME_TYPE_PRACTICE) {
					high_score_tab.draw(gl);
				}
				health_tab.draw(gl);
			}
			if (game_type==GAME_TYPE_EIGHT_BALL||game_type==GAME_TYPE_2P_EIGHT_BALL) {
				turn_tab.draw(gl);
			}

			help_tab.draw(gl);
			target_tab.draw(gl);

			draw_message_tabs(gl);
		}

		if (MyRenderer.play_state==MyRenderer.PS_DIRECTIONS) {
			directions_tab.draw(gl);
		}

		if (MyRenderer.play_state==MyRenderer.PS_ENGLISH) {
			english_ball.draw(gl, 0.0f, 0, 0, 2);
		}

		gl.glPopMatrix();
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	/**
	 * Advances to the next mode and wraps from HARD to EASY.
	 */
	public static void toggle_game_mode() {
		game_mode++;
		if (game_mode>GAME_MODE_HARD) game_mode=GAME_MODE_EASY;
	}

	public static void toggle_options() {
	}

	/**
	 * Needs context set first. Ball keys are read only when a saved game exists, and that flag
	 * also picks RESUME or MAIN as the first screen. A player name containing "Undefined" counts
	 * as unset, which makes score_button_state 0.
	 */
	public static void do_load_preferences() {
		SharedPreferences settings=context.getSharedPreferences("CavemanPool", 0);
		game_type=settings.getInt("gameType", 0);
		saved_game=settings.getBoolean("savedGame", false);
		first_game=settings.getBoolean("firstGame", true);
		saved_is_break=settings.getBoolean("savedIsBreak", false);
		saved_color=settings.getInt("savedColor", 0);
		saved_score=settings.getInt("savedScore", 0);
		saved_life=settings.getInt("savedLife", 0);
		theme=settings.getInt("theme", 0);
		ball_type=settings.getInt("ballType", 1);
		tilt=settings.getInt("tilt", 0);
		master_volume=settings.getFloat("volume", 0.6f);
		MyApp.desired_music_volume=settings.getFloat("musicVolume", 0.3f);
		MyApp.pk=settings.getInt("ballBitMask", 0);
		MyApp.pv=settings.getInt("shadowDynamics", 0);
		MyApp.player_name=settings.getString("playerName", "Undefined");
		if (saved_game) {
			for (int i=0; i<16; i++) {
				String name=String.format("ballx%d", i);
				saved_ball_x[i]=settings.getFloat(name, 0);
				name=String.format("bally%d", i);
				saved_ball_y[i]=settings.getFloat(name, 0);
				name=String.format("ballnum%d", i);
				saved_ball_number[i]=settings.getInt(name, SAVED_BALL_INACTIVE);
			}
		}
		if (saved_game) {
			state=STATE_RESUME;
		} else {
			state=STATE_MAIN;
		}
		if (MyApp.player_name==null) {
			MyApp.score_button_state=0;
		} else if (MyApp.player_name.contains("Undefined")) {
			MyApp.score_button_state=0;
		} else {
			MyApp.score_button_state=1;
		}
	}

	/**
	 * firstGame is always stored as false. Ball keys are written only when a save exists, so old
	 * keys from an earlier save can stay in the file, but the savedGame flag keeps them from being
	 * read. commit writes before it returns.
	 */
	public static void do_save_preferences() {
		SharedPreferences settings=context.getSharedPreferences("CavemanPool", 0);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("gameType", game_type);
		editor.putBoolean("savedGame", saved_game);
		editor.putBoolean("firstGame", false);
		editor.putBoolean("savedIsBreak", saved_is_break);
		editor.putInt("savedColor", saved_color);
		editor.putInt("savedScore", saved_score);
		editor.putInt("savedLife", saved_life);
		editor.putInt("theme", theme);
		editor.putInt("ballType", ball_type);
		editor.putInt("tilt", tilt);
		editor.putFloat("volume", master_volume);
		editor.putFloat("musicVolume", MyApp.desired_music_volume);
		editor.putInt("ballBitMask", MyApp.pk);
		editor.putInt("shadowDynamics", MyApp.pv);
		editor.putString("playerName", MyApp.player_name);
		if (saved_game) {
			for (int i=0; i<16; i++) {
				String name=String.format("ballx%d", i);
				editor.putFloat(name, saved_ball_x[i]);
				name=String.format("bally%d", i);
				editor.putFloat(name, saved_ball_y[i]);
				name=String.format("ballnum%d", i);
				editor.putInt(name, saved_ball_number[i]);
			}
		}
		editor.commit();
	}

	/**
	 * A pool of 16 streams on the music stream; every sound loads at priority 8, and the returned
	 * ids are the handles the play_* methods use.
	 */
	public void sound_init() {
		sp=new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		audio_manager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		audio_manager.setMode(AudioManager.MODE_NORMAL);
		shot_id[0]=sp.load(context, R.raw.shot1, 8);
		rail_id[0]=sp.load(context, R.raw.rail1, 8);
		hit_id[0]=sp.load(context, R.raw.hit1, 8);
		hit_id[1]=sp.load(context, R.raw.hit2, 8);
		hit_id[2]=sp.load(context, R.raw.hit3, 8);
		pocket_id[0]=sp.load(context, R.raw.pocket1, 8);
		break_id[0]=sp.load(context, R.raw.break1, 8);
	}

	/**
	 * Plays at master_volume on both channels whenever sound is on and the volume is above zero.
	 */
	public static void play_shot(float volume) {
		if (sound_on&&master_volume>0) {
			sp.play(shot_id[0], master_volume, master_volume, 1, 0, 1);
		}
	}

	/**
	 * Plays only if a hit slot is free, then blocks that slot for TIME_BETWEEN_SOUNDS; the level
	 * is master_volume*volume*0.25, so 0.5 and 1.0 give 0.125.
	 */
	public static void play_bumper(float volume) {
		if (sound_on) {
			long time=get_time();
			for (int i=0; i<NUM_HITS; i++) {
				if (hit_time[i]<time) {
					hit_time[i]=TIME_BETWEEN_SOUNDS+time;
					if (master_volume>0) {
						sp.play(rail_id[0], master_volume*volume*0.25f, master_volume*volume*0.25f, 1, 0, 1);
					}
					return;
				}
			}
		}
	}

	/**
	 * The first hit after break_time is reset plays the break sound; later hits pick one of three
	 * sounds at random at half the bumper scaling, for example 0.25 for master 0.5 and volume 1,
	 * and the same one-slot limit applies.
	 */
	public static void play_hit(float volume) {
		if (sound_on) {
			long time=get_time();
			if (break_time==0) {
				//first hit of a rack plays the break sound
				play_break(volume);
				break_time=300+time;
			} else if (time>break_time) {
				for (int i=0; i<NUM_HITS; i++) {
					if (hit_time[i]<time) {
						int index=(int)(Math.random()*3);
						hit_time[i]=TIME_BETWEEN_SOUNDS+time;
						if (master_volume>0) {
							sp.play(hit_id[index], master_volume*volume*0.5f, master_volume*volume*0.5f, 1, 0, 1);
						}
						return;
					}
				}
			}
		}
	}

	public static void play_pocket(float volume) {
		if (sound_on&&master_volume>0) {
			sp.play(pocket_id[0], master_volume, master_volume, 1, 0, 1);
		}
	}

	/**
	 * Has no sound_on test of its own; play_hit calls it only when sound is on.
	 */
	public static void play_break(float volume) {
		if (master_volume>0) {
			sp.play(break_id[0], master_volume, master_volume, 1, 0, 1);
		}
	}

	/**
	 * Sets depth, texture and lighting state, enables the vertex, texture-coordinate and normal
	 * arrays that the drawing code relies on, then creates lights, loads standard textures and
	 * sets a default projection.
	 */
	public void glInit(GL10 gl) {

		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnable(GL10.GL_LIGHTING);

		createLights(gl);
		loadStandardTextures(gl);

		setStandardProjection(gl);

	}
	/**
	 * With the eye at z 8 and near plane 4, the half height at the near plane is 2*(4/8)=1, which
	 * widens to 2 at z 0, so the plane z=0 shows exactly get_world_height units tall and get_width
	 * units wide.
	 */
	public void setStandardProjection(GL10 gl) {
		gl.glViewport(0,0,swidth,sheight);
		gl.glScissor(0,0,swidth,sheight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		float gheight=2f;

		float z=8;
		float near=4f;
		float far=24f;

		float height=gheight*(near/z);
		float ratio=(float)swidth/sheight;
		float width=height*ratio;

		gl.glFrustumf(-width, width, -height, height, near, far);

		GLU.gluLookAt(gl, 0, 0, z, 0, 0, 0, 0, 1, 0); 
	}

	float gwidth;float gheight;float ratio;float height;float width;
	float z;
	float near;
	float far;
	/**
	 * Stores the half extents of the visible world at z 0 (gheight 2, gwidth 2 times the aspect
	 * ratio) and the eye distance that setProjection uses each frame.
	 */
	public void projectionInit(float z_in) {

		gheight=2f;
		ratio=(float)swidth/sheight;
		gwidth=gheight*ratio;

		z=z_in;
		near=4f;
		far=48f;

		height=gheight*(near/z);
		width=height*ratio;
	}

	/**
	 * Builds an off-axis projection that keeps the rectangle of plus or minus gwidth by gheight at
	 * z 0 filling the screen while the eye moves. With tilt on (tilt 0), the eye turns about y by
	 * -2 times the sensed x tilt and light0 follows it.
	 */
	public void setProjection(GL10 gl, Vector3 sense, Light light, float[] scroll) {

		gl.glViewport(0, 0, swidth, sheight);

		// Six allocs, the first unused, matched by the six frees at the end; the count must stay
		// balanced.
		Vector3.alloc();
		Vector3 rot=Vector3.alloc();
		Vector3 eye=Vector3.alloc();
		Vector3 ll=Vector3.alloc();
		Vector3 lr=Vector3.alloc();
		Vector3 ul=Vector3.alloc();

		rot.x=0;
		rot.y=-sense.x*2;
		rot.z=0;

		eye.x=0;
		eye.y=0;
		eye.z=z;

		if (tilt==0) {
			Vector3.rotatezyx(eye, eye, rot);
			light.resetPosition(gl, scroll[0]+eye.x+0.3f, scroll[1]+eye.y+1, 4);
		}
		// A rotated eye is closer to the z 0 plane, and near shrinks in proportion; with no
		// rotation, eye.z is 8 and near stays 4.
		float sratio=eye.z/z;

		near=4*sratio;	

		// Fraction of the way from a z 0 corner to the eye at which the near plane lies; each
		// corner is moved that far toward the eye. With the eye at (0,0,8) and near 4, this is 0.5
		// and the bottom edge becomes -2+2*0.5=-1.
		sratio=(eye.z-near)/eye.z;

		float left=-gwidth-((-gwidth-eye.x)*sratio);  
		float right=gwidth-((gwidth-eye.x)*sratio);  
		float bottom=-gheight-((-gheight-eye.y)*sratio);  
		float top=gheight-((gheight-eye.y)*sratio);  
		ll.x=left;
		ll.y=bottom;
		ll.z=eye.z-near;
		lr.x=right;
		lr.y=bottom;
		lr.z=eye.z-near;
		ul.x=left;
		ul.y=top;
		ul.z=eye.z-near;

		projection(gl, ll, lr, ul, eye, near, far);

		Vector3.free();
		Vector3.free();
		Vector3.free();
		Vector3.free();
		Vector3.free();
		Vector3.free();

	}

	/**
	 * pa, pb and pc are the lower-left, lower-right and upper-left screen corners and pe the eye.
	 * It builds the screen's unit axes, projects the corner offsets onto them scaled to the near
	 * plane to get an asymmetric frustum, then rotates world axes onto screen axes and moves the
	 * eye to the origin.
	 */
	public void projection(GL10 gl, Vector3 pa, Vector3 pb, Vector3 pc, Vector3 pe, float n, float f) {

		Vector3 va=Vector3.alloc();
		Vector3 vb=Vector3.alloc();
		Vector3 vc=Vector3.alloc();
		Vector3 vr=Vector3.alloc();
		Vector3 vu=Vector3.alloc();
		Vector3 vn=Vector3.alloc();

		/*
		 	Compute an orthonormal basis for the screen.
		 */

		Vector3.subtract(vr, pb, pa);
		Vector3.subtract(vu, pc, pa);

		Vector3.normalize(vr, vr);
		Vector3.normalize(vu, vu);

		Vector3.cross_product(vn, vr, vu);
		Vector3.normalize(vn, vn);

		/*
		 	Compute the screen corner vectors.
		 */

		Vector3.subtract(va, pa, pe);
		Vector3.subtract(vb, pb, pe);
		Vector3.subtract(vc, pc, pe);

		//	Find the distance from the eye to screen plane.
		float d=-Vector3.dot_product(va, vn);		

		//	Find the extent of the perpendicular projection.
		float l=(Vector3.dot_product(vr, va) * n) / d;
		float r=(Vector3.dot_product(vr, vb) * n) / d;
		float b=(Vector3.dot_product(vu, va) * n) / d;
		float t=(Vector3.dot_product(vu, vc) * n) / d;

		//	Load the perpendicular projection.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(l, r, b, t, n, f);

		//	Rotate to projected coordinate system.
		M[0]=vr.x;M[4]=vr.y; M[8]=vr.z; M[12]=0;
		M[1]=vu.x;M[5]=vu.y; M[9]=vu.z;M[13]=0;
		M[2]=vn.x;M[6]=vn.y; M[10]=vn.z; M[14]=0;
		M[3]=0; M[7]=0; M[11]=0; M[15]=1.0f;

		FloatBuffer buf=fillProjectionFloatBuffer(M);

		gl.glMultMatrixf(buf);

		//Move the apex to the origin.
		gl.glTranslatef(-pe.x, -pe.y, -pe.z);

		Vector3.free();
		Vector3.free();
		Vector3.free();
		Vector3.free();
		Vector3.free();
		Vector3.free();

	}
	/**
	 * Allocates one direct buffer on the first call, sized to that array, and reuses it after
	 * that; later arrays must not be longer, and each call overwrites the buffer returned by the
	 * previous one.
	 */
	protected FloatBuffer fillProjectionFloatBuffer(float[] arr) {

		if (projection_fb==null) {
			ByteBuffer bb=ByteBuffer.allocateDirect(arr.length*4);
			bb.order(ByteOrder.nativeOrder());
			projection_fb=bb.asFloatBuffer();
		}
		projection_fb.put(arr);
		projection_fb.position(0);
		return projection_fb;
	}

	public void get_culling_bounds(Vector3 lowerLeft, Vector3 upperRight) {

	}

	/**
	 * Seven flash lights on GL_LIGHT1 to GL_LIGHT7, each with an expiry in light_time and a world
	 * position in lightx, lighty and lightz.
	 */
	static Light[] light_queue=new Light[7];
	static boolean[] light_active=new boolean[7];
	static long[] light_time=new long[7];
	static float[] lightx=new float[7];
	static float[] lighty=new float[7];
	static float[] lightz=new float[7];

	/**
	 * light0 is a steady white light with 0.6 ambient; the queue lights start off and inactive
	 * until flash uses them.
	 */
	public void createLights(GL10 gl) {
		float[] ambient={0.6f, 0.6f, 0.6f, 1};
		float[] diffuse={1f, 1f, 1f, 1};
		float[] position={0, 2, 3, 1};
		light0=new Light(GL10.GL_LIGHT0, ambient, diffuse, position);
		light0.turnOn(gl);

		for (int i=0; i<7; i++) {
			ambient=new float[] {0.0f, 0.0f, 0.0f, 1};
			diffuse=new float[] {1.0f, 0.0f, 0.0f, 1};
			position=new float[] {0f, 0f, 0f,  1};
			light_queue[i]=new Light(GL10.GL_LIGHT0+1+i, ambient, diffuse, position);
			light_queue[i].turnOff(gl);
			light_active[i]=false;
		}
	}

	/**
	 * Takes the first inactive light, otherwise the one with the earliest expiry; for expiries
	 * 500, 300 and 900 on lights 0 to 2, with the rest later, it returns 1. check_lights turns
	 * expired lights off but leaves them marked active, so once all seven have been used the
	 * expiry alone decides.
	 */
	public static int find_light() {
		int light=0;
		long shortest=0;
		boolean found=false;
		for (int i=0; i<7; i++) {
			if (light_active[i]==false) {
				found=true;
				light=i;
				break;
			}
		}
		if (!found) {
			//reuse the light that expires first
			shortest=light_time[0];
			for (int i=1; i<7; i++) {
				if (light_time[i]<shortest) {
					light=i;
					shortest=light_time[i];
				}
			}
		}

		return light;
	}

	/**
	 * Scratch arrays shared by every flash call.
	 */
	static float[] ambient=new float[4];
	static float[] diffuse=new float[4];
	static float[] position=new float[4];
	/**
	 * Puts a colored point light at world position x, y, z for length milliseconds, with no
	 * ambient part.
	 */
	public static void flash(float x, float y, float z, float r, float g, float b, long length) {

		int index=find_light();

		lightx[index]=x;
		lighty[index]=y;
		lightz[index]=z;
		light_active[index]=true;
		light_time[index]=get_time()+length;

		ambient[0]=0.0f; 
		ambient[1]=0.0f; 
		ambient[2]=0.0f; 
		ambient[3]=1.0f;

		diffuse[0]=r;
		diffuse[1]=g;
		diffuse[2]=b;
		diffuse[3]=1;

		position[0]=x;
		position[1]=y;
		position[2]=z;
		position[3]=1;

		light_queue[index].set(ambient, diffuse, position);

	}

	/**
	 * Does nothing while paused. Otherwise it turns expired flashes off and moves live ones by
	 * world_scroll, so they stay fixed to the scrolling world.
	 */
	public static void check_lights(GL10 gl) {
		long time=get_time();
		if (!paused) {
			for (int i=0; i<7; i++) {
				if (MyRenderer.light_active[i]) {
					if (MyRenderer.light_time[i]<time) {
						MyRenderer.light_queue[i].turnOff(gl);
					} else {
						MyRenderer.light_queue[i].resetPosition(gl,
								(MyRenderer.lightx[i])-MyRenderer.world_scroll.x,
								(MyRenderer.lighty[i])-world_scroll.y,
								(MyRenderer.lightz[i])-MyRenderer.world_scroll.z);
					}
				}
			}
		}
	}

	public void deleteTextures(GL10 gl) {
		for (int i=0; i<50; i++) {
			temp_tex[0]=textures[i];
			gl.glDeleteTextures(1, temp_tex, 0);
		}
	}

	static GL10 last_gl;

	/**
	 * Blending is on while the HUD, message and shadow textures load and off while the brick
	 * texture loads; it forces the theme textures to load, then loads ball textures 1 to 15 and
	 * the cue ball.
	 */
	public void loadStandardTextures(GL10 gl) {

		int tex_type=TEX_LINEAR;
		gl.glEnable(GL10.GL_BLEND);

		loadGLTexture(TEX_HUD_ICONS2, gl, R.drawable.icons2, tex_type);
		loadGLTexture(TEX_HUD_TEXT, gl, R.drawable.characters, tex_type);
		loadGLTexture(TEX_HUD_ICONS, gl, R.drawable.icons, tex_type);
		loadGLTexture(TEX_HUD_LOGO, gl, R.drawable.logo, tex_type);
		loadGLTexture(TEX_HUD_LOGOFG, gl, R.drawable.logoicon, tex_type);
		loadGLTexture(TEX_HUD_BUTTONS, gl, R.drawable.lvls, tex_type);
		loadGLTexture(TEX_HUD_BUTTONS2, gl, R.drawable.lvls2, tex_type);
		loadGLTexture(TEX_HUD_BUTTONS3, gl, R.drawable.lvls3, tex_type);
		loadGLTexture(TEX_HUD_BUTTONS4, gl, R.drawable.lvls4, tex_type);
		loadGLTexture(TEX_HUD_BUTTONS5, gl, R.drawable.lvls5, tex_type);
		loadGLTexture(TEX_HUD_HELP, gl, R.drawable.help1, tex_type);
		loadGLTexture(TEX_HUD_SCORES, gl, R.drawable.help2, tex_type);
		loadGLTexture(TEX_MESSAGE1, gl, R.drawable.messages1, tex_type);
		loadGLTexture(TEX_MESSAGE2, gl, R.drawable.messages2, tex_type);
		loadGLTexture(TEX_MESSAGE3, gl, R.drawable.messages3, tex_type);
		loadGLTexture(TEX_ADS, gl, R.drawable.ads, tex_type);

		loadGLTexture(TEX_SHADOW, gl, R.drawable.shadow, tex_type);

		gl.glDisable(GL10.GL_BLEND);

		loadGLTexture(TEX_BRICK_YELLOW, gl, R.drawable.yellowbrick, tex_type);

		gl.glEnable(GL10.GL_BLEND);
		loadGLTexture(TEX_DUMMY, gl, R.drawable.characters, tex_type);
		gl.glDisable(GL10.GL_BLEND);

		last_theme=99;
		load_theme_textures(gl);

		loadGLTexture(MyRenderer.TEX_BALL1, gl, R.drawable.ball1, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL2, gl, R.drawable.ball2, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL3, gl, R.drawable.ball3, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL4, gl, R.drawable.ball4, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL5, gl, R.drawable.ball5, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL6, gl, R.drawable.ball6, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL7, gl, R.drawable.ball7, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL8, gl, R.drawable.ball8, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL9, gl, R.drawable.ball9, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL10, gl, R.drawable.ball10, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL11, gl, R.drawable.ball11, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL12, gl, R.drawable.ball12, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL13, gl, R.drawable.ball13, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL14, gl, R.drawable.ball14, tex_type);
		loadGLTexture(MyRenderer.TEX_BALL15, gl, R.drawable.ball15, tex_type);

		loadGLTexture(MyRenderer.TEX_CUE, gl, R.drawable.cueball, tex_type);

		last_gl=gl;

	}

	/**
	 * A change of theme loads its background, foreground and rock textures into fixed slots, so
	 * everything that draws with TEX_LVL_* picks up the new theme.
	 */
	public void load_theme_textures(GL10 gl) {

		int tex_type=TEX_LINEAR;

		if (theme!=last_theme) {

			if (theme==THEME_ROCK1) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.rock5, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.rock4, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.rock4, tex_type);
			} else if (theme==THEME_ROCK2) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.ice, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.tile, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.tile, tex_type);
			} else if (theme==THEME_ROCK3) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.rock4, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.rock6, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.rock6, tex_type);
			} else if (theme==THEME_GRASS) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.bg, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.fg, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.fg, tex_type);
			} else if (theme==THEME_TEMP4) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.new1, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.new3, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.new3, tex_type);

			} else if (theme==THEME_TEMP5) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.new2, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.fg, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.fg, tex_type);	
			} else if (theme==THEME_TEMP6) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.new7, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.new8, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.new8, tex_type);	
			} else if (theme==THEME_TEMP7) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.new6, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.new3, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.new3, tex_type);
			} else if (theme==THEME_TEMP8) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.new3, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.new6, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.new6, tex_type);
			} else if (theme==THEME_TEMP9) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.new4, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.tile, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.tile, tex_type);
			} else if (theme==THEME_TEMP10) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.new5, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.new2, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.new2, tex_type);
			} else if (theme==THEME_TEMP11) {
				loadGLTexture(TEX_LVL_BG, gl, R.drawable.rock6, tex_type);
				loadGLTexture(TEX_LVL_FG, gl, R.drawable.tile, tex_type);
				loadGLTexture(TEX_LVL_ROCK, gl, R.drawable.tile, tex_type);
			}

			loadGLTexture(TEX_DUMMY, gl, R.drawable.tile, tex_type);
			last_theme=theme;
		}
	}

	/**
	 * Decodes the resource into a bitmap, closing the stream even when decoding throws, then
	 * uploads it with linear filtering into a new GL name stored at textures[index]; the bitmap is
	 * recycled once GL holds the pixels.
	 */
	public static void loadGLTexture(int index, GL10 gl, int resource_id, int tex_type) {

		InputStream is=MyRenderer.context.getResources().openRawResource(resource_id);

		Bitmap bitmap;
		try {
			//BitmapFactory is an Android graphics utility for images
			bitmap=BitmapFactory.decodeStream(is);

		} finally {
			//Always clear and close
			try {
				is.close();
				is=null;
			} catch (IOException e) {
			}
		}

		//generate texture
		int[] texture_name=new int[1];
		//Generate one texture pointer
		gl.glGenTextures(1, texture_name, 0);
		//Store the texture pointer for later use
		textures[index]=texture_name[0];

		//Create Linear Filtered Texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_name[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		//Clean up
		bitmap.recycle();

	}

	/**
	 * Matches the visible height that setStandardProjection produces at z 0.
	 */
	public static float get_world_height() {
		return 4;
	}

	/**
	 * Every timer in this class is compared against this millisecond uptime clock.
	 */
	public static long get_time() {
		return SystemClock.uptimeMillis();
	}

	/**
	 * Records the result of a license check in the two flags.
	 */
	public static void do_licensed() {
		licensed=true;
		license_error=false;
	}
	public static void do_unlicensed() {
		licensed=false;
		license_error=false;
	}
	public static void do_license_error() {
		licensed=true;
		license_error=true;
	}

	static boolean down=false;
	static boolean level_scrolling=true;
	static long last_tap_time=0;

	/**
	 * Dispatches a touch release by screen; in the ending screen a tap only pulls state_time to
	 * now.
	 */
	public static void do_action_up(float x, float y) {

		if (state==STATE_MAIN) {
			do_action_main_up(x, y);
		} else if (state==STATE_RESUME) {
			do_action_resume_up(x, y);
		} else if (state==STATE_OPTIONS) {
			do_action_options_up(x, y);
		} else if (state==STATE_SCORES) {
			do_action_scores_up(x, y);
		} else if (state==STATE_CONFIRM) {
			do_action_confirm_up(x, y);
		} else if (state==STATE_PURCHASE) {
			do_action_purchase_up(x, y);
		} else if (state==STATE_PLAYING) {
			do_action_playing_up(x, y);
		} else if (state==STATE_ENDING) {
			state_time=get_time();
		}

	}

	/**
	 * Stores the latest touch point before dispatching, since the playing handler reads sx and sy.
	 */
	public static void do_action_move(float x, float y) {

		sx=x;
		sy=y;

		if (state==STATE_PLAYING) {
			do_action_playing_move();
		}
	}
	/**
	 * Stores both the latest point and the gesture's reference point, so later moves measure from
	 * here.
	 */
	public static void do_action_down(float x, float y) {

		sx=x;
		sy=y;
		ix=x;
		iy=y;
		down=true;

		if (state==STATE_PLAYING) {

			do_action_playing_down();
		} else if (state==STATE_STARTING) {
			do_action_starting_down(x, y);
		}

	}
	public static void do_action_starting_down(float x, float y) {

	}
	/**
	 * Shifts effect and ball timers forward by the time spent paused before play resumes.
	 */
	public static void do_unpause() {
		//shift timers by the time spent paused
		long delta=get_time()-paused_time;
		beginning=false;

		effects.adjust(delta);
		balls.adjust(delta);

		paused=false;
	}

	public static void do_pause() {
		paused_time=get_time();
		paused=true;
	}

	/**
	 * Makes the current aim the new base and measures horizontal drag from the current x again,
	 * which brings angle changes back to the fine range. iy is left alone, so magnitude keeps
	 * measuring from the original touch-down point.
	 */
	public static void orient() {
		base_angle=shot_angle;
		new_angle=0;
		down_time=get_time();
		ix=sx;
	}

	public static long down_time=0;

	static float new_angle;
	static float new_magnitude;

	public static Vector3 base_position=new Vector3();

	/**
	 * The first touch of a paused level only schedules the unpause. In aiming, the lower-right
	 * zone (sy between -1.55 and -0.95, sx above 0.5) arms the shoot button, the upper-left zone
	 * opens the directions, and anywhere else starts an aim drag; ball in hand uses the same zones
	 * for done, directions and moving the cue ball.
	 */
	public static void do_action_playing_down() {

		down_time=get_time();

		if (paused) {
			clear_pause=true;
			sample_time=0;
		}

		if (play_state==PS_AIMING) {

			if (sy<-0.95f&&sy>-1.55f&&sx>0.5f) { 
				shot_pressed=true;
				shot_pressed_time=get_time();
			} else if (sy>1.65f&&sx<-0.5f) {

				last_play_state=play_state;
				play_state=PS_DIRECTIONS;
				// Keeps the release of this same touch from being read as a tap on the directions
				// screen.
				wait_for_up=true;

			} else {

				hide_tabs();
				hide_message_tabs();

				aiming=true;

				orient();
				base_magnitude=shot_magnitude;
				new_magnitude=0;

			}
		} else if (play_state==PS_BALL_IN_HAND) {
			if (sy<-0.95f&&sy>-1.55f&&sx>0.5f) { 
				done_pressed=true;
			} else if (sy>1.65f&&sx<-0.5f) {

				last_play_state=play_state;
				play_state=PS_DIRECTIONS;
				wait_for_up=true;

			} else {
				hide_tabs();
				hide_message_tabs();
				moving=true;
				ix=sx;
				iy=sy;
				Vector3.copy(base_position, cue_ball.position);
			}
		}
	}

	/**
	 * Drag distance maps to aim non-linearly: under a quarter unit gives fine steps, beyond that
	 * coarse ones. A 0.1 leftward drag gives 0.4, so the angle changes by 0.04 rad; a 0.5 drag
	 * gives 2.0, so it changes by (2-1)/2+0.1=0.6. The two ranges meet at 0.1.
	 */
	public static void do_action_playing_move() {

		float deltax;
		float deltay;
		if (aiming) {

			deltax=(ix-sx)*4;
			boolean negative=false;if (deltax<0) negative=true;
			deltax=Math.abs(deltax);
			float gross=(float)Math.floor(deltax);
			float fine=deltax-gross;
			if (gross>0) {
				new_angle=(gross-1+fine)/2+0.1f;
			} else {
				new_angle=fine/10;
			}
			if (negative) new_angle=-new_angle;

			// Dragging up increases the power; the result is doubled and then clamped to 1..10.
			deltay=(sy-iy)*4;
			negative=false;if (deltay<0) negative=true;
			deltay=Math.abs(deltay);
			gross=(float)Math.floor(deltay);
			fine=deltay-gross;
			if (gross>0) {
				new_magnitude=(gross-1+fine)/2+0.1f;
			} else {
				new_magnitude=fine/10;
			}
			if (negative) new_magnitude=-new_magnitude;
			new_magnitude*=2;

			//apply changes
			shot_angle=base_angle+new_angle;
			shot_magnitude=base_magnitude+new_magnitude;
			if (shot_magnitude<1) shot_magnitude=1;
			if (shot_magnitude>10) shot_magnitude=10;

			// After 600 ms of dragging, the aim rebases on the current values.
			if (down_time+600<get_time()) {
				orient();
			}

		} else if (shot_pressed) {
			//holding the shot button switches to english selection
			if (get_time()>shot_pressed_time+300) {
				play_state=PS_ENGLISH;
				hide_tabs();
			}
		} else if (moving) {

			deltax=(sx-ix);
			deltay=(sy-iy);
			// The cue ball follows the finger only to places the rules accept, and stays at its
			// last accepted spot otherwise.
			if (rules.is_valid_position(base_position.x+deltax, base_position.y+deltay)) {
				cue_ball.position.Set(base_position.x+deltax, base_position.y+deltay, 0);
			}
		}
	}

	/**
	 * Per-gesture flags set on touch down; do_action_playing_up clears them all at its end.
	 */
	public static boolean wait_for_up=false;
	public static boolean aiming=false;
	public static boolean moving=false;
	public static boolean shot_pressed=false;
	public static boolean done_pressed=false;
	public static long shot_pressed_time=0;

	/**
	 * Handled in order: end any drag, then the shoot button, then a tap that sets english, then
	 * the directions screen, then reset the gesture flags.
	 */
	public static void do_action_playing_up(float x, float y) {

		if (aiming) {
			show_tabs();
		} else if (moving) {
			moving=false;
			show_tabs();
		} else if (done_pressed) {
			play_state=PS_AIMING;
		}

		// Holding the shoot button past 300 ms enters english mode instead of shooting, and a
		// short press fires only if the finger is still on the button when it lifts.
		if (shot_pressed) {
			//holding the shot button switches to english selection
			if (get_time()>shot_pressed_time+300) {
				play_state=PS_ENGLISH;
				hide_tabs();
			} else if (sy<-0.95f&&sy>-1.55f&&sx>0.5f) {
				//do_release
				cue_ball.direction.Set(1, 0, 0);
				aimaxis.Set(0, 0, 1);
				aim.set(shot_angle, aimaxis);
				aim.multiply(cue_ball.direction, cue_ball.direction);

				cue_ball.velocity=shot_magnitude;

				shot_magnitude=2;
				shot_angle=(float)Math.toRadians(90);

				play_state=PS_SHOOTING;
				hide_tabs();

				play_shot(shot_magnitude/8);
				clear_messages();

			}
		}

		// Runs only on a gesture that did not start on the shoot button, so the release that
		// entered english mode does not also set the spin.
		if (play_state==PS_ENGLISH&&!shot_pressed) {
			//a tap on the english ball sets the spin and shoots, anywhere else cancels

			if (sy<0.6f&&sy>-0.6f&&sx<0.6f&&sx>-0.6f) {

				cue_ball.english_set=true;

				// The tap is clamped to plus or minus 0.5 and scaled: a tap at (0.3, -0.55)
				// becomes (0.3, -0.5), giving english (-0.1, -0.25).
				if (sx>0.5f) sx=0.5f;
				if (sx<-0.5f) sx=-0.5f;
				if (sy>0.5f) sy=0.5f;
				if (sy<-0.5f) sy=-0.5f;

				cue_ball.english.Set(-sx/3, sy/2, 0);

				cue_ball.direction.Set(1, 0, 0);
				aimaxis.Set(0, 0, 1);
				aim.set(shot_angle, aimaxis);
				aim.multiply(cue_ball.direction, cue_ball.direction);

				cue_ball.velocity=shot_magnitude;

				shot_magnitude=2;
				shot_angle=(float)Math.toRadians(90);

				play_state=PS_SHOOTING;
				hide_tabs();

				play_shot(shot_magnitude/8);
				clear_messages();
			} else {
				play_state=PS_AIMING;
				show_tabs();
			}
		}

		// In the directions screen, a tap below -1.4 goes back and one between -1.4 and -0.9 asks
		// the app to show the rules.
		if (play_state==PS_DIRECTIONS&&!wait_for_up) {
			if (sy<-1.4f) {
				//back
				play_state=last_play_state;
			} else if (sy<-0.9f) {
				MyApp.do_rules=true;
			}

		}


		wait_for_up=false;
		aiming=false;
		shot_pressed=false;
		moving=false;
		done_pressed=false;
	}

	/**
	 * Tap zones: the row between -0.2 and 0.2 cycles the game type on the left and starts it on
	 * the right, or opens the purchase screen for a locked type; the row between -0.55 and -0.15
	 * opens options or scores; below -1 is the ad; between -1 and -0.6 is the upgrade button. A
	 * tap between -0.2 and -0.15 belongs to the first row.
	 */
	public static void do_action_main_up(float x, float y) {

		if (sy<0.2f&&sy>-0.2f) {

			if (sx<0.1f) {

				game_type++;
				if (game_type>=GAME_TYPE_SIZE) game_type=0;

			} else {

				if (MyApp.billing_upgrade_purchased||game_type<GAME_TYPE_FREE_SIZE) {
					next_music_increment=get_time();
					state=STATE_STARTING;
				} else {
					state=STATE_PURCHASE;
				}

			}


		} else if (sy<-0.15f&&sy>-0.55f) {
			if (sx<0) {
				state=STATE_OPTIONS;
			} else {
				// Only game types 1 to 5 have score tables of their own; practice and the
				// two-player types open table 1.
				if (game_type>0&&game_type<6) {
					MyApp.get_score_level=game_type;
				} else {
					MyApp.get_score_level=1; //fall back to straight
				}
				MyApp.score_query_start=0;
				MyApp.do_submit_scores=false;
				if (MyApp.player_name==null) {
					MyApp.score_button_state=0;
				} else if (MyApp.player_name.contains("Undefined")) {
					MyApp.score_button_state=0;
				} else {
					MyApp.score_button_state=1;
					MyApp.do_submit_scores=true;
				}
				MyApp.do_get_scores=true;
				state=STATE_SCORES;
			}
		} else if (sy<-1) {

			long time=get_time()%45000;

			if (time<15000) {
				MyApp.do_ads=3;

			} else if (time<30000) {
				MyApp.do_ads=1;

			} else {
				MyApp.do_ads=2;

			}

		} else if (sy<-0.6f&&!MyApp.billing_upgrade_purchased) {
			state=STATE_PURCHASE;
		}

	}


	/**
	 * New game asks for confirmation first, since it discards the save; resume goes straight to
	 * starting, where load_level restores the saved balls.
	 */
	public static void do_action_resume_up(float x, float y) {

		if (sy<0.3f&&sy>-0.1f) {
			if (sx<0) {
				state=STATE_CONFIRM;
			} else {
				state=STATE_STARTING;
			}
		} else if (sy<-0.15f&&sy>-0.55f) {
			if (sx<0) {
				state=STATE_OPTIONS;
			} else {
				if (game_type>0&&game_type<6) {
					MyApp.get_score_level=game_type;
				} else {
					MyApp.get_score_level=1; //fall back to straight
				}
				MyApp.score_query_start=0;
				MyApp.do_submit_scores=false;
				if (MyApp.player_name==null) {
					MyApp.score_button_state=0;
				} else if (MyApp.player_name.contains("Undefined")) {
					MyApp.score_button_state=0;
				} else {
					MyApp.score_button_state=1;
					MyApp.do_submit_scores=true;
				}
				MyApp.do_get_scores=true;
				state=STATE_SCORES;
			}
		} else if (sy<-1) {
			long time=get_time()%45000;
			if (time<15000) {
				MyApp.do_ads=3;
			} else if (time<30000) {
				MyApp.do_ads=1;
			} else {
				MyApp.do_ads=2;
			}

		} else if (sy<-0.6f&&!MyApp.billing_upgrade_purchased) {
			state=STATE_PURCHASE;
		}

	}
	/**
	 * Theme cycling wraps early without the upgrade, and volume moves in steps of 0.1 rounded to
	 * tenths: 0.6 gives Math.round(5.0)/10 = 0.5, clamped to 0..1.
	 */
	public static void do_action_options_up(float x, float y) {
		if (sy<0.3f&&sy>-0.1f) {
			if (sx<0) {
				theme++;
				if (MyApp.billing_upgrade_purchased) {
					if (theme>=THEME_SIZE) theme=0;
				} else {
					if (theme>=THEME_SIZE_FREE) theme=0;
				}


			} else {
				tilt++; if (tilt>=TILT_SIZE) tilt=0;
			}
		} else if (sy<-0.15f&&sy>-0.55f) {
			if (sx<-0.5f) {
				master_volume=Math.round(master_volume*10-1)/10f;if (master_volume<0) master_volume=0;
			} else if (sx<0) {
				master_volume=Math.round(master_volume*10+1)/10f;if (master_volume>1) master_volume=1;
			} else {
				ball_type++;
				if (ball_type>=3)ball_type=0;
				Object_Ball.ball_mesh=null;
			}
		} else if (sy<-0.6f&&sy>-1) {
			if (saved_game) {
				state=STATE_RESUME;
			} else {
				state=STATE_MAIN;
			}
		}
	}
	/**
	 * Pulldown rows list the other tables, skipping the current one, so a row number below the
	 * current table maps to itself and any other maps to one more; with table 2 current, rows 1 to
	 * 4 open tables 1, 3, 4 and 5.
	 */
	public static void do_action_scores_up(float x, float y) {
		//the pulldown lists the other score tables below the current one
		if (score_pulldown_active) {
			int index=0;
			if (sy>1.75f) {
				score_pulldown_active=false;
			} else if (sy>1.5f) {
				index=1;
			} else if (sy>1.25f) {
				index=2;
			} else if (sy>1.f) {
				index=3;
			} else if (sy>0.75f) {
				index=4;
			} else {
				score_pulldown_active=false;
			}

			if (index!=0) {
				if (index<MyApp.get_score_level) {
					MyApp.get_score_level=index;
					MyApp.score_query_start=0;
					MyApp.do_get_scores=true;
					score_pulldown_active=false;
				} else {
					MyApp.get_score_level=index+1;
					MyApp.score_query_start=0;
					MyApp.do_get_scores=true;
					score_pulldown_active=false;
				}
			}

		} else if (sy>1.8f) {
			score_pulldown_active=true;
		} else if (sy<-1.4f) {
			//back
			if (saved_game) {
				state=STATE_RESUME;
			} else {
				state=STATE_MAIN;
			}
		} else if (sy<-0.9f) {
			MyApp.do_name=true;
		} else if (sy<-0.4f&&MyApp.score_state==0) {
			//previous / next page
			if (sx<0) {
				if (MyApp.score_query_start>0) {
					MyApp.score_query_start-=10;
					if (MyApp.score_query_start<0)MyApp.score_query_start=0;
					MyApp.do_submit_scores=false;
					MyApp.do_get_scores=true;
				}
			} else {
				// A next page exists only when the query returned an eleventh entry; paging back
				// stops at 0.
				if (MyApp.score_names[MyApp.get_score_level][10]!=null) {
					MyApp.score_query_start+=10;
					MyApp.do_submit_scores=false;
					MyApp.do_get_scores=true;
				}
			}
		}

	}
	/**
	 * Right-hand button (yes) discards the saved game and marks preferences for saving; left-hand
	 * button (no) returns to resume.
	 */
	public static void do_action_confirm_up(float x, float y) {

		if (sy<-1.15f&&sy>-1.55f) {
			if (sx<0) {
				state=STATE_RESUME;
			} else {
				saved_game=false;
				MyApp.do_save=true;

				state=STATE_MAIN;
			}
		}
	}

	/**
	 * Either button leaves the screen; the right-hand one also asks the app to start a purchase.
	 */
	public static void do_action_purchase_up(float x, float y) {

		if (sy<-1.15f&&sy>-1.55f) {
			if (sx<0) {
				if (saved_game) {
					state=STATE_RESUME;
				} else {
					state=STATE_MAIN;

				}
			} else {
				MyApp.do_purchase=true;
				if (saved_game) {
					state=STATE_RESUME;
				} else {
					state=STATE_MAIN;

				}
			}
		}
	}

	public static void create_swipe() {
	}

	public static int do_get_scores(int[] s, int[] m) {
		return 0;
	}

	public static void do_system_pause() {
	}

	public static void do_system_unpause() {
	}

	public static PlayerTab player_tab;
	public static ScoreTab score_tab;
	public static HighScoreTab high_score_tab;

	public static float[] mAccelValues=new float[3];
	public static float[] smoothed_accel=new float[3];

	public static boolean calibrated=false;

	public static Quarternion cal=new Quarternion();

	static Vector3 angles=new Vector3();

	public static boolean do_cal_sound=false;

	static int[] scores=new int[4];
	static int[] modes=new int[4];


	/**
	 * Low-pass filter that moves each axis one eighth of the way toward the new reading: from 0,
	 * readings of 8 give 1, then 1.875.
	 */
	public static void do_accel_values(float val[]) {
		for (int i=0; i<3; i++) {
			mAccelValues[i]=val[i];
			smoothed_accel[i]=smoothed_accel[i]+((mAccelValues[i]-smoothed_accel[i])/8);
		}
	}

	public static void getRawSense(Vector3 val) {
		val.x=mAccelValues[0];
		val.y=mAccelValues[1];
		val.z=mAccelValues[2];
	}

	/**
	 * Copies the smoothed reading and, once calibrated, rotates it by cal, so a calibrated resting
	 * device reads close to (0,0,-1).
	 */
	public static void getSense(Vector3 val) {

		val.x=smoothed_accel[0];
		val.y=smoothed_accel[1];
		val.z=smoothed_accel[2];

		if (calibrated) {
			cal.multiply(val, val);
		}

	}

	/**
	 * Builds the rotation that turns the current raw gravity direction onto (0,0,-1): the axis is
	 * their cross product and the angle the arccos of their dot product. A device already reading
	 * (0,0,-1) gets angle 0.
	 */
	public static void calibrate() {
		Vector3 down=new Vector3();
		Vector3 sense=new Vector3();
		Vector3 cross=new Vector3();
		down.x=0;
		down.y=0;
		down.z=-1;

		MyRenderer.getRawSense(sense);
		Vector3.normalize(sense, sense);

		Vector3.cross_product(cross, sense, down);
		float dot=Vector3.dot_product(sense, down);
		float angle=(float)Math.acos(dot);

		MyRenderer.cal.set(angle, cross);
		MyRenderer.cal.fill_matrix();

		calibrated=true;
		do_cal_sound=true;
	}

	public static void calibrate_off() {
		calibrated=false;
		do_cal_sound=true;
	}

	/**
	 * Restores a stored calibration quaternion and turns calibration on.
	 */
	public static void set_calibration(float w, float x, float y, float z) {
		MyRenderer.cal.w=w;
		MyRenderer.cal.x=x;
		MyRenderer.cal.y=y;
		MyRenderer.cal.z=z;

		MyRenderer.cal.fill_matrix();
		calibrated=true;
	}

	/**
	 * Without calibration it fills the fixed values w 0, x 0, y 0, z 1 and returns false.
	 */
	public static boolean get_calibration(Quarternion out) {
		if (MyRenderer.calibrated) {
			out.w=MyRenderer.cal.w;
			out.x=MyRenderer.cal.x;
			out.y=MyRenderer.cal.y;
			out.z=MyRenderer.cal.z;
		} else {
			out.w=0;
			out.x=0;
			out.y=0;
			out.z=1;
		}
		return MyRenderer.calibrated;
	}


	/**
	 * Returns whether the key was used. Leaving a game saves it unless the score is 0 or it is
	 * practice. During a shot nothing changes, but the key still counts as used; on the main and
	 * resume screens it returns false.
	 */
	public static boolean do_back_pressed() {
		boolean action_taken=false;
		if (state==STATE_PLAYING) {
			if (play_state==PS_BALL_IN_HAND||play_state==PS_AIMING) {
				first_game=false;
				if (score==0||game_type==GAME_TYPE_PRACTICE) {
					state=STATE_MAIN;
					MyApp.ad_visible=true;
					MyApp.do_get_new_ad=true;
				} else {
					state=STATE_DO_SAVE;
					MyApp.ad_visible=true;
					MyApp.do_get_new_ad=true;
				}
			} else if (play_state==PS_ENGLISH) {
				play_state=PS_AIMING;
			} else if (play_state==PS_DIRECTIONS) {
				play_state=last_play_state;
			}
			action_taken=true;
		} else if (state==STATE_ENDING) {
			check_high_score();
			first_game=false;
			state=STATE_MAIN;
			action_taken=true;
			MyApp.ad_visible=true;
			MyApp.do_get_new_ad=true;
		} else if (state==STATE_STARTING) {
			if (saved_game) {
				state=STATE_RESUME;
			} else {
				state=STATE_MAIN;
			}
			MyApp.ad_visible=true;
			action_taken=true;
		} else if (state==STATE_CONFIRM) {
			state=STATE_RESUME;
			MyApp.ad_visible=true;
			action_taken=true;
		} else if (state==STATE_OPTIONS) {
			if (saved_game) {
				state=STATE_RESUME;
			} else {
				state=STATE_MAIN;
			}
			MyApp.ad_visible=true;
			action_taken=true;
		} else if (state==STATE_SCORES) {

			if (score_pulldown_active==true) {
				score_pulldown_active=false;
			} else {
				if (saved_game) {
					state=STATE_RESUME;
				} else {
					state=STATE_MAIN;
				}
				MyApp.ad_visible=true;
			}
			action_taken=true;
		} else if (state==STATE_PURCHASE) {
			if (saved_game) {
				state=STATE_RESUME;
			} else {
				state=STATE_MAIN;
			}
			action_taken=true;
			MyApp.ad_visible=true;
		}

		return action_taken;
	}

	public static void do_get_share_strings(String subject, String text) {
	}

	/**
	 * Zeroes all 256 entries, including the checksum and upgrade slots.
	 */
	public void clear_high_scores() {
		for (int i=0; i<MyRenderer.NUM_HIGH_SCORES; i++) {
			high_scores[i]=0;
		}
	}

	/**
	 * Entry 255 holds the checksum, a nonzero entry 253 marks the upgrade, and
	 * get_high_score_index picks each score's slot.
	 */
	static final int NUM_HIGH_SCORES=256;
	static int high_scores[]=new int[NUM_HIGH_SCORES];

	/**
	 * Reads 256 little-endian ints; a read failure, including a missing file, resets the table and
	 * writes a fresh file. The checksum then has to equal the XOR of entries 0 to 254 with a fixed
	 * seed, or the table is reset again.
	 */
	public void load_high_scores() {

		int crc=-1515943334;
		int value;
		int temp;
		int pattern_index;

		try {
			FileInputStream fis=context.openFileInput("cmpool.txt");
			pattern_index=0;
			for (int i=0; i<MyRenderer.NUM_HIGH_SCORES; i++) {

				temp=fis.read();
				value=temp;
				value|=fis.read()<<8;
				value|=fis.read()<<16;
				value|=fis.read()<<24;

				//the last entry holds the checksum and is stored plain
				if (i!=255) {
					value=value^pattern[pattern_index];
					MyRenderer.high_scores[i]=value;
					pattern_index++;
				} else {
					MyRenderer.high_scores[i]=value;
				}

				// pattern_index wraps to 0 after reaching pattern_length.
				pattern_index%=pattern_length;
			}
			fis.close();

		} catch (IOException e) {
			System.out.println("Problem reading high scores file - "+e);
			clear_high_scores();
			write_high_scores();
		}

		//do a quick CRC check
		for (int i=0; i<255; i++) {
			crc^=MyRenderer.high_scores[i];
		}

		if (MyRenderer.high_scores[255]!=crc) {
			clear_high_scores();
			write_high_scores();
		}

		//a nonzero entry 253 marks a purchased upgrade
		if (MyRenderer.high_scores[253]!=0) {
			MyApp.billing_upgrade_purchased=true;
			MyRenderer.high_scores[253]=0;
			MyApp.do_save=true;
		}

	}

	/**
	 * Recomputes the checksum into entry 255 before writing, so any change to entries 0 to 254
	 * stays consistent. Each int goes out low byte first because write keeps only the low 8 bits:
	 * 300 (0x12C) becomes 0x2C, 0x01, 0x00, 0x00.
	 */
	public void write_high_scores() {
		FileOutputStream fos=null;

		int crc=-1515943334;
		int pattern_index;
		int value;

		for (int i=0; i<255; i++) {
			crc^=MyRenderer.high_scores[i];
		}
		high_scores[255]=crc;

		try {
			// MODE_PRIVATE replaces the whole file on each write.
			fos=context.openFileOutput("cmpool.txt", Context.MODE_PRIVATE);
			pattern_index=0;
			for (int i=0; i<MyRenderer.NUM_HIGH_SCORES; i++) {
				if (i!=255) {
					value=MyRenderer.high_scores[i]^pattern[pattern_index];
					pattern_index++;
				} else {
					value=MyRenderer.high_scores[i];
				}

				fos.write(value);value>>=8;
				fos.write(value);value>>=8;
				fos.write(value);value>>=8;
				fos.write(value);
				pattern_index%=pattern_length;
			}
			fos.close();
		} catch (IOException e) {
			System.out.println("Problem writing high scores file - "+e);
		}
	}


}

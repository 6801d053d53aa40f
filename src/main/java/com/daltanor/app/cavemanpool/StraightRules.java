/*
 * Applies straight-pool rules on top of Rules, keeping the score and a life count capped at 8 in
 * MyRenderer's static state. init resets that state for a new game. After each shot,
 * post_shot_evaluate runs check_scratch, count_balls, do_scratch and check_rack_done in that
 * order, and these steps read and drain the shared scratches, sunk and balls lists. When only the
 * cue ball is left on the table, add_rack lays out a new triangle of 15 balls.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class StraightRules extends Rules {

	@Override
	public void init() {
		MyRenderer.score = 0;
		MyRenderer.life = 8;
		MyRenderer.arrow = MyRenderer.blue_arrow;
		this.isbreak = true;
		MyRenderer.clear_messages();
		MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
	}
	
	@Override
	public void post_shot_evaluate() {
		// check_scratch may move the cue ball into scratches, and count_balls awards points and
		// lives only while scratches is empty, so a miss has to be recorded first.
		check_scratch();  // must be called before count_balls!
		count_balls();
		// do_scratch puts scratched balls back into balls before check_rack_done counts them, so a
		// cue ball scratched on the final shot still leaves balls with exactly one entry.
		do_scratch();
		check_rack_done();
		MyRenderer.balls.clear_stats();
		// Life is capped at 8 after this shot's gains and losses. Zero or below ends the game:
		// with life 1 and nothing sunk, 1 - 2 = -1, which is clamped to 0 and sets game over.
		if (MyRenderer.life > 8) MyRenderer.life = 8;
		if (MyRenderer.life < 1) {
			MyRenderer.life = 0;
			MyRenderer.game_over = true;
			MyRenderer.set_message(MyRenderer.MESSAGE_GAME_OVER);
		}
	}
	
	public void check_scratch() {
		if (MyRenderer.scratches.size()==0) { // single ball per scratch
			// A shot counts as a scratch when the cue ball hit nothing and touched fewer than 3
			// rails. The cue ball leaves balls here so that do_scratch can spot it and add it
			// back.
			if ((MyRenderer.cue_ball.num_hits==0) && (MyRenderer.cue_ball.num_rails<3)) { // cue ball not hit
				MyRenderer.balls.remove(MyRenderer.cue_ball);
				MyRenderer.scratches.add(MyRenderer.cue_ball);
			}
		}
	}

	// if we have no scratches, score balls and maybe add life
	public void count_balls() {
		// ball_count is taken before sunk is cleared. Balls sunk on a scratch are cleared without
		// scoring and never return. Example: two balls sunk with no scratch score both and give +1
		// life, while nothing sunk costs 2 lives.
		int ball_count = MyRenderer.sunk.size();
		if (MyRenderer.scratches.size()==0) // no score if scratch
			for (int i=0; i<MyRenderer.sunk.size(); ++i) {
				Object_Ball ball = (Object_Ball)MyRenderer.sunk.get(i);
				MyRenderer.score += this.do_score(ball);
			}
		MyRenderer.sunk.clear();
		if (MyRenderer.scratches.size()==0) {
			if (ball_count > 0) { // no scratch, if you sink 1 ball, gain a life
				MyRenderer.life++;
				MyRenderer.set_message(MyRenderer.MESSAGE_HEALTH_PLUS_ONE);
			} else {
				MyRenderer.life -= 2; // lose 2 lives if no balls sunk! ouch
				MyRenderer.set_message(MyRenderer.MESSAGE_HEALTH_MINUS_TWO);
			}
		}
	}

	// only one ball left on the table, next rack
	public void check_rack_done() {
		// isbreak ends up true only when a new rack was added.
		this.isbreak = false;
		if (MyRenderer.balls.size() == 1) {
			Object_Ball ball = (Object_Ball)MyRenderer.balls.get(0);
			if (ball.kind == Object_Ball.KIND_CUE) {
				// One rack of 15 is placed at each entry of racks. Then the cue ball is spotted
				// and a 100-point bonus is added.
				for (int i=0; i<MyRenderer.racks.size(); ++i) {
					GameObject r = MyRenderer.racks.get(i);
					this.isbreak = true;
					add_rack(r.position.x, r.position.y, 0 );
					MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
				}
				spot_ball(ball);
				MyRenderer.score += 100; // bonus
				MyRenderer.set_message(MyRenderer.MESSAGE_NEW_RACK);
				MyApp.do_get_new_ad = true; // update ad rotation on rack end
			}
			return;
		}
	}

	
	public void do_scratch() {
		// The loop drains scratches completely, and each scratched ball costs 2 lives, so two
		// scratched balls in one shot cost 4.
		while (MyRenderer.scratches.size() != 0) {
			Object_Ball ball = (Object_Ball)MyRenderer.scratches.get(0);
			MyRenderer.scratches.remove(ball);
			this.spot_ball(ball);
			MyRenderer.balls.add(ball);
			MyRenderer.life -= 2;
			MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH);			
		}
	}

	@Override
	public void loadBallTextures(GL10 gl) {
		// Loads all 15 numbered ball textures and the cue ball texture with linear filtering.
		int texture_type = MyRenderer.TEX_LINEAR;
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL1, gl, R.drawable.ball1, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL2, gl, R.drawable.ball2, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL3, gl, R.drawable.ball3, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL4, gl, R.drawable.ball4, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL5, gl, R.drawable.ball5, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL6, gl, R.drawable.ball6, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL7, gl, R.drawable.ball7, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL8, gl, R.drawable.ball8, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL9, gl, R.drawable.ball9, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL10, gl, R.drawable.ball10, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL11, gl, R.drawable.ball11, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL12, gl, R.drawable.ball12, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL13, gl, R.drawable.ball13, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL14, gl, R.drawable.ball14, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL15, gl, R.drawable.ball15, texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_CUE, gl, R.drawable.cueball, texture_type);		
	}
	
	@Override
	public void add_rack( float ax, float ay, float az) {
		super.add_rack( ax, ay, az);
		// Rows are line_spacing = sqrt(25.6² - 12.8²) ≈ 22.17 (that is, 12.8·√3) apart, so balls
		// in neighbouring rows sit exactly two radii apart. The rack position is scaled by 128
		// first.
		double normal_radius = 12.8f;
		double ball_spacing = normal_radius+normal_radius;
		double line_spacing = (Math.sqrt ( ball_spacing*ball_spacing - normal_radius*normal_radius));
		float x = 128.0f * ax;
		float y = 128.0f * ay;
		float z = 128.0f * az;
		
		add_ball(x, y, z, 1); // apex
		
		// Each row steps back left by (k - 0.5) spacings from where the previous row ended, which
		// keeps every row centred on the apex x. Row 2 sits at -12.8 and +12.8, row 3 at -25.6, 0
		// and +25.6, and row 5 runs from -51.2 to +51.2.
		y += line_spacing; // next line
		x -= ball_spacing/2.0;
		add_ball(x, y, z, 9);
		x += ball_spacing;
		add_ball(x, y, z, 2);

		y += line_spacing; // next line
		x -= ball_spacing*1.5;
		add_ball(x, y, z, 3);
		x += ball_spacing;
		add_ball(x, y, z, 8);
		x += ball_spacing;
		add_ball(x, y, z, 10);

		y += line_spacing; // next line
		x -= ball_spacing*2.5;
		add_ball(x, y, z, 11);
		x += ball_spacing;
		add_ball(x, y, z, 12);
		x += ball_spacing;
		add_ball(x, y, z, 4);
		x += ball_spacing;
		add_ball(x, y, z, 13);

		y += line_spacing; // next line
		x -= ball_spacing*3.5;
		add_ball(x, y, z, 5);
		x += ball_spacing;
		add_ball(x, y, z, 6);
		x += ball_spacing;
		add_ball(x, y, z, 14);
		x += ball_spacing;
		add_ball(x, y, z, 7);
		x += ball_spacing;
		add_ball(x, y, z, 15);
		
		MyRenderer.break_time = 0;

	}
}

/*
 * Practice-mode rules: endless racks of fifteen balls, played with lives instead of an opponent.
 * After each shot, post_shot_evaluate runs the steps in a fixed order: scratch check, scoring,
 * re-spotting scratched balls, then a new rack when only the cue ball remains. Lives are capped at
 * 8, and the game ends when they fall below 1.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class PracticeRules extends Rules {
	public void init() {
		MyRenderer.score = 0;
		MyRenderer.life = 8;
		MyRenderer.arrow = MyRenderer.blue_arrow;
		isbreak = true;
		MyRenderer.clear_messages();
		// Each practice game starts with the cue ball in hand.
		MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
	}

	public void loadBallTextures(GL10 gl) {
		// All fifteen numbered balls and the cue ball use linear filtering.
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
	public void post_shot_evaluate() {
		// check_scratch must run before count_balls, which scores nothing after a scratch, and
		// do_scratch returns balls to the table only after counting.
		check_scratch();
		count_balls();
		do_scratch();
		check_rack_done();
		MyRenderer.balls.clear_stats();
		if(MyRenderer.life > 8) {
			MyRenderer.life = 8;
		}
		// A life count of 0 or less is pinned to 0 and ends the game.
		if(MyRenderer.life < 1) {
			MyRenderer.life = 0;
			MyRenderer.game_over = true;
		}
	}
	public void check_scratch() {
		// A shot where the cue ball hit no ball and touched fewer than 3 rails counts as a
		// scratch, unless a ball is already scratched.
		if(MyRenderer.scratches.size() == 0 && MyRenderer.cue_ball.num_hits == 0 && MyRenderer.cue_ball.num_rails < 3) {
			MyRenderer.balls.remove(MyRenderer.cue_ball);
			MyRenderer.scratches.add(MyRenderer.cue_ball);
		}
	}
	public void count_balls() {
		int ball_count = MyRenderer.sunk.size();
		Object_Ball ob;
		if(MyRenderer.scratches.size() == 0) {
			for(int i=0;i<MyRenderer.sunk.size();i++) {
				ob = (Object_Ball) MyRenderer.sunk.get(i);
				MyRenderer.score += do_score(ob);
			}
		}
		MyRenderer.sunk.clear();
		// Life rises by one per shot that sinks at least one ball without a scratch, not per ball:
		// sinking 3 balls gives +1.
		if(MyRenderer.scratches.size() == 0 && ball_count > 0) {
			MyRenderer.life += 1;
		}
	}
	public void check_rack_done() {
		GameObject rack;
		// isbreak is cleared after every shot and is set again only when a new rack is added.
		isbreak = false;
		// When the only ball left is the cue ball, a full rack is added at every rack marker. The
		// ball is then spotted and 100 points are awarded.
		if(MyRenderer.balls.size() == 1) {
			Object_Ball target = (Object_Ball) (MyRenderer.balls.get(0));
			if(target.kind == Object_Ball.KIND_CUE) {
				for(int i=0;i<MyRenderer.racks.size();i++) {
					rack = MyRenderer.racks.get(i);
					add_rack(rack.position.x, rack.position.y, 0);
					isbreak = true;
					MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
				}
				spot_ball(target);
				target.velocity = 0;
				MyRenderer.score += 100;
				MyRenderer.set_message(MyRenderer.MESSAGE_NEW_RACK);
				MyApp.do_get_new_ad = true;
				return;
			}
		}
	}
	public void do_scratch() {
		Object_Ball ob;
		while(MyRenderer.scratches.size() !=0 ) {
			ob = (Object_Ball) (MyRenderer.scratches.get(0));
			MyRenderer.scratches.remove(ob);
			spot_ball(ob);
			// This clears the falling and ghost flags that a hole sets on contact.
			ob.ghost = false;
			ob.falling = false;
			MyRenderer.balls.add(ob);
		}
	}
	public void add_rack(float x, float y, float z) {
		super.add_rack(x, y, z);
		// Balls of radius 12.8 sit 2r = 25.6 apart in a row, and rows are sqrt(4r²-r²) = r·sqrt(3)
		// ≈ 22.17 apart, so neighbours in adjacent rows also touch.
		double rad = 12.8f;
		double d = rad;
		double b = Math.sqrt((2*rad)*(2*rad) - (rad*rad));
		d *= 2;
		// Table coordinates are multiplied by 128 to reach the units that the radius 12.8 is
		// measured in.
		x *= 128;
		y *= 128;
		z *= 128;
		
		add_ball(x, y, z, 1);
		
		// each row starts half a step further left than the last one
		y = (float) (y + b);
		x = (float) (x - rad);
		add_ball(x, y, z, 9);
		x = (float) (x + d);
		add_ball(x, y, z, 2);
		
		y = (float) (y + b);
		// After row two, x sits at apex + r, so subtracting 3r starts row three at apex - 2r.
		// Later rows subtract 5r and 7r the same way, so the five-ball row starts at apex - 4r.
		x = (float) (x - 3*rad);
		add_ball(x, y, z, 3);
		x = (float) (x + d);
		add_ball(x, y, z, 8);
		x = (float) (x + d);
		add_ball(x, y, z, 10);
		
		y = (float) (y + b);
		x = (float) (x - 5*rad);
		add_ball(x, y, z, 11);
		x = (float) (x + d);
		add_ball(x, y, z, 12);
		x = (float) (x + d);
		add_ball(x, y, z, 4);
		x = (float) (x + d);
		add_ball(x, y, z, 13);
		
		y = (float) (y + b);
		x = (float) (x - 7*rad);
		add_ball(x, y, z, 5);
		x = (float) (x + d);
		add_ball(x, y, z, 6);
		x = (float) (x + d);
		add_ball(x, y, z, 14);
		x = (float) (x + d);
		add_ball(x, y, z, 7);
		x = (float) (x + d);
		add_ball(x, y, z, 15);
		
		// break_time restarts at 0 for the new break.
		MyRenderer.break_time = 0;
	}
}

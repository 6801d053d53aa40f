/*
 * Runs a single-player seven-ball mode in which pocketing balls earns points and changes a life
 * counter kept on MyRenderer. After each shot, post_shot_evaluate calls check_scratch,
 * count_balls, do_scratch and check_rack_done in that order. These share the MyRenderer sunk,
 * scratches and balls lists: a foul puts the cue ball into scratches, which stops count_balls from
 * scoring, and do_scratch then empties both lists. Sinking the seven legally, or clearing the
 * table down to the cue ball, builds a new rack at every entry in MyRenderer.racks.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class SevenBallRules extends Rules {
	
	/**
	 * Set by count_balls only on a shot without a scratch, read by check_rack_done to start a new
	 * rack, and cleared by add_rack.
	 */
	boolean sunk_seven = false;
	// the ball whose legal pocketing wins the rack
	int game_ball = 7;
		
	public void init() {
		MyRenderer.score = 0;
		MyRenderer.life = 8;
		MyRenderer.arrow = MyRenderer.blue_arrow;
		isbreak = true;
		MyRenderer.clear_messages();
		MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
	}

	public void loadBallTextures(GL10 gl) {
		int texture_type = MyRenderer.TEX_LINEAR;
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL1, gl, R.drawable.ball1,texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL2, gl, R.drawable.ball2,texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL3, gl, R.drawable.ball3,texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL4, gl, R.drawable.ball4,texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL5, gl, R.drawable.ball5,texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL6, gl, R.drawable.ball6,texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL7, gl, R.drawable.ball7,texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL8, gl, R.drawable.ball8,texture_type);
		MyRenderer.loadGLTexture(MyRenderer.TEX_BALL9, gl, R.drawable.ball9,texture_type);			
		
		MyRenderer.loadGLTexture(MyRenderer.TEX_CUE, gl, R.drawable.cueball, texture_type);
	}

	/**
	 * The order matters: check_scratch runs first so a wrong first hit cancels this shot's score,
	 * and count_balls runs before do_scratch because do_scratch empties scratches and sunk.
	 */
	public void post_shot_evaluate() {
		
		check_scratch();
		count_balls(); // add to score
		do_scratch();
		check_rack_done();
			
		MyRenderer.balls.clear_stats();
		
		// Life is kept within 0..8 after all changes: at 8, potting a ball gives 9, which is cut
		// back to 8; at 1, a miss gives -1, which becomes 0 and ends the game.
		if(MyRenderer.life > 8) {
			MyRenderer.life = 8;
		}
		if(MyRenderer.life < 1) {
			MyRenderer.life = 0;
			MyRenderer.game_over = true;
			MyRenderer.set_message(MyRenderer.MESSAGE_GAME_OVER);
		}
	}

	public void check_scratch() {
		int low = find_low_ball();
		// Skipped when scratches already holds a ball, so the cue ball is never added to scratches
		// twice on one shot.
		if(MyRenderer.scratches.size() == 0 && MyRenderer.cue_ball.first_hit != low) {
			MyRenderer.balls.remove(MyRenderer.cue_ball);
			MyRenderer.scratches.add(MyRenderer.cue_ball);
		}
	}

	public void count_balls() {
		int ball_count = 0;
		
		int i;

		ball_count = MyRenderer.sunk.size();
		// Points are added only when there is no scratch, so a seven sunk on a foul never sets
		// sunk_seven.
		if(MyRenderer.scratches.size() == 0) {		
			for(i=0;i<MyRenderer.sunk.size();i++) {
				Object_Ball b = (Object_Ball) MyRenderer.sunk.get(i);
				MyRenderer.score += do_score(b);
				if(b.number == game_ball) {
					sunk_seven = true;
				}
			}
		}
		if(MyRenderer.scratches.size() == 0) {
			if(ball_count > 0) {
				MyRenderer.life++;
				MyRenderer.set_message(MyRenderer.MESSAGE_HEALTH_PLUS_ONE);								
			} else {
				// A clean shot that pockets nothing costs two life; a scratch is charged in
				// do_scratch instead.
				MyRenderer.life-=2;
				MyRenderer.set_message(MyRenderer.MESSAGE_HEALTH_MINUS_TWO);
			}
		}
	}

	public void check_rack_done() {
		isbreak = false;

		// Every ball is removed, and the cue ball is re-added and spotted before a rack is built
		// at each entry in racks; the 100-point bonus is added once, however many racks there are.
		if(sunk_seven) {
			// add another rack
			MyRenderer.balls.clear();
			MyRenderer.sunk.clear();
			MyRenderer.balls.add(MyRenderer.cue_ball);
			spot_ball(MyRenderer.cue_ball);
			int i;
			for(i=0;i<MyRenderer.racks.size();i++) {
				GameObject g = MyRenderer.racks.get(i);
				add_rack(g.position.x,g.position.y,0);
				isbreak = true;
				MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
			}
			MyRenderer.score += 100;
			MyRenderer.set_message(MyRenderer.MESSAGE_NEW_RACK);			
			MyApp.do_get_new_ad = true;
		}
		else {
			// check for table cleared
			if(MyRenderer.balls.size() == 1) {
				Object_Ball ball = (Object_Ball)MyRenderer.balls.get(0);
				if(ball.kind == Object_Ball.KIND_CUE) {
					int i;
					for(i=0;i<MyRenderer.racks.size();i++) {
						GameObject g = MyRenderer.racks.get(i);
						add_rack(g.position.x,g.position.y,0);
						isbreak = true;
						MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
						
					}
					spot_ball(MyRenderer.cue_ball);
					MyRenderer.score += 100;
					MyRenderer.set_message(MyRenderer.MESSAGE_NEW_RACK);			
					MyApp.do_get_new_ad = true;
				}
			}
		}
		
		// find lowest ball and move pointer 
		if(MyRenderer.life < 1) {
			MyRenderer.target_tab.open.x = 3;
		}
		else {
			int i;
			Object_Ball lball = null;
			// Starting at 20 means a ball numbered 20 or higher is never picked; on a tie, the
			// first ball in list order wins.
			int low = 20;			
			for(i=0;i<MyRenderer.balls.size();i++) {
				Object_Ball ball = (Object_Ball)MyRenderer.balls.get(i);
				if(ball.number < low) {
					low = ball.number;
					lball = ball;
				}
			}
			if(lball != null) {
				MyRenderer.target_tab.open.x = lball.position.x;
				MyRenderer.target_tab.open.y = lball.position.y;
			}
		}
	}

	public void do_scratch() {
		int i;
		// Each scratched ball costs two life and is spotted back on the table; a seven pocketed on
		// the same shot is spotted again, so a foul cannot complete the rack.
		while(MyRenderer.scratches.size() != 0) {
			for(i=0;i<MyRenderer.sunk.size();i++) {
				Object_Ball b = (Object_Ball) MyRenderer.sunk.get(i);
				if(b.number == game_ball) {
					spot_ball(b);
					MyRenderer.balls.add(b);	
				}
			}
			Object_Ball b = (Object_Ball) MyRenderer.scratches.get(0);
			MyRenderer.scratches.remove(b);
			spot_ball(b);
			MyRenderer.balls.add(b);
			MyRenderer.life-=2;
			MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH);								
		}
		MyRenderer.sunk.clear();
	}
	
	public void add_rack(float x,float y,float z) {	
		super.add_rack(x,y,z);
		// Positions are scaled by 128 before the balls are placed. With r at 12.8, l is r times
		// the square root of 3, about 22.17. That puts each diagonal neighbour sqrt(l² + r²) = 2r
		// = 25.6 away, and balls 1, 7 and 5 sit 2r apart down the centre column.
		double r = 12.8f;			
		double h_x = r;
		double l = Math.sqrt((r * 2) * (r * 2) - (h_x * h_x));
		x *= 128.0f;
		y *= 128.0f;
		z *= 128.0f;

		// diamond, one ball per row at top and bottom
		add_ball(x,y,z,1);
		float row_y = (float)(y+r);
		float left_x = (float)(x-l);
		add_ball(left_x,row_y,z,2);		
		float right_x = (float)(left_x+2*l);
		add_ball(right_x,row_y,z,6);
		row_y = (float)(row_y+r);
		float mid_x = (float)(right_x-l);
		add_ball(mid_x,row_y,z,7);
		row_y = (float)(row_y+r);
		left_x = (float)(mid_x-l);
		add_ball(left_x,row_y,z,3);
		right_x = (float)(left_x+2*l);
		add_ball(right_x,row_y,z,4);
		add_ball((float)(right_x-l),(float)(row_y+r),z,5);
		
		MyRenderer.break_time = 0;
		// Clearing the flag here ends the new-rack trigger that check_rack_done acts on.
		sunk_seven = false;
	}

	/**
	 * Rejects points within 0.1 of the x limits ±1 or the y limits ±2, for example x of 0.95,
	 * since 1.05 exceeds 1.0. It also rejects points closer than 2.01 radii to any ball other than
	 * the cue ball. Every ball is checked, with no early exit.
	 */
	public boolean is_valid_position(float x, float y) {
		boolean ret = true;
		if(x + 0.1f > 1.0f || x - 0.1f < -1.0f) {
			ret = false;
		}
		if(y + 0.1f > 2.0f || y - 0.1f < -2.0f) {
			ret = false;
		}
		for(int i=0;i<MyRenderer.balls.size();i++) {
			Object_Ball b = (Object_Ball) MyRenderer.balls.get(i);
			if(b != MyRenderer.cue_ball) {
				float r = b.radius * 2.01f;
				temp_overlap.x = x;
				temp_overlap.y = y;
				Vector3.subtract(temp_overlap, temp_overlap, b.position);
				float len = Vector3.length(temp_overlap);
				if(r > len) {
					ret = false;
				}
			}
		}		
		return ret;
	}

}

/*
 * Runs a two-player seven-ball mode in which the player who pockets the seven without a foul wins.
 * post_shot_evaluate resets change_player, and check_scratch, count_balls and do_scratch set it on
 * a wrong first hit, a scratch or a shot that pockets nothing. check_rack_done then runs, and
 * switch_player is called only after it, so a win goes to the player who took the shot. No code
 * here changes score or life after init.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class SevenBallRules2P extends Rules {
	
	boolean sunk_seven = false;
	// the ball whose legal pocketing wins the rack
	int game_ball = 7;
	/**
	 * Reset at the start of every evaluation; any foul or miss sets it, and the turn passes only
	 * once, at the end.
	 */
	boolean change_player = false;
		
	public void init() {
		MyRenderer.score = 0;
		MyRenderer.life = 8;
		MyRenderer.arrow = MyRenderer.blue_arrow;
		isbreak = true;
		MyRenderer.two_player = true;
		MyRenderer.turn = MyRenderer.TURN_PLAYER_ONE;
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
		
		MyRenderer.loadGLTexture(MyRenderer.TEX_CUE, gl, R.drawable.cueball,texture_type);
	}

	public void post_shot_evaluate() {
		
		// Without this reset, a foul from the previous shot would pass the turn again.
		change_player = false;
		check_scratch();
		count_balls();
		do_scratch();
		check_rack_done();
			
		MyRenderer.balls.clear_stats();
		
		if(change_player) {
			switch_player();
		}
	}

	public void check_scratch() {
		int low = find_low_ball();
		// Only a foul caught here, or a scratch, hands over the turn; a clean first hit keeps the
		// current player on.
		if(MyRenderer.scratches.size() == 0 && MyRenderer.cue_ball.first_hit != low) {
			MyRenderer.balls.remove(MyRenderer.cue_ball);
			MyRenderer.scratches.add(MyRenderer.cue_ball);
			change_player = true;
		}
	}

	public void count_balls() {
		int ball_count = 0;
		
		int i;

		ball_count = MyRenderer.sunk.size(); 
		if(MyRenderer.scratches.size() == 0) {		
			for(i=0;i<MyRenderer.sunk.size();i++) {
				Object_Ball b = (Object_Ball) MyRenderer.sunk.get(i);
				if(b.number == game_ball) {
					sunk_seven = true;
				}
			}
		}
		if(MyRenderer.scratches.size() == 0) {
			// A clean shot that pockets nothing passes the turn and gives the cue ball in hand;
			// pocketing any ball keeps the turn.
			if(ball_count <= 0) {
				MyRenderer.set_message(MyRenderer.MESSAGE_GENERIC_MISS);								
				change_player = true;
				MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
			} 
		}
	}

	public void check_rack_done() {
		isbreak = false;

		// switch_player runs after this method, so turn still names the player who took the shot.
		if(sunk_seven) {
			// the player who sank the seven wins
			if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE) {
				MyRenderer.set_message(MyRenderer.MESSAGE_PLAYER_ONE_WINS);
				MyRenderer.game_over = true;
			}
			else {
				MyRenderer.set_message(MyRenderer.MESSAGE_PLAYER_TWO_WINS);
				MyRenderer.game_over = true;
			}
		}
		
		// find lowest ball and move pointer 
		if(MyRenderer.life == 0) {
			MyRenderer.target_tab.open.x = 3;
		}
		else {
			int i;
			Object_Ball lball = null;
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
		// Each scratch passes the turn and gives the cue ball in hand; a seven pocketed on the
		// same shot is spotted back, so it cannot win.
		while(MyRenderer.scratches.size() != 0) {
			change_player = true;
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
			MyRenderer.set_message(MyRenderer.MESSAGE_GENERIC_SCRATCH);								
			MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
		}
		MyRenderer.sunk.clear();
	}
	
	public void add_rack(float x,float y,float z) {	
		super.add_rack(x,y,z);
		// Builds the same five-row diamond as the single-player rules: l is about 22.17 units, so
		// neighbouring balls sit 2r = 25.6 apart after the 128 scaling.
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
		sunk_seven = false;
	}

	/**
	 * Same placement bounds as the single-player rules: a 0.1 margin inside ±1 in x and ±2 in y,
	 * and 2.01 radii clear of every ball except the cue ball.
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

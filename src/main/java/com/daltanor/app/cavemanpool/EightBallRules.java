/*
 * Scores a single-player eight-ball game that carries on from rack to rack. After each shot
 * post_shot_evaluate runs a fixed pipeline: check_scratch turns a foul into a cue-ball scratch,
 * count_balls scores pocketed balls and adjusts life, do_scratch re-spots scratched balls with a
 * life penalty, and check_rack_done re-racks once the 8 has been sunk. The steps share
 * MyRenderer's static lists sunk, scratches and balls, and the fields sunk_eight, prime_message
 * and color_change, which later steps read after earlier steps set them. A miss or a scratch swaps
 * the shooter's group between solids and stripes, and life falling below 1 ends the game.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

/**
 * Single-player eight ball. MyRenderer.color is COLOR_OPEN while the table is open, COLOR_SOLIDS
 * once the shooter owns the solids (1-7) and COLOR_STRIPES once they own the stripes (9-15).
 * MyRenderer.life starts at 8 and is capped at 8.
 */
public class EightBallRules extends Rules {
	
	/**
	 * Set by count_balls when the 8 drops on an open-table break without a scratch, or once no
	 * ball of the shooter's group is left in balls; check_rack_done then re-racks.
	 */
	boolean sunk_eight = false;
	/**
	 * When true, later messages in the same evaluation are suppressed so a foul or game-over
	 * message stays visible; it is cleared at the end of post_shot_evaluate.
	 */
	boolean prime_message = false;
	/**
	 * Requested by a miss or a scratch; post_shot_evaluate swaps solids and stripes when it is
	 * set.
	 */
	boolean color_change = false;

	public void init() {
		MyRenderer.score = 0;
		MyRenderer.life = 8;
		MyRenderer.arrow = MyRenderer.blue_arrow;
		MyRenderer.color = MyRenderer.COLOR_OPEN;
		TurnTab.state = MyRenderer.color;
		// isbreak lets count_balls keep the table open and treat the 8 as a legal pot on the
		// opening shot.
		isbreak = true;
		MyRenderer.clear_messages();
		sunk_eight = false;
		prime_message = false;
		MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
	}
	
	public void loadBallTextures(GL10 gl)
	{
		int texture_type = MyRenderer.TEX_LINEAR;
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL1 , gl , R.drawable.ball1 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL2 , gl , R.drawable.ball2 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL3 , gl , R.drawable.ball3 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL4 , gl , R.drawable.ball4 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL5 , gl , R.drawable.ball5 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL6 , gl , R.drawable.ball6 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL7 , gl , R.drawable.ball7 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL8 , gl , R.drawable.ball8 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL9 , gl , R.drawable.ball9 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL10 , gl , R.drawable.ball10 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL11 , gl , R.drawable.ball11 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL12 , gl , R.drawable.ball12 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL13 , gl , R.drawable.ball13 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL14 , gl , R.drawable.ball14 , texture_type);
		MyRenderer.loadGLTexture( MyRenderer.TEX_BALL15 , gl , R.drawable.ball15 , texture_type);
		
		MyRenderer.loadGLTexture( MyRenderer.TEX_CUE , gl , R.drawable.cueball , texture_type);
	}

	/**
	 * Order matters: count_balls reads scratches before do_scratch empties them, do_scratch reads
	 * sunk before it is cleared, and check_rack_done sees the sunk_eight that count_balls set.
	 */
	public void post_shot_evaluate() {
		// Both flags are per shot; clearing them first keeps an earlier shot from re-racking or
		// swapping groups again.
		sunk_eight = false;
		color_change = false;
		check_scratch();
		count_balls();
		do_scratch();
		MyRenderer.sunk.clear();
		check_rack_done();
		MyRenderer.balls.clear_stats();
		
		// Example: a clean pot at life 8 gives 9 in count_balls, which drops back to 8 here.
		if(MyRenderer.life > 8)
		{
			MyRenderer.life = 8;
		}
		
		// Both 16-point penalties push life below 1 from any value up to 8, so an 8 out of order
		// or a scratch with no group balls left always ends the game here.
		if(MyRenderer.life < 1)
		{
			MyRenderer.life = 0;
			MyRenderer.game_over = true;
			MyRenderer.set_message(MyRenderer.MESSAGE_GAME_OVER);
			// This stops switch_color from replacing the game-over message with the colour change.
			prime_message = true;
		}
		
		if(color_change)
		{
			switch_color();
			color_change = false;
		}
		// The tab is set after any swap, so it shows the group for the next shot.
		TurnTab.state = MyRenderer.color;
		prime_message = false;
	}

	/**
	 * An open table is left as it is; only an assigned group is swapped. Example: a stripes
	 * shooter misses, color becomes solids, and the change message shows unless a foul message was
	 * primed.
	 */
	public void switch_color()
	{
		if(MyRenderer.color == MyRenderer.COLOR_STRIPES)
		{
			MyRenderer.color = MyRenderer.COLOR_SOLIDS;	
			
			if(!prime_message)
				MyRenderer.set_message(MyRenderer.MESSAGE_PLAYER_COLOR_CHANGE);
		}
		else if(MyRenderer.color == MyRenderer.COLOR_SOLIDS)
		{
			MyRenderer.color = MyRenderer.COLOR_STRIPES;
			
			if(!prime_message)
				MyRenderer.set_message(MyRenderer.MESSAGE_PLAYER_COLOR_CHANGE);
		}
	}
	
	/**
	 * Moves the cue ball from balls to scratches as a foul when nothing is already scratched and
	 * the cue ball hit no ball while touching fewer than 3 rails, or, once a group is owned, first
	 * hit a ball of the other group. do_scratch later re-spots it.
	 */
	public void check_scratch()
	{  
		if(MyRenderer.scratches.size() == 0)
		{
			if(MyRenderer.cue_ball.num_hits == 0 && MyRenderer.cue_ball.num_rails < 3)
			{
				MyRenderer.balls.remove(MyRenderer.cue_ball);				
				MyRenderer.scratches.add(MyRenderer.cue_ball);
			}
			else if(MyRenderer.color != MyRenderer.COLOR_OPEN)
			{
				if(MyRenderer.color == MyRenderer.COLOR_SOLIDS)
				{
					// A first hit above 8 is a stripe, so a solids shooter fouls by striking a
					// stripe first; a first hit on the 8 itself is no foul here.
					if(MyRenderer.cue_ball.num_hits > 0 && MyRenderer.cue_ball.first_hit > 8)
					{
						MyRenderer.balls.remove(MyRenderer.cue_ball);				
						MyRenderer.scratches.add(MyRenderer.cue_ball);	
					}
				}
				
				if(MyRenderer.color == MyRenderer.COLOR_STRIPES)
				{
					if(MyRenderer.cue_ball.num_hits > 0 && MyRenderer.cue_ball.first_hit < 8)
					{
						MyRenderer.balls.remove(MyRenderer.cue_ball);				
						MyRenderer.scratches.add(MyRenderer.cue_ball);	
					}
				}
			}
		}
	}
	
	/**
	 * Walks every ball pocketed this shot, scoring balls of the shooter's group when there was no
	 * scratch, and sets made_ball, sunk_eight or eight_scratch. The +1 or -1 life change applies
	 * only to shots without a scratch, since do_scratch charges for scratches.
	 */
	public void count_balls() 
	{
		Object_Ball temp = null;
		Object_Ball ball = null;
		boolean made_ball = false;
		boolean eight_scratch = false;
		
		for(int index = 0; index < MyRenderer.sunk.size(); index++)
		{
			ball = (Object_Ball)MyRenderer.sunk.get(index);		
			
			// On an open table the first clean pot after the break claims that ball's group; on
			// the break the table stays open whatever drops.
			if(MyRenderer.color == MyRenderer.COLOR_OPEN)
			{
				if(MyRenderer.scratches.size() == 0) //no scratch
				{
					made_ball = true;
					MyRenderer.score += do_score(ball);	
					
					if(ball.number < 8)
					{
						if(!isbreak)
							MyRenderer.color = MyRenderer.COLOR_SOLIDS;						
					}
					else if(ball.number > 8)
					{
						if(!isbreak)
							MyRenderer.color = MyRenderer.COLOR_STRIPES;	
					}
					else //ball is eight ball
					{
						// Sinking the 8 on the break clears the rack; sinking it later on an open
						// table is a foul.
						if(isbreak)
							sunk_eight = true;
						else
							eight_scratch = true;
					}
				}
				// With a scratch the 8 is a foul even on the break, as in the two-player rules.
				else if(ball.number == 8)
					eight_scratch = true;
			}
			else if(MyRenderer.color == MyRenderer.COLOR_SOLIDS)
			{
				if(ball.number < 8)
				{
					if(MyRenderer.scratches.size() == 0) //no scratch
					{
						made_ball = true;
						MyRenderer.score += do_score(ball);						
					}
				}
				else if(ball.number == 8)
				{
					// The 8 is legal only when no ball numbered below 8 is left in balls; one
					// leftover solid makes it a foul.
					for(int i = 0; i < MyRenderer.balls.size(); i++)
					{
						temp = (Object_Ball)MyRenderer.balls.get(i);
						if(temp.number < 8)
							eight_scratch = true;
					}
					
					if(!eight_scratch)
					{
						sunk_eight = true;
						made_ball = true;
					}
				}
			}
			else if(MyRenderer.color == MyRenderer.COLOR_STRIPES)
			{
				if(ball.number > 8)
				{
					if(MyRenderer.scratches.size() == 0) //no scratch
					{
						made_ball = true;
						MyRenderer.score += do_score(ball);
					}
				}
				else if(ball.number == 8)
				{
					// The same test for stripes, looking for balls 9 to 15 still in balls.
					for(int i = 0; i < MyRenderer.balls.size(); i++)
					{
						temp = (Object_Ball)MyRenderer.balls.get(i);
						if(temp.number > 8 && temp.number < 16)
							eight_scratch = true;
					}
					
					if(!eight_scratch)
					{
						sunk_eight = true;
						made_ball = true;
					}
				}
			}
		}
		// A 16-point loss is more than the capped life of 8, so this ends the game in
		// post_shot_evaluate; prime_message keeps the foul text from being overwritten.
		if(eight_scratch)
		{
			MyRenderer.life -= 16;
			MyRenderer.set_message(MyRenderer.MESSAGE_EIGHT_OUT_OF_ORDER);	
			prime_message = true;
		}
		
		if(MyRenderer.scratches.size() == 0)
		{
			// Example: at life 5 a clean pot goes to 6, while a clean shot that pots nothing goes
			// to 4 and swaps the group.
			if(made_ball) {
				MyRenderer.life += 1;
				if(!prime_message)
					MyRenderer.set_message(MyRenderer.MESSAGE_HEALTH_PLUS_ONE);
			}
			else
			{
				MyRenderer.life -= 1;
				if(!prime_message)
					MyRenderer.set_message(MyRenderer.MESSAGE_HEALTH_MINUS_ONE);
				color_change = true;
			}
		}
	}
	
	/**
	 * Runs after every shot and clears isbreak first, so only a fresh rack turns break rules back
	 * on. When the 8 went down and life remains, the table is rebuilt at each rack position, the
	 * cue ball is spotted, 100 points are added and the table reopens.
	 */
	public void check_rack_done()
	{		   
		isbreak = false;
		if(sunk_eight && MyRenderer.life > 0)
		{
			// Clearing removes the cue ball as well, which is why it is spotted and added back
			// after the racks are laid.
			MyRenderer.balls.clear();

			for(int index = 0; index < MyRenderer.racks.size(); index++)
			{

				GameObject rack = MyRenderer.racks.get(index);
				// isbreak is set inside the loop, so it is true only when at least one rack
				// position exists.
				isbreak = true;
				add_rack(rack.position.x, rack.position.y, 0.0f);		
				
				MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
			}
			spot_ball(MyRenderer.cue_ball);
			
			MyRenderer.balls.add(MyRenderer.cue_ball);
			
			MyRenderer.score += 100;
			MyRenderer.set_message(MyRenderer.MESSAGE_NEW_RACK);
			MyApp.do_get_new_ad = true;
			sunk_eight = false;
			MyRenderer.color = MyRenderer.COLOR_OPEN;
		}
	}
	
	/**
	 * Empties scratches one ball at a time, spotting each back onto the table. A scratch costs 2
	 * life, or 16 when the shooter's group has no balls left on the table or among this shot's
	 * pocketed balls; an open table never takes the 16. Each scratch also requests a group swap.
	 */
	public void do_scratch()
	{
		Object_Ball ball = null;
		while(MyRenderer.scratches.size() != 0)
		{
			ball = (Object_Ball)MyRenderer.scratches.get(0);
			MyRenderer.scratches.remove(ball);		
			spot_ball(ball);		
			MyRenderer.balls.add(ball);
			boolean game_ending_scratch = true;
			
			if(MyRenderer.color == MyRenderer.COLOR_STRIPES)
			{
				for(int i = 0; i < MyRenderer.balls.size(); i++)
				{
					ball = (Object_Ball)MyRenderer.balls.get(i);			
					if(ball.number > 8 && ball.number < 16)
						game_ending_scratch = false;	
				}
				
				// Balls pocketed on this shot still count, which is why do_scratch has to run
				// before sunk is cleared.
				for(int i = 0; i < MyRenderer.sunk.size(); i++)
				{
					ball = (Object_Ball)MyRenderer.sunk.get(i);			
					if(ball.number > 8 && ball.number < 16)
						game_ending_scratch = false;	
				}
			}	
			else if(MyRenderer.color == MyRenderer.COLOR_SOLIDS)
			{
				for(int i = 0; i < MyRenderer.balls.size(); i++)
				{
					ball = (Object_Ball)MyRenderer.balls.get(i);			
					if(ball.number < 8)
						game_ending_scratch = false;	
				}
				
				for(int i = 0; i < MyRenderer.sunk.size(); i++)
				{
					ball = (Object_Ball)MyRenderer.sunk.get(i);			
					if(ball.number < 8)
						game_ending_scratch = false;	
				}
			}
			else
			{
				game_ending_scratch = false;
			}
			
			if(game_ending_scratch)
			{
				MyRenderer.life -= 16;
				MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH_ON_EIGHT);
			}
			else {
				MyRenderer.life -= 2;
				// sunk_eight can still be set here, and in that case the scratch message is skipped.
				if(!sunk_eight)
					MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH);
			}
			
			color_change = true;
		}
	}
	
	/**
	 * Lays a 15-ball triangle in five rows of 1 to 5 balls, with ball 1 at the apex and the 8 in
	 * the middle of the third row. Positions are scaled by 128 after the base-class call, and
	 * balls in a row sit 2 * radius = 25.6 apart.
	 */
	public void add_rack(float x_position, float y_position, float z_position)
	{
		super.add_rack(x_position, y_position, z_position);
		
		float real_y_offset = 0;
		float real_x_offset = 0;		
		double radius = 12.8f;	
		double side = radius;
		
		//row spacing: height of the triangle formed by the centres of three touching balls
		double hyp = radius + radius;
		double opp = radius;
		// sqrt(25.6^2 - 12.8^2) = sqrt(491.52), about 22.17, which is the step in y from one row
		// to the next.
		double y_offset = Math.sqrt(hyp*hyp - opp*opp);		
		
		x_position *= 128.0f;
		y_position *= 128.0f;
		z_position *= 128.0f;
		
		real_x_offset = x_position;

		add_ball(x_position, y_position, z_position, 1);
		
		// Each row starts one radius further left than the last: apex at x, then x - 12.8, x -
		// 25.6, x - 38.4 and x - 51.2.
		real_x_offset -= side;
		real_y_offset = (float)(y_position + y_offset);
		add_ball(real_x_offset, real_y_offset, z_position, 9);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 2);			
		
		// After row 2 the cursor is at x + 12.8, and subtracting 38.4 gives x - 25.6 for row 3.
		real_x_offset -= 3.0 * side;
		real_y_offset += y_offset;
		add_ball(real_x_offset, real_y_offset, z_position, 3);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 8);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 10);
		
		real_x_offset -= 5.0 * side;
		real_y_offset += y_offset;
		add_ball(real_x_offset, real_y_offset, z_position, 11);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 12);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 4);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 13);
		
		real_x_offset -= 7.0 * side;
		real_y_offset += y_offset;
		add_ball(real_x_offset, real_y_offset, z_position, 5);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 6);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 14);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 7);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 15);
		
		MyRenderer.break_time = 0;
		// A fresh rack always begins with an open table.
		MyRenderer.color = MyRenderer.COLOR_OPEN;

	}
	
	

}

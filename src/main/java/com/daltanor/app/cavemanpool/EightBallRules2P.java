/*
 * Referees a two-player eight-ball game, deciding after each shot who wins, whether the turn
 * passes and which group each player owns. post_shot_evaluate runs check_scratch, count_balls and
 * do_scratch to set per-shot flags, then check_rack_done reads them along with the shooter's group
 * from get_current_color, and only afterwards are players switched and TurnTab updated. Group
 * ownership lives in color_state as a pairing for both players, so one value serves whoever is
 * shooting. Pocketing the 8 always ends the game with a win for one side.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class EightBallRules2P extends Rules {
	
	/**
	 * Set by check_rack_done on a miss or a scratch; post_shot_evaluate passes the turn only after
	 * every decision is made.
	 */
	boolean change_player = false;
	/**
	 * Cleared by init; every branch of check_rack_done that sees it true ends the game.
	 */
	boolean sunk_eight = false;
	boolean prime_message = false;
	/**
	 * These two record which groups dropped this shot, whoever owns them.
	 */
	boolean sunk_stripe = false;
	boolean sunk_solid = false;
	/**
	 * True when this shot put any ball in scratches, including a foul that check_scratch found.
	 */
	boolean scratch = false;
	
	/**
	 * Groups as seen by the current shooter, as returned by get_current_color.
	 */
	public final int OPEN = 0;
	public final int SOLID = 1;
	public final int STRIPE = 2;
	
	
	/**
	 * CS_SOLID_STRIPE means player one owns solids and player two stripes; CS_STRIPE_SOLID is the
	 * reverse.
	 */
	public final int CS_OPEN = 0;
	public final int CS_SOLID_STRIPE = 1;
	public final int CS_STRIPE_SOLID = 2;
	public int color_state = CS_OPEN;

	/**
	 * Starts player one on the break with ball in hand and an open table, and empties sunk and
	 * scratches so nothing carries over from an earlier game.
	 */
	public void init() {
		MyRenderer.score = 0;
		MyRenderer.life = 8;
		MyRenderer.arrow = MyRenderer.blue_arrow;
		MyRenderer.color = MyRenderer.COLOR_OPEN;
		TurnTab.state = MyRenderer.color;
		isbreak = true;
		MyRenderer.two_player = true;
		MyRenderer.turn = MyRenderer.TURN_PLAYER_ONE;
		MyRenderer.clear_messages();
		MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;
		MyRenderer.scratches.clear();
		MyRenderer.sunk.clear();
		
		color_state = CS_OPEN;
		sunk_eight = false;
	}
	
	/**
	 * Binds one texture per numbered ball plus the cue ball, all in the TEX_LINEAR mode.
	 */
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
	 * The per-shot flags are cleared first because the helpers only ever set them to true.
	 */
	public void post_shot_evaluate() {
		change_player = false;
		sunk_solid = false;
		sunk_stripe = false;
		scratch = false;
		prime_message = false;
		check_scratch();
		count_balls();
		do_scratch();
		check_rack_done();
		MyRenderer.balls.clear_stats();
		// Both lists are emptied only after check_rack_done, which reads them and re-spots at most
		// the first scratched ball.
		MyRenderer.sunk.clear();
		MyRenderer.scratches.clear();		

		// Switching here, after all decisions, keeps this_player_wins and get_current_color tied
		// to the player who took the shot.
		if(change_player)
			switch_player();
		
		// The tab shows the group of the player about to shoot; for example CS_SOLID_STRIPE with
		// player two up gives COLOR_STRIPES_P2.
		if(color_state == CS_OPEN)
			TurnTab.state = MyRenderer.COLOR_OPEN;
		else if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE && color_state == CS_SOLID_STRIPE)
			TurnTab.state = MyRenderer.COLOR_SOLIDS;
		else if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE && color_state == CS_STRIPE_SOLID)
			TurnTab.state = MyRenderer.COLOR_STRIPES;
		else if(MyRenderer.turn == MyRenderer.TURN_PLAYER_TWO && color_state == CS_SOLID_STRIPE)
			TurnTab.state = MyRenderer.COLOR_STRIPES_P2;
		else if(MyRenderer.turn == MyRenderer.TURN_PLAYER_TWO && color_state == CS_STRIPE_SOLID)
			TurnTab.state = MyRenderer.COLOR_SOLIDS_P2;
		
		// The break flag lasts for exactly one evaluation, after check_rack_done has used it.
		isbreak = false;
	}
	
	/**
	 * Moves the cue ball from balls to scratches as a foul when nothing is already scratched and
	 * the cue ball hit no ball while touching fewer than 3 rails, or first hit the other group's
	 * ball; a first hit on the 8 is never a foul here.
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
			else if(get_current_color() != OPEN)
			{
				if(get_current_color() == SOLID)
				{
					if(MyRenderer.cue_ball.num_hits > 0 && MyRenderer.cue_ball.first_hit > 8)
					{
						MyRenderer.balls.remove(MyRenderer.cue_ball);				
						MyRenderer.scratches.add(MyRenderer.cue_ball);	
					}
				}
				
				if(get_current_color() == STRIPE)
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
	 * Only flags which groups dropped; ownership and legality are judged in check_rack_done.
	 */
	public void count_balls() 
	{
		Object_Ball ball = null;
		
		for(int index = 0; index < MyRenderer.sunk.size(); index++)
		{
			ball = (Object_Ball)MyRenderer.sunk.get(index);		
			
			if(ball.number == 8)
				sunk_eight = true;
			else if(ball.number < 8)
				sunk_solid = true;
			else if(ball.number > 8)
				sunk_stripe = true;
		}	
	}
	
	/**
	 * Judges the shot in priority order: a pocketed 8, then a scratch, then whether the shooter's
	 * group dropped. A shot that pots the shooter's group cleanly leaves change_player false, so
	 * the same player shoots again.
	 */
	public void check_rack_done()
	{
		//solids and stripes still on the table
		int num_solids = 0;
		int num_stripes = 0;
		Object_Ball ball = null;
		
		// The counts decide whether the shooter was on the 8, which turns a scratch or an 8 into a
		// loss or a win.
		for(int i = 0; i < MyRenderer.balls.size(); i++)
		{
			ball = (Object_Ball)MyRenderer.balls.get(i);			
			
			if(ball.number < 8)
				num_solids++;	
			
			if(ball.number > 8 && ball.number < 16)
				num_stripes++;
		}
			
		if(get_current_color() == OPEN) //no current color
		{
			if(sunk_eight)
			{
				// A clean 8 on the break wins outright; any other 8 on an open table loses.
				if(isbreak && !scratch)//break
				{
					this_player_wins();
				}
				else //otherwise eight ball sunk is end of game
				{
					MyRenderer.set_message(MyRenderer.MESSAGE_EIGHT_OUT_OF_ORDER);	
					prime_message = true;
					
					other_player_wins();
				}
			}
			else if(scratch) //no eight ball sunk, scratch
			{
				//no color set, replace cue ball
				
				Object_Ball temp = (Object_Ball)MyRenderer.scratches.get(0);			
				// The ball taken just above exists because scratch is set only when scratches is
				// non-empty; spotting it and returning it to balls puts it back in play.
				MyRenderer.scratches.remove(temp);				
				spot_ball(temp);				
				MyRenderer.balls.add(temp);		
				
				MyRenderer.set_message(MyRenderer.MESSAGE_GENERIC_SCRATCH);
				MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;

				change_player = true;
			}
			else if(sunk_solid && sunk_stripe)
			{				
				// Potting both groups at once gives the shooter solids, but on the break the table
				// stays open; either way change_player stays false and the shooter continues.
				if(!isbreak) {
					set_color(SOLID);
				}
			}
			else if(sunk_solid)
			{
				//set color to solid
				if(!isbreak)
					set_color(SOLID);
			}
			else if(sunk_stripe)
			{
				//set color to striped
				if(!isbreak)
					set_color(STRIPE);
			}	
			else //no balls sunk
			{
				MyRenderer.set_message(MyRenderer.MESSAGE_GENERIC_MISS);
				change_player = true;
			}
		}
		else if(get_current_color() == SOLID) //solids currently
		{
			// With the 8 and a scratch together the shooter always loses; the message only tells
			// whether their group was already cleared.
			if(sunk_eight && scratch)
			{
				if(num_solids == 0) {
					MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH_ON_EIGHT);
				}
				else				 {
					MyRenderer.set_message(MyRenderer.MESSAGE_EIGHT_OUT_OF_ORDER);	
				}
				prime_message = true;
				
				other_player_wins();
			}
			else if(sunk_eight)
			{
				if(num_solids == 0) //no scratch and all solids are done
				{
					this_player_wins();
				}
				else
				{
					MyRenderer.set_message(MyRenderer.MESSAGE_EIGHT_OUT_OF_ORDER);	
					prime_message = true;

					other_player_wins();
				}
			}
			else if(scratch) //no eight ball sunk, scratch
			{
				// With no solids left the shooter was on the 8, so this scratch loses the game.
				if(num_solids == 0) //scratch when there are no balls left
				{
					MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH_ON_EIGHT);

					prime_message = true;
					
					other_player_wins();
				}
				else
				{
					//solids currently, ball is in scratched ball pool
					//do scratch code					
					Object_Ball temp = (Object_Ball)MyRenderer.scratches.get(0);			
					MyRenderer.scratches.remove(temp);	
					
					spot_ball(temp);
					
					MyRenderer.balls.add(temp);		
					
					MyRenderer.set_message(MyRenderer.MESSAGE_GENERIC_SCRATCH);
					MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;

					change_player = true;
				}
			}
			else if(!sunk_solid) //solids currently but no solids sunk
			{
				// Potting only the opponent's balls also lands here, since only the shooter's own
				// group keeps the turn.
				MyRenderer.set_message(MyRenderer.MESSAGE_GENERIC_MISS);
				//change turns
				change_player = true;
			}
		}
		else if(get_current_color() == STRIPE) //stripes currently
		{
			// Mirrors the solids branch, using num_stripes for the shooter's remaining group.
			if(sunk_eight && scratch)
			{
				if(num_stripes == 0) {
					MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH_ON_EIGHT);
					}
				else {
						MyRenderer.set_message(MyRenderer.MESSAGE_EIGHT_OUT_OF_ORDER);	
				}
				
				prime_message = true;
				other_player_wins();
			}
			else if(sunk_eight)
			{
				if(num_stripes == 0) //no scratch and all stripes are done
				{
					this_player_wins();
				}
				else
				{
					MyRenderer.set_message(MyRenderer.MESSAGE_EIGHT_OUT_OF_ORDER);	
					prime_message = true;

					other_player_wins();
				}
			}
			else if(scratch) //no eight ball sunk, scratch
			{
				if(num_stripes == 0) //scratch when there are no balls left
				{
					MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH_ON_EIGHT);
					prime_message = true;
					
					other_player_wins();
				}
				else
				{
					//stripes currently, ball is in scratched ball pool
					//do scratch code					
					Object_Ball temp = (Object_Ball)MyRenderer.scratches.get(0);			
					MyRenderer.scratches.remove(temp);				
					spot_ball(temp);					
					MyRenderer.balls.add(temp);		
					
					MyRenderer.set_message(MyRenderer.MESSAGE_GENERIC_SCRATCH);
					MyRenderer.play_state = MyRenderer.PS_BALL_IN_HAND;

					change_player = true;
				}
			}
			else if(!sunk_stripe) //stripes currently but no stripes sunk
			{
				MyRenderer.set_message(MyRenderer.MESSAGE_GENERIC_MISS);
				//change turns
				change_player = true;
			}
		}
	
	}
	
	/**
	 * Stores the shooter's choice as a pairing for both players. Example: player two potting 11
	 * off an open table calls set_color(STRIPE), which stores CS_SOLID_STRIPE, so player one then
	 * has solids.
	 */
	public void set_color(int color)
	{
		if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE)
		{
			if(color == SOLID)
				color_state = CS_SOLID_STRIPE;
			else
				color_state = CS_STRIPE_SOLID;					
		}
		else {
			if(color == SOLID)
				color_state = CS_STRIPE_SOLID;
			else
				color_state = CS_SOLID_STRIPE;	
		}
	}

	/**
	 * Turns color_state into the shooter's group by reading MyRenderer.turn, so the same state
	 * gives a different answer once the turn switches.
	 */
	public int get_current_color()
	{
		int color = 0;
		
		if(color_state == CS_OPEN)
			color = OPEN;
		else
		{
			if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE)
			{
				if(color_state == CS_SOLID_STRIPE)
					color = SOLID;
				else
					color = STRIPE;
			}
			else{
				if(color_state == CS_SOLID_STRIPE)
					color = STRIPE;
				else
					color = SOLID;
			}
		}
		
		return color;
	}
	
	/**
	 * The player not shooting wins. Both paths end the game.
	 */
	public void other_player_wins() {
		if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE) {
			MyRenderer.set_message(MyRenderer.MESSAGE_PLAYER_TWO_WINS);
        	MyRenderer.game_over = true;//p2 wins
        }
		else {
			MyRenderer.set_message(MyRenderer.MESSAGE_PLAYER_ONE_WINS);
        	MyRenderer.game_over = true;//p1 wins
        }
	}
	
	/**
	 * Awards the game to the player whose turn it is and sets game_over.
	 */
	public void this_player_wins() {
		if(MyRenderer.turn == MyRenderer.TURN_PLAYER_ONE) {
			MyRenderer.set_message(MyRenderer.MESSAGE_PLAYER_ONE_WINS);
        	MyRenderer.game_over = true;//p1 wins
        }
		else {
			MyRenderer.set_message(MyRenderer.MESSAGE_PLAYER_TWO_WINS);
        	MyRenderer.game_over = true;//p2 wins
        }
	}
	
	/**
	 * Only records that a scratch happened; check_rack_done decides from the outcome whether the
	 * scratched ball is re-spotted.
	 */
	public void do_scratch()
	{
		if(MyRenderer.scratches.size() != 0)
		{
			scratch = true;
		}
	}
	
	/**
	 * Builds a 15-ball triangle in rows of 1 to 5, with ball 1 at the apex and the 8 centred in
	 * the third row; positions are scaled by 128 after the base-class call.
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
		// Example: radius 12.8 gives sqrt(655.36 - 163.84) = sqrt(491.52), about 22.17 between
		// rows, while balls in a row sit 25.6 apart.
		double y_offset = Math.sqrt(hyp*hyp - opp*opp);		
		
		x_position *= 128.0f;
		y_position *= 128.0f;
		z_position *= 128.0f;
		
		real_x_offset = x_position;

		add_ball(x_position, y_position, z_position, 1);
		
		real_x_offset -= side;
		real_y_offset = (float)(y_position + y_offset);
		add_ball(real_x_offset, real_y_offset, z_position, 9);
		
		real_x_offset += 2.0 * side;
		add_ball(real_x_offset, real_y_offset, z_position, 2);			
		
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
		
		// After row 4 the cursor is at x + 38.4; stepping back 7 * 12.8 = 89.6 puts the first ball
		// of row 5 at x - 51.2.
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
		// Only MyRenderer.color is reopened here; the two-player groups are held in color_state,
		// which init resets.
		MyRenderer.color = MyRenderer.COLOR_OPEN;
		
	}


}

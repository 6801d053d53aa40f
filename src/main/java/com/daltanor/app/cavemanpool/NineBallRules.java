/*
 * Racks nine balls in a diamond and otherwise keeps SevenBallRules' play. rack_diamond is static
 * and takes any Rules, placing balls through that object's add_ball, so NineBallRules2P uses the
 * same rack.
 */
package com.daltanor.app.cavemanpool;

/**
 * Seven ball's rules played with nine balls: the 9 is the game ball.
 */
public class NineBallRules extends SevenBallRules {

	public NineBallRules() {
		game_ball = 9;
	}

	public void add_rack(float x,float y,float z) {
		rack_diamond(this,x,y,z);
		// Each new rack clears sunk_seven so that the previous rack's nine does not trigger
		// another re-rack.
		sunk_seven = false;
	}

	/**
	 * Diamond of rows 1, 2, 3, 2, 1, the 1 at the apex and the 9 in the middle. l is the step
	 * between rows: with r = 12.8, l = sqrt(25.6² - 12.8²) ≈ 22.17, so balls in adjacent rows, r
	 * apart in x, sit exactly 2r = 25.6 apart. Inputs are multiplied by 128.
	 */
	static void rack_diamond(Rules rules,float x,float y,float z) {
		// Before each rack, nogc is cleared once it holds more than 100 entries.
		if(MyRenderer.nogc.size()>100) {
			MyRenderer.nogc.clear();
		}
		double r = 12.8f;
		double l = Math.sqrt((r * 2) * (r * 2) - (r * r));
		x *= 128.0f;
		y *= 128.0f;
		z *= 128.0f;

		rules.add_ball(x,y,z,1);
		float row_y = (float)(y+l);
		rules.add_ball((float)(x-r),row_y,z,2);
		rules.add_ball((float)(x+r),row_y,z,3);
		row_y = (float)(row_y+l);
		rules.add_ball((float)(x-2*r),row_y,z,4);
		rules.add_ball(x,row_y,z,9);
		rules.add_ball((float)(x+2*r),row_y,z,5);
		row_y = (float)(row_y+l);
		rules.add_ball((float)(x-r),row_y,z,6);
		rules.add_ball((float)(x+r),row_y,z,7);
		// The 8 sits at the tail, 4l ≈ 88.7 units beyond the 1 in y.
		rules.add_ball(x,(float)(row_y+l),z,8);

		MyRenderer.break_time = 0;
	}
}

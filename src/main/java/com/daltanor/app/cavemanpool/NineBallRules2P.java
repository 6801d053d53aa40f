/*
 * Two-player nine ball: the same diamond rack as one player, with sunk_seven cleared on each new
 * rack.
 */
package com.daltanor.app.cavemanpool;

/**
 * Two-player seven ball's rules played with nine balls: the 9 is the game ball.
 */
public class NineBallRules2P extends SevenBallRules2P {

	public NineBallRules2P() {
		game_ball = 9;
	}

	public void add_rack(float x,float y,float z) {
		NineBallRules.rack_diamond(this,x,y,z);
		sunk_seven = false;
	}
}

/*
 * Slides a text Tile between a closed and an open position over SHOW_TIME units of
 * MyRenderer.get_time. show and hide change only state and transition_time. draw completes a
 * transition once SHOW_TIME has passed, interpolates the position linearly, and draws the tile
 * unless the tab is closed.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class Tab extends  GameObject { // use to show game text
	public static final int STATE_CLOSED=0;
	public static final int STATE_CLOSING=1;
	public static final int STATE_OPEN=2;
	public static final int STATE_OPENING=3;
	/**
	 * Length of one slide, in the units of MyRenderer.get_time.
	 */
	public static final long SHOW_TIME = 200;

	Vector3 closed = new Vector3(); // closed position
	Vector3 open = new Vector3(); // full open position
	public int state;
	Tile tile = null;
	long transition_time = 0;
	float x=0,y=0,z=0;
	
	public Tab(float hx, float hy, float hz,
			float sx, float sy, float sz, Tile tin) {
		this.closed.Set(hx,hy,hz);
		this.open.Set(sx,sy,sz);
		this.state = STATE_CLOSED;
		this.tile = tin;		
	}

	/**
	 * Both positions are the origin, so this tab never moves.
	 */
	public Tab(Tile tin) {
		this.closed.Set(0,0,0);
		this.open.Set(0,0,0);
		this.state = STATE_CLOSED;
		this.tile = tin;
	}
	
	public void show() {
		if (this.state == STATE_CLOSED) {
			this.transition_time = MyRenderer.get_time();
			this.state = STATE_OPENING;
		}
		// Reversing mid-slide shifts transition_time so the new slide starts where the old one had
		// reached. Example: closing for 50 of 200 gives transition_time = now - 150, so opening
		// resumes 150/200 of the way. The elapsed time is clamped because a finished slide is only
		// marked done in draw.
		if (this.state == STATE_CLOSING) {
			long temp = MyRenderer.get_time() - this.transition_time;
			if (temp > SHOW_TIME) temp = SHOW_TIME;
			this.transition_time = MyRenderer.get_time() - SHOW_TIME  + temp; // Scale time up
			this.state = STATE_OPENING;
		}
	}
	
	public void hide() {
		if (this.state == STATE_OPEN) {
			this.transition_time = MyRenderer.get_time();
			this.state = STATE_CLOSING;
		}	
		if (this.state == STATE_OPENING) {
			long temp = MyRenderer.get_time() - this.transition_time;
			if (temp > SHOW_TIME) temp = SHOW_TIME;
			this.transition_time = MyRenderer.get_time() - SHOW_TIME + temp; // Scale time up
			this.state = STATE_CLOSING;
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		if (this.tile != null) {
			long deltat  = MyRenderer.get_time() - this.transition_time;			
			// Only draw turns OPENING into OPEN and CLOSING into CLOSED, so state lags until the
			// next draw.
			if (deltat > SHOW_TIME) {
				if (this.state == STATE_OPENING)
					this.state = STATE_OPEN; // fully open only if opening
				if (this.state == STATE_CLOSING)
					this.state = STATE_CLOSED; // fully closed			
			}
			
			// draw on screen and change state
			if (this.state == STATE_OPEN) {
				x = open.x;
				y = open.y;
				z = open.z;
			} else if (this.state == STATE_CLOSED) {
				x = closed.x;
				y = closed.y;
				z = closed.z;				
			}
			else {
				float  deltax = open.x - closed.x;
				float  deltay = open.y - closed.y;
				float  deltaz = open.z - closed.z;
				
				// The position moves by deltat/SHOW_TIME of the open-minus-closed offset, starting
				// from open when closing and from closed when opening.
				if (this.state == STATE_CLOSING) {
					x = open.x        - (deltat*deltax/SHOW_TIME);
					y = open.y        - (deltat*deltay/SHOW_TIME);
					z = open.z        - (deltat*deltaz/SHOW_TIME);
				} else if (this.state == STATE_OPENING) {
					x = closed.x + (deltat*deltax/SHOW_TIME);
					y = closed.y + (deltat*deltay/SHOW_TIME);
					z = closed.z + (deltat*deltaz/SHOW_TIME);
				}							
			}
			if (this.state != STATE_CLOSED)
				this.tile.draw(gl, x, y, z);			
		}
	}
}

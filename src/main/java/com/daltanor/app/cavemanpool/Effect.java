/*
 * One pooled, timed visual effect. Effects.start_effect sets its type, position, start time and
 * rotation. run turns the elapsed time into a frame index and deactivates the effect once the
 * frames run out. draw renders it while active. Only the yellow type draws anything here, using
 * one static ball created on first use and shared by all yellow effects.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class Effect
{
	public final static int EFFECT_MISS = 0;
	public final static int EFFECT_RED_EXPLODE = 1;
	public final static int EFFECT_BLUE_EXPLODE = 2;
	public final static int EFFECT_YELLOW_EXPLODE = 3;
	public final static int EFFECT_LOVE_EXPLODE = 4;
	
	static public Object_Ball red_ball;
	static public Object_Ball blue_ball;
	static public Object_Ball yellow_ball;
	static boolean frozen = false;
	static long freeze_time = 0;
	
	float x;
	float y;
	float z;
	
	public static void init()
	{
	}
	
	/**
	 * Moving the start time forward by a paused span lets the animation resume on the same frame.
	 */
	public void adjust(long time)
	{
		this.start_time += time;
	}
	
	public void run()
	{
		switch (type)
		{
			case Effect.EFFECT_MISS: 
				break;

			case Effect.EFFECT_RED_EXPLODE: 
				// The cast applies to the difference, and the division is then integer division.
				// With duration 40, elapsed 100 gives frame 2, and 32 frames span 1280 time units.
				// A negative elapsed time also ends the effect.
				frame = (int) (MyRenderer.get_time() - start_time) / duration;
				
				if ((frame < 0) || (frame >= 32))
				{
					active = false;
					frame = 0;
				}
				break;

			case Effect.EFFECT_BLUE_EXPLODE: 
				frame = (int) (MyRenderer.get_time() - start_time) / duration;
				
				// The blue explosion ends after 8 frames instead of 32.
				if ((frame < 0) || (frame >= 8))
				{
					active = false;
					frame = 0;
				}
				break;
			
			case Effect.EFFECT_YELLOW_EXPLODE: 
				frame = (int) (MyRenderer.get_time() - start_time) / duration;
				
				if ((frame < 0) || (frame >= 32))
				{
					active = false;
					frame = 0;
				}
				break;

			case Effect.EFFECT_LOVE_EXPLODE: 
				frame = (int) (MyRenderer.get_time() - start_time) / duration;

				if ((frame < 0) || (frame >= 32))
				{
					active = false;
					frame = 0;
				}
				break;
		}
	}
	
	
	public void draw(GL10 gl)
	{
		if (active)
		{
			switch (type)
			{
				case Effect.EFFECT_MISS: 
					break;

				case Effect.EFFECT_RED_EXPLODE: 
					break;

				case Effect.EFFECT_BLUE_EXPLODE: 
					break;
				
				case Effect.EFFECT_YELLOW_EXPLODE: 
					
					if (yellow_ball == null)
					{
						yellow_ball	= new Object_Ball(4.0f, 1);
						yellow_ball.texture_index = MyRenderer.textures[MyRenderer.TEX_BALL1];
					}
					
					yellow_ball.set_position(x, y, z);
					// q is the random rotation chosen when the effect started.
					yellow_ball.draw_frame(gl, frame, q);
					break;

				case Effect.EFFECT_LOVE_EXPLODE: 
					break;
			}
		}
	}
	
	
	ObjectGroup balls;
	float slew;
	/**
	 * Time units per animation frame, used as the divisor in run.
	 */
	int duration;
	Quarternion q;
	boolean active;
	int type = EFFECT_MISS;
	int value;
	long start_time;
	int frame;
	
	public Effect()
	{
		balls = new ObjectGroup();
		slew = 0.0f;
		duration = 40;
		q = new Quarternion();
		active = false;
		type = Effect.EFFECT_MISS;
		start_time = 0;
		frame = 0;
	}
}

/*
 * Keeps a fixed pool of 20 Effect objects that are recycled rather than allocated per event.
 * start_effect claims a slot. adjust shifts the start times of all active effects together.
 * run_effects advances each active effect unless the renderer is paused, then draws it, so paused
 * effects hold their current frame on screen.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class Effects
{
	public final int NUM_EFFECTS = 20;
	public Effect[] effect;
	
	/**
	 * Shared scratch axis, reset before each use.
	 */
	static Vector3 axis = new Vector3();
	
	public Effects()
	{
		effect = new Effect[NUM_EFFECTS];
		
		for (int i = 0; i < NUM_EFFECTS; i++)
			effect[i] = new Effect();
	}
	
	public void clear()
	{
		for (int i = 0; i < NUM_EFFECTS; i++)
			effect[i].active = false;		
	}
	
	public void start_effect(int type, float x, float y, float z)
	{
		// The scan keeps the last inactive slot found, so when several are free the highest index
		// is taken.
		int index = NUM_EFFECTS;

		for (int i = 0; i < NUM_EFFECTS; i++)
			if (! effect[i].active)
				index = i;
		
		// No free slot: reuse the oldest effect
		if (index == NUM_EFFECTS)
		{
			long stime = effect[0].start_time;
			index = 0;
			
			for (int i = 1; i < NUM_EFFECTS; i++)
			{
				if (effect[i].start_time < stime)
				{
					stime = effect[i].start_time;
					index = i;
				}
			}
		}
		
		effect[index].active = true;
		effect[index].start_time = MyRenderer.get_time();
		effect[index].type = type;
		
			effect[index].x = x;
			effect[index].y = y;
		
		effect[index].z = z;
		axis.Set(0, 0, 1);
		// An angle below 3 about the z axis gives each effect its own rotation.
		float rangle = (float) Math.random() * 3;
		effect[index].q.set(rangle, axis);		
	}
		
	public void adjust(long time)
	{
		if (effect == null)
			return;
		
		for (int i = 0; i < NUM_EFFECTS; i++)
			if (effect[i].active)
				effect[i].adjust(time);
	}

	public void run_effects(GL10 gl)
	{
		if (effect == null)
			return;
		
		for (int i = 0; i < NUM_EFFECTS; i++)
		{
			if (effect[i].active)
			{
				if (!MyRenderer.paused)
					effect[i].run();
				
				effect[i].draw(gl);
			}
		}
	}
}

/*
 * Reads a text map asset line by line and, through a small state machine driven by braces, turns
 * brush blocks into Object_Brush instances and entity blocks into a cue, balls, holes, spots or
 * racks held in MyRenderer's shared lists. parse_map feeds each line to process. process tracks
 * nesting in state, gathers brush plane values in brush_data and entity keys in entity_type, gx,
 * gy, gz and trigger. A closing brace then calls createBrush or one of the add_ methods. Each map
 * coordinate is divided by 128 before it reaches a game object.
 */
package com.daltanor.app.cavemanpool;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class GameMap
{
	/**
	 * Plane values for the brush being read, nine floats per brush line, grown by copying in
	 * process and set to null when a brush opens.
	 */
	float[] brush_data;
	
	/**
	 * Divides each value by 128 in place, so the caller's array is changed. Lava brushes get no
	 * Object_Brush. Only data, no_mesh and is_lava affect what this method does.
	 */
	public void createBrush(float[]data, int texture,
		boolean no_mesh, boolean no_planes, boolean single_surface, boolean is_lava)
	{
		for(int i=0; i<data.length; i++)
		{
			data[i] /= 128;
		}
		if(!is_lava)
		{
			new Object_Brush(data, MyRenderer.brushes, no_mesh, false);
		}
	}
	
	// add a new ball; numbers outside 1..15 get a random one
	public void add_ball(float x, float y, float z, int number)
	{
		x /= 128;
		y /= 128;
		z /= 128;
		
		Object_Ball ball = null;
		 
		if (number < 16 && number > 0)
		{
			ball = new Object_Ball(0.1f, number);
		}
		else
		{
			// Map balls come through here, because process passes 0. (int)(Math.random()*15)+1
			// spans 1..15; for example 0.99*15 = 14.85 truncates to 14, plus 1 gives 15.
			ball = new Object_Ball(0.1f, (int)(Math.random()*15)+1);
		}

		ball.position.Set(x, y, z);
		// Random heading in the XY plane, each component in -0.5..0.5, normalized to unit length
		// on the next line.
		ball.direction.Set(((float)Math.random()-0.5f), ((float)Math.random()-0.5f), 0);
		Vector3.normalize(ball.direction, ball.direction);
		ball.velocity = 0;
		ball.kind = Object_Ball.KIND_GAME;
		
		MyRenderer.balls.add(ball);
	}
	
	public void add_rack(float x, float y, float z)
	{
		x /= 128;
		y /= 128;
		z /= 128;
		
		// The rules get the scaled z, but the rack itself is placed at z = 0.
		MyRenderer.rules.add_rack(x,y,z);
		Object_Rack rack = new Object_Rack();
		rack.position.Set(x, y, 0);
		rack.velocity = 0;
		MyRenderer.racks.add(rack);
	}

	// add a new cue
	public void add_cue(float x, float y, float z)
	{
		z /= 128;
		
		// Number 16 is used for the cue ball, and it sits at z = 0 whatever z the map gives.
		Object_Ball ball = new Object_Ball(0.1f, 16);
		ball.position.Set(x / 128, y / 128, 0);
		// y is fixed at 1 and x lies in -0.5..0.5, so after normalizing the cue faces mostly +y;
		// for example (0.5, 1, 0) becomes about (0.447, 0.894, 0).
		ball.direction.Set(((float)Math.random()-0.5f), 1, 0);
		Vector3.normalize(ball.direction, ball.direction);
		ball.velocity = 0;
		MyRenderer.balls.add(ball);
		// If a map has several cue entities, the last one stays in MyRenderer.cue_ball.
		MyRenderer.cue_ball = ball;
	}
	
	// add a new hole
	public void add_hole(float x, float y, float z)
	{
		x /= 128;
		y /= 128;
		z /= 128;
		
		Object_Hole brick = new Object_Hole(0.12f);
		brick.position.Set(x, y, z);
		brick.direction.Set(0, 0, 1);
		brick.velocity = 0;
		MyRenderer.holes.add(brick);
	}
	
	// add a new spot
	public void add_spot(float x, float y, float z)
	{
		Object_Spot spot = new Object_Spot();
		spot.position.Set(x / 128, y / 128, z / 128);
		spot.direction.Set(0, 0, 1);
		spot.velocity = 0;
		MyRenderer.spots.add(spot);
	}
	
	Context context;
	float[] data = new float[40000];
	int index = 0;
	int size = 0;
	int last_texture_location = 0;
	/**
	 * Nesting levels: TOP is outside braces, CLASS is inside an entity, BRUSH is a block nested in
	 * an entity, and LIGHT follows a "light" token inside an entity.
	 */
	private final int STATE_TOP = 0;
	private final int STATE_CLASS = 1;
	private final int STATE_BRUSH = 2;
	private final int STATE_LIGHT = 3;
	private int state;
	Vector3 axis = new Vector3();
	String start = "{";
	String end = "}";
	String light = "\"light\"";
	String angle = "\"angle\"";
	String origin = "\"origin\"";
	/**
	 * Nothing resets these between entities, so an entity without "angle" or "origin" reuses the
	 * previous entity's values.
	 */
	float entity_type = 1; // 1 is cue, 2 is ball, 3 is hole, 4 is spot, 5 is rack
	float gx = 0, gy = 0, gz = 0;
	int trigger = 0;
	
	// parse a map file
	public void parse_map(String in_file_name, Context context_in)
	{
		context = context_in;
		AssetManager assetManager = context.getAssets();
		// An IOException while opening or reading ends parsing silently and keeps whatever was
		// built so far.
		try
		{
			InputStream is = assetManager.open(in_file_name);
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String current_line = null;
			
			while ((current_line = in.readLine()) != null)
            	process(current_line);
			in.close();
		}
		catch (IOException e)
		{
		}
	}
	
	int plane_value_index = 0;
	
	private void process(String str)
	{
		// Holds this line's plane values and hides the data field.
		float[] data = new float[9];
	    StringTokenizer st = new StringTokenizer(str, ", \t\n\r\f");
	    
	    // These flags live for one line only, so a key and its value must be on the same line.
	    boolean expect_light = false;
	    boolean expect_angle = false;
	    boolean expect_xorigin = false;
	    boolean expect_yorigin = false;
	    boolean expect_zorigin = false;
	    
	    // Reset per line, so each brush line supplies up to nine numbers.
	    plane_value_index = 0;
	    
	    while(st.hasMoreTokens())
	    {
	    	String temp = st.nextToken();
	    	if(expect_angle)
	    	{
	    		// The value token is quoted; for example "3" with its quotes stripped sets
	    		// entity_type to 3, which later calls add_hole.
	    		temp = temp.substring(1, temp.length()-1);
	    		entity_type = Float.valueOf(temp).floatValue();
	    		expect_angle = false;
	    	}
	    	if(expect_xorigin)
	    	{
	    		// The origin value spans three tokens. For "64 128 0" in quotes, the first token
	    		// loses its leading quote here and the last token loses its trailing quote below,
	    		// which gives gx 64, gy 128 and gz 0.
	    		temp = temp.substring(1,temp.length());
	    		gx = Float.valueOf(temp).floatValue();
	    		expect_xorigin = false;
	    		expect_yorigin = true;
	    	}
	    	else if(expect_yorigin)
	    	{
	    		gy = Float.valueOf(temp).floatValue();
	    		expect_yorigin = false;
	    		expect_zorigin = true;
	    	}
	    	else if(expect_zorigin)
	    	{
	    		temp = temp.substring(0,temp.length()-1);
	    		gz = Float.valueOf(temp).floatValue();
	    		expect_zorigin = false;
	    	}
	    	else if(expect_light)
	    	{
	    		temp = temp.substring(1,temp.length()-1);
	    		trigger = Integer.valueOf(temp).intValue();
	    		expect_light = false;
	    	}
	    	
	    	// The rest of the line after a "//" token is skipped. This check runs after the value
	    	// handling above, so a pending value is read first.
	    	if(temp.equals("//"))
	    		break;
	    	
	    	if(temp.equals(light))
	    	{
	    		// The first "light" in an entity switches to LIGHT. A second one marks the next
	    		// token as the quoted integer trigger.
	    		if(state == STATE_CLASS)
	    			state = STATE_LIGHT;
	    		else if(state == STATE_LIGHT)
	    			expect_light = true;
	    	}
	    	
	    	if(temp.equals(angle))
	    	{
	    		expect_angle = true;
	    	}
	    	
	    	if(temp.equals(origin))
	    	{
	    		expect_xorigin = true;
	    	}
	    	if(temp.equals(start))
	    	{
	    		if(state == STATE_TOP)
	    			state = STATE_CLASS;
	    		else if(state == STATE_CLASS)
	    		{
	    			// A second brace inside an entity opens a brush. The one-element data makes
	    			// the end-of-line append skip this line.
	    			state = STATE_BRUSH;
	    			brush_data = null;
	    			data = new float[1];
	    		}
	    	}
	    	else if(temp.equals(end))
	    	{
	    		if(state == STATE_CLASS)
	    			state = STATE_TOP;
	    		else if(state == STATE_BRUSH)
	    		{
	    			// Closing a brush passes all its gathered plane values to createBrush and
	    			// returns to the entity level.
	    			createBrush(brush_data, 0, false, false, false, false);
	    			state = STATE_CLASS;
	    		}
	    		else if(state == STATE_LIGHT)
	    		{
	    			// entity_type chooses which object the entity becomes; values other than 1 to
	    			// 5 add nothing.
	    			if(entity_type == 1)
	    				add_cue(gx,gy,gz);

	    			if(entity_type == 2)
	    				add_ball(gx,gy,gz, 0);

	    			if(entity_type == 3)
	    				add_hole(gx,gy,gz);

	    			if(entity_type == 4)
	    				add_spot(gx,gy,gz);

	    			if(entity_type == 5)
	    				add_rack(gx,gy,gz);
	    			// The light block closes to TOP, not CLASS, because LIGHT replaced the CLASS
	    			// state that the entity's own opening brace set.
	    			state = STATE_TOP;
	    		}
	    	}
	    	else if(temp.equals("(") || temp.equals(")"))
	    	{}
	    	// now try and load data
	    	else if(state == STATE_BRUSH)
	    	{
	    		// Values after the ninth on a line are ignored.
	    		if(plane_value_index < 9)
	    		{
	    			data[plane_value_index++] = Float.valueOf(temp);
	    		}
	    		else if(plane_value_index == 9)
	    		{
	    		}
	    	}
	    }
	    // A brush line that produced values appends exactly nine floats, and missing ones stay
	    // zero from the new array. For example, two plane lines leave 18 floats in brush_data.
	    if(state == STATE_BRUSH && data.length > 1 && plane_value_index > 0)
	    {
	    	//Copy data to brush_data
	    	float [] tempf = null;
	    	int length = 0;
	    	
	    	if(brush_data != null)
	    		length = brush_data.length;
	    	
			tempf = new float[length + 9];
	    	for(int i=0; i<length; i++)
	    		tempf[i] = brush_data[i];
	    	for(int i=0; i<9; i++)
	    		tempf[i + length] = data[i];
	    	brush_data = tempf;
	    }
	}
}

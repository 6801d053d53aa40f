/*
 * Builds the HUD's sprites from the TEX_HUD_TEXT, TEX_HUD_BUTTONS, TEX_HUD_ICONS and logo
 * textures, and draws strings and six-digit numbers with a 96-glyph font. The constructor cuts the
 * text atlas into one Number tile per character code from 32 to 127. The draw methods look up
 * number[code - 32] and step a pen right by a fixed advance. Every text call leaves the y of the
 * next line in cr, so continue_textc must follow a draw_text or draw_textc call.
 */
package com.daltanor.numbers;

import com.daltanor.app.cavemanpool.MyRenderer;

import javax.microedition.khronos.opengles.GL10;

public class Hud
{
	/**
	 * Indexed by character code minus 32, so slot 0 is the space character and the 96 slots cover
	 * codes 32 to 127.
	 */
	public Number[] number = new Number[96];
	
	public Tile theme[] = new Tile[3];
	public Tile theme_bg, theme_fg;
	
	public Tile finger;
	public Tile score;
	public Tile rescues;	
	public Tile bomb_icon;
	public Tile hammer_icon, star_icon;
	public Tile pause,lock_icon;	

	public Tile logo;
	public Tile logofg;
	
	/**
	 * Every draw_text variant sets this to y minus one line height (scale/8), and continue_textc
	 * moves it further down.
	 */
	public float cr;//current row pointer

	public Hud()
	{
		
		float x = 0;
		float dx = 1 / 12.8f;
		float dy = 0.125f;
		float y = 1-dy;
		
		for (int count = 32; count < 128; count++)
		{
			number[count-32] = new Number(MyRenderer.TEX_HUD_TEXT, x, y, dx, dy, 1);
			
			x += dx;
			
			// The cell width 1/12.8 is exactly 0.078125, so after twelve cells x reaches 0.9375
			// and passes 0.93. Each row therefore holds twelve glyphs, and the eight 0.125-high
			// rows run from y = 0.875 down to 0.
			if (x > 0.93f)
			{
				x = 0;
				y -= dy;
			}
		}
		
		// Theme strips are full-width, quarter-height bands of the button atlas drawn at scale 2.
		// theme[2] cuts the same band as theme[0].
		theme[0] = new Tile(MyRenderer.TEX_HUD_BUTTONS, 0, 0.25f, 1f, 0.25f, 2f);
		theme[0].transparent = true;
		
		theme[1] = new Tile(MyRenderer.TEX_HUD_BUTTONS, 0, 0f, 1f, 0.25f, 2f);
		theme[1].transparent = true;
		
		theme[2] = new Tile(MyRenderer.TEX_HUD_BUTTONS, 0, 0.25f, 1f, 0.25f, 2f);
		theme[2].transparent = true;

		theme_bg = new Tile(MyRenderer.TEX_HUD_BUTTONS, 0, 0.75f, 1f, 0.25f, 2f);
		theme_bg.transparent = true;

		theme_fg = new Tile(MyRenderer.TEX_HUD_BUTTONS, 0, 0.5f, 1f, 0.25f, 2f);
		theme_fg.transparent = true;

		finger = new Tile(MyRenderer.TEX_HUD_ICONS, 0, 3f/4, 1f/4, 1f/4, 1);
		finger.transparent = true;

		score = new Tile(MyRenderer.TEX_HUD_ICONS, 5f/8, 7f/8, 3f/8, 1f/8, 1);
		score.transparent = true;

		rescues = new Tile(MyRenderer.TEX_HUD_ICONS, 7f/8, 0, 1f/8, 1f/8, 1);
		rescues.transparent = true;

		//item hud icons
		bomb_icon = new Tile(MyRenderer.TEX_HUD_ICONS, 0, 0, 0.25f, 0.75f, 1);
		bomb_icon.transparent = true;
		hammer_icon = new Tile(MyRenderer.TEX_HUD_ICONS, 0.25f, 0, 0.25f, 0.75f, 1);
		hammer_icon.transparent = true;
		star_icon = new Tile(MyRenderer.TEX_HUD_ICONS, 0.5f, 0, 0.25f, 0.75f, 1);
		star_icon.transparent = true;

		pause = new Tile(MyRenderer.TEX_HUD_ICONS, 0.25f, 0f, 0.25f, 0.25f, 1);
		pause.transparent = true;

		lock_icon = new Tile(MyRenderer.TEX_HUD_ICONS, 0.25f, 0.25f, 0.25f, 0.75f, 1);
		lock_icon.transparent = true;
		
		logo = new Tile(MyRenderer.TEX_HUD_LOGO, 0, 0.5f, 1f, 0.5f, 1);
		logo.transparent = true;

		logofg = new Tile(MyRenderer.TEX_HUD_LOGOFG, 0, 0, 1f, 1f, 1);
		logofg.transparent = true;

	}

	public void draw_text(GL10 gl, float x, float y, float z, float scale, String text)
	{		
		int temp, itemp;
		float pen_x = x;
		float dx = 1.0f/12.8f;
		
		for (int count = 0; count < text.length (); count++)
		{
			temp = text.charAt (count);
			// A character below code 32 or above 127 gives an index outside number and throws
			// ArrayIndexOutOfBoundsException.
			itemp = temp - 32;
			
			// Glyphs are drawn at 1.5 times scale, but the pen advances only dx * scale, so
			// neighbouring quads overlap.
			number[itemp].draw (gl, pen_x, y, z, scale*1.5f);
			
			pen_x += (dx * scale);
		}

		cr = y - ((128 * scale) / 1024); //assumes a 1024 texture and 128 sprite height
	}
	

	/**
	 * Draws the lowest six decimal digits of value in six fixed columns and blanks leading zeros.
	 * For example, 4075 yields 0,0,4,0,7,5, leaving two empty columns and right-aligning "4075".
	 */
	public void draw_text(GL10 gl, float x, float y, float z, float scale, int value)
	{		
		int temp;
		float pen_x = x;
		float dx = 1.0f/12.8f;
		boolean on = false;
		
		int val = value % 1000000;
		// Digit d maps to number[d + 16], which is the glyph for character code 48 + d ('0' to
		// '9'). The on flag stays set once a nonzero digit appears.
		temp = (val / 100000) + 16;
		if(temp > 16)on = true;
		
		if(on)
		{
			number[temp].draw(gl, pen_x, y, z, scale*1.5f);
		}
		
		// The pen moves even when a digit is hidden, which keeps the columns fixed.
		pen_x += (dx * scale);
		
		val = val % 100000;
		temp = (val / 10000) + 16;
		if(temp > 16)on = true;
		
		if(on)
		{
			number[temp].draw(gl, pen_x, y, z, scale*1.5f);
		}
		pen_x += (dx * scale);

		val = val % 10000;
		temp = (val / 1000) + 16;
		if(temp > 16)on = true;
		
		if(on)
		{
			number[temp].draw(gl, pen_x, y, z, scale*1.5f);
		}
		pen_x += (dx * scale);

		val = val % 1000;
		temp = (val / 100) + 16;
		if(temp > 16)on = true;
		
		if(on)
		{
			number[temp].draw(gl, pen_x, y, z, scale*1.5f);
		}
		pen_x += (dx * scale);
		
		val = val % 100;
		temp = (val / 10) + 16;
		if(temp > 16)on = true;
		
		if(on)
		{
			number[temp].draw(gl, pen_x, y, z, scale*1.5f);
		}
		pen_x += (dx * scale);

		val = val % 10;
		// The units digit is drawn without checking on, so a value of 0 still shows "0".
		temp = val + 16;
		number[temp].draw(gl, pen_x, y, z, scale*1.5f);
		pen_x += (dx * scale);

		
		cr = y - ((128 * scale) / 1024); //assumes a 1024 texture and 128 sprite height
	}

	public void draw_textc(GL10 gl, float x, float y, float z, float scale, String text)
	{		
		int temp, itemp;
		// Centring counts advances, not the wider 1.5x glyphs. Four characters at scale 1 span 4 *
		// 0.078125 = 0.3125, so the pen starts at x - 0.15625.
		float dx = 1.0f/12.8f;
		//centered text compensation
		float pen_x = x - ((text.length() * dx * scale) / 2);
		
		for (int count = 0; count < text.length (); count++)
		{
			temp = text.charAt (count);
			itemp = temp - 32;
			
			number[itemp].draw (gl, pen_x, y, z, scale*1.5f);
			
			pen_x += (dx * scale);
		}

		cr = y - ((128 * scale) / 1024); //assumes a 1024 texture and 128 sprite height
	}

	/**
	 * The y argument is ignored; the line is drawn at the stored cr, centred on x. cr then drops
	 * by one line so repeated calls stack downward.
	 */
	public void continue_textc(GL10 gl, float x, float y, float z, float scale, String text)
	{		
		int temp, itemp;
		float dx = 1.0f/12.8f;

		//centered text compensation
		float pen_x = x - ((text.length() * dx * scale) / 2);
		float cr = this.cr;
		
		for (int count = 0; count < text.length (); count++)
		{
			temp = text.charAt (count);
			itemp = temp - 32;
			
			number[itemp].draw (gl, pen_x, cr, z, scale*1.5f);
			
			pen_x += (dx * scale);
		}

		this.cr = cr - ((128 * scale) / 1024);
	}

}

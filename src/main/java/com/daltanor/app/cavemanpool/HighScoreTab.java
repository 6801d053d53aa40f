/*
 * Shows the higher of the stored high score at the current index and the live score, drawn as a
 * number over the tab background.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class HighScoreTab extends Tab
{
	public HighScoreTab(float hx, float hy, float hz, float sx, float sy, float sz)
	{
		super(hx,hy,hz,sx,sy,sz, null);
		tile = new Tile(MyRenderer.TEX_HUD_ICONS, .125f, 0.375f, .25f, 0.125f, 2, true );
		tile.transparent = true;
	}
	
	public void draw(GL10 gl)
	{
		int highscore = MyRenderer.high_scores[MyRenderer.get_high_score_index()];
		// Once the live score passes the stored value, the tab shows the live score.
		if(MyRenderer.score > highscore)
			highscore = MyRenderer.score;
		
		//Draw the background
		super.draw(gl);
		
		//draw the highest score
		MyRenderer.hud.draw_text(gl, x-0.27f, y-0.13f, z, 1.0f, highscore);	
	}
}

/*
 * Draws a HUD tab whose icon is a transparent tile from the HUD icon texture, then prints
 * MyRenderer.score offset left and down from the tab's position on each draw.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class ScoreTab extends Tab
  {
  public ScoreTab(float hx, float hy, float hz,
                  float sx, float sy, float sz){
    super(hx,hy,hz,sx,sy,sz,null);
    tile=new Tile(MyRenderer.TEX_HUD_ICONS,0.75f,0.875f,0.25f,0.125f,2,true);
    tile.transparent=true;
    }
  
  @Override
  public void draw(GL10 gl){
    super.draw(gl);
    MyRenderer.hud.draw_text(gl,x-0.27f,y-0.13f,z,1f,MyRenderer.score);
    }
  
  
  }

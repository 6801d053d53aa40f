/*
 * Runs a rack game in which red, green and blue balls must be pocketed in that colour order, with
 * score and a life count kept in MyRenderer. After each shot, post_shot_evaluate calls
 * check_scratch, count_balls, do_scratch and check_rack_done in that order. Scratch detection has
 * to come first because count_balls only awards or charges for a shot when scratches is empty. The
 * state field holds the colour now wanted, and ball numbers 1-3 equal the state values, so a sunk
 * ball is on target when its number equals state. Clearing all three colours builds a new rack and
 * restarts at red.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class RgbRules extends Rules
  {
    /**
     * The colour now wanted; check_rack_done moves it from red to green to blue and back to red.
     */
    int state;
    final int STATE_RED=1;
    final int STATE_GREEN=2;
    final int STATE_BLUE=3;
    final int RED_BALL=1;
    final int GREEN_BALL=2;
    final int BLUE_BALL=3;
    
public void init(){
  MyRenderer.score=0;
  MyRenderer.life=8;
  // PS_BALL_IN_HAND with isbreak set is the break setup, the same pair Rules.restore uses.
  state=STATE_RED;
  MyRenderer.arrow=MyRenderer.red_arrow;
  isbreak=true;
  MyRenderer.clear_messages();
  MyRenderer.play_state=MyRenderer.PS_BALL_IN_HAND;
  }

public void restore(){
  // super.restore reads isbreak before check_rack_done resets it to false, so a restore during the
  // break still gives ball in hand. isbreak ends true only when the check reaches blue and finds
  // no blue ball left, which builds a new rack.
  super.restore();
  check_rack_done();
  }

public void loadBallTextures(GL10 gl){
  // Ball numbers 1-3 serve directly as texture slots, with linear filtering instead of the base
  // class's mipmaps.
  int texture_type=MyRenderer.TEX_LINEAR;
  MyRenderer.loadGLTexture(RED_BALL, gl,R.drawable.ball3,texture_type);
  MyRenderer.loadGLTexture(GREEN_BALL, gl,R.drawable.ball6,texture_type);
  MyRenderer.loadGLTexture(BLUE_BALL, gl,R.drawable.ball2,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_CUE, gl,R.drawable.cueball,texture_type);
  }


public void post_shot_evaluate(){
  check_scratch();
  count_balls();
  do_scratch();
  
    check_rack_done();
  
  MyRenderer.balls.clear_stats();
  // Life is held between 0 and 8. A pot at full life would reach 9 and is cut back to 8, and a
  // scratch at life 2 gives 0, which ends the game.
  if(MyRenderer.life>8){
    MyRenderer.life=8;
    }
  if(MyRenderer.life<1){
    MyRenderer.life=0;
    MyRenderer.game_over=true;
    MyRenderer.set_message(MyRenderer.MESSAGE_GAME_OVER);
    }
  }

public void check_scratch(){
  // The cue ball counts as a scratch when it touched no ball and fewer than three rails. Because
  // of the size check, nothing is added when a scratch is already listed.
  if(MyRenderer.scratches.size()==0 && MyRenderer.cue_ball.num_hits==0 && MyRenderer.cue_ball.num_rails<3){
    MyRenderer.balls.remove(MyRenderer.cue_ball);
    MyRenderer.scratches.add(MyRenderer.cue_ball);
    }
  }

public void count_balls(){
  Object_Ball temp;
  Object_Ball other;
  boolean didit=false; 
  // With no scratch, every sunk ball of the target colour scores. Green and blue score only once
  // no earlier colour remains; otherwise they go back on the table. One or more scoring balls give
  // one life, and none costs one life except on the break. Example: the target is red and green is
  // sunk while a red is still up, so green is respotted and life drops by one.
  if(MyRenderer.scratches.size()==0){
    for(int i=0;i<MyRenderer.sunk.size();i++){
      temp=(Object_Ball)MyRenderer.sunk.get(i);
      if(temp.number==state){
        MyRenderer.score+=do_score(temp);
        didit=true;
        }
      else if(temp.number==GREEN_BALL){
        // check for red on the table if not we can sink it
        boolean build_rack=false;
        for(int j=0; j<MyRenderer.balls.size();j++){
          other=(Object_Ball)MyRenderer.balls.get(j);
          if(other.number==RED_BALL){
            build_rack=true;
            }
          }
        if(build_rack){
          spot_ball(temp);
          MyRenderer.balls.add(temp);
          }
        else{
          MyRenderer.score+=do_score(temp);
          didit=true;
          }
        }
      else if(temp.number==BLUE_BALL){
        // check for red and green on the table if not we can sink it
        boolean build_rack=false;
        for(int j=0; j<MyRenderer.balls.size();j++){
          other=(Object_Ball)MyRenderer.balls.get(j);
          // Any ball other than blue and the cue ball (number 16) stops blue from scoring.
          if(other.number!=BLUE_BALL && other.number!=16){
            build_rack=true;
            }
          }
        if(build_rack){
          spot_ball(temp);
          MyRenderer.balls.add(temp);
          }
        else{
          MyRenderer.score+=do_score(temp);
          didit=true;
          }
        }
      }
    if(didit){
      MyRenderer.life++;
      MyRenderer.set_message(MyRenderer.MESSAGE_HEALTH_PLUS_ONE);
      }
    else if(isbreak==false){
      MyRenderer.life--;
      MyRenderer.set_message(MyRenderer.MESSAGE_HEALTH_MINUS_ONE);
      }
    }
  else{
    // Deal with removing temp balls from the table
    for(int i=0;i<MyRenderer.sunk.size();i++){
      temp=(Object_Ball)MyRenderer.sunk.get(i);
      // On a scratch nothing scores and life is unchanged here. Balls of the target colour stay
      // pocketed while any other colour is put back.
      if(temp.number!=state){
        spot_ball(temp);
        MyRenderer.balls.add(temp);
        }
      }
    }
  // sunk is emptied so the next shot starts with no carry-over.
  MyRenderer.sunk.clear();  
  }

public void check_rack_done(){
  boolean found=false;
  Object_Ball temp;
  // The three checks run one after another without else, so one call can advance more than one
  // colour. Example: in red state with no red or green left, it moves straight to blue in the same
  // call.
  isbreak=false;
  if(state==STATE_RED){
    found=false;
    for(int i=0;i<MyRenderer.balls.size();i++){
      temp=(Object_Ball)MyRenderer.balls.get(i);
      if(temp.number==state)found=true;
      }
    if(found==false){
      state=STATE_GREEN;
      MyRenderer.arrow=MyRenderer.green_arrow;
      }
    }
  if(state==STATE_GREEN){
    found=false;
    for(int i=0;i<MyRenderer.balls.size();i++){
      temp=(Object_Ball)MyRenderer.balls.get(i);
      if(temp.number==state)found=true;
      }
    if(found==false){
      state=STATE_BLUE;
      MyRenderer.arrow=MyRenderer.blue_arrow;
      }
    }
    
  if(state==STATE_BLUE){
    found=false;
    for(int i=0;i<MyRenderer.balls.size();i++){
      temp=(Object_Ball)MyRenderer.balls.get(i);
      if(temp.number==state)found=true;
      }
    // All three colours are gone, so a new rack is built at every rack position, the cue ball is
    // spotted, 100 points are added and play returns to the break with ball in hand.
    if(found==false){
      state=STATE_RED;
      MyRenderer.arrow=MyRenderer.red_arrow;
      isbreak=true;
      MyRenderer.play_state=MyRenderer.PS_BALL_IN_HAND;
      for(int i=0;i<MyRenderer.racks.size();i++){
        GameObject rack=MyRenderer.racks.get(i);
        add_rack(rack.position.x,rack.position.y, 0);
        }
      spot_ball(MyRenderer.cue_ball);
      MyRenderer.score+=100;
      MyRenderer.set_message(MyRenderer.MESSAGE_NEW_RACK);
      MyApp.do_get_new_ad=true;
      }
    }
  }

public void do_scratch(){
  Object_Ball temp;
  while(MyRenderer.scratches.size()!=0){
    temp=(Object_Ball)MyRenderer.scratches.get(0);
    MyRenderer.scratches.remove(temp);
    spot_ball(temp);
    MyRenderer.balls.add(temp);
    // Each scratched ball costs two lives, and post_shot_evaluate then holds the result at zero or
    // above.
    MyRenderer.life-=2;
    MyRenderer.set_message(MyRenderer.MESSAGE_SCRATCH);
    }
  MyRenderer.scratches.clear();  
  }

public void add_rack(float x,float y, float z){
  super.add_rack(x,y,z);
  // Coordinates here are 128 times table units because add_ball divides by 128, so a radius of
  // 12.8 is 0.1 units, the ball size add_ball uses.
  double radius=0.1f*128;
  double distance=radius;
  double h=2*radius;
  // Rows sit r times the square root of 3 apart, about 22.17 scaled units, and balls in a row are
  // 2r apart, so every neighbouring pair touches. The four rows of 1, 2, 3 and 4 balls give ten
  // balls: four red, three green and three blue.
  double vertical_offset=Math.sqrt((h*h)-(distance*distance));
  x=x*128;
  y=y*128;
  z=z*128;
  add_ball(x                    , y                     , z ,RED_BALL);
  add_ball((float)(x-radius)           , (float)(y+vertical_offset)     ,z ,GREEN_BALL);
  add_ball((float)(x+radius)           , (float)(y+vertical_offset)     ,z ,BLUE_BALL);
  add_ball((float)(x-(radius*2))           , (float)(y+vertical_offset*2)  ,z ,BLUE_BALL);
  add_ball((float)(x+(radius*0))           , (float)(y+vertical_offset*2)  ,z ,RED_BALL);
  add_ball((float)(x+(radius*2))           , (float)(y+vertical_offset*2)  ,z ,GREEN_BALL);
  add_ball((float)(x-(radius*3))           , (float)(y+vertical_offset*3)  ,z ,RED_BALL);
  add_ball((float)(x-(radius*1))           , (float)(y+vertical_offset*3)  ,z ,BLUE_BALL);
  add_ball((float)(x+(radius*1))           , (float)(y+vertical_offset*3)  ,z ,GREEN_BALL);
  add_ball((float)(x+(radius*3))           , (float)(y+vertical_offset*3)  ,z ,RED_BALL);
  MyRenderer.break_time=0;
  }

  }

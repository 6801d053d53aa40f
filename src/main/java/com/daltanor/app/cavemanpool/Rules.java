/*
 * Holds the shared rule helpers that game modes such as RgbRules override or call: placement
 * checks, ball creation, respotting and per-ball scoring. All game state lives in MyRenderer's
 * static fields (balls, sunk, scratches, spots, racks, score, life). These methods work by reading
 * and editing those lists, and keep no state of their own beyond isbreak. The base
 * post_shot_evaluate does nothing, so each game mode supplies its own.
 */
package com.daltanor.app.cavemanpool;

import javax.microedition.khronos.opengles.GL10;

public class Rules
  {
    /**
     * A scratch vector shared by every Rules instance, reused by is_valid_position on each call
     * instead of allocating a new one.
     */
    public static Vector3 temp_overlap=new Vector3();
    public Rules(){
      
      }
    /**
     * While true, restore puts play back in the break state (break_time 0, PS_BALL_IN_HAND).
     */
    boolean isbreak=true;
    
  
  
  public void init(){
    MyRenderer.score=0;
    MyRenderer.life=8;
    }
  
  public void restore(){
    if(isbreak){
      MyRenderer.break_time=0;
      MyRenderer.play_state=MyRenderer.PS_BALL_IN_HAND;
      }
    else{
      // Outside the break, break_time 1 and the aiming state skip ball in hand.
      MyRenderer.break_time=1;
      MyRenderer.play_state=MyRenderer.PS_AIMING;
      }
    }
  
public void switch_player(){
  if(MyRenderer.turn==MyRenderer.TURN_PLAYER_ONE)MyRenderer.turn=MyRenderer.TURN_PLAYER_TWO;
  else MyRenderer.turn=MyRenderer.TURN_PLAYER_ONE;
  }
  
public void loadBallTextures(GL10 gl){
  // Mipmapped textures for the fifteen numbered balls and the cue ball.
  int texture_type=MyRenderer.TEX_MIPMAPPED;
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL1, gl,R.drawable.ball1,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL2, gl,R.drawable.ball2,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL3, gl,R.drawable.ball3,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL4, gl,R.drawable.ball4,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL5, gl,R.drawable.ball5,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL6, gl,R.drawable.ball6,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL7, gl,R.drawable.ball7,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL8, gl,R.drawable.ball8,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL9, gl,R.drawable.ball9,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL10, gl,R.drawable.ball10,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL11, gl,R.drawable.ball11,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL12, gl,R.drawable.ball12,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL13, gl,R.drawable.ball13,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL14, gl,R.drawable.ball14,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_BALL15, gl,R.drawable.ball15,texture_type);
  MyRenderer.loadGLTexture(MyRenderer.TEX_CUE, gl,R.drawable.cueball,texture_type);
  }


/**
 * Returns true only if the point passes every check; each check may clear is_valid and none
 * returns early. Ball centres must lie within x in [-1,1] and y in [-2,2], shrunk by the 0.1 ball
 * radius, so x 0.95 fails because 1.05 > 1.
 */
public boolean is_valid_position(float x, float y){
  Object_Ball temp;
  float required_distance;
  float actual_distance;
  boolean is_valid=true;

  // check to make sure it is in bounds
  if(x+0.1f>1.0f || x-0.1f < -1.0f ||
     y+0.1f>2.0f || y-0.1f < -2.0f)is_valid=false;
  if(isbreak){
    // check to make sure it is behind the break line
    GameObject spot=MyRenderer.spots.get(0);
    // During the break, the position must not lie beyond the first spot in y.
    if(y>spot.position.y)is_valid=false;
    }
  // check to make sure it is not overlapping any other ball
  for(int i=0;i<MyRenderer.balls.size();i++){
    temp=(Object_Ball)MyRenderer.balls.get(i);
    if(temp!=MyRenderer.cue_ball){
      // Centres must be at least 2.01 radii apart, which is 0.201 for radius 0.1 and leaves a
      // small gap. The cue ball itself is never tested.
      required_distance=temp.radius*2.01f;
      temp_overlap.x=x;
      temp_overlap.y=y;
      Vector3.subtract(temp_overlap,temp_overlap,temp.position);
      actual_distance=Vector3.length(temp_overlap);
      if(required_distance>actual_distance)is_valid=false;
      }
    }
  return is_valid;
  }

public void post_shot_evaluate(){}
  
  
public void add_rack(float x, float y, float z){
  // Subclasses call this first. Clearing nogc once it passes 100 entries stops that list growing
  // across many racks.
  if(MyRenderer.nogc.size()>100){
    MyRenderer.nogc.clear();
    }
  }

public void add_ball(float x, float y, float z, int number){
  // Callers pass 128 times table units and dividing brings them back. Position z is set to 0
  // whatever z is passed.
  x=x/128;
  y=y/128;
  z=z/128;
  Object_Ball obj;
  // Numbers 1-16 are kept. Any other number becomes a random one from 1 to 15, since
  // (int)(random*15) runs 0 to 14.
  if(number<17 && number>0){
    obj=new Object_Ball(0.1f,number);
    }
  else obj=new Object_Ball(0.1f,((int)(Math.random()*15))+1);
  obj.position.Set(x,y,0);
  // The direction is a random unit vector in the table plane, and velocity 0 keeps the ball at
  // rest.
  obj.direction.Set((float)Math.random()-0.5f,
                    (float)Math.random()-0.5f,
                    0);
  Vector3.normalize(obj.direction,obj.direction);
  obj.velocity=0;
  obj.kind=Object_Ball.KIND_GAME;
  // Number 16 is the cue ball, and creating one replaces MyRenderer.cue_ball.
  if(obj.number==16){
    obj.kind=Object_Ball.KIND_CUE;
    MyRenderer.cue_ball=obj;
  }
    
  MyRenderer.balls.add(obj);
  // nogc is used to prevent garbage collection
  MyRenderer.nogc.add(obj);
  }


public void spot_ball(Object_Ball ball){
    // find a spot
  GameObject temp;
  boolean done=false;
  float offset=0;
  // The cue ball starts at spots[0] and steps toward negative y; other balls start at racks[0] and
  // step toward positive y, 0.02 per step. Example: a ball that overlaps another at the rack
  // position moves 0.02 per pass until it is clear.
  if(ball.kind==Object_Ball.KIND_CUE){// cue ball goes to the first spot
    temp=MyRenderer.spots.get(0);
    ball.position.x=temp.position.x;
    ball.position.y=temp.position.y;
    ball.position.z=0;
    offset=-0.02f;
    }
  else{
    temp=MyRenderer.racks.get(0);
    ball.position.x=temp.position.x;
    ball.position.y=temp.position.y;
    ball.position.z=0;
    offset=0.02f;
    }
  // step along y until no other ball overlaps
  while(!done){
    boolean all_clear=true;
    for(int j=0;j<MyRenderer.balls.size();j++){
      Object_Ball temp_ball2=(Object_Ball)MyRenderer.balls.get(j);
      // The ball itself is skipped, so already being in balls does not count as an overlap.
      if(temp_ball2!=ball && temp_ball2.overlap(ball))all_clear=false;
      }
    if(all_clear) done=true;
    else ball.position.y+=offset;
    }
  // Velocity, ghost and falling are reset so the ball rests on the table.
  ball.velocity=0;
  ball.ghost=false;
  ball.falling=false;
  }

public void old_spot_ball(Object_Ball ball){
  GameObject temp;
  boolean done=false;
  // Starts at a random spot and walks through spots, wrapping at the end. It stops when a spot is
  // clear or after one full lap.
  int curr_spot=(int)(Math.random()*MyRenderer.spots.size());
  int safety=curr_spot;
  while(!done){
    temp=MyRenderer.spots.get(curr_spot);
    ball.position.x=temp.position.x;
    ball.position.y=temp.position.y;
    ball.position.z=0;
    boolean all_clear=true;
    for(int j=0;j<MyRenderer.balls.size();j++){
      Object_Ball temp_ball2=(Object_Ball)MyRenderer.balls.get(j);
      if(temp_ball2.overlap(ball))all_clear=false;
      }
    if(all_clear)done=true;
    else{
      curr_spot++;
      if(curr_spot==MyRenderer.spots.size())curr_spot=0;
      if(curr_spot==safety)done=true;
      }
    }
  ball.velocity=0;
  ball.ghost=false;
  ball.falling=false;
  }


/**
 * Returns the smallest number among balls on the table and in sunk, or 20 when both lists are
 * empty.
 */
public int find_low_ball(){
  int lowest=20;
  Object_Ball temp;
  for(int i=0;i<MyRenderer.balls.size();i++){
    temp=(Object_Ball)MyRenderer.balls.get(i);
    if(temp.number<lowest)lowest=temp.number;
    }
  for(int i=0;i<MyRenderer.sunk.size();i++){
    temp=(Object_Ball)MyRenderer.sunk.get(i);
    if(temp.number<lowest)lowest=temp.number;
    }
  return lowest;
  }

public void low_ball(Object_Ball ball){
  int lowest=20;
  Object_Ball temp;
  
  for(int i=0;i<MyRenderer.balls.size();i++){
    temp=(Object_Ball)MyRenderer.balls.get(i);
    if(temp.number<lowest)lowest=temp.number;
    }
  }

/**
 * Break shots always score 10. Otherwise the tiers are tried in order, did_score makes the first
 * match win, and each tier sets its own message. Example: combo_count 5 gives 100 + 50*2 = 200.
 */
public int do_score(Object_Ball ball){
    int score=10;
    boolean did_score=false;
    if(isbreak){
      score=10;
      }
    else{
      // temp is taken with Vector3.alloc and handed back by Vector3.free; both happen only when
      // the shot is not a break.
      Vector3 temp=Vector3.alloc();
      //- combination = 100
      if(!did_score && ball.combo_count>3){ score=100+(50*(ball.combo_count-3));  did_score=true;MyRenderer.set_message(MyRenderer.MESSAGE_MULTI_BALL_COMBO);}
      if(!did_score && ball.combo_count==3){ score=100;    did_score=true;MyRenderer.set_message(MyRenderer.MESSAGE_THREE_BALL_COMBO);}
      
      //- bank = 80
      if(!did_score && ball.num_hits==1 && ball.first_hit==16 && ball.bank_posible && !ball.road_the_rail){
        Vector3.subtract(temp,ball.rail_location,ball.hole_location);
        if(Vector3.length(temp)>1.9f){
          score=80;
          did_score=true;
          MyRenderer.set_message(MyRenderer.MESSAGE_BANK_SHOT);
          }
        }
      
      //- combination = 60
      if(!did_score && ball.combo_count==2){score=60;did_score=true;MyRenderer.set_message(MyRenderer.MESSAGE_TWO_BALL_COMBO);}
      
      //- long distance = 50
      if(!did_score && ball.num_hits==1 && ball.first_hit==16){
        // This tier needs a hit-to-hole distance above 3.
        Vector3.subtract(temp,ball.hit_location,ball.hole_location);
        if(Vector3.length(temp)>3f){score=50;did_score=true;MyRenderer.set_message(MyRenderer.MESSAGE_GREEN_BETWEEN);}
        }
      
      //- rail to cue = 40
      if(!did_score && ball.road_the_rail && ball.num_hits==1 && ball.first_hit==16){score=40;did_score=true;MyRenderer.set_message(MyRenderer.MESSAGE_ROAD_THE_RAIL);}
      
      //- rail to object = 30
      if(!did_score && ball.num_rails==0 && ball.num_hits==1 && ball.first_hit==16){score=30;did_score=true;MyRenderer.set_message(MyRenderer.MESSAGE_NOTHING_BUT_NET);}
      
      //- (simple hit) = 20
      if(!did_score && ball.first_hit==16){score=20;did_score=true;MyRenderer.set_message(MyRenderer.MESSAGE_INTENDED_BALL);}
      
      //- (no hit) = 10
      if(!did_score){score=10;MyRenderer.set_message(MyRenderer.MESSAGE_LUCKY_SHOT);}
      Vector3.free();
      }
    return score;
    }
}

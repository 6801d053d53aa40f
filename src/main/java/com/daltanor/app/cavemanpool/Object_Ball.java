/*
 * Models a pool ball: each frame think finds how far it can move before touching another ball, a
 * rail brush or a hole, act moves and rolls it, response hands the contact to the object it hit,
 * gravity applies friction, and post decides when it has dropped into a pocket. All instances
 * share one static mesh, material, shadow tile and top plane, created by the first constructor
 * call, so the texture is reset on each draw. Shot statistics such as first ball hit, rails
 * touched and combo count are gathered during collisions and reset by clear_stats.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class Object_Ball extends SphereObject
	{
	  public static final int KIND_CUE=0;
	  public static final int KIND_GAME=1;
	 public static final int RED_POWER=1;
	 
		public static final float BALL_SIZE=0.1f;
		public static Mesh_Ball ball_mesh=null;
		public static Material ball_material=null;
		public static Tile shadow;
		public static Plane top_plane;
		/**
		 * Sixteen values passed to Material.load for the shared ball material.
		 */
		static float mat[]=	{	0.5f,	0.5f,	0.5f,	1.0f,
								0.9f,0.9f,0.9f,1.0f,
								0.0f,0.0f,0.0f,1.0f,
								0.0f,0.0f,0.0f,1.0f};

		Quarternion q=new Quarternion ();
		public static float terminal_velocity=2.0f;
		Quarternion tq=new Quarternion ();
		float rangle=0.0f;
		Vector3 axis=new Vector3 ();
		float model_scale;
		public boolean tp_collision=false;
		public float tpx,tpy;
		public boolean tap_collision=false;
		public long paddle_off_time=0;
		public boolean paddle_off=false;
		public int paddle_hits=0;
		public int powerup=0;
		public boolean falling=false;
		public Vector3 fall_dir=new Vector3 ();
	
	public int kind=KIND_CUE;
	  public boolean english_set=false;
	  public Vector3 english=new Vector3();
	  public int number=1;
	  Vector3 tilt=new Vector3();
	  Vector3 sense=new Vector3();
	  Vector3 down=new Vector3(0.0f,0.0f,-1.0f);

	  int num_hits=0;
	  int first_hit=0;
	  int num_rails=0;
	  int combo_count=0;
	  int cut_shot=0;
	  Vector3 rail_location=new Vector3();
	  Vector3 hit_location=new Vector3();
	  Vector3 hole_location=new Vector3();
	  boolean bank_posible=false;
	  boolean long_cue=false;
	  boolean road_the_rail=false;

	public Object_Ball(float r,int num)
		{
		super(r);

		number=num;
		radius=r;
		english.Set(0,0,0);
		ghost=false;
		if (top_plane==null){
		  top_plane=new Plane();
		  top_plane.normal.Set(0,-1,0);
		  top_plane.origin.Set(0,2,0);
		}
		// The mesh is built once with the first ball's radius, and every later ball draws that
		// same mesh.
		if (ball_mesh==null)ball_mesh=new Mesh_Ball(radius,MyRenderer.textures[MyRenderer.TEX_CUE]);
		mesh=ball_mesh;
		if (ball_material==null)
		{
			ball_material=new Material();
			ball_material.load(mat);
		}
		ball_mesh.setMaterial(ball_material);
		if (shadow==null)
		{
			shadow=new Tile(MyRenderer.TEX_SHADOW,0,0,1.0f,1.0f,1.0f);
			shadow.transparent=true;
		}
		// A random axis with a halved z part and a random angle of up to 10 give each ball a
		// different starting orientation.
		axis.x=(float)(Math.random()-0.5);
		axis.y=(float)(Math.random()-0.5);
		axis.z=(float)(Math.random()-0.5)/2.0f;
		Vector3.normalize(axis,axis);
		rangle=(float)Math.random()*10.0f;
		q.set(rangle,axis);
		velocity=0.02f;
		// think normalizes direction before use, so these values only set an initial heading.
		direction.x=0.1f;
		direction.y=0.2f;
	}
	  
	public boolean off_screen()
	  {
	    return false;
	  }
	
	public void set_texture()
	{
		// Needed on every draw because all balls share ball_mesh: game balls use the texture at
		// their number, any other kind the cue texture.
		if (ball_mesh!=null)if (kind==KIND_GAME)ball_mesh.tindex=MyRenderer.textures[number];
		else ball_mesh.tindex=MyRenderer.textures[MyRenderer.TEX_CUE];
	}

	@Override
	public void draw(GL10 gl)
		{
		if (mesh!=null) {
			gl.glPushMatrix();
			gl.glTranslatef(position.x, position.y, position.z);
			rotate (gl);

			set_texture ();
			ball_mesh.draw(gl);
			gl.glPopMatrix();
		}
	}
	
	public void draw_frame(GL10 gl, int f, Quarternion quart) {
		if (mesh!=null) {
			gl.glPushMatrix();
			gl.glTranslatef(position.x, position.y, position.z);
			quart.glRotate(gl);
			ball_mesh.frames[f].tindex=texture_index;
			ball_mesh.frames[f].draw(gl);
			gl.glPopMatrix();
		}		
	}

	public void draw_shadow(GL10 gl) {
	  float s;
	  if (shadow!=null) {
	    // Shadow width is 3.2 radii, e.g. 0.32 for a 0.1 ball, centred on the ball by subtracting
	    // half of it; the x offset follows the sensor reading only when MyRenderer.tilt is 0.
	    s=radius*3.2f;
	    if (MyRenderer.tilt==0) {
	    	MyRenderer.getSense (tilt);
	    } else {
		      tilt.Set(0,0,-1);	    	
	    }
	    shadow.draw(gl,position.x-s/2+tilt.x*radius/10,position.y-s/2,-0.125f,s);
	  }
	}

	@Override
	public void rotate(GL10 gl)
		{
	   q.glRotate(gl);
	}

	  public void adjust(long time){
		    paddle_off_time+=time;
		  }

	public float think(float max, int ball_index) {
		float mintime=max;
		tp_collision=false;
		Vector3.normalize(direction,direction);
		if (!falling) {
			// ball_index is this ball's place in MyRenderer.balls, so only balls after it are
			// checked and each pair is tested once.
			mintime=MyRenderer.balls.collide(this,mintime,ball_index);
			Vector3 temp=Vector3.alloc();
			Vector3.scale(temp,direction,velocity*mintime);
			Vector3.add(temp,position,temp);
			// Rails and holes are only tested when the end of the move, position plus direction
			// times velocity times mintime, leaves x within 1 minus radius or y within 1.95 minus
			// radius; with radius 0.1 an end x of 0.95 triggers them. A falling ball returns max
			// unchanged.
			if (temp.x>1.0f-radius||temp.x<-1.0f+radius||temp.y>1.95f-radius||temp.y<-1.95f+radius) {
				 mintime=MyRenderer.brushes.collide(this,mintime);
				 mintime=MyRenderer.holes.collide(this,mintime);
			}
			Vector3.free();
		}
		return mintime;
	}

	 public void act(float dt)
	  {
	    Vector3 temp;
	    
	    temp=Vector3.alloc();
	    Vector3.scale(temp,this.direction,velocity*dt);
	    Vector3.add(position,position,temp);
	    if (velocity>0)
	    {
	      // roll around the axis perpendicular to the motion and the table normal
	      Vector3.cross_product(temp,this.direction,down);
	      
	      // Angle is twice the distance over the radius: dt 1, velocity 0.05 and radius 0.1 give
	      // 1.0; falling balls spin 1.5 times faster.
	      float angle=dt*velocity*2.0f/radius;
	      if (falling) {
	    	  angle=angle*1.5f;
	      }
	      tq.set(angle,temp);
	      q.multiply(tq);
	      // Renormalizing after each multiply keeps rounding from drifting q away from unit
	      // length.
	      q.normalize();
	    }
	    Vector3.free();          
	  }

	  public void gravity()
	  {    
	    if (!falling) {
		    // Rolling balls lose 3.2% of speed per call and stop once below 0.02, so 0.0205
		    // becomes about 0.0198 and then 0; a falling ball speeds up by 10% instead.
		    velocity*=0.968f;
		    if (velocity<0.02f)velocity=0.0f;	    	
	    } else {
		    velocity*=1.1f;    	
	    }

	    if (english_set){
	      // Spin decays by 10% per call while it is set.
	      english.x*=0.9f;      
	      english.y*=0.9f;
	    }
	  }

	/**
	 * Caps speed at 4, limits motion toward negative y to 2.5 (direction.y -0.8 at speed 4 gives
	 * -3.2, so speed drops to 3.125), and keeps speed at least 0.0001.
	 */
	public void bound_velocity() {
		if (velocity>4.0f) {
			velocity=4.0f;
		}
		if (direction.y*velocity<-2.5f) {
			velocity=-2.5f/direction.y;
		}
		if (velocity<0.0001f)velocity=0.0001f;
	}

	public void response() {
		Vector3 normal;
		// A top-plane hit reflects off normal (0,-1,0) and stays in the table plane; otherwise the
		// object stored by set_other during collide handles the contact through its touch.
		if (tp_collision) {
			normal=Vector3.alloc();
			normal.Set(0,-1,0);
			Vector3.reflect (direction,direction,normal, 1.0f);
			direction.z=0;
			Vector3.free();
		} else {
		  if (other!=null){
		    other.touch(this);
		  }
		}
	}

	  public boolean post()
	  {
	    boolean remove=false;
	    if (!falling) direction.z=0.0f;
	    // Below z -0.2 the ball counts as pocketed: it stops, is queued as sunk or as a scratch by
	    // kind, and returning true makes ObjectGroup.post remove it. other must be set here,
	    // because its speed drives the pocket sound.
	    if (position.z<-0.2f)
	    {
	      velocity=0.0f;
	      remove=true;
	      falling=false;
	      if (kind==KIND_GAME)MyRenderer.sunk.add(this);
	      if (kind==KIND_CUE)MyRenderer.scratches.add(this);
	      MyRenderer.play_pocket(other.velocity);
	    }
	    else if (position.z>0.01f)MyRenderer.debug1++;
	    return remove;
	  }

	@Override
	public void touch(Object_Ball other) {
		// Masses start equal and always sum to 2; english on the other ball only shifts mass
		// between them.
		float m1=1.0f,m2=1.0f;
		Vector3 normal,v1,v2,temp;
	    normal=Vector3.alloc();
	    v1=Vector3.alloc();
	    v2=Vector3.alloc();
	    temp=Vector3.alloc();
	    Vector3.subtract(normal,this.position,other.position);
	    Vector3.normalize(normal,normal);
	    
	    // The other ball's english is spent once: its y part changes the masses, its direction is
	    // rotated by it and flattened, then english_set is cleared.
	    if (other.english_set)
	    {
	      m1-=other.english.y;
	      m2+=other.english.y;
	      other.english.y=0;
	      Vector3.rotatezyx_rads (other.direction,other.direction,other.english);
	      other.direction.z=0;
	      Vector3.normalize(other.direction,other.direction);
	      other.english_set=false;	      
	    }

	    Vector3.scale(v1,direction,velocity);
	    Vector3.scale(v2,other.direction, other.velocity);
	    // a1 and a2 are each ball's speed along the line between the centres.
	    float a1=Vector3.dot_product(v1,normal);
	    float a2=Vector3.dot_product(v2,normal);

	    // With equal masses P is a1 - a2, so the components along the normal swap: a1 2 and a2 0
	    // leave this ball 0 and the other 2. English y 0.2 gives masses 0.8 and 1.2, so this ball
	    // keeps 2 - 1.2*2 = -0.4 and the other gets 0.8*2 = 1.6.
	    float optimizedP=(2.0f*(a1 - a2))/(m1+m2);
	    Vector3.scale(temp,normal,optimizedP*m2);
	    Vector3.subtract(v1,v1, temp);
	    Vector3.scale(temp,normal,optimizedP*m1);
	    Vector3.add(v2,v2, temp);
	    velocity=Vector3.length(v1);
	    Vector3.normalize(direction,v1);
	    other.velocity=Vector3.length(v2);
	    Vector3.normalize(other.direction,v2);
	    // Four frees match the four allocs above.
	    Vector3.free();
	    Vector3.free();    
	    Vector3.free();    
	    Vector3.free();    
	    // A combo passes along: an unhit ball struck by a ball carrying a count takes that count
	    // plus one, and the carrier's count resets to 0.
	    if (other.combo_count>0&&num_hits==0)
	    {
	      combo_count=other.combo_count+1;
	      other.combo_count=0;
	    }
	    else if (combo_count>0&&other.num_hits==0) 
	      {
	        other.combo_count=combo_count+1;
	        combo_count=0;
	      }

	    do_stats(other);
	    other.do_stats(this);

	    other.direction.z=0;
	    direction.z=0;
	    // Hit sound volume is a third of the summed speeds.
	    MyRenderer.play_hit((velocity+other.velocity)/3);
	}
	
	public void clear_stats()
	  {
	    num_hits=0;
	    first_hit=0;
	    num_rails=0;
	    combo_count=0;
	    cut_shot=0;
	    bank_posible=false;
	    long_cue=false;
	    road_the_rail=false;
	  }

	  public void do_stats(Object_Ball other)
	  {
	    // The first contact records the other ball's number; a first contact with ball 16 that is
	    // itself unhit, while no combo runs, starts a combo at 1. Any later contact rules out a
	    // bank.
	    if (num_hits==0)
	    {
	      this.first_hit=other.number;
	      if (other.number==16&&other.num_hits==0&&combo_count==0)
	      {
	        this.combo_count=1;
	      }
	    }
	    else
	    {
	      bank_posible=false;
	    }
	    num_hits++;
	    hit_location.Set(position.x, position.y, 0);
	  }	

	}

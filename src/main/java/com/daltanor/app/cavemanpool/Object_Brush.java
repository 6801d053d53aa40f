/*
 * Builds a fixed solid from a flat list of surfaces, keeps its planes and bounds, and acts as a
 * rail or wall for moving balls. collide tests a ball's next move against each hittable plane and
 * stores the normal of the nearest hit; when the group picks this brush as the ball's other, touch
 * later reflects and slows the ball with that stored normal and updates its rail statistics.
 * Bounds computed at construction choose the texture and let off_screen skip the brush.
 */
package com.daltanor.app.cavemanpool;

import com.daltanor.numbers.Tile;

import javax.microedition.khronos.opengles.GL10;

public class Object_Brush extends GameObject {
  Tile tile;
  Brush brush=new Brush();
  Vector3 origin=new Vector3();
  float radius=0;
  boolean passable=false;
  float mybounds[]=new float[4];
  Planes planes;
  Collision.Result result=new Collision.Result();
  Vector3 collide_normal=new Vector3();
  boolean plane_collide=false;
  
  public static Material material=null;
  static float mat[]=	{	0.2f,	0.2f,	0.2f,	1.0f,
			0.7f,0.7f,0.7f,1.0f,
			0.0f,0.0f,0.0f,1.0f,
			0.0f,0.0f,0.0f,1.0f};
  /**
   * Shared counter that gives each testInsertion call its own id.
   */
  static int test_id=1;
  
  public Object_Brush(){
  }

  
public Object_Brush(float data[],ObjectGroup group,boolean invisible,boolean top_up){
  Planes temp_planes=new Planes();
  planes=new Planes();
  if (material==null){
    material=new Material();
    material.load(mat);
  }
  // Each surface takes nine floats, three x, y, z points; floats beyond a multiple of nine are
  // ignored.
  int num_surfaces=data.length/9;
  Plane plane;
  Surface surface;
  Vector3 p1=new Vector3(),p2=new Vector3(),p3=new Vector3();
  Vector3 v1=new Vector3(),v2=new Vector3(),v3=new Vector3();
  
  int index=0;
  // position stays at zero, so the subtractions below leave the points unchanged.
  position.x=0;position.y=0;position.z=0;
  // each surface is given by three points; its plane normal comes from their cross product
  for (int i=0; i<num_surfaces;i++){
    p1.x=data[index+0]-position.x;p1.y=data[index+1]-position.y;p1.z=data[index+2]-position.z;
    p2.x=data[index+3]-position.x;p2.y=data[index+4]-position.y;p2.z=data[index+5]-position.z;
    p3.x=data[index+6]-position.x;p3.y=data[index+7]-position.y;p3.z=data[index+8]-position.z;
    Vector3.subtract(v1,p2,p1);
    Vector3.normalize(v1,v1);
    Vector3.subtract(v2,p3,p2);
    Vector3.normalize(v2,v2);
    Vector3.cross_product(v3,v1, v2);
    Vector3.normalize(v3,v3);
    plane=new Plane(p1,v3);
    temp_planes.add(plane);
    index+=9;
  }

  for (int i=0; i<temp_planes.size(); i++) {
    plane=temp_planes.get(i);
    // Each Surface is built from its own plane together with the full plane list and the brush.
    surface=new Surface(plane,temp_planes,brush);
    planes.add(surface);
  }
  
  brush.make_drawable();
  // Invisible brushes still collide but get no mesh, texture or material.
  if (!invisible) mesh=brush;
  else mesh=null;
  
  set_min_max();
  
  if (mesh!=null) {
    invent_texture();

    mesh.setMaterial(material);
  }
  group.add(this);
}

public void addPlanes(Planes other_planes) {
	  int size=planes.size();
	  Plane plane;
	  for (int i=0;i<size;i++) {
		plane=planes.get(i);
		other_planes.add(plane);
	  }
	  
}

public void invent_texture() {
  // Brushes wholly beyond x 1 or -1 get the foreground texture, else those wholly below z 0 the
  // background one, else rock.
  if (minx>=1||maxx<=-1) mesh.tindex=MyRenderer.textures[MyRenderer.TEX_LVL_FG];
  else if (maxz<0) mesh.tindex=MyRenderer.textures[MyRenderer.TEX_LVL_BG];
  else mesh.tindex=MyRenderer.textures[MyRenderer.TEX_LVL_ROCK];
}

/**
 * Returns the x, y extent offset by position in the shared mybounds array, so each call overwrites
 * the previous result.
 */
public float[] get_bounds() {
  float minx=99999;
  float miny=99999;
  float maxx=-99999;
  float maxy=-99999;
  
  Plane p;
  float temp[];
  for (int i=0; i<planes.size(); i++) {
    p=planes.get(i);
    temp=p.get_bounds();
    if (minx>temp[0]) minx=temp[0];
    if (miny>temp[1]) miny=temp[1];
    if (maxx<temp[3]) maxx=temp[3];
    if (maxy<temp[4]) maxy=temp[4];
  }
  mybounds[0]=minx+position.x;
  mybounds[1]=miny+position.y;
  mybounds[2]=maxx+position.x;
  mybounds[3]=maxy+position.y;
  return mybounds;
}

public void set_min_max() {
  minx=99999;
  miny=99999;
  minz=99999;
  maxx=-99999;
  maxy=-99999;
  maxz=-99999;
  
  Plane p;
  float temp[];
  for (int i=0; i<planes.size(); i++) {
    p=planes.get(i);
    temp=p.get_bounds();
    if (minx>temp[0]) minx=temp[0];
    if (miny>temp[1]) miny=temp[1];
    if (minz>temp[2]) minz=temp[2];
    if (maxx<temp[3]) maxx=temp[3];
    if (maxy<temp[4]) maxy=temp[4];
    if (maxz<temp[5]) maxz=temp[5];
  }
  
  // origin is the x, y centre and radius is 2.1 times the distance to the min corner: bounds x
  // -1..1 and y -2..2 give origin (0,0) and radius about 4.70.
  origin.x=minx+(maxx-minx)/2.0f;
  origin.y=miny+(maxy-miny)/2.0f;
  origin.z=0;
  
  Vector3 rad=Vector3.alloc();
  rad.Set(minx, miny, 0);
  Vector3.subtract(rad,origin,rad);
  radius=Vector3.length(rad)*2.1f;
  Vector3.free();
}

public void draw(GL10 gl){
  if (mesh!=null){
    gl.glPushMatrix();
    gl.glTranslatef(position.x,position.y,position.z);
    rotate(gl);
    mesh.draw(gl);
    gl.glPopMatrix();
  }
}

public boolean off_screen()
{
  // Off screen when the whole y range lies more than 2.2 above or below the scroll position.
  return(miny-MyRenderer.world_scroll.y>2.2f||maxy-MyRenderer.world_scroll.y<-2.2f);
}

public float collide(SphereObject other, float max){
  // Passable brushes report no hit and return max.
  float min=max;
  if (!passable) {
    Vector3 m1=Vector3.alloc();
    Vector3.copy(m1,other.direction);
    float scale=other.velocity;
    Vector3.scale(m1,m1, scale*min);
    
    Plane p;
    for (int i=0; i<planes.size(); i++) {
      p=planes.get(i);
      if (p.can_be_hit()) {
        p.testInsertion(result,other.position,m1,other.radius,test_id++);
        if (result.intersection) {
          // result.dist is a fraction of the current move, so hits compound: max 1.0 with dist 0.4
          // gives 0.4, then a plane hit at 0.5 of that shorter move gives 0.2; the last hit kept
          // is the nearest, and its normal is saved for touch.
          min=result.dist*min;
          Vector3.copy(collide_normal,result.normal);
	          // result.reason 2 clears plane_collide, so touch will not try a rail ride for that
	          // hit.
	          if (result.reason==2) plane_collide=false;
          else plane_collide=true;
          // shorten the movement vector to the nearest hit found so far
          Vector3.copy(m1,other.direction);
          scale=other.velocity;
          Vector3.scale(m1,m1, scale*min);
        }
      }
    }
    Vector3.free();
  }
  return min;
}

public void touch(Object_Ball other){
	Vector3.reflect(other.direction,other.direction, collide_normal, 1.0f);
	other.direction.z=0.0f;
	
     // Each rail contact keeps 80% of the ball's speed.
     other.velocity*=0.8f;

     boolean rail_ride=false;
     
     if (plane_collide) {
         float dot=Vector3.dot_product(other.direction,collide_normal);
         // Only hits collide flagged as plane contacts can become a rail ride, and only when the
         // reflected path leaves the rail with a dot product between 0 and 0.1.
         if (dot<0.1&&dot>0.0f) {
             // nearly parallel to the rail: strip the normal component so the ball rides along it
             Vector3.scale(collide_normal,collide_normal, dot);
             Vector3.subtract(other.direction,other.direction, collide_normal);
             Vector3.normalize(other.direction,other.direction);
               rail_ride=true;
         }
     }
     
     MyRenderer.play_bumper(other.velocity);

     // A ball whose first hit was ball 16 may be banking; riding the rail rules out the bank and
     // sets road_the_rail.
     other.num_rails++;
     other.rail_location.Set(other.position.x, other.position.y,0);
     if (other.first_hit==16)other.bank_posible=true;
     if (rail_ride){
       other.bank_posible=false;
       other.road_the_rail=true;
     }


    }
}

/*
 * Holds an ordered list of GameObjects and forwards each per-frame call to them, so a whole set of
 * balls, rails or pockets can be handled as one object. think and the collide methods reduce over
 * the children to the earliest time of impact, and record the child that produced it in
 * MyRenderer.tobj or through the moving sphere's set_other. act, post and pass_through drop
 * finished children while they iterate, and the draw methods skip children that report off_screen.
 */
package com.daltanor.app.cavemanpool;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ObjectGroup extends GameObject {
	private Vector<GameObject> children;

	public ObjectGroup() {
		super();
		children=new Vector<GameObject>();
	}

	/**
	 * Returns the smallest step any active child accepts, starting from dt; children that are
	 * off_screen or done are skipped. The parameter i is ignored and reused as the loop index, so
	 * each child receives its own position in the list. With dt 1.0 and children returning 0.5,
	 * 0.3 and 0.7, the result is 0.3 and the second child is left in MyRenderer.tobj.
	 */
	public float think (float dt, int i) {
		float new_dt=dt,time;
		GameObject tobj;
		int size=children.size();
		for (i=0; i<size; i++) {
			tobj=children.get(i);
			if (tobj.off_screen ()||tobj.done) continue;
			// new_dt narrows as the loop runs, so later children are only asked about times before
			// the earliest one found so far.
			time=tobj.think(new_dt, i);
			if (time<new_dt) {
				new_dt=time;
				MyRenderer.tobj=tobj;
			}
		}
		return new_dt;
	}

	/**
	 * Children marked explodable whose position lies closer than size to spot receive event_id;
	 * the one temporary vector is paired with the single free at the end.
	 */
	public void event (Vector3 spot, float size, int event_id) {
		GameObject tobj;
		Vector3 temp=Vector3.alloc ();
		for (int i=0; i<children.size (); i++) {
			tobj=children.get (i);
			if (!tobj.explodable) continue;
			Vector3.subtract (temp, spot, tobj.position);
			if (Vector3.length (temp)<size) {
				tobj.event (event_id);
			}
		}
		Vector3.free ();
	}

	  public void act(float dt)
	  {
		  GameObject tobj;
		  for (int i=0; i<children.size();)
		    {
		      tobj=children.get(i);
		      // i only advances when nothing was removed, because a removal shifts the next child
		      // into slot i.
		      if (tobj.done) 
		        {
		          remove(tobj);
		          continue;
		        }
		      if(!tobj.off_screen())tobj.act(dt);
		      i++;
		    }
	  }
	  
	  /**
	   * Children whose own post returns true are removed; the group itself always returns false,
	   * so a parent group keeps it.
	   */
	  public boolean post()
	  {
		  GameObject tobj;
		  for (int i=0; i<children.size (); )
		    {
		      tobj=children.get(i);
		      if (tobj.post())
		        {
		          remove(tobj);
		          continue;
		        }
		      i++;
		    }
		  return false;
	  }

	  public void adjust(long delta)
	  {
		  GameObject tobj;
		  for (int i=0; i<children.size(); i++)
		    {
		      tobj=children.get(i);
		      tobj.adjust(delta);
		    }
	  }

	  public void clear_stats()
	  {
		  GameObject tobj;
	    for (int i=0; i<children.size(); i++)
	    {
	      tobj=children.get(i);
	      tobj.clear_stats();
	    }	    
	  }
	  
	  public void gravity()
	  {
		  GameObject tobj;
		  for (int i=0; i<children.size(); i++)
		    {
		      tobj=children.get(i);
		      tobj.gravity();
		    }
	  }
	  
	  @Override
	  public float collide(SphereObject other, float maxtime)
	  {
		float mintime=maxtime,time;
		GameObject tobj;
	    // mintime is passed into each test, so a child only reports a hit earlier than the closest
	    // one found; the sphere's other ends up as the child with the earliest hit, and the sphere
	    // itself is skipped.
	    for (int i=0; i<this.size(); i++)
	    {
	      tobj=this.get(i);
	      if (tobj.off_screen()||tobj.done||tobj==other) continue;
	      time=tobj.collide(other,mintime); 	
	      if (time<mintime)
	      {
	        mintime=time;
	        other.set_other(tobj);
	      }
	    }
	    return mintime;
	  }
	  
	  /**
	   * Tests only children after index, so when each ball checks the balls after its own
	   * position, every pair of balls is tested once.
	   */
	  public float collide(SphereObject other, float index_time, int index)
	  {
	    float mintime=index_time;
	    GameObject tobj;
	    if (this.size()>0)
	    for (int i=index+1; i<this.size(); i++)
	    {
	      tobj=this.get(i);
	      if (tobj.off_screen()||tobj.done||tobj==other) continue;
	      float time=tobj.collide(other,mintime);
	      if (time<mintime)
	      {
	        mintime=time;
	        other.set_other(tobj);
	      }
	    }
	    return mintime;
	  }

	  /**
	   * Calls pass on each child the sphere would reach within maxtime, without changing the
	   * sphere's time or motion; finished children are removed by index along the way.
	   */
	  public void pass_through(SphereObject other, float maxtime)
	  {
	    GameObject tobj;
	    for (int i=0; i<this.size(); )
	    {
	      tobj=this.get(i);
	      if (tobj.done)
	      {
	        remove(i);
	        continue;
	      }
	      if (!tobj.off_screen()&&tobj!=other)
	      {
	        float time=tobj.collide(other,maxtime);
	        if (time<maxtime) tobj.pass();
	      }
	      i++;
	    }
	  }

	  /**
	   * Tests every unordered pair once because j starts after i; children after the first must be
	   * SphereObjects or the cast throws. The later member of the closest pair gets the earlier
	   * one as its other.
	   */
	  public float selfcheck(float max)
	  {
	    float mintime=max;
	    GameObject tobj1;
	    SphereObject tobj2;
	    if (this.size()>1)
	      for (int i=0; i<size()-1; i++)
	      {
	        tobj1=get(i);
	        for (int j=i+1; j<size(); j++)
	        {
	          tobj2=(SphereObject)get(j);
	          float time=tobj1.collide(tobj2,mintime);
	          if (time<mintime){
	        	  mintime=time;
	        	  tobj2.set_other(tobj1);
	        	  }
	        }
	      }
	    return mintime;
	  }
	  
	@Override
	public void draw (GL10 gl) {
		int i,size;
		size=children.size ();
		GameObject tobj;
		for (i=0; i<size; i++) {
			tobj=children.get (i);
			if(!tobj.off_screen())tobj.draw (gl);
		}
	}

	@Override
	public void draw_shadow (GL10 gl) {
		int i,size;
		size=children.size ();
		GameObject tobj;
		for (i=0; i<size; i++) {
			tobj=children.get (i);
			if(!tobj.off_screen())tobj.draw_shadow (gl);
		}
	}

	@Override
	public void draw_highlight(GL10 gl) {
		int i,size;
		size=children.size ();
		GameObject tobj;
		for (i=0; i<size; i++) {
			tobj=children.get (i);
			if(!tobj.off_screen())tobj.draw_highlight (gl);
		}	
	}

	public void add (int location, GameObject object) {
		children.add (location, object);
	}

	public boolean add (GameObject object) {
		return children.add (object);
	}

	public void clear () {
		children.clear ();
	}

	public GameObject get (int location) {
		return children.get (location);
	}

	public GameObject remove (int location) {
		return children.remove (location);
	}

	public boolean remove (Object object) {
		return children.remove (object);
	}

	public int size () {
		return children.size ();
	}
}

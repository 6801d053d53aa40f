/*
 * A pocket on the table. The first hole built loads one shared model mesh from the exit.md2 asset.
 * Each hole draws that mesh with depth testing off, and when a ball touches it, marks the ball as
 * falling and steers it down into the pocket.
 */
package com.daltanor.app.cavemanpool;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class Object_Hole extends SphereObject {
	static public ModelMesh mdl_mesh = null;
	static public Material material = null;
	/**
	 * Four RGBA quadruples handed to Material.load for the shared material.
	 */
	static float[] mat = {
							0.4f, 0.4f, 0.4f, 1,
							0.7f, 0.7f, 0.7f, 1,
							0.0f, 0.0f, 0.0f, 1,
							0.0f, 0.0f, 0.0f, 1,
							};
	public float model_scale;
	public static float scale = 0.7f;
	static Vector3 down = new Vector3(0, 0, -1);

	public Object_Hole(float rad) {
		super(rad);
		// mdl_mesh is assigned before the read, so if the read fails the empty mesh is kept and no
		// later hole retries the load.
		if(mdl_mesh == null) {
			mdl_mesh = new ModelMesh();
			final AssetManager assetManager = MyRenderer.context.getAssets();
			
			try {
				final InputStream source = assetManager.open("exit.md2");
				
				mdl_mesh.load_from_stream(source);
				mdl_mesh.tindex = MyRenderer.textures[MyRenderer.TEX_BRICK_YELLOW];				
				texture_index = mdl_mesh.tindex;

				if(material == null) {
					material = new Material();
					material.load(mat);
					mdl_mesh.setMaterial(material);
				}
				source.close();
			} catch (IOException exception) {
				System.out.println("Problem reading file - "+exception);
			}
		}
		this.mesh = mdl_mesh;
		// The model is drawn at 1/128 of its units, so a 128-unit span covers 1 world unit.
		model_scale = 1.0f/128;
	}

	public void draw(GL10 gl) {
		if(mesh != null) {
			gl.glPushMatrix();
			gl.glTranslatef(position.x, position.y, position.z);
			gl.glScalef(model_scale, model_scale, model_scale);
			rotate(gl);

			// Depth testing is off only while the pocket mesh draws, so the pocket draws over
			// whatever is already in the depth buffer; it is turned back on before the matrix is
			// popped.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			mdl_mesh.frames[0].tindex = MyRenderer.textures[MyRenderer.TEX_BRICK_YELLOW];
			mdl_mesh.frames[0].draw(gl);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glPopMatrix();
		}
	}
	
	public void act(float dt) {
	}
	
	public void touch(Object_Ball ball) {
		ball.falling = true;
		ball.ghost = true;
		
		// The ball's direction is rebuilt from the hole and ball positions, tilted down with z
		// -0.2 and renormalized, and the hole's x,y centre is saved at z 0.
		Vector3.subtract(ball.direction, position, ball.position);
		ball.direction.z = -0.2f;
		Vector3.normalize(ball.direction, ball.direction);
		ball.hole_location.Set(position.x, position.y, 0);
	}
}

/*
 * Turns a 16-float material array into four direct float buffers in native byte order, four floats
 * each: mat[0..3] is ambient, mat[4..7] diffuse, mat[8..11] specular and mat[12..15] emission. The
 * first load allocates the buffers, and material_set makes later loads overwrite them in place.
 */
package com.daltanor.app.cavemanpool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Material
{
	public FloatBuffer ambientBuffer = null;
	public FloatBuffer diffuseBuffer = null;
	public FloatBuffer specularBuffer = null;
	public FloatBuffer emissionBuffer = null;
	
	public boolean material_set = false;
	
	/**
	 * Scratch array reused for each color. Each put copies it into a buffer before the next group
	 * overwrites it.
	 */
	public float[] temp_mat = new float[4];
	
	public void load(float[]mat)
	{
		// copy values over to a temp float array
		
		// set ambient brush color
		temp_mat[0] = mat[0];
		temp_mat[1] = mat[1];
		temp_mat[2] = mat[2];
		temp_mat[3] = mat[3];
		setAmbient(temp_mat);
		
		// set diffuse brush color
		temp_mat[0] = mat[4];
		temp_mat[1] = mat[5];
		temp_mat[2] = mat[6];
		temp_mat[3] = mat[7];
		setDiffuse(temp_mat);
		
		// set specular brush color
		temp_mat[0] = mat[8];
		temp_mat[1] = mat[9];
		temp_mat[2] = mat[10];
		temp_mat[3] = mat[11];
		setSpecular(temp_mat);
		
		// set emission brush color
		temp_mat[0] = mat[12];
		temp_mat[1] = mat[13];
		temp_mat[2] = mat[14];
		temp_mat[3] = mat[15];
		setEmission(temp_mat);
		
		// This is set only after all four buffers exist, so the whole first load allocates and
		// later loads reuse the buffers.
		material_set = true;
	}
	
	protected void setAmbient(float [] material)
	{
		// Allocation depends on material_set, so calling a setter before any load allocates a new
		// buffer each time.
		if(!material_set)
		{
			ByteBuffer cbb = ByteBuffer.allocateDirect(material.length*4);
			cbb.order(ByteOrder.nativeOrder());
			ambientBuffer = cbb.asFloatBuffer();
		}
		ambientBuffer.put(material);
		// Rewound so readers start at the first of the four values.
		ambientBuffer.position(0);
	}
	
	protected void setDiffuse(float [] material)
	{
		if(!material_set)
		{
			ByteBuffer cbb = ByteBuffer.allocateDirect(material.length*4);
			cbb.order(ByteOrder.nativeOrder());
			diffuseBuffer = cbb.asFloatBuffer();
		}
		diffuseBuffer.put(material);
		diffuseBuffer.position(0);
	}
	
	protected void setSpecular(float [] material)
	{
		if(!material_set)
		{
			ByteBuffer cbb = ByteBuffer.allocateDirect(material.length*4);
			cbb.order(ByteOrder.nativeOrder());
			specularBuffer = cbb.asFloatBuffer();
		}
		specularBuffer.put(material);
		specularBuffer.position(0);
	}
	
	protected void setEmission(float [] material)
	{
		if(!material_set)
		{
			ByteBuffer cbb = ByteBuffer.allocateDirect(material.length*4);
			cbb.order(ByteOrder.nativeOrder());
			emissionBuffer = cbb.asFloatBuffer();
		}
		emissionBuffer.put(material);
		emissionBuffer.position(0);
	}
}

/*
 * Holds one OpenGL ES fixed-function light's ambient, diffuse and position values in direct float
 * buffers in native byte order, and turnOn sends them to GL. Each buffer is allocated on the first
 * set call, sized to that array, and later calls overwrite it in place. resetPosition rewrites the
 * position from three coordinates and turns the light on again, so it needs a GL context and an
 * earlier setPosition.
 */
package com.daltanor.app.cavemanpool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Light
{
	private FloatBuffer lightAmbientBuffer;
	private FloatBuffer lightDiffuseBuffer;
	private FloatBuffer lightPositionBuffer;
	
	int light_index = 0;
	boolean flicker = true;
	boolean ambient_buffer_created = false;
	boolean diffuse_buffer_created = false;
	boolean position_buffer_created = false;
	float[]lightPosition = new float[3];
	
	public Light(int index, float[] ambient, float[] diffuse, float[] position)
	{
		light_index = index;
		setAmbient(ambient);
		setDiffuse(diffuse);
		setPosition(position);
	}
	
	public void set(float[] ambient, float[] diffuse, float[] position)
	{
		setAmbient(ambient);
		setDiffuse(diffuse);
		setPosition(position);
	}
	
	public void setAmbient(float[] ambient)
	{
		//Ambient Data
		if(!ambient_buffer_created)
		{
			// Uses four bytes per float. Later arrays must not be longer than the first one, or
			// put throws BufferOverflowException.
			ByteBuffer byteBuf= ByteBuffer.allocateDirect(ambient.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			lightAmbientBuffer = byteBuf.asFloatBuffer();
			ambient_buffer_created = true;
		}
		lightAmbientBuffer.put(ambient);
		// Rewinds so GL reads from the first element.
		lightAmbientBuffer.position(0);
	}
	
	public void setDiffuse(float[] diffuse)
	{
		//Diffuse Data
		if(!diffuse_buffer_created)
		{
			ByteBuffer byteBuf= ByteBuffer.allocateDirect(diffuse.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			lightDiffuseBuffer = byteBuf.asFloatBuffer();
			diffuse_buffer_created = true;
		}
		lightDiffuseBuffer.put(diffuse);
		lightDiffuseBuffer.position(0);
	}
	
	public void setPosition(float[] position)
	{
		//Position Data
		if(!position_buffer_created)
		{
			ByteBuffer byteBuf= ByteBuffer.allocateDirect(position.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			lightPositionBuffer = byteBuf.asFloatBuffer();
			position_buffer_created = true;
		}
		lightPositionBuffer.put(position);
		lightPositionBuffer.position(0);
	}
	
	public void resetPosition(GL10 gl, float x, float y, float z)
	{
		lightPosition[0] = x;
		lightPosition[1] = y;
		lightPosition[2] = z;
		//Position Data
		lightPositionBuffer.put( lightPosition );
		lightPositionBuffer.position(0);
		
		//Turn on gl light now
		turnOn(gl);
	}
	
	public void turnOn(GL10 gl)
	{
		gl.glLightfv (light_index, GL10.GL_AMBIENT, lightAmbientBuffer);
		gl.glLightfv (light_index, GL10.GL_DIFFUSE, lightDiffuseBuffer);
		gl.glLightfv (light_index, GL10.GL_POSITION, lightPositionBuffer);

		// light_index is used directly as the GL light name, so it must be a constant such as
		// GL10.GL_LIGHT0 rather than 0.
		gl.glEnable (light_index);
	}
	
	public void turnOff(GL10 gl)
	{
		gl.glDisable(light_index);
	}
	
	public void addFlicker()
	{
		flicker = true;
	}

}

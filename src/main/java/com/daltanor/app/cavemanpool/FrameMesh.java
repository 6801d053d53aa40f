package com.daltanor.app.cavemanpool;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;

// a frame of a model containing vertices, indices and texture vertices

public class FrameMesh extends Mesh 
{	
	/**
	 * Shares the parent's index and texture-coordinate buffers, so every frame draws with the same
	 * topology and only vertices and normals differ per frame.
	 */
	public FrameMesh(ModelMesh parent)
	{
		indicesBuffer = parent.indicesBuffer;
		numOfIndices = parent.numOfIndices;
		tverticesBuffer = parent.tverticesBuffer;
    }
	
	/**
	 * Reads six floats (scale, then translate), skips 16 bytes, then num_xyz records of four
	 * unsigned bytes (x, y, z, normal index). An IOException is swallowed and leaves the mesh
	 * unset.
	 */
	public void load_frame_from_stream(LittleEndianDataInputStream in, int num_xyz, int num_alias, short[]copy_list, short[]indices)
	{
		float[] scale = new float[3];
		float[] translate = new float[3];

		int lookup_index;

		

		try
		{
			// read scale and translate data from input stream
			scale[0] = in.readFloat();
			scale[1] = in.readFloat();	
			scale[2] = in.readFloat();	
			translate[0] = in.readFloat();
			translate[1] = in.readFloat();
			translate[2] = in.readFloat();
		
			// skip the next 16 bytes, they are not used
			in.skip(16);

			int vindex = 0;
			// Sized for the alias vertices as well, which are appended after the num_xyz read
			// vertices.
			float[] vertices = new float[(num_xyz + num_alias)*3];

			int nindex = 0;
			float[] normals = new float[(num_xyz + num_alias)*3];

			int i;
			for (i = 0; i < num_xyz; i++)
			{
				// calculate actual location
				vertices[vindex++] = (in.readUnsignedByte() * scale[0]) + translate[0];
				vertices[vindex++] = (in.readUnsignedByte() * scale[1]) + translate[1];
				vertices[vindex++] = (in.readUnsignedByte() * scale[2]) + translate[2];

				// read index into MD2 master normals list
				lookup_index = in.readUnsignedByte();
			
				// look up and apply normal data
				if (lookup_index * 3 < Normals.normals.length) // just in case of a bad value
				{
					// y and z are swapped
					normals[nindex++] = Normals.normals[lookup_index * 3 + 0];
					normals[nindex++] = Normals.normals[lookup_index * 3 + 2];
					normals[nindex++] = Normals.normals[lookup_index * 3 + 1];
				}
				else
					nindex += 3;
			}

			// create alias vertices
			for (i = 0; i < num_alias; i++)
			{
				// copy from old vertices
				vertices[vindex++] = vertices[copy_list[i]*3];
				vertices[vindex++] = vertices[copy_list[i]*3 + 1];
				vertices[vindex++] = vertices[copy_list[i]*3 + 2];
				normals[nindex++] = normals[copy_list[i]*3];
				normals[nindex++] = normals[copy_list[i]*3 + 1];
				normals[nindex++] = normals[copy_list[i]*3 + 2];
			}
	
			Vector3.alloc();
			Vector3.alloc();
			Vector3.alloc();
			Vector3.alloc();
			
			setVertices(vertices);
			setNormals(normals);
		}
		catch (IOException e)
		{
		}
	}
}

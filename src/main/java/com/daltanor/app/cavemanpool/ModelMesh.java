/*
 * Parses an MD2 model into shared indices and texture coordinates plus one FrameMesh per animation
 * frame. load_from_stream reads the whole stream into memory, takes counts and offsets from the
 * little-endian header, then opens a fresh reader at each section's offset. MD2 triangles index
 * positions and texture coordinates separately, while GL gives each vertex a single coordinate.
 * The loader therefore gives each position one coordinate and appends alias vertices where a
 * position needs another. copy_list records which file vertex each alias copies and is passed to
 * every frame along with the indices.
 */
package com.daltanor.app.cavemanpool;

import com.google.common.io.ByteStreams;
import com.google.common.io.LittleEndianDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A model read from an MD2 file. The index and texture-coordinate buffers are built here and
 * shared by every frame; each frame holds its own vertices and normals.
 */
public class ModelMesh extends Mesh
{
	public FrameMesh[] frames;
	
	/**
	 * An MD2 vertex used with more than one texture coordinate gets an alias vertex appended after
	 * the file's vertices, so each drawn vertex has a single texture coordinate.
	 */
	public void load_from_stream(InputStream source) throws IOException
	{
		// The whole file is held in memory so each section can be read from its own offset, in any
		// order.
		byte[] data = ByteStreams.toByteArray(source);
		LittleEndianDataInputStream in = new LittleEndianDataInputStream(new ByteArrayInputStream(data));
		
		// header
		in.readInt();							// ident "IDP2"
		in.readInt();							// version 8
		int skin_width = in.readInt();
		int skin_height = in.readInt();
		in.readInt();							// frame size
		in.readInt();							// number of skins
		int num_xyz = in.readInt();
		int num_st = in.readInt();
		int num_tris = in.readInt();
		in.readInt();							// number of gl commands
		int num_frames = in.readInt();
		in.readInt();							// offset of skins
		int ofs_st = in.readInt();
		int ofs_tris = in.readInt();
		int ofs_frames = in.readInt();
		
		// skin texture coordinates, in pixels
		in = new LittleEndianDataInputStream(new ByteArrayInputStream(data, ofs_st, data.length - ofs_st));
		float[] st = new float[num_st * 2];
		int i;
		for (i = 0; i < num_st; i++)
		{
			// Pixel coordinates are divided by the skin size to get GL's 0 to 1 range; for example
			// 64 on a 256-wide skin becomes 0.25.
			st[i * 2] = (float)in.readShort() / skin_width;
			st[i * 2 + 1] = (float)in.readShort() / skin_height;
		}
		
		// triangles: three vertex indices, then three texture coordinate indices
		in = new LittleEndianDataInputStream(new ByteArrayInputStream(data, ofs_tris, data.length - ofs_tris));
		short[] xyz_index = new short[num_tris * 3];
		short[] st_index = new short[num_tris * 3];
		for (i = 0; i < num_tris; i++)
		{
			xyz_index[i * 3] = in.readShort();
			xyz_index[i * 3 + 1] = in.readShort();
			xyz_index[i * 3 + 2] = in.readShort();
			st_index[i * 3] = in.readShort();
			st_index[i * 3 + 1] = in.readShort();
			st_index[i * 3 + 2] = in.readShort();
		}
		
		// texture coordinate chosen by each vertex, -1 while unused; aliases follow the file's
		// vertices, at most one per triangle corner
		short[] vertex_st = new short[num_xyz + num_tris * 3];
		short[] copy_list = new short[num_tris * 3];
		int num_alias = 0;
		short[] indices = new short[num_tris * 3];
		int k;
		for (i = 0; i < num_xyz; i++)
			vertex_st[i] = -1;
		
		for (i = 0; i < num_tris * 3; i++)
		{
			short v = xyz_index[i];
			
			// The first corner that uses a file vertex claims that vertex's texture coordinate.
			if (vertex_st[v] == -1)
				vertex_st[v] = st_index[i];
			
			// Trace: if corners use vertex 5 with coordinates 2, then 7, then 7 again, the first
			// keeps index 5, the second appends alias num_xyz + 0 for (5, 7), and the third finds
			// that alias and reuses it.
			if (vertex_st[v] != st_index[i])
			{
				// reuse an alias of this vertex with the same texture coordinate, else add one
				for (k = 0; k < num_alias; k++)
				{
					if (copy_list[k] == v && vertex_st[num_xyz + k] == st_index[i])
						break;
				}
				
				if (k == num_alias)
				{
					copy_list[num_alias] = v;
					vertex_st[num_xyz + num_alias] = st_index[i];
					num_alias++;
				}
				// After a match k is the matching alias's slot; after an append it equals the old
				// num_alias, the new slot, so both paths give num_xyz + k.
				v = (short)(num_xyz + k);
			}
			indices[i] = v;
		}
		
		float[] tvertices = new float[(num_xyz + num_alias) * 2];
		for (i = 0; i < num_xyz + num_alias; i++)
		{
			// An entry still at -1 is a file vertex no triangle uses, and its coordinates stay 0.
			if (vertex_st[i] != -1)
			{
				tvertices[i * 2] = st[vertex_st[i] * 2];
				tvertices[i * 2 + 1] = st[vertex_st[i] * 2 + 1];
			}
		}
		
		setIndices(indices);
		setTextureVertices(tvertices);
		
		// frames
		in = new LittleEndianDataInputStream(new ByteArrayInputStream(data, ofs_frames, data.length - ofs_frames));
		// Frames sit back to back, so the one reader advances through them in order and each load
		// must consume exactly one frame.
		frames = new FrameMesh[num_frames];
		for (i = 0; i < num_frames; i++)
		{
			frames[i] = new FrameMesh(this);
			frames[i].load_frame_from_stream(in, num_xyz, num_alias, copy_list, indices);
		}
	}
	
	// The frames are what is drawn, so they take the material too.
	public void setMaterial(Material m)
	{
		super.setMaterial(m);
		
		// frames is null until load_from_stream runs, so a material set earlier reaches only the
		// model itself.
		if (frames != null)
		{
			for (int i = 0; i < frames.length; i++)
				frames[i].setMaterial(m);
		}
	}
}

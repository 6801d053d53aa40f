/*
 * Plain JUnit tests on geometry, with no app running. They load the exit model from its asset and
 * check its first frame, check that rotatezyx_rads turns about one axis at a time with z turned
 * before x, and check that Mesh_Ball's vertices lie on its sphere. Each reads the buffers the
 * meshes fill.
 */
package com.daltanor.app.cavemanpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class RenderingTest
{
	static final String EXIT_MODEL = "src/main/assets/exit.md2";
	
	@Test
	public void modelMeshReadsExitModel() throws Exception
	{
		// triangle count is the ninth int of the MD2 header
		int num_tris = ByteBuffer.wrap(Files.readAllBytes(Paths.get(EXIT_MODEL))).order(ByteOrder.LITTLE_ENDIAN).getInt(32);
		ModelMesh model = new ModelMesh();
		InputStream in = new FileInputStream(EXIT_MODEL);
		model.load_from_stream(in);
		in.close();
		
		assertTrue(num_tris > 0);
		assertTrue(model.frames.length >= 1);
		FrameMesh frame = model.frames[0];
		// Three indices per triangle.
		assertEquals(num_tris * 3, frame.numOfIndices);
		
		// a flat pocket on the table: z 0, within 20 model units of the centre, normals up
		FloatBuffer v = frame.verticesBuffer, n = frame.normalsBuffer;
		for (int i = 0; i < frame.numOfIndices; i++)
		{
			// An index times 3 gives the x, y and z of that vertex in both the vertex and normal
			// buffers.
			int k = frame.indicesBuffer.get(i) * 3;
			assertEquals(0, v.get(k + 2), 1e-4f);
			assertTrue(Math.hypot(v.get(k), v.get(k + 1)) < 20);
			assertEquals(1, n.get(k + 2), 1e-4f);
		}
	}
	
	static void assertRotates(float ax, float ay, float az, Vector3 v, float x, float y, float z)
	{
		Vector3.rotatezyx_rads(v, v, new Vector3(ax, ay, az));
		assertEquals(x, v.x, 1e-5f);
		assertEquals(y, v.y, 1e-5f);
		assertEquals(z, v.z, 1e-5f);
	}
	
	@Test
	public void rotatesAboutEachAxis()
	{
		float q = (float)(Math.PI / 2);
		// The angles come in the order z, y, x: a quarter turn about z takes x to y.
		assertRotates(q, 0, 0, new Vector3(1, 0, 0), 0, 1, 0);		// about z
		assertRotates(0, q, 0, new Vector3(0, 0, 1), 1, 0, 0);		// about y
		assertRotates(0, 0, q, new Vector3(0, 1, 0), 0, 0, 1);		// about x
		// z is turned first, then x
		assertRotates(q, 0, q, new Vector3(1, 0, 0), 0, 0, 1);
	}
	
	@Test
	public void ballMeshLiesOnItsSphere()
	{
		// Set before the mesh is built, so it is made as ball type 0.
		MyRenderer.ball_type = 0;
		float radius = 0.1f;
		Mesh_Ball ball = new Mesh_Ball(radius, 0);
		FloatBuffer v = ball.verticesBuffer, n = ball.normalsBuffer;
		
		// One index per vertex, so the index count equals the vertex count.
		assertEquals(v.capacity() / 3, ball.numOfIndices);
		// A count under 32768 keeps every index within a signed 16-bit value.
		assertTrue(ball.numOfIndices < 32768);
		for (int k = 0; k < v.capacity(); k += 3)
		{
			float len = (float)Math.sqrt(v.get(k) * v.get(k) + v.get(k + 1) * v.get(k + 1) + v.get(k + 2) * v.get(k + 2));
			assertEquals(radius, len, 1e-5f);
			// smooth ball type: each normal points straight out
			assertEquals(v.get(k) / radius, n.get(k), 1e-4f);
			assertEquals(v.get(k + 2) / radius, n.get(k + 2), 1e-4f);
		}
	}
}

package com.evtatro.anipet.aquarium.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured strip of segments columns. Each column edge has a top and a bottom vertex, so
 * vertices and texCoords hold (segments + 1) * 2 entries.
 */
public class GridMesh {
	private int segments = 1;
	protected int indexCount = segments * 6;
	protected int tick = 0;
	
	// OpenGL plays nicely with a pre-defined structure for storing data
	// (FloatBuffer data type handles Java/native incompatibilities)
	protected FloatBuffer vertices = null;
	public FloatBuffer texCoords = null;
	protected ShortBuffer indices = null;

	private GridMesh() {
		// Initialize vertices
		segments = 1;
		indexCount = segments * 6;

		// With segments = 1 this gives 4 vertices: 48 bytes of positions, 32 of texture
		// coordinates and 12 of indices. build writes exactly these counts, so segments and these
		// sizes must change together or put overflows.
		final int nWide = segments * 2 + 2;
		ByteBuffer bb = ByteBuffer.allocateDirect(nWide * 3 * 4); // 3 values x 4 bytes
		bb.order(ByteOrder.nativeOrder()); // Arrange bytes in this machine's native order
		vertices = bb.asFloatBuffer(); // Cast bytebuffer to a floatbuffer

		bb = ByteBuffer.allocateDirect(nWide * 2 * 4); // 2 values x 4 bytes
		bb.order(ByteOrder.nativeOrder());
		texCoords = bb.asFloatBuffer();

		bb = ByteBuffer.allocateDirect(indexCount * 1 * 2); // 1 value x 2 bytes
		bb.order(ByteOrder.nativeOrder());
		indices = bb.asShortBuffer();

		// Even indices are top vertices and odd ones are bottom. 0,1,2 and 2,1,3 are one column's
		// two triangles, and adding 2 moves them to the next column. Element 0 stays 0.
		short[] newIndices = new short[6];
		newIndices[1] = 1;
		newIndices[2] = 2;
		newIndices[3] = 2;
		newIndices[4] = 1;
		newIndices[5] = 3;

		for (int j = 0; j < segments; ++j) {
			// Wind the vertices, starting from upper left and save into indices 
			indices.put(newIndices);
			
			// Increment triangles in strip
			// We're essentially incrementing across the indices: 0,1,2,2,1,3
			for (short i = 0; i < newIndices.length; ++i) {
				newIndices[i] += 2;
			}
		}
		
		tick = 0;
	}

	// Constructor for subclasses; the byte argument is ignored
	public GridMesh(byte unused) {
		this();
	}
	
	/**
	 * width and height are the atlas size in pixels and must be nonzero.
	 */
	public final void build(int sx, int sy, int sw, int sh, int ox, int oy, int width, int height, float zoom) {
		float fwDiv128 = 1.0f / width;
		float fhDiv128 = 1.0f / height;

		// Set the texture coordinates for the atlas region
		float t = sy * fhDiv128;
		float h = sh * fhDiv128;
		
		float u = fwDiv128 * sw / segments;
		
		texCoords.position(0);
		
		float s = sx * fwDiv128;
		for (int i = 0; i <= segments; ++i) {
			texCoords.put(s);
			texCoords.put(t);
			texCoords.put(s);
			texCoords.put(t + h);
			
			s += u;
		}

		// Rescale the pixel size by the zoom factor
		float fzoomDiv255 = zoom / 256.0f;
		// Each pixel becomes zoom / 256 units. OverlayEffect's call gives s = t = 108/128 =
		// 0.84375, h = u = 0.15625, and a quad from x = -0.4609 to -0.3828, y = 0.4609 down to
		// 0.3828.
		float fheightPositive = sh * fzoomDiv255;
		float xStep = (sw * fzoomDiv255) / segments;
		float startY = oy * fzoomDiv255;
		vertices.position(0);
		
		// Set the vertex X's and Y's to the scaled width and height
		float xPos = (-ox) * fzoomDiv255;
		// x runs right from -ox and y runs down from oy by sh, so texture row t lands on the upper
		// vertex of each pair.
		for (int i = 0; i <= segments; ++i) {
			vertices.put(xPos);
			vertices.put(startY);
			vertices.put(0.0f);
			
			vertices.put(xPos);
			vertices.put(startY - fheightPositive);
			vertices.put(0.0f);
			
			xPos += xStep;
		}
	}

	public void draw(GL10 gl10) {
		// We have to re-set the starting points for each vertex buffer because OpenGL
		// grabs each element in the order they're specified... and we're mashing different
		// buffers in one statement
		vertices.position(0);
		texCoords.position(0);
		indices.position(0);
		
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl10.glPushMatrix();
		
		gl10.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
		gl10.glPopMatrix();
	}

}

package app.profile;

import com.sun.opengl.util.BufferUtil;

import java.nio.FloatBuffer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import app.contour.Mesh;
import app.core.AppSettings;

/**
 * Erzeugt die darstellbaren Dreiecksvermaschungen.
 */
public class TinBuffers
{
	FloatBuffer vertexBuffer = null;
	int id=-1;
	FloatBuffer normalBuffer = null;
	int vertexCount = 0;
	final ShapeLayer owner;

	/**
	 * Erzeugt die Vertex- und Normalenpuffer eines Dreiecksnetzes.
	 * @param shapeLayer Layer der Dreiecke
	 * @param points vermaschte Punkte
	 * @param i Kennung des Dreiecksnetzes
	 */
	public TinBuffers(ShapeLayer shapeLayer, Point3d[] points, int i)
	{
		owner=shapeLayer;
		Mesh mesh;
		Point3d[] vertex;
		Vector3f[] normal;
		float[] ar;

		mesh = new Mesh(points, "nn");
		vertex = mesh.getVertices();
		id = i;
		vertexCount = vertex.length;
		ar = new float[vertex.length * 3];
		for( int x = 0; x < vertex.length; x++ )
		{
			// Vertices are shifted by the global offsets before the conversion to float, keeping
			// precision for large coordinates.
			ar[x * 3] = (float)(vertex[x].x-AppSettings.offsetX);
			ar[x * 3 + 1] = (float)(vertex[x].y-AppSettings.offsetY);
			ar[x * 3 + 2] = (float)(vertex[x].z-AppSettings.offsetZ);
		}
		vertexBuffer = FloatBuffer.wrap(ar);
		// The wrapped heap buffer is copied into a direct buffer, as OpenGL requires.
		vertexBuffer = BufferUtil.copyFloatBuffer(vertexBuffer);
		normal = mesh.computeNormals();
		ar = new float[normal.length * 3];
		// The loop is bounded by the vertex count, so it requires exactly one normal per vertex.
		for( int x = 0; x < vertex.length; x++ )
		{
			ar[x * 3] = normal[x].x;
			ar[x * 3 + 1] = normal[x].y;
			ar[x * 3 + 2] = normal[x].z;
		}
		normalBuffer = FloatBuffer.wrap(ar);
		normalBuffer = BufferUtil.copyFloatBuffer(normalBuffer);
	}

	/**
	 * Abfrage der Identifikationsnummer (ID) des Triangle Points Buffers.
	 * @return ID des Triangle Points Buffers
	 */
	public int getIndex()
	{
		return id;
	}

	/**
	 * Abfrage der TIN-Normale.
	 * @return TIN-Normale
	 */
	public FloatBuffer getNormalBuffer()
	{
		return normalBuffer;
	}

	/**
	 * Abfrage der Eckpunkte eines Dreiecks.
	 * @return Eckpunkte eines Dreiecks
	 */
	public FloatBuffer getVertexBuffer()
	{
		return vertexBuffer;
	}
}

// Stand-in for JOGL 1.1.1's javax.media.opengl.GL (no native JOGL library on these machines):
// the constants and calls the 3D view uses. Drawing calls do nothing. Read-backs answer as an
// empty, cleared OpenGL 2.1 context would: the last viewport, identity matrices, depth 1.0, the
// clear colour, no error, validated programs, fresh non-zero names, no stereo.
package javax.media.opengl;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * In JOGL, GL is an interface backed by a native context; here it is a concrete class with a
 * package-private constructor.
 */
public class GL {
	public static final int GL_AMBIENT = 0x1200;
	public static final int GL_AMBIENT_AND_DIFFUSE = 0x1602;
	public static final int GL_BACK = 0x0405;
	public static final int GL_BACK_LEFT = 0x0402;
	public static final int GL_BACK_RIGHT = 0x0403;
	public static final int GL_BLEND = 0x0BE2;
	public static final int GL_BLUE = 0x1905;
	public static final int GL_COLOR_ARRAY = 0x8076;
	public static final int GL_COLOR_BUFFER_BIT = 0x4000;
	public static final int GL_COLOR_MATERIAL = 0x0B57;
	public static final int GL_COMPILE = 0x1300;
	public static final int GL_DEPTH_BUFFER_BIT = 0x0100;
	public static final int GL_DEPTH_COMPONENT = 0x1902;
	public static final int GL_DEPTH_TEST = 0x0B71;
	public static final int GL_DIFFUSE = 0x1201;
	public static final int GL_EMISSION = 0x1600;
	public static final int GL_FALSE = 0;
	public static final int GL_FILL = 0x1B02;
	public static final int GL_FLAT = 0x1D00;
	public static final int GL_FLOAT = 0x1406;
	public static final int GL_FRAGMENT_SHADER = 0x8B30;
	public static final int GL_FRONT_AND_BACK = 0x0408;
	public static final int GL_FUNC_ADD = 0x8006;
	public static final int GL_GREEN = 0x1904;
	public static final int GL_LEQUAL = 0x0203;
	public static final int GL_LESS = 0x0201;
	public static final int GL_LIGHT0 = 0x4000;
	public static final int GL_LIGHT1 = 0x4001;
	public static final int GL_LIGHTING = 0x0B50;
	public static final int GL_LIGHT_MODEL_TWO_SIDE = 0x0B52;
	public static final int GL_LINE = 0x1B01;
	public static final int GL_LINEAR = 0x2601;
	public static final int GL_LINES = 0x0001;
	public static final int GL_LINE_SMOOTH = 0x0B20;
	public static final int GL_LINE_SMOOTH_HINT = 0x0C52;
	public static final int GL_MAX = 0x8008;
	public static final int GL_MIRRORED_REPEAT = 0x8370;
	public static final int GL_MODELVIEW = 0x1700;
	public static final int GL_MODELVIEW_MATRIX = 0x0BA6;
	public static final int GL_MODULATE = 0x2100;
	public static final int GL_NICEST = 0x1102;
	public static final int GL_NORMALIZE = 0x0BA1;
	public static final int GL_NORMAL_ARRAY = 0x8075;
	public static final int GL_NO_ERROR = 0;
	public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	public static final int GL_PACK_ALIGNMENT = 0x0D05;
	public static final int GL_PERSPECTIVE_CORRECTION_HINT = 0x0C50;
	public static final int GL_POLYGON_OFFSET_FILL = 0x8037;
	public static final int GL_POLYGON_SMOOTH = 0x0B41;
	public static final int GL_POLYGON_SMOOTH_HINT = 0x0C53;
	public static final int GL_POSITION = 0x1203;
	public static final int GL_PROJECTION = 0x1701;
	public static final int GL_PROJECTION_MATRIX = 0x0BA7;
	public static final int GL_QUADS = 0x0007;
	public static final int GL_RED = 0x1903;
	public static final int GL_RENDERER = 0x1F01;
	public static final int GL_REPEAT = 0x2901;
	public static final int GL_RGB = 0x1907;
	public static final int GL_RGBA = 0x1908;
	public static final int GL_SHININESS = 0x1601;
	public static final int GL_SMOOTH = 0x1D01;
	public static final int GL_SPECULAR = 0x1202;
	public static final int GL_SRC_ALPHA = 0x0302;
	public static final int GL_STEREO = 0x0C33;
	public static final int GL_TEXTURE0 = 0x84C0;
	public static final int GL_TEXTURE_2D = 0x0DE1;
	public static final int GL_TEXTURE_COORD_ARRAY = 0x8078;
	public static final int GL_TEXTURE_ENV = 0x2300;
	public static final int GL_TEXTURE_ENV_MODE = 0x2200;
	public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
	public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
	public static final int GL_TEXTURE_WRAP_S = 0x2802;
	public static final int GL_TEXTURE_WRAP_T = 0x2803;
	public static final int GL_TRIANGLES = 0x0004;
	public static final int GL_TRIANGLE_STRIP = 0x0005;
	public static final int GL_UNSIGNED_BYTE = 0x1401;
	public static final int GL_VALIDATE_STATUS = 0x8B83;
	public static final int GL_VENDOR = 0x1F00;
	public static final int GL_VERSION = 0x1F02;
	public static final int GL_VERTEX_ARRAY = 0x8074;
	public static final int GL_VERTEX_SHADER = 0x8B31;
	public static final int GL_VIEWPORT = 0x0BA2;

	private final int[] viewport = new int[4];
	private final float[] clearColor = new float[4];
	private final Set<Integer> textures = new HashSet<Integer>();
	private int lastName = 0;

	GL() {
	}

	Color clearColor() {
		return new Color(clamp(clearColor[0]), clamp(clearColor[1]), clamp(clearColor[2]));
	}

	private static float clamp(float v) {
		return Math.max(0f, Math.min(1f, v));
	}

	private synchronized int newName() {
		return ++lastName;
	}

	public int glCreateProgram() {
		return newName();
	}

	public int glCreateShader(int type) {
		return newName();
	}

	/**
	 * A range of 0 or less still returns a fresh name, whereas OpenGL returns 0 for a range of 0.
	 */
	public int glGenLists(int range) {
		int first = newName();
		for (int i = 1; i < range; i++)
			newName();
		return first;
	}

	public void glGenTextures(int n, int[] textures, int offset) {
		for (int i = 0; i < n; i++) {
			textures[offset + i] = newName();
			this.textures.add(textures[offset + i]);
		}
	}

	/**
	 * True as soon as glGenTextures hands out the name, whereas OpenGL counts a generated name as
	 * a texture only once it has been bound.
	 */
	public boolean glIsTexture(int texture) {
		return textures.contains(texture);
	}

	public int glGetError() {
		return GL_NO_ERROR;
	}

	public String glGetString(int name) {
		if (name == GL_VERSION)
			return "2.1 (stand-in, no rendering)";
		return "stand-in, no rendering";
	}

	/**
	 * Always -1, which OpenGL returns only for a name that is not an active uniform of the
	 * program.
	 */
	public int glGetUniformLocation(int program, String name) {
		return -1;
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
		clearColor[0] = red;
		clearColor[1] = green;
		clearColor[2] = blue;
		clearColor[3] = alpha;
	}

	public void glViewport(int x, int y, int width, int height) {
		viewport[0] = x;
		viewport[1] = y;
		viewport[2] = width;
		viewport[3] = height;
	}

	/**
	 * Only GL_VIEWPORT is answered; for any other pname, params is left as it was, whereas OpenGL
	 * writes the queried state.
	 */
	public void glGetIntegerv(int pname, int[] params, int offset) {
		if (pname == GL_VIEWPORT)
			System.arraycopy(viewport, 0, params, offset, 4);
	}

	/**
	 * False for every pname, not only for GL_STEREO.
	 */
	public void glGetBooleanv(int pname, byte[] params, int offset) {
		params[offset] = GL_FALSE;
	}

	/**
	 * The identity for every pname, whereas OpenGL returns whichever matrix or value pname names.
	 */
	public void glGetDoublev(int pname, double[] params, int offset) {
		for (int i = 0; i < 16; i++)
			params[offset + i] = i % 5 == 0 ? 1 : 0;
	}

	/**
	 * 1 whatever pname asks for, whereas OpenGL's answer depends on pname.
	 */
	public void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(0, 1);
	}

	/**
	 * x and y are ignored and every pixel gets the same value. A ByteBuffer in any format other
	 * than GL_RGB is not written, whereas OpenGL would fill it.
	 */
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		if (pixels instanceof FloatBuffer) {
			float value = format == GL_RED ? clearColor[0] : format == GL_GREEN ? clearColor[1]
					: format == GL_BLUE ? clearColor[2] : 1f;
			FloatBuffer buffer = (FloatBuffer) pixels;
			for (int i = 0; i < width * height && i < buffer.limit(); i++)
				buffer.put(i, value);
		} else if (pixels instanceof ByteBuffer && format == GL_RGB) {
			ByteBuffer buffer = (ByteBuffer) pixels;
			for (int i = 0; i + 2 < buffer.limit() && i < width * height * 3; i += 3)
				for (int c = 0; c < 3; c++)
					buffer.put(i + c, (byte) Math.round(clamp(clearColor[c]) * 255));
		}
	}

	public void glActiveTexture(int texture) {
	}

	public void glAttachShader(int program, int shader) {
	}

	public void glBegin(int mode) {
	}

	public void glBindTexture(int target, int texture) {
	}

	public void glBlendEquationSeparate(int modeRGB, int modeAlpha) {
	}

	public void glBlendFunc(int sfactor, int dfactor) {
	}

	public void glCallList(int list) {
	}

	public void glClear(int mask) {
	}

	public void glColor3f(float red, float green, float blue) {
	}

	public void glColor3fv(float[] v, int offset) {
	}

	public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
	}

	public void glColorPointer(int size, int type, int stride, Buffer pointer) {
	}

	public void glCompileShader(int shader) {
	}

	public void glDeleteLists(int list, int range) {
	}

	public void glDepthFunc(int func) {
	}

	public void glDepthMask(boolean flag) {
	}

	public void glDisable(int cap) {
	}

	public void glDisableClientState(int array) {
	}

	public void glDrawArrays(int mode, int first, int count) {
	}

	public void glDrawBuffer(int mode) {
	}

	public void glDrawBuffers(int n, int[] bufs, int offset) {
	}

	public void glEnable(int cap) {
	}

	public void glEnableClientState(int array) {
	}

	public void glEnd() {
	}

	public void glEndList() {
	}

	public void glFlush() {
	}

	public void glFrustum(double left, double right, double bottom, double top, double zNear, double zFar) {
	}

	public void glHint(int target, int mode) {
	}

	public void glLightModelf(int pname, float param) {
	}

	public void glLightfv(int light, int pname, float[] params, int offset) {
	}

	public void glLineWidth(float width) {
	}

	public void glLinkProgram(int program) {
	}

	public void glLoadIdentity() {
	}

	public void glLoadName(int name) {
	}

	public void glMaterialf(int face, int pname, float param) {
	}

	public void glMaterialfv(int face, int pname, float[] params, int offset) {
	}

	public void glMatrixMode(int mode) {
	}

	public void glNewList(int list, int mode) {
	}

	public void glNormal3f(float nx, float ny, float nz) {
	}

	public void glNormalPointer(int type, int stride, Buffer pointer) {
	}

	public void glPixelStorei(int pname, int param) {
	}

	public void glPolygonMode(int face, int mode) {
	}

	public void glPolygonOffset(float factor, float units) {
	}

	public void glReadBuffer(int mode) {
	}

	public void glRotated(double angle, double x, double y, double z) {
	}

	public void glScaled(double x, double y, double z) {
	}

	public void glScalef(float x, float y, float z) {
	}

	public void glShadeModel(int mode) {
	}

	public void glShaderSource(int shader, int count, String[] strings, IntBuffer lengths) {
	}

	public void glTexCoord2f(float s, float t) {
	}

	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
	}

	public void glTexEnvf(int target, int pname, float param) {
	}

	public void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
	}

	public void glTexParameteri(int target, int pname, int param) {
	}

	public void glTranslated(double x, double y, double z) {
	}

	public void glTranslatef(float x, float y, float z) {
	}

	public void glUniform1f(int location, float v0) {
	}

	public void glUniform1i(int location, int v0) {
	}

	public void glUseProgram(int program) {
	}

	public void glValidateProgram(int program) {
	}

	public void glVertex3d(double x, double y, double z) {
	}

	public void glVertex3dv(double[] v, int offset) {
	}

	public void glVertex3f(float x, float y, float z) {
	}

	public void glVertex3fv(float[] v, int offset) {
	}

	public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
	}
}

/*
 * Builds GLSL shader programs on demand from paired .vert and .frag sources and keeps each linked
 * program handle in a static field. getShaderProgram picks a branch by name, ignoring case, and
 * returns the stored handle when it is nonzero. Otherwise it reads both sources through
 * readShaderFile, compiles them, attaches them to a new program and links it. Some branches then
 * validate the program through checkProgram, which prints a message on failure. The handle fields
 * are shared by every caller, and resetPrograms sets them back to 0 so that the next request
 * rebuilds from source.
 */
package app.gl;

import com.sun.opengl.util.BufferUtil;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.IntBuffer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import app.core.AppSettings;

public class ShaderLoader {

	/**
	 * Handles of linked programs, where 0 means not built yet; getShaderProgram returns a nonzero
	 * value as is until resetPrograms clears it.
	 */
	static int phongProgram = 0;
	static int slopeProgram = 0, reflectProgram = 0, textureProgram = 0, grainSizeProgram = 0, texture3dProgram = 0, contourProgram = 0,
			textureMapProgram = 0, textureSliceProgram = 0, phongPerVertexProgram = 0, pickProgram = 0;

	/**
	 * Scratch buffer for glGetProgramiv results; only element 0 is read.
	 */
	static IntBuffer statusBuffer = BufferUtil.newIntBuffer(512);

	/**
	 * Validates the linked program against the current GL state and prints a message when
	 * GL_VALIDATE_STATUS comes back 0. It does not change the stored handle, so the caller still
	 * returns that handle.
	 */
	private static void checkProgram(GL gl, int programObject, String name) {

		// statusBuffer,0 is set to 1 if validation succeeded
		gl.glValidateProgram(programObject);
		// Writes the status into element 0 of statusBuffer, overwriting whatever an earlier check
		// left there.
		gl.glGetProgramiv(programObject, GL.GL_VALIDATE_STATUS, statusBuffer);

		if (statusBuffer.get(0) == 0)
			System.out.println("error creating " + name + " shader");

	}

	/**
	 * Returns the GL program handle for a known name, compared ignoring case. It returns 0 for an
	 * unknown name, while the settings flag blocks loading, or when the vertex source cannot be
	 * read. The first successful call for a name builds and stores the program, and later calls
	 * return the stored handle. A GL context must be current on the calling thread, because every
	 * building branch issues GL calls.
	 */
	public static int getShaderProgram(GL gl, GLU glu, String name) {

		// While AppSettings.confirmExit is false, no shader is built and callers get 0, the same
		// result as an unknown name.
		if (AppSettings.confirmExit == false)
			return 0;

		// Shader object handles for the branch taken; they are attached to the program and not
		// kept after the method returns.
		int VSHandle, FSHandle;
		// Every branch below follows the same steps in order: check the handle, create both shader
		// objects, load the sources, compile, create the program, attach and link.
		if ((name.compareToIgnoreCase("contourShader") == 0)) {

			if (contourProgram != 0)
				return contourProgram;
			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				// readShaderFile returns a one-element array holding the whole file, which matches
				// the count of 1 passed to glShaderSource.
				String[] readLine = readShaderFile("shaderPrograms/" + "contourShader" + ".vert");
				// An unreadable vertex source returns 0 before contourProgram is assigned, so the
				// field stays 0 and a later call tries the load again.
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				// The fragment source uses the same base name with the .frag extension.
				readLine = readShaderFile("shaderPrograms/" + "contourShader" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				// Both shaders are compiled before the program is created and linked; compile
				// status is not read here.
				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				contourProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(contourProgram, VSHandle);
				gl.glAttachShader(contourProgram, FSHandle);
				// Linking comes after both attaches, so the program contains the vertex and the
				// fragment stage.
				gl.glLinkProgram(contourProgram);

				// Validation runs after linking, because GL validates a linked program.
				checkProgram(gl, contourProgram, "contourShader");

				// The new handle is returned even when validation printed an error.
				return contourProgram;
			}
		}

		else if ((name.compareToIgnoreCase("pickShader") == 0)) {

			// Same build-once steps as the contour branch, using the pickShader sources.
			if (pickProgram != 0)
				return pickProgram;
			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				String[] readLine = readShaderFile("shaderPrograms/" + "pickShader" + ".vert");
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "pickShader" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				pickProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(pickProgram, VSHandle);
				gl.glAttachShader(pickProgram, FSHandle);
				gl.glLinkProgram(pickProgram);

				checkProgram(gl, pickProgram, "pickShader");

				return pickProgram;
			}
		}

		else if ((name.compareToIgnoreCase("texture3d") == 0)) {

			// This branch links and returns without a checkProgram validation step.
			if (texture3dProgram != 0)
				return texture3dProgram;
			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				String[] readLine = readShaderFile("shaderPrograms/" + "texture3d" + ".vert");
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "texture3d" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);

				// create the master program object
				texture3dProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(texture3dProgram, VSHandle);
				gl.glAttachShader(texture3dProgram, FSHandle);

				gl.glLinkProgram(texture3dProgram);

				return texture3dProgram;
			}
		}

		else if ((name.compareToIgnoreCase("phongPerVertexShader") == 0)) {

			if (phongPerVertexProgram != 0)
				return phongPerVertexProgram;
			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				// The request name phongPerVertexShader loads files whose base name is
				// phongPerVertex.
				String[] readLine = readShaderFile("shaderPrograms/" + "phongPerVertex" + ".vert");
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "phongPerVertex" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				phongPerVertexProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(phongPerVertexProgram, VSHandle);
				gl.glAttachShader(phongPerVertexProgram, FSHandle);
				gl.glLinkProgram(phongPerVertexProgram);

				checkProgram(gl, phongPerVertexProgram, "phongPerVertexShader");

				return phongPerVertexProgram;
			}
		}

		else if ((name.compareToIgnoreCase("phongShader") == 0)) {

			if (phongProgram != 0)
				return phongProgram;
			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				// The request name phongShader loads phong.vert and phong.frag.
				String[] readLine = readShaderFile("shaderPrograms/" + "phong" + ".vert");
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "phong" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				phongProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(phongProgram, VSHandle);
				gl.glAttachShader(phongProgram, FSHandle);
				gl.glLinkProgram(phongProgram);

				checkProgram(gl, phongProgram, "phongShader");

				return phongProgram;
			}
		}

		else if ((name.compareToIgnoreCase("slopeShader") == 0)) {

			if (slopeProgram != 0)
				return slopeProgram;
			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				// Builds from slopeShader sources and returns without validation.
				String[] readLine = readShaderFile("shaderPrograms/" + "slopeShader" + ".vert");
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "slopeShader" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				slopeProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(slopeProgram, VSHandle);
				gl.glAttachShader(slopeProgram, FSHandle);
				gl.glLinkProgram(slopeProgram);

				return slopeProgram;
			}
		}

		else if ((name.compareToIgnoreCase("grainSize") == 0)) {

			if (grainSizeProgram != 0)
				return grainSizeProgram;
			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				// The request name grainSize maps to the lowercase file names grainsize.vert and
				// grainsize.frag, which matters for case-sensitive file systems and archive
				// entries.
				String[] readLine = readShaderFile("shaderPrograms/" + "grainsize" + ".vert");
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "grainsize" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				grainSizeProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(grainSizeProgram, VSHandle);
				gl.glAttachShader(grainSizeProgram, FSHandle);
				gl.glLinkProgram(grainSizeProgram);

				return grainSizeProgram;
			}
		}

		else if ((name.compareToIgnoreCase("reflectShader") == 0)) {

			if (reflectProgram != 0)
				return reflectProgram;
			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				// The request name reflectShader loads reflect.vert and reflect.frag and skips
				// validation.
				String[] readLine = readShaderFile("shaderPrograms/" + "reflect" + ".vert");
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "reflect" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				reflectProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(reflectProgram, VSHandle);
				gl.glAttachShader(reflectProgram, FSHandle);
				gl.glLinkProgram(reflectProgram);

				return reflectProgram;
			}
		}

		else if ((name.compareToIgnoreCase("textureShader") == 0)) {

			// Same build-once steps with textureShader sources, without validation.
			if (textureProgram != 0) {
				return textureProgram;
			}

			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				String[] readLine = readShaderFile("shaderPrograms/" + "textureShader" + ".vert");
				if (readLine == null)
					return 0;

				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "textureShader" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				textureProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(textureProgram, VSHandle);
				gl.glAttachShader(textureProgram, FSHandle);

				gl.glLinkProgram(textureProgram);

				return textureProgram;
			}
		}

		else if ((name.compareToIgnoreCase("textureMapShader") == 0)) {

			// Same build-once steps with textureMapShader sources, without validation.
			if (textureMapProgram != 0) {
				return textureMapProgram;
			}

			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				String[] readLine = readShaderFile("shaderPrograms/" + "textureMapShader" + ".vert");
				if (readLine == null)
					return 0;

				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "textureMapShader" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				textureMapProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(textureMapProgram, VSHandle);
				gl.glAttachShader(textureMapProgram, FSHandle);

				gl.glLinkProgram(textureMapProgram);

				return textureMapProgram;
			}
		}

		else if ((name.compareToIgnoreCase("textureSliceShader") == 0)) {

			// Same build-once steps with textureSliceShader sources, without validation.
			if (textureSliceProgram != 0) {
				return textureSliceProgram;
			}

			else {

				VSHandle = gl.glCreateShader(GL.GL_VERTEX_SHADER);
				FSHandle = gl.glCreateShader(GL.GL_FRAGMENT_SHADER);

				String[] readLine = readShaderFile("shaderPrograms/" + "textureSliceShader" + ".vert");
				if (readLine == null) {
					return 0;
				}
				gl.glShaderSource(VSHandle, 1, readLine, null);

				readLine = readShaderFile("shaderPrograms/" + "textureSliceShader" + ".frag");
				gl.glShaderSource(FSHandle, 1, readLine, null);

				gl.glCompileShader(VSHandle);
				gl.glCompileShader(FSHandle);
				// create the master program object
				textureSliceProgram = gl.glCreateProgram();
				// and attach
				gl.glAttachShader(textureSliceProgram, VSHandle);
				gl.glAttachShader(textureSliceProgram, FSHandle);

				gl.glLinkProgram(textureSliceProgram);

				return textureSliceProgram;
			}
		}

		else
			return 0;

	}

	/**
	 * <p>
	 * Returns null on any error reading the shader file.
	 * <p>
	 * On success the whole file is returned as a single string.
	 * 
	 * @param fileName
	 * @return
	 */
	public static String[] readShaderFile(String fileName) {

		// thisEntry accumulates the full text that is returned, and content collects the same
		// lines one at a time.
		String aLine, thisEntry = "";
		Vector<String> content = new Vector<String>();
		ZipFile theFile = null;

		try {

			LineNumberReader lineReader;
			// When AppSettings.firstRun is true, the source is read from the archive at
			// AppSettings.classPath, with fileName as the entry path. Otherwise fileName is opened
			// as a path relative to the working directory.
			if (AppSettings.firstRun == true) {
				theFile = new ZipFile(new File(AppSettings.classPath));
				ZipEntry thisFile = theFile.getEntry(fileName);
				InputStream fileStream = theFile.getInputStream(thisFile);
				lineReader = new LineNumberReader(new InputStreamReader(fileStream));
			} else {

				lineReader = new LineNumberReader(new FileReader(fileName));
			}

			// Reading stops once ready() reports no input immediately available. Each line gets
			// its newline back because readLine strips it, and GLSL needs line breaks to end
			// preprocessor directives and line comments.
			while (lineReader.ready()) {
				aLine = lineReader.readLine();
				aLine = aLine + "\n";
				thisEntry += aLine;
				content.add(aLine);
			}

			// Closes the reader and, when one was opened, the archive; this is reached only when
			// reading succeeded.
			lineReader.close();
			if (theFile != null)
				theFile.close();
		} catch (Exception e) {
			// Any exception, such as a missing file, prints a message and returns null, and the
			// callers treat that null as a failed load.
			System.out.println("error reading file");
			return null;
		}

		String[] returnStr = new String[content.size()];
		for (int i = 0; i < content.size(); i++)
			returnStr[i] = content.get(i);

		// Return the whole file as one string
		returnStr = new String[1];
		// For a two-line file holding a and b, the result is the single string "a\nb\n".
		returnStr[0] = thisEntry;

		return returnStr;

	}

	/**
	 * Clear all cached shader programs.
	 */
	public static void resetPrograms() {

		// Only forgets the handles and deletes no GL objects, so the next getShaderProgram call
		// for each name builds a fresh program.
		phongProgram = 0;
		slopeProgram = 0;
		reflectProgram = 0;
		textureProgram = 0;
		grainSizeProgram = 0;
		texture3dProgram = 0;
		contourProgram = 0;
		textureMapProgram = 0;
		textureSliceProgram = 0;
		phongPerVertexProgram = 0;
		pickProgram = 0;

	}

}

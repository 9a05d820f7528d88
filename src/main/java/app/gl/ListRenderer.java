package app.gl;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import geometry.GeometryUtil;

/**
 * Sets up the pick shader used for object picking.
 */
public class ListRenderer
{
    /** 
	 * Binds the pick shader and sets its color uniforms from the given pick id.
	 */
	public static void applyPickColor(GL gl, GLU glu, int cId) {
		// Blending is off so pick colors reach the framebuffer unmixed and can be matched back to
		// an id.
		gl.glDisable(GL.GL_BLEND); 

		// glUniform applies to the program in use, so the program is bound first.
		gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "pickShader"));
		int red_location = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "pickShader"), "red_1");
		int green_location = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "pickShader"), "green_1");
		int blue_location = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "pickShader"), "blue_1");
		// Entries 1 to 3 become red, green and blue, scaled from 0-255 to 0-1; entry 0 is not
		// used.
		int[] rgba = GeometryUtil.pickColors(cId);
		gl.glUniform1f(red_location, (rgba[1]/255.0f)); 
		gl.glUniform1f(green_location, (rgba[2]/255.0f)); 
		gl.glUniform1f(blue_location, (rgba[3]/255.0f));  
	}
}

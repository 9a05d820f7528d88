// Stand-in for JOGL 1.1.1's javax.media.opengl.GLCapabilities (no native JOGL library on these machines):
// the requested/offered pixel format with JOGL's defaults.
package javax.media.opengl;

public class GLCapabilities {
	private boolean stereo = false;
	private boolean sampleBuffers = false;
	private int numSamples = 2;

	public void setStereo(boolean stereo) {
		this.stereo = stereo;
	}

	public boolean getStereo() {
		return stereo;
	}

	public void setNumSamples(int numSamples) {
		this.numSamples = numSamples;
	}

	public void setSampleBuffers(boolean sampleBuffers) {
		this.sampleBuffers = sampleBuffers;
	}

	/**
	 * Colour, alpha, depth, stencil and accumulation sizes are fixed at JOGL's defaults in this
	 * stub, unlike JOGL, where matching setters can change what these getters return.
	 */
	public int getRedBits() {
		return 8;
	}

	public int getGreenBits() {
		return 8;
	}

	public int getBlueBits() {
		return 8;
	}

	public int getAlphaBits() {
		return 0;
	}

	public int getDepthBits() {
		return 24;
	}

	public int getStencilBits() {
		return 0;
	}

	public int getAccumRedBits() {
		return 0;
	}

	public int getAccumGreenBits() {
		return 0;
	}

	public int getAccumBlueBits() {
		return 0;
	}

	public int getAccumAlphaBits() {
		return 0;
	}

	public boolean getDoubleBuffered() {
		return true;
	}

	public boolean getHardwareAccelerated() {
		return true;
	}

	public String toString() {
		return "GLCapabilities [DoubleBuffered: true, Stereo: " + stereo + ", HardwareAccelerated: true, DepthBits: 24"
				+ ", Red: 8, Green: 8, Blue: 8, Alpha: 0, SampleBuffers: " + sampleBuffers + ", NumSamples: " + numSamples + "]";
	}
}

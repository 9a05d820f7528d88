package app.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.core.AppSettings;

class ContourRendererTest {

	@Test
	void releaseReturnsTheTextureBuffersToThePool() {
		// The pool is static and shared, so the count is compared with its size before the test.
		int before = AppSettings.attributes.size();
		ContourRenderer r = new ContourRenderer(10, ContourRenderer.ATTRIB_NONE, ContourRenderer.MODE_TRIANGLES);
		r.addTextureSet();
		r.releaseBuffers();
		// one vertex buffer and one texture buffer, taken from the pool or allocated into it
		assertEquals(Math.max(before, 2), AppSettings.attributes.size());
	}
}

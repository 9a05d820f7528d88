/*
 * Checks angle wrapping and key-frame stepping in SceneState.
 */
package app.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class SceneStateTest {

	@Test
	void viewAnglesWrapIntoOneTurn() {
		SceneState s = new SceneState();
		assertEquals(300, s.getViewElevation());
		s.setAzimuth(725);
		// 725 is kept as given, while the view azimuth is 725 mod 360 = 5.
		assertEquals(5, s.getViewAzimuth());
		assertEquals(725, s.getAzimuth());
	}

	@Test
	void videoKeyFramesStepRotationAndExaggerationToTheTarget() {
		SceneState from = new SceneState();
		SceneState to = from.copy();
		to.setAzimuth(30);
		to.zScale = 3;
		// the azimuth moves 10 degrees; the exaggeration change counts twice (4), so 10 steps
		Vector frames = from.interpolateTo(to, 1);
		assertEquals(11, frames.size());
		SceneState last = (SceneState) frames.get(10);
		assertEquals(30, last.getAzimuth(), 1e-9);
		assertEquals(3, last.zScale, 1e-9);
		// The elevation stays at the default 300, read back as 300 − 360 = −60.
		assertEquals(-60, last.getElevation(), 1e-9);
	}
}

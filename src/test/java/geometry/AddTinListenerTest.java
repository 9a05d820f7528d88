package geometry;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import sorting.Sorter;

class AddTinListenerTest {

	@Test
	void sortsHitsBySegmentThenDistanceAlongIt() {
		AddGridListener late = new AddGridListener(0, 0, 5, 1, 0.1, 0);
		AddGridListener far = new AddGridListener(0, 0, 2, 1, 0.7, 0);
		AddGridListener near = new AddGridListener(0, 0, 2, 3, 0.1, 0);
		AddGridListener[] hits = { late, far, near };

		new Sorter().sort(hits, new AddTinListener(), false);

		assertSame(near, hits[0]);
		assertSame(far, hits[1]);
		assertSame(late, hits[2]);
	}
}

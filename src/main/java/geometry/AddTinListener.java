package geometry;

/**
 * Orders AddGridListener hits along their contour: by segment index, then by the distance from
 * the start of that segment.
 */
class AddTinListener implements sorting.Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		AddGridListener h1 = (AddGridListener) o1;
		AddGridListener h2 = (AddGridListener) o2;

		if (h1.vertexIndex < h2.vertexIndex) return -1;
		if (h1.vertexIndex > h2.vertexIndex) return 1;
		if (h1.distance < h2.distance) return -1;
		if (h1.distance > h2.distance) return 1;
		// Equal segment and distance compare as 0, as does a NaN distance; the order of such hits
		// is up to the sort.
		return 0;
	}
}

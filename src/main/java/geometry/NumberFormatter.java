package geometry;

/**
 * Axis labels of the 3-D view: plain decimal text without grouping, so the label reads back as
 * a number.
 */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/** 1200.0 gives "1200", 12.5 gives "12.5". */
	public static String formatNumber(double value) {
		// Double.toString gives the shortest text, so 0.1 stays "0.1"; toPlainString avoids forms
		// like "1.2E+3".
		return new java.math.BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
	}
}

package io;

import java.io.IOException;

/**
 * Implemented by objects that can write themselves to a ShapeOutput and report their record content length in 16-bit words.
 */
public interface Exportable {

	public void write(ShapeOutput file) throws IOException;

	public int getVersion();

}

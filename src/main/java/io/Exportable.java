package io;

import java.io.IOException;

/**
 * Implemented by objects that can write themselves to a Cell and report a format version.
 */
public interface Exportable {

	public void write(Cell file) throws IOException;

	public int getVersion();

}

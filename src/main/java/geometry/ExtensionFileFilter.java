/*
 * File chooser filter that accepts directories and files whose name ends with a dot and the set
 * extension, both compared in lower case.
 */
package geometry;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one file extension; directories are always shown.
 */
class ExtensionFileFilter extends FileFilter {

	private String extension = "";

	private String description = "";

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	@Override
	public String getDescription() {
		// Returns the text last passed to setDescription.
		return description;
	}
}

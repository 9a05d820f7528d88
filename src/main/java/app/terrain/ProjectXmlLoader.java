package app.terrain;

import java.io.File;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.core.AppSettings;
import geometry.Decryptor;
import geometry.FileUtils;

/**
 * Light pre-pass over a project file that only collects its map sheets, before the full
 * ProjectLoader runs. Model files (SVP, JAR) are read from the same archive entries ProjectLoader
 * reads. Any read or parse error is thrown to the caller.
 */
public class ProjectXmlLoader extends DefaultHandler {

	private Vector entries = new Vector();

	public ProjectXmlLoader(String path) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		// With external entities off, a DOCTYPE cannot make the parser read other files or network
		// resources.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		String ext = FileUtils.getExtension(path);
		// The extension test ignores case. Any other extension is parsed as a plain XML file.
		if (ext.compareToIgnoreCase("SVP") == 0 || ext.compareToIgnoreCase("JAR") == 0) {
			ZipFile zip = new ZipFile(new File(path));
			try {
				// Zip entry names are case-sensitive, so both spellings are tried.
				ZipEntry entry = zip.getEntry("TheModel.gsipr");
				if (entry == null) {
					entry = zip.getEntry("TheModel.GSIPR");
				}
				if (entry != null) {
					parser.parse(zip.getInputStream(entry), this);
				} else {
					// The model entry is a zip stream of its own; its first entry is the project.
					ZipInputStream in = new ZipInputStream(new Decryptor(AppSettings.productTag)
							.decryptStream(zip.getInputStream(zip.getEntry("TheModel.esv"))));
					// Moves the stream to the data of the first entry; any later entries are
					// ignored.
					in.getNextEntry();
					parser.parse(in, this);
				}
			} finally {
				// Streams from the zip are only valid until it is closed, so the parse has to
				// finish inside the try.
				zip.close();
			}
		} else {
			parser.parse(new File(path), this);
		}
	}

	/**
	 * Same rule as ProjectLoader: a sheet is kept as "name xll yll xur yur" only when all four
	 * corners are numbers.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The element name is matched in any case, wherever the element is nested.
		if (qName.compareToIgnoreCase("MAPSHEETS") != 0) {
			return;
		}
		String name = attributes.getValue("NAME");
		// If both spellings are missing, the entry starts with "null", e.g. "null 0 0 10 10".
		if (name == null) {
			name = attributes.getValue("Name");
		}
		String xll = attributes.getValue("XLL");
		String yll = attributes.getValue("YLL");
		String xur = attributes.getValue("XUR");
		String yur = attributes.getValue("YUR");
		try {
			// The values are only checked. The entry keeps the attribute text as written, so "1E3"
			// stays "1E3".
			Double.parseDouble(xll);
			Double.parseDouble(yll);
			Double.parseDouble(xur);
			Double.parseDouble(yur);
		} catch (NumberFormatException ex) {
			return;
		} catch (NullPointerException ex) {
			return;
		}
		entries.add(name + " " + xll + " " + yll + " " + xur + " " + yur);
	}

	public Vector getEntries() {
		return entries;
	}
}

/*
 * Static helpers for file names, copying, deleting, zip packing and path lookup. zipFiles removes
 * nulls and duplicate paths or file names from the list, then writes each remaining existing file
 * into a zip under its bare name. Paths that match the two name markers are first passed through
 * decryptFile into the temp directory, and those temp copies are deleted at the end. decryptFile
 * in turn calls zipFiles to pack its one source into the temp M.zip, hands that zip to
 * Encryptor.encrypt for the destination, and then removes it. The name helpers split on the
 * platform separator through lastSegment, and resolvePath uses them to find a file in the demo
 * zip, on disk or under the working file's path.
 */
package geometry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.core.AppSettings;

public class FileUtils {
	
	/**
	 * The caller's vector is changed in place as nulls and duplicates are removed. Exceptions
	 * while writing are printed, not thrown, so callers cannot tell whether the zip was written.
	 */
	public static void zipFiles(Vector<String> files, String target, boolean decrypt) {
		Vector<String> filesToDelete = new Vector<String>();
		// The temp zip written by decryptFile is put on the delete list so it is removed after every
		// call, except the call from decryptFile that writes it.
		String tempZip = new File(System.getProperty("java.io.tmpdir"), "M.zip").getPath();
		if (!tempZip.equals(target))
			filesToDelete.add(tempZip);
		// An empty list returns before anything is written, and the temp zip is not deleted in
		// this case.
		if (files.size() == 0)
			return;
		// Nulls are only removed when there is more than one entry; a single null entry is skipped
		// by the check in the write loop instead.
		if (files.size() > 1) 
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i) == null) {
					files.removeElementAt(i);
					// Stepping back makes the element that shifted into slot i get checked next.
					i--;
				}
			}
		if (files.size() > 1) {
			for (int i = 0; i < files.size() - 1; i++) {
				for (int j = i + 1; j < files.size(); j++) {
					// Full paths are compared ignoring case, so "A/x.txt" and "a/X.TXT" keep only
					// the first.
					if (((String)files.get(i)).compareToIgnoreCase((String)files.get(j)) == 0) {
						files.removeElementAt(j);
						// With i-- followed by the loop's i++, the same i is scanned again after a
						// removal, so every later copy of it is found.
						i--;
						break;
					}
				}
			}
		}
		// entries are stored by file name only, so equal names are dropped too
		if (files.size() > 1) {
			for (int i = 0; i < files.size() - 1; i++) {
				for (int j = i + 1; j < files.size(); j++) {
					// For example "d1/m.shp" and "d2/m.shp" both have the name "m.shp", so the d2
					// entry is dropped. fileName only splits on the platform separator.
					if (FileUtils.fileName(files.get(i)).compareToIgnoreCase(FileUtils.fileName(files.get(j))) == 0) {
						files.removeElementAt(j);
						i--;
						break;
					}
				}
			}
		}           

		// The same size is used for the input stream's buffer and for each chunk read.
		int BUFFER = 2048;
		BufferedInputStream origin = null;
		try { 
			FileOutputStream dest = new FileOutputStream(target); 
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest)); 
			byte data[] = new byte[BUFFER];
			for (int i = 0; i < files.size(); i++) {
				String filenameX;
				String filename = (String)files.get(i);
				if (filename == null)
					continue;
					
				// With decrypt set, a path containing the model name is replaced by a temp
				// TheModel.esv made by decryptFile, which is then deleted after zipping.
				if (decrypt && filename.indexOf("TheModel.gsipr") != -1)  {
					decryptFile(filename, new File(System.getProperty("java.io.tmpdir"), "TheModel.esv").getPath());
					filename = new File(System.getProperty("java.io.tmpdir"), "TheModel.esv").getPath();
					filesToDelete.add(filename);
				}
		
				if (filename.indexOf(".GSI3DEncrypt") != -1) {
					// decryptFile gets the path with its last extension removed and the name
					// lower-cased: "dir/Model.shp.GSI3DEncrypt" gives "dir/model.shp", and the
					// output goes to the temp directory as "Model.shp.GSI3DEncrypt".
					decryptFile(FileUtils.baseNameLower(filename), new File(System.getProperty("java.io.tmpdir"), FileUtils.fileName(filename)).getPath());
					filename = new File(System.getProperty("java.io.tmpdir"), FileUtils.fileName(filename)).getPath();
					filesToDelete.add(filename);
				}		
				
				File file = new File(filename);
				// Missing paths and directories are skipped without a message.
				if (file.exists() && file.isFile()) {
					System.out.println("Adding " + filename + " to SVP");
					FileInputStream fi = new FileInputStream(file); 
					origin = new BufferedInputStream(fi, BUFFER);
					filenameX = FileUtils.fileName(filename);				
					// Entries carry only the bare file name, and ZipOutputStream throws on a
					// duplicate entry name, which is why names were deduplicated above.
					ZipEntry entry = new ZipEntry(filenameX);
					out.putNextEntry(entry);
					int count;
					while((count = origin.read(data, 0, BUFFER)) != -1) 
						out.write(data, 0, count);
					origin.close();
				} 
			}
			// Closing writes the zip's central directory; without it the archive cannot be read.
			out.close(); 
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// Cleanup runs even after an exception, since the catch block does not return.
		for (int i = 0; i < filesToDelete.size(); i++) {
			String name = (String)filesToDelete.get(i);
			File file = new File(name);
			if (file.exists())
				file.delete();
		}
	}
	
	/**
	 * Returns null when the name has no dot, starts with its only dot or ends with a dot:
	 * "dir/a.tar.gz" gives "gz" and ".hidden" gives null.
	 */
	public static String getExtension(String filename) {
		String ext = null; 
		String noPath = FileUtils.lastSegment(filename, System.getProperty("file.separator"));
		int pos = noPath.lastIndexOf('.');
		if (pos > 0 && pos < noPath.length() - 1) 
			ext = noPath.substring(pos + 1, noPath.length());
		return ext;
	}
	
	public static void copyFile(File in, File out) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(in).getChannel();
			// The output file is created or overwritten.
			outChannel = new FileOutputStream(out).getChannel();
			// transferTo is repeated until the whole size has been moved.
			long size = inChannel.size();
			long position = 0;
			while (position < size) {
				long moved = inChannel.transferTo(position, size - position,
                    outChannel);
				// Stops if transferTo moves nothing, so a stalled transfer cannot loop forever.
				if (moved <= 0)
					break;
				position += moved;
			}
		}
		catch (IOException e) {
			// The exception is passed on after the finally block closes both channels; errors
			// while closing are ignored.
			throw e;
		}
		finally {
			try {
				if (inChannel != null) inChannel.close();
				if (outChannel != null) outChannel.close();
			}
			catch (IOException e) {}
		}
	}
	
	/**
	 * Returns "" rather than the input when there is no usable extension: ("a.txt", "shp") gives
	 * "a.shp", while "a" or "a." gives "".
	 */
	public static String replaceExtension(String filename, String ext) {
		String newName = "";
		int pos = filename.lastIndexOf('.');
		if (pos > 0 && pos < filename.length() - 1) {
			StringBuilder sb = new StringBuilder(filename.substring(0, pos + 1));
			sb.append(ext);
			newName = sb.toString();
		}
		return newName;
	}

	/** The name without its extension: "a/b.shp" gives "a/b"; a name without one is returned as given. */
	public static String stripExtension(String filename) {
		int pos = filename.lastIndexOf('.');
		// The dot must come after the last separator, so "a.d/b" is returned unchanged.
		if (pos > 0 && pos > filename.lastIndexOf(File.separatorChar))
			return filename.substring(0, pos);
		return filename;
	}

	/**
	 * Only a writable file or empty directory is deleted; a missing file or non-empty directory
	 * prints a message, and a failed delete returns silently.
	 */
	public static void deleteFile(String path, String filename) {
		File f = new File(path, filename);
		if (!f.exists()) {
			System.out.println("Delete: no such file or directory: " + filename);
			return;
		}
		if (f.canWrite())  {
			if (f.isDirectory() && f.list().length > 0)  {
				System.out.println("Delete: directory not empty: " + filename);
				return;
			} 
			if (!f.delete()) {
				return;
			}			
		}				
	}

	/**
	 * Deletes every file in dir whose name contains part, such as the program's temporary files.
	 */
	public static void deleteFilesContaining(String dir, String part) {
		// File.list returns null when dir does not exist or is not a directory.
		String[] names = new File(dir).list();
		if (names == null)
			return;
		for (int i = 0; i < names.length; i++) {
			// A case-sensitive substring match anywhere in the name.
			if (names[i].indexOf(part) > -1)
				deleteFile(dir, names[i]);
		}
	}

	/**
	 * The source is first zipped alone into the temp M.zip with decrypt off, and that zip is then
	 * run through Encryptor.encrypt into destFileDecrypted. Throws FileNotFoundException if either
	 * stream cannot be opened.
	 */
	public static void decryptFile(String srcFileEncrypted, String destFileDecrypted) throws FileNotFoundException {
		Encryptor encryptor = new Encryptor(AppSettings.productTag);
		Vector<String> files = new Vector<String>();
		// This is the same path zipFiles treats as its temp zip, so zipFiles leaves it in place
		// here and it is removed after encrypting.
		String destFileNotEncrypted = new File(System.getProperty("java.io.tmpdir"), "M.zip").getPath();
		files.add(srcFileEncrypted);		
		FileUtils.zipFiles(files, destFileNotEncrypted, false);		
		encryptor.encrypt(new FileInputStream(destFileNotEncrypted), new FileOutputStream(destFileDecrypted));
		FileUtils.deleteFile(System.getProperty("java.io.tmpdir"), "M.zip");
	}
	
	/**
	 * Null s or delim gives "". The tail is only cut when delim is neither the first nor the last
	 * character: "x/y/z" gives "z", but "/a" and "a/" are returned whole.
	 */
	public static String lastSegment(String s, String delim) {
	    if (s == null)
	    	return "";
	    if (delim == null)
	    	return "";
	    int pos = s.lastIndexOf(delim);
	    if (pos > 0 && pos < s.length() - 1 ) 
	    	return s.substring(pos + 1, s.length());
	    if (s == null)
	    	return "";
	    return s;
	  }

	/**
	 * Lower-cases the name after the last separator only when an extension is removed; the folders
	 * keep their case, and a name without extension is returned as it is.
	 */
	public static String baseNameLower(String filename) {
		String baseName;
	    baseName = filename;
		int pos = filename.lastIndexOf(".");
		// The separator is searched backwards from the dot; with no dot, pos is -1 and sep becomes
		// 0, which is harmless because the check below then fails.
		int sep = filename.lastIndexOf(File.separatorChar, pos) + 1;
		if (pos > 0 && pos < filename.length() - 1 ) 
			baseName = filename.substring(0, sep) + filename.substring(sep, pos).toLowerCase();
		return baseName;
	  }
	
	/**
	 * Returns the text after the last delim, lower-cased and without its extension: ("A_B.Txt",
	 * "_") gives "b". If delim is missing, first or last, the input comes back unchanged and not
	 * lower-cased.
	 */
	public static String baseNameAfter(String filename, String delim) {
		String baseName;
	    baseName = filename;
	    int pos;
		pos = filename.lastIndexOf(delim);
		if (pos > 0 && pos < filename.length() - 1 ) { 
			String after = filename.substring(pos + 1, filename.length()).toLowerCase();
			baseName = new String(after);
			pos = after.lastIndexOf(".");
			if (pos > 0 && pos < after.length() - 1 ) 
				baseName = new String(after.substring(0, pos).toLowerCase());
		}
		return baseName;
	  }
	
	public static String fileName(String path) {
		return FileUtils.lastSegment(path, System.getProperty("file.separator"));
	}
	
	/**
	 * A forward slash wins when present: "a\\b/c" gives "c", but "a/b\\c" gives "b\\c".
	 */
	public static String fileNameAnySeparator(String path) {
		if (path.indexOf("/") > -1) 
			return FileUtils.lastSegment(path, "/");
		else if (path.indexOf("\\") > -1) 
			return FileUtils.lastSegment(path, "\\");
		else 
			return FileUtils.lastSegment(path, System.getProperty("file.separator"));
	}
	
	/**
	 * Returns new File("") when there is no separator after index 0 or the parent does not exist,
	 * so "/x" also gives an empty File.
	 */
	public static File parentDir(String path) {
		File f;
		int pos = path.lastIndexOf(System.getProperty("file.separator"));
		if (pos < 1)
			return (new File(""));
		String parentStr = path.substring(0, pos);
		f = new File(parentStr);
		if (f.exists())
			return f;
		return (new File(""));
	}
	
    public static String resolvePath(String s) {
    	// In demo mode only the zip named by AppSettings.extraArgs is searched, and the bare file
    	// name is returned, not a path. It is null when the entry is missing or the zip cannot be
    	// read.
    	if (AppSettings.demoMode) {
            try {
    			ZipFile z = new ZipFile(new File(AppSettings.extraArgs));
    			String fileName = FileUtils.fileNameAnySeparator(s);
    			ZipEntry entry = z.getEntry(fileName);
    			z.close();
    			if (entry == null)
    				return null;
    			return fileName;
            }
            catch (Exception e) {
            	e.printStackTrace();
                return null;
            }
    	}
    	
		// A path that exists is returned unchanged. Otherwise the bare name is tried after
		// AppSettings.getWorkingFile() and the separator, and null means neither exists.
		File f = new File(s);
       	if (f.exists())
        	return s;
    	
      	String fileName = FileUtils.fileNameAnySeparator(s);
     	String workingDir = AppSettings.getWorkingFile() + System.getProperty("file.separator");
     	String fullName = workingDir + fileName;
 		f = new File(fullName);
       	if (f.exists())
        	return fullName;
    	return null;
    }

	/**
	 * Escapes text for use inside a quoted XML attribute value; null stays null.
	 */
	public static String escapeXml(String s) {
		if (s == null)
			return null;
		// "&" is replaced first so the ampersands added by the later replacements are not escaped
		// again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}

/*
 * Reads voxel grids from text files, either from disk or, in demo mode, from an entry of the zip
 * archive named by AppSettings.extraArgs. Each format is read in two steps: a header method parses
 * the file into a new VoxelData and records in startLine how many lines come before the data rows,
 * then a readVoxelData overload reopens the same file, skips those lines and fills values. The
 * tab-separated gvmd format lists one voxel per row with six corner coordinates followed by
 * attribute columns. The comma-separated csv format gives grid counts, origin and cell sizes in
 * keyword lines, then one row per cell in x, y, z loop order. Both steps share state only through
 * the VoxelData fields fileName, zipPath, startLine, nodataValue, codeMaps and the size and face
 * fields, so the header method must run first.
 */
package voxel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.AppSettings;
import sorting.Sorter;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.TokenList;
import geometry.Tokenizer;

public class GridFileReader {

  /**
   * Builds the VoxelData header for a gvmd file by reading it twice: the first pass finds the
   * header end, the attribute names and types, the coordinate bounds and the string codes, and the
   * second pass creates one Voxel per data row. Returns null when the path lacks the extension or
   * when an IOException, including the ones raised for a bad nodata value, reaches the outer
   * catch.
   */
  public static VoxelData readGvmdHeader(String path) {
      // The extension test ignores case and accepts the text anywhere in the path, so "grid.GVMD"
      // and "a.gvmd.bak" both pass.
      if (path.toLowerCase().lastIndexOf(".gvmd") == -1) {
          return null;
      }
      long time2 = System.currentTimeMillis();
      VoxelData vd = new VoxelData();
      // startLine counts every line read before the data rows, including the column-name line and
      // the type line. The second pass and readVoxelData skip exactly this many lines.
      vd.startLine = 0;

      LineNumberReader br = null;
      String line = null;
      ZipFile zipFile = null;

      // One shared exception with no message. The inner catches rethrow it so that every header
      // error lands in the outer catch and returns null.
      IOException ioerr = new IOException();

      try {
          // In demo mode the path names an entry inside the archive, and zipPath is stored so that
          // readVoxelData opens the same archive. Otherwise zipPath stays unset and the resolved
          // disk path is used.
          if (AppSettings.demoMode) {
            zipFile = new ZipFile(new File(AppSettings.extraArgs));
            ZipEntry zipEntry = zipFile.getEntry(path);
            InputStream inputStream = zipFile.getInputStream(zipEntry);
            br = new LineNumberReader(new InputStreamReader(inputStream));
			vd.zipPath = AppSettings.extraArgs;
          } else {
            path = FileUtils.resolvePath(path);
            br = new LineNumberReader(new FileReader(path));
          }
          vd.fileName = path;
          System.out.println(path);

        // Default no-data marker, kept unless a metadata line gives nodata_value.
        vd.nodataValue = 1.0e33f;
        Tokenizer tokenizer = new Tokenizer("");

        vd.firstAxis = 0;
        vd.secondAxis = 0;
        vd.thirdAxis = 0;
        vd.isGrid = false;
        vd.isFaceSet = false;

        try {
          line = br.readLine();
          System.out.println(line);
          vd.startLine++;
          // isFaceSet is set only when at least one metadata line comes before the column-name
          // line. If the file starts directly with column names, no Voxel array is built and the
          // sorted arrays stay unset.
          while (line.toLowerCase().indexOf("xmin") == -1 && line.toLowerCase().indexOf("xmax") == -1) {
            vd.isFaceSet = true;
            if (line.toLowerCase().indexOf("nodata_value") >= 0) {
              // The offset 13 skips the twelve letters of the keyword plus one separator
              // character, so "nodata_value=-9999" yields "-9999".
              String s = line.substring(line.toLowerCase().indexOf("nodata_value") + 13, line.length()).trim();
              try {
                vd.nodataValue = (float) GeometryUtil.parseFloat(s);
                System.out.println("Nodata_value=" + vd.nodataValue);
              } catch (NumberFormatException nfe) {
                throw ioerr;
              }
            }
            if (line.toLowerCase().indexOf("xy_irregular=true") >= 0) {
              vd.xyIrregular = true;
            }
            if (line.toLowerCase().indexOf("xy_irregular=false") >= 0) {
              vd.xyIrregular = false;
            }
            line = br.readLine();
            System.out.println(line);
            vd.startLine++;
          }
          // The line that stopped the loop holds the column names, tab-separated. The first six
          // are the two corner points x1 y1 z1 x2 y2 z2, so only tokens from index 6 on become
          // attribute names.
          TokenList.load(line,"\t");
          for (int i = 6; i < TokenList.getCount(); i++) vd.attributeNames.add(TokenList.getToken(i));
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          System.out.println(line);
          // Lines are skipped until one contains "float"; that line holds the column types, with
          // the same six coordinate columns in front.
          while (line.toLowerCase().indexOf("float") == -1) {
            line = br.readLine();
            System.out.println(line);
            vd.startLine++;
          }
          // After the six coordinate tokens, each remaining token becomes one attribute type.
          // Names beyond the number of types are then dropped from the end, so name i always has
          // type i.
          tokenizer.setText(line);
          // skip the six coordinate columns
          tokenizer.nextToken();
          tokenizer.nextToken();
          tokenizer.nextToken();
          tokenizer.nextToken();
          tokenizer.nextToken();
          tokenizer.nextToken();
          while (tokenizer.hasMoreTokens()) vd.attributeTypes.add(tokenizer.nextToken());
          
          while (vd.attributeTypes.size() < vd.attributeNames.size()) vd.attributeNames.removeElementAt(vd.attributeNames.size()-1);
        } catch (IOException ioe) {
          throw ioerr;
        }

        // Bounds start inverted at plus and minus 1e33 so that the first data row replaces all
        // six.
        float xmin = 1e33f, ymin = 1e33f, zmin = 1e33f, xmax = -1e33f, ymax = -1e33f, zmax = -1e33f;
        int voxelCount = 0, existingVoxelCount = 0;
        float voxelSize = 1.f;
        // Only columns typed "string" get a pair of tables: value to code and code to value. Other
        // slots stay null, and readVoxelData uses a non-null slot to tell that a column holds
        // codes.
        Hashtable codeMaps[] = new Hashtable[vd.attributeTypes.size()];
        Hashtable codeNames[] = new Hashtable[vd.attributeTypes.size()];
        int codeNumber[] = new int[vd.attributeTypes.size()];
        int i;
        for (i = 0; i < vd.attributeTypes.size();i++) 
          if ( ((String)vd.attributeTypes.get(i)).compareToIgnoreCase("string") == 0) {
            codeMaps[i] = new Hashtable();
            codeNames[i] = new Hashtable();
          } 
        vd.codeMaps = codeMaps;
        vd.codeNames = codeNames;
        String fn = "";
        // indexMap and firstCodeName refer to the tables of the first attribute column. They are
        // null when that column is not of string type.
        vd.indexMap = codeMaps[0];
        vd.firstCodeName = codeNames[0];
        int tableCount = 1;
        // first pass: bounds, voxel size and string codes
        while (br.ready()) {
          line = br.readLine();
          if (line.trim().length() > 0) {
            voxelCount++;
            TokenList.load(line,"\t");
            float x1 = (float)GeometryUtil.parseFloat(TokenList.getToken(0));
            float y1 = (float)GeometryUtil.parseFloat(TokenList.getToken(1));
            float z1 = (float)GeometryUtil.parseFloat(TokenList.getToken(2));
            float x2 = (float)GeometryUtil.parseFloat(TokenList.getToken(3));
            float y2 = (float)GeometryUtil.parseFloat(TokenList.getToken(4));
            float z2 = (float)GeometryUtil.parseFloat(TokenList.getToken(5));

            // Both corners update the bounds, so a row may list its corners in either order.
            if (x1 > xmax)  xmax = x1;
            if (x1 < xmin)  xmin = x1;
            if (x2 > xmax)  xmax = x2;
            if (x2 < xmin)  xmin = x2;
            if (y1 > ymax)  ymax = y1;
            if (y1 < ymin)  ymin = y1;
            if (y2 > ymax)  ymax = y2;
            if (y2 < ymin)  ymin = y2;

            if (z1 > zmax)  zmax = z1;
            if (z1 < zmin)  zmin = z1;
            if (z2 > zmax)  zmax = z2;
            if (z2 < zmin)  zmin = z2;

            // The cell size is taken from the x extent of the first non-blank row only; for a row
            // from x=10 to x=12 it is 2, and later rows are assumed to have the same size.
            if (voxelCount == 1) voxelSize = (float)Math.abs(x1-x2);

            // String codes are handed out per column in order of first appearance, starting at 0.
            // For a column reading "sand", "clay", "sand" the codes become sand=0 and clay=1, and
            // codeNames maps 0 back to "sand".
            for (i = 0; i < vd.attributeTypes.size();i++) 
              if (codeMaps[i] != null) {
                fn = TokenList.getToken(6+i);
                if (codeMaps[i].get(fn) == null ) {
                  codeMaps[i].put(fn,new Integer(codeNumber[i]));
                  codeNames[i].put(new Integer(codeNumber[i]),fn);
                  System.out.println("Field types : "+i+"  "+fn+"  "+codeNumber[i]);
                  codeNumber[i]++;
                }
              }
            
          }
        }

        // The origin is the lower corner of the bounding box; cell width and height both use the
        // voxel size, and depth is fixed at 1.
        vd.originX = xmin;
        vd.originY = ymin;
        vd.originZ = zmin;

        vd.cellWidth = voxelSize;
        vd.cellHeight = voxelSize;
        vd.cellDepth = 1.0f;

        vd.minX = xmin;
        vd.minY = ymin;
        vd.minZ = zmin;

        vd.maxX = xmax;
        vd.maxY = ymax;
        vd.maxZ = zmax;


        System.out.println("used time in sec. = " + (System.currentTimeMillis() - time2) / 1000);
        System.out.println("Header ok: Anzahl der Voxel "+voxelCount+" start at line "+vd.startLine+"  ");
        System.out.println(xmin+" "+ymin+" "+zmin+" "+xmax+" "+ymax+" "+zmax);

        br.close();

        // Counts are the box extent divided by the voxel size, truncated toward zero. With xmin 0,
        // xmax 10 and size 2 that gives countX 5; an extent of 9 gives 4.
        vd.countX = (int)((xmax-xmin)/voxelSize);
        vd.countY = (int)((ymax-ymin)/voxelSize);
        vd.countZ = 1;

        LineNumberReader br2 = null; 

          // The file is opened a second time because the first reader has already been read to the
          // end and closed.
          if (AppSettings.demoMode) {
             zipFile = new ZipFile(new File(AppSettings.extraArgs));
             ZipEntry zipEntry = zipFile.getEntry(path);
             InputStream inputStream = zipFile.getInputStream(zipEntry);
             br2 = new LineNumberReader (new InputStreamReader(inputStream));
			 vd.zipPath = AppSettings.extraArgs;
          } else {
            path = FileUtils.resolvePath(path);
            br2 = new LineNumberReader(new FileReader(path));
          }

        // second pass: build the voxel objects
        System.out.println("building all voxel from file");
        // Skips the header lines counted in startLine so that the next line read is the first data
        // row.
        for (i = 0; i < vd.startLine; i++) br2.readLine();

        vd.voxelTable = new Hashtable();

		  long time = System.currentTimeMillis();

        // The array is sized from the first-pass count. Each non-blank row fills one slot in file
        // order. readVoxelData relies on the same order.
        if (vd.isFaceSet) vd.faces = new Voxel[voxelCount];
        // Second pass. Lines are trimmed before the blank test, which matches the first pass, so
        // the same rows are used and indexes stay within voxelCount.
        while (br2.ready()) {
          line = ((String)br2.readLine()).trim();
          if (line.length() > 0) {
            TokenList.load(line,"\t");
            
            float x1 = (float)GeometryUtil.parseFloat(TokenList.getToken(0));
            float y1 = (float)GeometryUtil.parseFloat(TokenList.getToken(1));
            float z1 = (float)GeometryUtil.parseFloat(TokenList.getToken(2));
            float x2 = (float)GeometryUtil.parseFloat(TokenList.getToken(3));
            float y2 = (float)GeometryUtil.parseFloat(TokenList.getToken(4));
            float z2 = (float)GeometryUtil.parseFloat(TokenList.getToken(5));
            TokenList.getToken(6);

            if (vd.isFaceSet) vd.faces[existingVoxelCount] = 
              new Voxel(x1,y1,z1,x2,y2,z2);
            // The counter advances for each non-blank row even when no faces array exists, so it
            // always reports the number of data rows.
            existingVoxelCount++;
          }
        }
	   System.out.println("Used time for building voxel "+(System.currentTimeMillis() - time));
        System.out.println("existing VOXEL = "+existingVoxelCount);
        br2.close();

        if (vd.isFaceSet) {
          // The six arrays hold the same Voxel objects as faces, in different orders. A change to
          // a voxel shows in all of them.
          vd.leftEdges = new Voxel[voxelCount];
          vd.rightEdges = new Voxel[vd.leftEdges.length];
          vd.topEdges = new Voxel[vd.leftEdges.length];
          vd.bottomEdges = new Voxel[vd.leftEdges.length];
          vd.xSortedEdges = new Voxel[vd.leftEdges.length];
          vd.xSortedFaces = new Voxel[vd.leftEdges.length];

          for (i = 0; i < vd.leftEdges.length; i++) {
            vd.leftEdges[i] = vd.faces[i];
            vd.rightEdges[i] = vd.faces[i];
            vd.topEdges[i] = vd.faces[i];
            vd.bottomEdges[i] = vd.faces[i];
            vd.xSortedEdges[i] = vd.faces[i];
            vd.xSortedFaces[i] = vd.faces[i];
          }

          // Each copy is ordered by one bound of the voxel: minimum or maximum x, y or z, as named
          // by the comparator passed with it.
          Sorter sorter = new Sorter();

          time2 = System.currentTimeMillis();
          sorter.sort(vd.leftEdges,new VoxelOrderMinX(),false);
          sorter.sort(vd.rightEdges,new VoxelOrderMaxX(),false);
          sorter.sort(vd.topEdges,new VoxelOrderMinY(),false);
          sorter.sort(vd.bottomEdges,new VoxelOrderMaxY(),false);
          sorter.sort(vd.xSortedEdges,new VoxelOrderMinZ(),false);
          sorter.sort(vd.xSortedFaces,new VoxelOrderMaxZ(),false);
          System.out.println("used time in sec to sort voxel. = " + (System.currentTimeMillis() - time2));
        }

        int tableList[] = new int[tableCount];
        for (int j = 0; j < tableCount; j++) tableList[j] = 3;
        tableList[0] = 2;

        // completeHeader runs after the bounds, counts and cell sizes are set, since those are the
        // fields filled so far.
        vd.completeHeader();

        if (vd.isFaceSet) {
          // For face sets the size fields are fixed at 100 each rather than taken from countX,
          // countY and countZ.
          vd.sizeX = 100; vd.sizeY = 100; vd.sizeZ = 100;
        }
      } catch (IOException ex) {
        // Only an IOException is caught here; the method then returns null and the caller gets no
        // partial header.
        System.out.println("GVMD-header not ok or file unable to read");
        return null;
      }

    return vd;
  }
  
  /**
   * Fills value, secondValue, colorIndexX and colorIndexY of the voxels built by readGvmdHeader.
   * It rereads the rows in the same order, so row n goes to faces[n]. A field id is 1-based among the data columns, and -1 means
   * unused, which stores 1.0e33f.
   */
  public static VoxelData readVoxelData(VoxelData vd, int fieldid1, int fieldid2, int fieldid3, int fieldid4) {
      // Precondition: vd comes from readGvmdHeader with isFaceSet true, so faces holds one Voxel
      // per data row in file order.
      try {
           LineNumberReader br = null;
           String line = null;
           ZipFile zipFile = null;

          // A set zipPath means the header was read from the archive, so the data is read from the
          // same entry; otherwise fileName is opened on disk.
          if (vd.zipPath != null) {
             zipFile = new ZipFile(new File(vd.zipPath));
             ZipEntry zipEntry = zipFile.getEntry(vd.fileName);
             InputStream inputStream = zipFile.getInputStream(zipEntry);
             br = new LineNumberReader (new BufferedReader(new InputStreamReader(inputStream)));
          } else br = new LineNumberReader(new BufferedReader(new FileReader(vd.fileName)));
           
          // Skip the header lines so that the first line read is data row 0.
          for (int i = 0; i < vd.startLine; i++) br.readLine();
         
          Voxel[] voxel = vd.faces;
          int voxelCount = 0;
          String separator = "\t";
          while (br.ready()) {
            line = ((String)br.readLine()).trim();
            // Blank lines are skipped without advancing voxelCount, in step with readGvmdHeader,
            // so row n still matches faces[n].
            if (line.length() > 0) {
              TokenList.load(line,separator);
              if (fieldid1 != -1) {
                // Field k maps to codeMaps[k-1] and to token k+5, because tokens 0 to 5 are the
                // coordinates; field 1 is therefore token 6. For a string column the stored value
                // is the integer code from the header pass, for example 1 for "clay".
                if (vd.codeMaps[fieldid1-1] != null) voxel[voxelCount].value = ((Integer)vd.codeMaps[fieldid1-1].get(
                TokenList.getToken(fieldid1+5))).intValue();
                else {
                   if (TokenList.getToken(fieldid1+5) == "")voxel[voxelCount].value = 1.0e33f;
                   else voxel[voxelCount].value = (float)GeometryUtil.parseFloat(TokenList.getToken(fieldid1+5));  
                   // A value equal to the file's nodata marker is replaced by 1.0e33f, so later
                   // code needs to check for only one marker.
                   if (voxel[voxelCount].value == vd.nodataValue) voxel[voxelCount].value = 1.0e33f;
                }
              } else voxel[voxelCount].value = 1.0e33f;
              if (fieldid2 != -1) {
                if (vd.codeMaps[fieldid2-1] != null) voxel[voxelCount].secondValue = ((Integer)vd.codeMaps[fieldid2-1].get(
                TokenList.getToken(fieldid2+5))).intValue();
                else {
                  if (TokenList.getToken(fieldid2+5) == "")voxel[voxelCount].secondValue = 1.0e33f;
                  else voxel[voxelCount].secondValue = (float)GeometryUtil.parseFloat(TokenList.getToken(fieldid2+5));
                  if (voxel[voxelCount].secondValue == vd.nodataValue) voxel[voxelCount].secondValue = 1.0e33f;
                }
              } else voxel[voxelCount].secondValue = 1.0e33f;
             if (fieldid3 != -1) {
                if (vd.codeMaps[fieldid3-1] != null) voxel[voxelCount].colorIndexX = ((Integer)vd.codeMaps[fieldid3-1].get(
                TokenList.getToken(fieldid3+5))).intValue();
                else {
                   if (TokenList.getToken(fieldid3+5) == "")voxel[voxelCount].colorIndexX = 1.0e33f;
                   else voxel[voxelCount].colorIndexX = (float)GeometryUtil.parseFloat(TokenList.getToken(fieldid3+5));
                   if (voxel[voxelCount].colorIndexX == vd.nodataValue) voxel[voxelCount].colorIndexX = 1.0e33f;
                }
              } else voxel[voxelCount].colorIndexX = 1.0e33f;
              if (fieldid4 != -1) {
                if (vd.codeMaps[fieldid4-1] != null) voxel[voxelCount].colorIndexY = ((Integer)vd.codeMaps[fieldid4-1].get(
                TokenList.getToken(fieldid4+5))).intValue();
                else {
                   if (TokenList.getToken(fieldid4+5) == "")voxel[voxelCount].colorIndexY = 1.0e33f;
                   else voxel[voxelCount].colorIndexY = (float)GeometryUtil.parseFloat(TokenList.getToken(fieldid4+5));
                   if (voxel[voxelCount].colorIndexY == vd.nodataValue) voxel[voxelCount].colorIndexY = 1.0e33f;
                }
              } else voxel[voxelCount].colorIndexY = 1.0e33f;
              // Moves to the next Voxel only after a non-blank row has been handled.
              voxelCount++;
            }
          }
          br.close();
          return vd;
        }catch (IOException ioe) {
           ioe.getStackTrace();
        }
        // Reached only when an IOException was caught; the caller then gets null instead of vd.
        return null;
  }

  /**
   * Builds the VoxelData header for a csv grid by finding keyword lines in a fixed order: sorting,
   * nx, ny, nz, the x, y and z origin, dx, dy, dz and nodata_value, followed by a line of field
   * names and a line of field types. Returns null on any exception, after printing its stack
   * trace.
   */
  public static VoxelData readCsvHeader(String path) {
      // Only the exact lower-case and upper-case endings are accepted, so a mixed-case ending such
      // as ".Csv" returns null.
      if ( path.lastIndexOf(".csv") == -1 && path.lastIndexOf(".CSV") == -1) return null;

      VoxelData vd = new VoxelData();
      vd.startLine = 0;

      LineNumberReader br = null;
      String line = null;
      ZipFile zipFile = null;
      InputStream inputStream = null;
      Tokenizer tok = null;

      try {
        // Demo mode reads the entry from the archive in AppSettings.extraArgs and keeps its path
        // in zipPath for readVoxelData.
        if (AppSettings.demoMode) {
          zipFile = new ZipFile(new File(AppSettings.extraArgs));
          ZipEntry zipEntry = zipFile.getEntry(path);
          inputStream = zipFile.getInputStream(zipEntry);
          br = new LineNumberReader(new BufferedReader(new InputStreamReader(inputStream)));
          vd.zipPath = AppSettings.extraArgs;
        } else {
          path = FileUtils.resolvePath(path);
          br = new LineNumberReader(new BufferedReader(new FileReader(path)));
        }
        vd.fileName = path;
        String fn = path;

        IOException ioerr = new IOException();

        System.out.println(fn);

         String nodataval = "10e32";
         int axis1 = 0;
         int axis2 = 0;
         int axis3 = 0;
         try {
              // Each search begins at the line after the last match and reads on until the keyword
              // appears. If the file ends first, readLine returns null, the call on it throws, and
              // the outer catch returns null.
              line = br.readLine();
              vd.startLine++;
              while (line.toLowerCase().indexOf("sorting") == -1) {
                line = br.readLine();
                vd.startLine++;
             }
              // The order of "+x", "+y" and "+z" after the keyword sets the axis order, with 0 for
              // x, 1 for y and 2 for z. For "+z+y+x" the positions are 0, 2 and 4, which gives
              // firstAxis 2, secondAxis 1 and thirdAxis 0.
              String s1 = line.substring(line.toLowerCase().indexOf("sorting")+7,line.length()).toLowerCase();
              System.out.println("Sorting "+s1);
              s1 = s1.trim();
            if ( (s1.indexOf("+z") < s1.indexOf("+y")) && (s1.indexOf("+z") < s1.indexOf("+x")) ) axis1 = 2;
            if ( (s1.indexOf("+y") < s1.indexOf("+z")) && (s1.indexOf("+y") < s1.indexOf("+x")) ) axis1 = 1;

            // The second axis is the one whose marker lies between the other two; each pair of
            // tests covers one of the two ways it can be between.
            if ( (s1.indexOf("+z") < s1.indexOf("+y")) && (s1.indexOf("+z") > s1.indexOf("+x")) ) axis2 = 2;
            if ( (s1.indexOf("+z") < s1.indexOf("+x")) && (s1.indexOf("+z") > s1.indexOf("+y")) ) axis2 = 2;
            if ( (s1.indexOf("+y") < s1.indexOf("+z")) && (s1.indexOf("+y") > s1.indexOf("+x")) ) axis2 = 1;
            if ( (s1.indexOf("+y") < s1.indexOf("+x")) && (s1.indexOf("+y") > s1.indexOf("+z")) ) axis2 = 1;

            // Only the z and y cases are tested for the last axis; when x is last, axis3 keeps its
            // initial 0.
            if ( (s1.indexOf("+z") > s1.indexOf("+x")) && (s1.indexOf("+z") > s1.indexOf("+y")) ) axis3 = 2;
            if ( (s1.indexOf("+y") > s1.indexOf("+z")) && (s1.indexOf("+y") > s1.indexOf("+x")) ) axis3 = 1;
            vd.firstAxis = axis1;
            vd.secondAxis = axis2;
            vd.thirdAxis = axis3;
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("nx") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          // The value is the rest of the line after the two-letter keyword, trimmed; "nx 120"
          // gives countX 120. A non-integer value raises the shared IOException.
          String s1 = line.substring(line.toLowerCase().indexOf("nx")+2,line.length()).trim();
          try {
            vd.countX = Integer.parseInt(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        // The same keyword search as for nx, now giving countY.
        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("ny") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          String s1 = line.substring(line.toLowerCase().indexOf("ny")+2,line.length()).trim();
          try {
            vd.countY = Integer.parseInt(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("nz") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          String s1 = line.substring(line.toLowerCase().indexOf("nz")+2,line.length()).trim();
          try {
            vd.countZ = Integer.parseInt(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("xllcenter") == -1 &&
              line.toLowerCase().indexOf("xllcorner") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          int i = 0;
          // A center keyword counts only when it starts the line. Otherwise the corner keyword's
          // position is used. The 9 skips either keyword, since both have nine characters. Only
          // the x line sets centered.
          if (line.toLowerCase().indexOf("xllcenter") == 0) {
            i = line.toLowerCase().indexOf("xllcenter");
            vd.centered = true;
          }
          else i = line.toLowerCase().indexOf("xllcorner");
          // For "xllcorner 250.5" the value starts at index 9 and reads 250.5 after trimming.
          String s1 = line.substring(i+9,line.length()).trim();
          try {
            vd.originX = (float)GeometryUtil.parseFloat(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("yllcenter") == -1 &&
              line.toLowerCase().indexOf("yllcorner") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          int i = 0;
          // The y and z origin lines follow the same center or corner rule, but only the x line
          // sets the centered flag.
          if (line.toLowerCase().indexOf("yllcenter") == 0) i = line.toLowerCase().indexOf("yllcenter");
          else i = line.toLowerCase().indexOf("yllcorner");
          String s1 = line.substring(i+9,line.length()).trim();
          try {
            vd.originY = (float)GeometryUtil.parseFloat(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("zllcenter") == -1 &&
              line.toLowerCase().indexOf("zllcorner") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          int i = 0;
          if (line.toLowerCase().indexOf("zllcenter") == 0) i = line.toLowerCase().indexOf("zllcenter");
          else i = line.toLowerCase().indexOf("zllcorner");
          String s1 = line.substring(i+9,line.length()).trim();
          try {
            vd.originZ = (float)GeometryUtil.parseFloat(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          // The keyword is matched anywhere in the lower-cased line, so the first later line that
          // contains "dx" in any word is taken as the cell width line.
          while (line.toLowerCase().indexOf("dx") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          String s1 = line.substring(line.toLowerCase().indexOf("dx")+2,line.length()).trim();
          try {
            vd.cellWidth = (float)GeometryUtil.parseFloat(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("dy") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          String s1 = line.substring(line.toLowerCase().indexOf("dy")+2,line.length()).trim();
          try {
            vd.cellHeight = (float)GeometryUtil.parseFloat(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("dz") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          String s1 = line.substring(line.toLowerCase().indexOf("dz")+2,line.length()).trim();
          try {
            vd.cellDepth = (float)GeometryUtil.parseFloat(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        try {
          line = br.readLine();
          vd.startLine++;
          while (line.toLowerCase().indexOf("nodata_value") == -1) {
            line = br.readLine();
            vd.startLine++;
          }
          // As in the gvmd reader, 13 skips the keyword and one separator character.
          String s1 = line.substring(line.toLowerCase().indexOf("nodata_value")+13,line.length()).trim();
          try {
            vd.nodataValue = (float)GeometryUtil.parseFloat(s1);
          } catch (NumberFormatException nfe) {
            throw ioerr;
          }
        } catch (IOException ioe) {
          throw ioerr;
        }

        // The two lines after the nodata line are read without any keyword check: the first gives
        // the field names and the second the field types, both comma-separated and trimmed.
        tok = new Tokenizer("");
        tok.setDelimiter(",");
        int fields = 0;
        int types = 0;

        line = br.readLine();
        vd.startLine++;
        tok.setText(line);
        while (tok.hasMoreTokens()) {
          String fieldName = tok.nextToken().trim();
          System.out.println(fieldName);
          vd.attributeNames.add(fieldName);
          fields++;
        }

        line = br.readLine();
        vd.startLine++;
        tok.setText(line);
        while (tok.hasMoreTokens()) {
          String fieldType = tok.nextToken().trim();
          System.out.println(fieldType);
          vd.attributeTypes.add(fieldType);
          types++;
        }

        // A count mismatch only prints a warning; both lists are kept as read.
        if (types != fields) {
          System.out.println("Warning: number of fields and number of types not equal");
        }

        System.out.println("Header ok");
        System.out.println(vd.countX+"*"+vd.countY+"*"+vd.countZ);

        // isGrid marks the header as a regular grid, unlike the gvmd reader, which leaves it
        // false.
        vd.isGrid = true;

        br.close();

        vd.completeHeader();

        // An archive is open only in demo mode; the disk reader was already closed above.
        if (zipFile != null) zipFile.close();

 
      } catch (Exception ex) {
        // Any exception, including parse errors rethrown as the shared IOException and null lines
        // at end of file, ends here with a null result.
        ex.printStackTrace();
        System.out.println("CSV-header not ok or file unable to read");
        return null;
      }

    return vd;
  }

  /**
   * Fills three caller-owned arrays, indexed [x][y][z] and at least sizeX by sizeY by sizeZ, from
   * the data rows of a csv grid. Field ids are 1-based comma column numbers with no coordinate
   * offset, so field 1 is token 0. Afterwards valueMin and valueMax hold the range of v3.
   */
  public static void readVoxelData(VoxelData vd,int fieldid1,int fieldid2,int fieldid3,float v1[][][],float v2[][][], float v3[][][]) {
      System.out.println("Reading voxel :"+fieldid1+"  "+fieldid2+"  "+fieldid3);
      try {
          LineNumberReader br = null;
          String line = null;
          ZipFile zipFile = null;
          
          if (vd.zipPath != null) {
             zipFile = new ZipFile(new File(vd.zipPath));
             ZipEntry zipEntry = zipFile.getEntry(vd.fileName);
             InputStream inputStream = zipFile.getInputStream(zipEntry);
             br = new LineNumberReader (new BufferedReader(new InputStreamReader(inputStream)));
          } else br = new LineNumberReader(new BufferedReader(new FileReader(vd.fileName)));
           
          // startLine from readCsvHeader covers all keyword lines plus the names and types lines.
          for (int i = 0; i < vd.startLine; i++) br.readLine();

          // Every cell starts as 1.0e33f, so cells with no data row left keep that marker.
          for (int x = 0; x < vd.sizeX; x++) 
             for (int y = 0; y < vd.sizeY; y++) 
               for (int z = 0; z < vd.sizeZ; z++) {
                  v1[x][y][z] = 1.0e33f; 
                  v2[x][y][z] = 1.0e33f; 
                  v3[x][y][z] = 1.0e33f; 
               }
          // One line is read per cell with z changing fastest, then y, then x. With sizeY 2 and
          // sizeZ 3, rows 0 to 2 fill (0,0,0) to (0,0,2) and row 3 fills (0,1,0). Lines are not
          // checked for being blank.
          for (int x = 0; x < vd.sizeX; x++) 
             for (int y = 0; y < vd.sizeY; y++) 
               for (int z = 0; z < vd.sizeZ; z++)
                  if (!br.ready()) System.out.println("to less data in file "+x+" ,"+y+" ,"+z);
                  else {
                    line = ((String)br.readLine());
                    TokenList.load(line,",");
                    // Each of the three values comes from its own column of the same row.
                    v1[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid1-1));
                    v2[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid2-1));
                    v3[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid3-1));
                    // Values equal to the file's nodata marker become 1.0e33f, the marker the
                    // range scans skip.
                    if (v1[x][y][z] == vd.nodataValue) v1[x][y][z] = 1.0e33f;
                    if (v2[x][y][z] == vd.nodataValue) v2[x][y][z] = 1.0e33f;
                    if (v3[x][y][z] == vd.nodataValue) v3[x][y][z] = 1.0e33f;
                 }
             
          // Each range scan runs over the whole array and ignores cells holding 1.0e33f. If every
          // cell holds it, valueMax stays -1.0e33f and valueMin 1.0e33f.
          br.close();

          // valueMin and valueMax are reset for each array. After the method they hold the range
          // of the last array scanned. Cells set to 1.0e33f (no data or missing) are not counted.
          vd.valueMax = -1.0e33f;
          vd.valueMin = 1.0e33f;
          for (int z = 0 ; z < vd.sizeZ;z++)  
            for (int y = 0 ; y < vd.sizeY;y++) 
              for (int x = 0 ; x < vd.sizeX;x++) 
                if (v1[x][y][z] != 1.0e33f) {
                  if (v1[x][y][z] > vd.valueMax) vd.valueMax = v1[x][y][z] ;
                  if (v1[x][y][z] < vd.valueMin) vd.valueMin = v1[x][y][z] ;
                } else v1[x][y][z]  = 1.0e33f;
          System.out.println("Max: "+vd.valueMax+" Min: "+vd.valueMin);

          vd.valueMax = -1.0e33f;
          vd.valueMin = 1.0e33f;
          for (int z = 0 ; z < vd.sizeZ;z++)  
            for (int y = 0 ; y < vd.sizeY;y++) 
              for (int x = 0 ; x < vd.sizeX;x++) 
                if (v2[x][y][z] != 1.0e33f) {
                  if (v2[x][y][z] > vd.valueMax) vd.valueMax = v2[x][y][z] ;
                  if (v2[x][y][z] < vd.valueMin) vd.valueMin = v2[x][y][z] ;
                } else v2[x][y][z]  = 1.0e33f;
          System.out.println("Max: "+vd.valueMax+" Min: "+vd.valueMin);

          vd.valueMax = -1.0e33f;
          vd.valueMin = 1.0e33f;
          for (int z = 0 ; z < vd.sizeZ;z++)  
            for (int y = 0 ; y < vd.sizeY;y++) 
              for (int x = 0 ; x < vd.sizeX;x++) 
                if (v3[x][y][z] != 1.0e33f) {
                  if (v3[x][y][z] > vd.valueMax) vd.valueMax = v3[x][y][z] ;
                  if (v3[x][y][z] < vd.valueMin) vd.valueMin = v3[x][y][z] ;
                } else v3[x][y][z]  = 1.0e33f;
          System.out.println("Max: "+vd.valueMax+" Min: "+vd.valueMin);
      } catch (Exception ex) {
          // Any failure is printed and the method returns normally, so the arrays may be only
          // partly filled.
          System.out.println("unable to read file : "+vd.fileName);
          System.out.println(ex.toString());
      }
    return;
  }

  /**
   * Same as the three-field readVoxelData with a fourth field. lines1 counts rows whose first field
   * is not no-data.
   */
  public static void readVoxelData(VoxelData vd,int fieldid1,int fieldid2,int fieldid3,int fieldid4,float v1[][][],float v2[][][], float v3[][][],float v4[][][]) {
      System.out.println("Reading voxel :"+fieldid1+"  "+fieldid2+"  "+fieldid3+"  "+fieldid4);
      try {
          LineNumberReader br = null;
          String line = null;
          ZipFile zipFile = null;
          
          if (vd.zipPath != null) {
             zipFile = new ZipFile(new File(vd.zipPath));
             ZipEntry zipEntry = zipFile.getEntry(vd.fileName);
             InputStream inputStream = zipFile.getInputStream(zipEntry);
             br = new LineNumberReader (new BufferedReader(new InputStreamReader(inputStream)));
          } else br = new LineNumberReader(new BufferedReader(new FileReader(vd.fileName)));
           
          for (int i = 0; i < vd.startLine; i++) br.readLine();

          for (int x = 0; x < vd.sizeX; x++) 
             for (int y = 0; y < vd.sizeY; y++) 
               for (int z = 0; z < vd.sizeZ; z++) {
                  v1[x][y][z] = 1.0e33f; 
                  v2[x][y][z] = 1.0e33f; 
                  v3[x][y][z] = 1.0e33f; 
                  v4[x][y][z] = 1.0e33f; 
               }
          // lines1 counts only rows that were actually read and whose first field is not the
          // nodata marker.
          int lines1 = 0;
          for (int x = 0; x < vd.sizeX; x++) 
             for (int y = 0; y < vd.sizeY; y++) 
               for (int z = 0; z < vd.sizeZ; z++)
                  if (!br.ready()) System.out.println("to less data in file "+x+" ,"+y+" ,"+z);
                  else {
                    line = (br.readLine());
                    TokenList.load(line,",");
                    v1[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid1-1));
                    v2[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid2-1));
                    v3[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid3-1));
                    v4[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid4-1));
                    // The nodata test happens right after parsing, so lines1 counts each row at
                    // most once.
                    if (v1[x][y][z] == vd.nodataValue) v1[x][y][z] = 1.0e33f;
                    else lines1++;
                    if (v2[x][y][z] == vd.nodataValue) v2[x][y][z] = 1.0e33f;
                    if (v3[x][y][z] == vd.nodataValue) v3[x][y][z] = 1.0e33f;
                    if (v4[x][y][z] == vd.nodataValue) v4[x][y][z] = 1.0e33f;
                 }
             
          br.close();

          vd.valueMax = -1.0e33f;
          vd.valueMin = 1.0e33f;
          for (int z = 0 ; z < vd.sizeZ;z++)  
            for (int y = 0 ; y < vd.sizeY;y++) 
              for (int x = 0 ; x < vd.sizeX;x++) 
                if (v1[x][y][z] != 1.0e33f) {
                  if (v1[x][y][z] > vd.valueMax) vd.valueMax = v1[x][y][z] ;
                  if (v1[x][y][z] < vd.valueMin) vd.valueMin = v1[x][y][z] ;
                } else v1[x][y][z]  = 1.0e33f;
          System.out.println("Max: "+vd.valueMax+" Min: "+vd.valueMin+" data "+lines1);

          vd.valueMax = -1.0e33f;
          vd.valueMin = 1.0e33f;
          for (int z = 0 ; z < vd.sizeZ;z++)  
            for (int y = 0 ; y < vd.sizeY;y++) 
              for (int x = 0 ; x < vd.sizeX;x++) 
                if (v2[x][y][z] != 1.0e33f) {
                  if (v2[x][y][z] > vd.valueMax) vd.valueMax = v2[x][y][z] ;
                  if (v2[x][y][z] < vd.valueMin) vd.valueMin = v2[x][y][z] ;
                } else v2[x][y][z]  = 1.0e33f;
          System.out.println("Max: "+vd.valueMax+" Min: "+vd.valueMin);

          // Only v1, v2 and v3 are scanned, so valueMin and valueMax end with the range of v3 and
          // v4 adds nothing to them.
          vd.valueMax = -1.0e33f;
          vd.valueMin = 1.0e33f;
          for (int z = 0 ; z < vd.sizeZ;z++)  
            for (int y = 0 ; y < vd.sizeY;y++) 
              for (int x = 0 ; x < vd.sizeX;x++) 
                if (v3[x][y][z] != 1.0e33f) {
                  if (v3[x][y][z] > vd.valueMax) vd.valueMax = v3[x][y][z] ;
                  if (v3[x][y][z] < vd.valueMin) vd.valueMin = v3[x][y][z] ;
                } else v3[x][y][z]  = 1.0e33f;
          System.out.println("Max: "+vd.valueMax+" Min: "+vd.valueMin);
      } catch (Exception ex) {
          // As in the three-field method, failures are printed and the arrays stay as far as they
          // got.
          System.out.println("unable to read file : "+vd.fileName);
          System.out.println(ex.toString());
      }
    return;
  }

  /**
   * Same layout as the three-field readVoxelData for two fields. Here nodata values are not
   * swapped on read. The range scans below swap them for 1.0e33f, and lines1 counts v1 cells that
   * are not nodata.
   */
  public static void readVoxelData(VoxelData vd,int fieldid1,int fieldid2,float v1[][][],float v2[][][]) {
      try {
          LineNumberReader br = null;
          String line = null;
          ZipFile zipFile = null;
          
          if (vd.zipPath != null) {
             zipFile = new ZipFile(new File(vd.zipPath));
             ZipEntry zipEntry = zipFile.getEntry(vd.fileName);
             InputStream inputStream = zipFile.getInputStream(zipEntry);
             br = new LineNumberReader (new BufferedReader(new InputStreamReader(inputStream)));
          } else br = new LineNumberReader(new BufferedReader(new FileReader(vd.fileName)));
           
          // lines1 is counted during the v1 range scan below, not during reading.
          int lines1 = 0;
          for (int i = 0; i < vd.startLine; i++) br.readLine();

          for (int x = 0; x < vd.sizeX; x++) 
             for (int y = 0; y < vd.sizeY; y++) 
               for (int z = 0; z < vd.sizeZ; z++) {
                  v1[x][y][z] = 1.0e33f; 
                  v2[x][y][z] = 1.0e33f; 
               }
          for (int x = 0; x < vd.sizeX; x++) 
             for (int y = 0; y < vd.sizeY; y++) 
               for (int z = 0; z < vd.sizeZ; z++)
                  if (!br.ready()) System.out.println("to less data in file "+x+" ,"+y+" ,"+z);
                  else {
                    line = ((String)br.readLine());
                    TokenList.load(line,",");
                    // Unlike the other overloads, values are stored here exactly as parsed, nodata
                    // marker included.
                    v1[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid1-1));
                    v2[x][y][z] = (float)GeometryUtil.parseFloat(TokenList.getTokenUnchecked(fieldid2-1));
                  }
          br.close();

          // A v1 cell counts toward the range and toward lines1 only when it is neither the file's
          // nodata marker nor 1.0e33f; all others are set to 1.0e33f.
          vd.valueMax = -1.0e33f;
          vd.valueMin = 1.0e33f;
          for (int z = 0 ; z < vd.sizeZ;z++)  
            for (int y = 0 ; y < vd.sizeY;y++) 
              for (int x = 0 ; x < vd.sizeX;x++) 
                if (v1[x][y][z] != vd.nodataValue && v1[x][y][z] != 1.0e33f) {
                  if (v1[x][y][z] > vd.valueMax) vd.valueMax = v1[x][y][z] ;
                  if (v1[x][y][z] < vd.valueMin) vd.valueMin = v1[x][y][z] ;
                  lines1++;
                } else v1[x][y][z]  = 1.0e33f;
          System.out.println("Max: "+vd.valueMax+" Min: "+vd.valueMin+"  defined values "+lines1);

          // The v2 scan resets the range, so valueMin and valueMax end with v2's values and v1's
          // range appears only in the printed line.
          vd.valueMax = -1.0e33f;
          vd.valueMin = 1.0e33f;
          for (int z = 0 ; z < vd.sizeZ;z++)  
            for (int y = 0 ; y < vd.sizeY;y++) 
              for (int x = 0 ; x < vd.sizeX;x++) 
                if (v2[x][y][z] != vd.nodataValue && v2[x][y][z] != 1.0e33f) {
                  if (v2[x][y][z] > vd.valueMax) vd.valueMax = v2[x][y][z] ;
                  if (v2[x][y][z] < vd.valueMin) vd.valueMin = v2[x][y][z] ;
                } else v2[x][y][z]  = 1.0e33f;
          System.out.println("Max: "+vd.valueMax+" Min: "+vd.valueMin);
      } catch (Exception ex) {
          System.out.println("unable to read file : "+vd.fileName);
          System.out.println(ex.toString());
      }
    return;
  }

} // end file

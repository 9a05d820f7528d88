/*
 * Tokenizes text files line by line and fills a caller-supplied Hashtable of BoreholeProfile
 * objects keyed by borehole name. loadBoreholes has to run first, because it is the only method
 * that creates entries; loadParameters and loadSamples look boreholes up by the first token of
 * each line and never add names that are not already in the table. loadBoreholes,
 * readParameterFile and readSampleFile open either a plain file or, when AppSettings.demoMode is
 * set, an entry of the archive named by AppSettings.extraArgs. The line, tokenizer, boreholes and
 * currentBorehole fields are reused by every call, so one instance should read only one file at a
 * time. I/O failures are printed and the method returns with whatever it had already read.
 */
package app.terrain;

import app.contour.Sample;
import app.core.AppSettings;
import app.alvelia.BoreholeProfile;
import geometry.FileUtils;
import geometry.Tokenizer;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/* #####################################################################################

   Class BoreholeLoader

   Read tokens from file and store in a vector

   ##################################################################################### */
public class BoreholeLoader {

  /**
   * Target table for the current load; it is the caller's own table, assigned at the start of each
   * load method, so entries are added to it in place.
   */
  Hashtable boreholes;
  /**
   * Last line read, shared by all readers; each reader resets it to an empty string before its
   * loop so that the non-null loop condition passes on the first pass.
   */
  String line;
  boolean headerPending = true;
  String fileName;
   /**
    * Column names from the first line of the parameter file; cleared at the start of each
    * readParameterFile call.
    */
   private Vector headerTokens = new Vector();
   /**
    * Column names for sample layers, taken either from a header or from the default names "0" to
    * "10"; replaced by a new vector on each readSampleFile call.
    */
   private Vector dataTokens = new Vector();
  Vector results = new Vector();
  /**
   * Borehole that the line being processed belongs to; it is null when the line's first token is
   * not a key in the table.
   */
  BoreholeProfile currentBorehole;

  /**
   * The delimiter given here is set again in the constructor.
   */
  Tokenizer tokenizer = new Tokenizer(" ");
  /**
   * Static, so it is shared by all instances; it is set only in demo mode and is closed at the end
   * of every read that finds it non-null.
   */
  private static ZipFile zipFile = null;


  /**
   * Keeps the file name that readSampleFile passes to insertSortedLayer with each layer,
   * independent of the file that is actually read.
   */
  public BoreholeLoader(String filename) {
    fileName = filename;
    tokenizer.setDelimiter(filename);
  }



  /* -----------------------------------------------------------------------------

     Method readTokenLines

     Read tokens lines from file  

     ----------------------------------------------------------------------------- */
  public Vector readTokenLines(String fname) {
    // Collects only the first token of each line, and lines without tokens add nothing, so the
    // result can be shorter than the file.
    Vector data = new Vector();
    String fn = fname;

    try {
      // Always reads from the file system, even in demo mode.
      LineNumberReader lnr = new LineNumberReader(new FileReader(fn));
      line = "";
      while (lnr.ready() & line != null) {
        line = lnr.readLine();
        if (line != null) {
          tokenizer.setText(line);
          if (tokenizer.hasMoreTokens())
            data.add(tokenizer.nextToken());
        }
      }
      lnr.close();
      if (zipFile != null)
        zipFile.close();
    }
    catch (java.io.FileNotFoundException fnfe) {
      // Failures are only printed; the caller gets the tokens gathered before the error, or an
      // empty vector.
      System.out.println(fnfe);
    }
    catch (java.io.IOException ioe) {
      System.out.println(ioe);
    }
    return data;
  }

 
  /* -----------------------------------------------------------------------------

     method loadBoreholes

     Read boreholes from file

     ----------------------------------------------------------------------------- */
  public void loadBoreholes(Hashtable bhox, 
                            String fname) {
    
    boreholes = bhox;
    String fn = fname;
    int maxBoreholes = 10000000;
    // With restricted features the load stops once the table holds five entries; the limit also
    // counts entries that were present before this call, because the loop tests bhox.size().
    if (AppSettings.restrictFeatures) maxBoreholes = 5;

    try {
      LineNumberReader lnr;
      // Demo mode reads the named entry from the archive at AppSettings.extraArgs instead of from
      // the file system.
      if (AppSettings.demoMode) {
        zipFile = new ZipFile(new File(AppSettings.extraArgs));     
        ZipEntry entry = zipFile.getEntry(fn);     
        InputStream is = zipFile.getInputStream(entry);
        lnr = new LineNumberReader(new InputStreamReader(is));
      }
      else
        lnr = new LineNumberReader(new FileReader(fn));
      line = "";
      int linenr = 0;
      // The size test runs before each line is read, so no new borehole is created once the limit
      // has been reached.
      while (lnr.ready() && line != null && (bhox.size() < maxBoreholes)) {
        line = lnr.readLine();
        linenr++;
        if (line != null) {
          String bhlabel = null;
          String bhlog = null; 
          // Expected columns are s1 name, s2 x, s3 y and s4 altitude, followed by an optional
          // label and any number of extra tokens; a line with fewer than four tokens is skipped
          // without a message.
          String s1,s2,s3,s4,s5;
          tokenizer.setText(line);
          if (tokenizer.hasMoreTokens()) {
            s1 = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
              s2 = tokenizer.nextToken();
              if (tokenizer.hasMoreTokens()) {
                 s3 = tokenizer.nextToken();
                 if (tokenizer.hasMoreTokens()) {
                    s4 = tokenizer.nextToken();
                    s5 = null;
                    if (tokenizer.hasMoreTokens()) {
                      bhlabel = tokenizer.nextToken();
                      // A fifth token that ends in .las or .LAS serves as both the label and the
                      // log file name.
                      if (bhlabel.endsWith(".las")|bhlabel.endsWith(".LAS"))
                        s5 = bhlabel;
                    }
                    // Later tokens ending in .las or .LAS replace the log name, so the last such
                    // token wins, and other extra tokens are ignored; for example, "B1 10 20 35
                    // Well1 a.las b.LAS" gives label Well1 and log b.LAS.
                    while (tokenizer.hasMoreTokens()) {
                      String s = tokenizer.nextToken();
                      if (s.endsWith(".las")|s.endsWith(".LAS"))
                        s5 = s;
                    }
                    bhlog = s5;

                    // Looked up before validation, so a repeated name reuses the existing profile
                    // instead of replacing it.
                    currentBorehole = (BoreholeProfile) boreholes.get(s1);
                   // test fields
                    boolean bad = false;
                    // Parses the three numeric columns only to validate them; the values are
                    // parsed again when a new profile is filled.
                    try {
                      double d2 = Double.parseDouble(s2);
                      double d3 = Double.parseDouble(s3);
                      double d4 = Double.parseDouble(s4);
                  }
                  catch (Exception e) {
                    // A non-numeric x, y or altitude prints the line number and text, and the
                    // whole line is skipped.
                    System.out.println("error reading bohrhole ID data in line "+
                                        linenr + "  : " + line);
                    bad = true;
                  }

                  if (!bad) {
                    // if missing, create new object and assign fields
                    if (currentBorehole == null) {
                      boreholes.put(new String(s1) , new BoreholeProfile());
                      currentBorehole = (BoreholeProfile) boreholes.get(s1);
                      currentBorehole.setName(s1);
                      currentBorehole.setX(Double.parseDouble(s2));
                      currentBorehole.setY(Double.parseDouble(s3));
                      currentBorehole.setAltitude(Double.parseDouble(s4));
                    }
                    if (bhlabel != null)
                      currentBorehole.setLabel(bhlabel);

                    // The log path is passed through FileUtils.resolvePath before it is stored.
                    if (bhlog != null)
                      currentBorehole.setLasFile(FileUtils.resolvePath(bhlog));
                  }
              }
            }
          }
        }
      }
    }
      lnr.close();
      if (zipFile != null)
        zipFile.close();
    }
    catch (java.io.FileNotFoundException fnfe) {
      System.out.println(fnfe);
    }
    catch (java.io.IOException ioe) {
      System.out.println(ioe);
    }

  }

  // ------------------------------------------------------------------------------

  public void loadParameters(Hashtable bhox, String fname) {
    // Sets the target table before reading, because readParameterFile looks boreholes up through
    // this field.
    boreholes = bhox;
    readParameterFile(fname);
  }

  // ------------------------------------------------------------------------------

  public void readParameterFile(String fname) {
    String fn = fname;
    line = "";
    int recs = 0;
    float x=0,y=0,z=0;

    // Cleared so that a second call does not append to the columns of the previous file.
    headerTokens.removeAllElements();

    try {
      LineNumberReader lnr;
      if (AppSettings.demoMode) {
        zipFile = new ZipFile(new File(AppSettings.extraArgs));     
        ZipEntry entry = zipFile.getEntry(fn);     
        InputStream is = zipFile.getInputStream(entry);
        lnr = new LineNumberReader(new InputStreamReader(is));
      }
      else
        lnr = new LineNumberReader(new FileReader(fn));

      int i, invalidCnt=0;
      // An empty file reads nothing and registers no parameters.
      if (lnr.ready()) {
        // get column headertokens
        line = lnr.readLine();
        // The first line is always taken as the header: columns 0 to 2 hold the borehole name and
        // x, y, and every column from index 3 on is a parameter name.
        tokenizer.setText(line);
        while (tokenizer.hasMoreTokens())
          headerTokens.add(tokenizer.nextToken());
        // store parameters
        Vector v = new Vector();
        // Example: the header "id x y por perm" registers por and perm.
        for (i = 3; i < headerTokens.size(); i++)
          v.add(headerTokens.get(i));
        // The same list is registered with AppSettings both as attributes and as parameters.
        AppSettings.addAttributes(v);
        AppSettings.addParameters(v);

        recs = 1;
        while (lnr.ready() & line != null) {
          line = lnr.readLine();
          recs++;
          if (line != null) {
            // Reset for each line so that a value does not carry over from the previous row.
            x=0;y=0; z=0;
            tokenizer.setText(line);
            // An unknown first token leaves currentBorehole null, so the line's values are parsed
            // but not stored; an empty line leaves it as the previous line set it, but then adds
            // nothing.
            if (tokenizer.hasMoreTokens())
              currentBorehole = (BoreholeProfile) boreholes.get(tokenizer.nextToken());
            try {
              if (tokenizer.hasMoreTokens())
                x = Float.parseFloat(tokenizer.nextToken());
              if (tokenizer.hasMoreTokens())
                y = Float.parseFloat(tokenizer.nextToken());
            }
            catch (NumberFormatException nfe) {
              // A non-numeric x or y drops the whole line and counts one invalid entry.
              invalidCnt++;
              continue;
            }
              // fetch all values and add samples
            if (tokenizer.hasMoreTokens()) {
              // Value tokens are paired with header columns by position, starting at index 3; a
              // short row stops early and extra values are ignored. For example, the row "B1 10 20
              // 0.3 150" under the header above adds Sample("por",10,20,0.3) and
              // Sample("perm",10,20,150) to B1.
              for (i = 3; i < headerTokens.size(); i++) {
                if (tokenizer.hasMoreTokens()) {
                  String valueToken = tokenizer.nextToken();
                  // Empty tokens are skipped without counting as invalid.
                  if (valueToken.length() > 0) {
                    try {
                      z = Float.parseFloat(valueToken);
                      if (currentBorehole != null) {
                        currentBorehole.addSegment(
                          new Sample((String)headerTokens.get(i),x,y,z));
                      }
                    }
                    catch (NumberFormatException nfe) {
                      // Each unparsable value counts once, so invalidCnt can exceed the number of
                      // lines.
                      invalidCnt++;
                    }
                  }
                }
              }
            }
          }
        }
        // The summary is printed only when something failed to parse.
        if (invalidCnt != 0) {
          System.out.println("Parameter file "+fname);
          System.out.println("Invalid values in "+invalidCnt+" lines ");
          System.out.println("_________________________________________");
        }
        lnr.close();
        if (zipFile != null)
          zipFile.close();
      }
    }
    catch (java.io.FileNotFoundException fnfe) {
      System.out.println(fnfe);
    }
    catch (java.io.IOException ioe) {
      System.out.println(ioe);
    }

  }


  // ------------------------------------------------------------------------------

  public void loadSamples(Hashtable bhox, String fname) {
    // A null, empty or "-" name means there is no sample file, and the method returns before
    // touching the boreholes field.
    if (fname == null) return;
    if (fname.length() == 0) return;
    if (fname.compareToIgnoreCase("-") == 0) return;

    boreholes = bhox;
    readSampleFile(fname);
  }

  // ------------------------------------------------------------------------------

  public void readSampleFile(String fname) {
    String fn = fname;
    line = "";

    try {
      LineNumberReader lnr;
      if (AppSettings.demoMode) {
        zipFile = new ZipFile(new File(AppSettings.extraArgs));     
        ZipEntry entry = zipFile.getEntry(fn);     
        InputStream is = zipFile.getInputStream(entry);
        lnr = new LineNumberReader(new InputStreamReader(is));
      }
      else
        lnr = new LineNumberReader(new FileReader(fn));

      int i;
      // A new vector on each call, so column names already handed to boreholes by earlier calls
      // are not changed by what this call adds.
      dataTokens = new Vector();
      if (lnr.ready()) {
        // first line
        line = lnr.readLine();
        tokenizer.setText(line);
        if (tokenizer.hasMoreTokens()) {
          // get first item from line
          String first = tokenizer.nextToken();
          // A first token other than name, log or id, in any case, means the file has no header;
          // the first line is then itself data.
          if (first.compareToIgnoreCase("name") != 0 & first.compareToIgnoreCase("log") != 0 & first.compareToIgnoreCase("id") != 0) {
           // no valid header
            dataTokens.add("0");
            dataTokens.add("1");
            dataTokens.add("2");
            dataTokens.add("3");
            dataTokens.add("4");
            dataTokens.add("5");
            dataTokens.add("6");
            dataTokens.add("7");
            dataTokens.add("8");
            dataTokens.add("9");
            dataTokens.add("10");
            // Without a header the columns get the default names "0" through "10", and these are
            // registered with AppSettings.
            AppSettings.addAttributes(dataTokens);
          // and load firts layer
            tokenizer.setText(line);
            if (tokenizer.hasMoreTokens()) {
              String log = tokenizer.nextToken();
              currentBorehole = (BoreholeProfile) boreholes.get(log);
              if (currentBorehole != null) {
                // The whole line, not the split tokens, is handed to the borehole together with
                // the constructor's file name.
                currentBorehole.insertSortedLayer(new String(line), fileName);
                // Column names are set only on a borehole whose isDepthsLoaded is false.
                if (dataTokens.size() > 0)
                  if (!currentBorehole.isDepthsLoaded()) {
                    currentBorehole.setDepthNames(dataTokens);
                    currentBorehole.setExcludedNames(dataTokens); 
                  }
              }
            }
          }
          else { // get header line
            // skip the second header column
            tokenizer.nextToken();
            // Example: the header "name top a b" gives the column names a and b.
            while (tokenizer.hasMoreTokens())
              dataTokens.add(tokenizer.nextToken());
            AppSettings.addAttributes(dataTokens);
          }
        }
      }
      // Every remaining line is a layer row keyed by its first token; rows for unknown boreholes
      // and empty lines are ignored.
      while (lnr.ready() & line != null) {
        line = lnr.readLine();
        if (line != null) {
          tokenizer.setText(line);
          if (tokenizer.hasMoreTokens()) {
            String log = tokenizer.nextToken();
            currentBorehole = (BoreholeProfile) boreholes.get(log);
            if (currentBorehole != null) {
              currentBorehole.insertSortedLayer(new String(line), fileName);
              if (dataTokens.size() > 0)
                if (!currentBorehole.isDepthsLoaded()) {
                  currentBorehole.setDepthNames(dataTokens);
                  currentBorehole.setExcludedNames(dataTokens); 
               }
            }
          }
        }
      }
      lnr.close();
      if (zipFile != null)
        zipFile.close();
    }
    catch (java.io.FileNotFoundException fnfe) {
      System.out.println(fnfe);
    }
    catch (java.io.IOException ioe) {
      System.out.println(ioe);
    }
  }

}

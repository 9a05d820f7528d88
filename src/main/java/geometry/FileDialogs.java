/*
 * Shows modal open and save dialogs limited to a list of file types given by the caller, and
 * returns the chosen path or null when the user cancels or picks an unsupported type. ftype holds
 * the filter descriptions and extensions holds the matching extensions, paired by index. Each call
 * creates a new JFileChooser in a shared static field. It starts from the default directory when
 * one is set, and otherwise from the working directory, which each accepted choice updates. The
 * preselected file is shared between calls and is cleared by resetSelection.
 */
package geometry;

import app.core.AppSettings;
import app.resources.ImagePreviewPanel;
import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileDialogs {
	
    /**
     * Filters added by the most recent dialog; the list is emptied at the start of each call.
     */
    static Vector activeFilters=new Vector();
    static JFileChooser chooser=null;
    /**
     * One-element array holding the file preselected in every dialog; resetSelection replaces its
     * entry.
     */
    static File[] filas=new File[1];


    /**
     * Uses the main frame as the dialog parent.
     */
    public static String openFile(String title,Vector ftype,Vector extensions) {
        
      return openFile(title,ftype,extensions,AppSettings.mainFrame);
        
    }
    
    public static String openFile(String title,Vector ftype,Vector extensions,Component parent) {
     int returnVal ;

     // An empty default directory means the working directory set by the last accepted choice is
     // used instead.
     if (AppSettings.defaultDirectory.length()==0) 
       chooser = new JFileChooser(AppSettings.getWorkingFile());
     else 
       chooser = new JFileChooser(AppSettings.defaultDirectory);
       
        // Removing the accept-all filter leaves only the given types selectable.
        chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());

     if (AppSettings.defaultDirectory.length()==0) chooser.setCurrentDirectory(AppSettings.getWorkingFile());
     else                                          chooser.setCurrentDirectory(new File(AppSettings.defaultDirectory));
    
     for (int i=0;i<extensions.size();i++) {
        // An image preview is attached when any listed extension is GIF, JPG, JPEG or PNG,
        // compared case-insensitively. One match is enough, hence the break.
        if ((((String)extensions.get(i)).compareToIgnoreCase("GIF")==0)||
            (((String)extensions.get(i)).compareToIgnoreCase("JPG")==0)||
            (((String)extensions.get(i)).compareToIgnoreCase("JPEG")==0)||
            (((String)extensions.get(i)).compareToIgnoreCase("PNG")==0)) {
            ImagePreviewPanel ip=new ImagePreviewPanel();
             chooser.setAccessory(ip);
            // The preview listens to the chooser's property changes so it can follow the selected
            // file.
            chooser.addPropertyChangeListener(ip);
            break;
         }
     }
      
     chooser.setMultiSelectionEnabled(false);
     
     activeFilters.removeAllElements();
     
     // Preselects the shared file, which is an empty name after resetSelection.
     chooser.setSelectedFiles(filas); 

    if (ftype.size()>0) {
        
     // On Java 1.6 the filters are added in list order, and on any other version in reverse.
     // extensions must have at least as many entries as ftype.
     if (System.getProperty("java.version").startsWith("1.6")) {
//      Java 6: add the filters in the given order

        for (int i=0;i<ftype.size();i++) {                     
                ExtensionFileFilter filter = new ExtensionFileFilter();
                filter.setExtension((String)extensions.get(i));
                filter.setDescription((String)ftype.get(i));
                chooser.addChoosableFileFilter(filter);
                activeFilters.add(filter);
           }
      } 
      else {
// Other versions: add the filters in reverse order
        for (int i=ftype.size()-1;i>=0;i--) {                     
                ExtensionFileFilter filter = new ExtensionFileFilter();
                filter.setExtension((String)extensions.get(i));
                filter.setDescription((String)ftype.get(i));
                chooser.addChoosableFileFilter(filter);
                activeFilters.add(filter);
           }
      } 
    }

     chooser.setDialogTitle(title);
     // showOpenDialog blocks until the dialog closes and returns how it was closed.
     returnVal = chooser.showOpenDialog(parent);     
        
     chooser.setVisible(true);

     switch (returnVal) {
        case JFileChooser.APPROVE_OPTION:
              String fn= chooser.getSelectedFile().toString();
            // A name with no extension is rejected with an error message.
            String ext=FileUtils.getExtension(fn);
            if (ext==null) {
               JOptionPane.showMessageDialog(parent,"Invalid file format",
                  "Unable to open file",JOptionPane.ERROR_MESSAGE);
                return null;
            }
            boolean ok=false;
            // The match ignores case, so 'plan.DXF' is accepted when the list holds 'dxf'.
            for (int i=0;i<extensions.size();i++) {
                if (((String)extensions.get(i)).compareToIgnoreCase(ext)==0)
                  ok=true;
            }

            if (ok) {
               // Only an accepted file updates the remembered working directory.
               AppSettings.setWorkingFile(chooser.getCurrentDirectory());
               return fn;
            }
            else if (!ok) {
               JOptionPane.showMessageDialog(parent,"Invalid file format",
                  "Unable to open file",JOptionPane.ERROR_MESSAGE);
               return null;
            }
         break;
     }
     // Cancel and error results end here with null.
     return null;
    }

    
    /**
     * Uses the main frame as the dialog parent.
     */
    public static String saveFile(String title,Vector ftype,Vector extensions) {
        return saveFile(title,ftype,extensions,AppSettings.mainFrame);
    } 
    
    public static String saveFile(String title,Vector ftype,Vector extensions,Component parent) {
     int returnVal ;
     File file=null ;
     String fn=null;
     String ext;
     String message[];

    if (AppSettings.defaultDirectory.length()==0) 
       chooser = new JFileChooser(AppSettings.getWorkingFile());
     else 
       chooser = new JFileChooser(AppSettings.defaultDirectory);
       
     chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());

     if (AppSettings.defaultDirectory.length()==0) chooser.setCurrentDirectory(AppSettings.getWorkingFile());
     else                                          chooser.setCurrentDirectory(new File(AppSettings.defaultDirectory));
      
     // The filter set-up below follows the same order rules as in openFile.
     activeFilters.removeAllElements();
     
     chooser.setSelectedFiles(filas); 
   if (ftype.size()>0) {
     if (System.getProperty("java.version").startsWith("1.6")) {
//      Java 6: add the filters in the given order
        for (int i=0;i<ftype.size();i++) {
                ExtensionFileFilter filter = new ExtensionFileFilter();
                filter.setExtension((String)extensions.get(i));
                filter.setDescription((String)ftype.get(i));
                chooser.addChoosableFileFilter(filter);
                activeFilters.add(filter);
           }
      } 
      else {
// Other versions: add the filters in reverse order
        for (int i=ftype.size()-1;i>=0;i--) {
                ExtensionFileFilter filter = new ExtensionFileFilter();
                filter.setExtension((String)extensions.get(i));
                filter.setDescription((String)ftype.get(i));
                chooser.addChoosableFileFilter(filter);
                activeFilters.add(filter);
           }
      } 
    }
     
     chooser.setDialogTitle(title);
     
     returnVal = chooser.showSaveDialog(parent); 
     
     chooser.setVisible(true);
     
     // Description of the filter selected when the dialog closed. It is used below to choose an
     // extension for a name typed without one.
     String currentExtension= chooser.getFileFilter().getDescription();
     switch (returnVal) {
        case JFileChooser.APPROVE_OPTION:
            
              file=chooser.getSelectedFile();
            if (file!=null) {
             fn=file.toString();
            ext=FileUtils.getExtension(fn);
            boolean ok=false;
            // A typed extension must match one in the list, ignoring case, or nothing is saved.
            if (ext!=null) {
                for (int i=0;i<extensions.size();i++) {
                    if (((String)extensions.get(i)).compareToIgnoreCase(ext)==0)
                        ok=true;
                }
                if (!ok) {
                    JOptionPane.showMessageDialog(parent,"Invalid file format",
                        "File not saved",JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
            else {
                // No extension given: append the one of the selected filter
                for (int i=0;i<ftype.size();i++) {
                    // A bare name gets the extension paired with the selected filter's
                    // description. For example, 'notes' with the filter described 'Text files' and
                    // paired with 'txt' becomes 'notes.txt'. If no description matches, the name
                    // stays bare.
                    if (currentExtension.compareToIgnoreCase((String)ftype.get(i))==0)  {
                        fn+="."+(String)extensions.get(i);
                        break;
                    }
                }
            }
            // The working directory is stored before the overwrite question, so it is kept even if
            // the user then declines.
            AppSettings.setWorkingFile(chooser.getCurrentDirectory());
            }
            else {
                // An approved dialog with no selected file returns null after an error message.
                JOptionPane.showMessageDialog(parent,"Unable to save file",
                "File not saved",JOptionPane.ERROR_MESSAGE);
                return null;
            }
            
         break;
        case JFileChooser.CANCEL_OPTION:
            return null;
     }


     // An existing file needs confirmation. The three-line message (blank, file exists, overwrite
     // question) is passed through AppSettings.translate. Option type 0 and message type 2 are
     // YES_NO_OPTION and WARNING_MESSAGE, and the dialog is parented on the main frame. Only Yes
     // returns the name.
     if (fn!=null) {
        file=new File(fn);
     if (file.exists()) {
            message=new String[3];
            message[1]= AppSettings.translate("Datei")+":"+fn+"  "+AppSettings.translate("existiert");
            message[0]=" ";
            message[2]= AppSettings.translate("Datei ueberschreiben ?");
            int select=JOptionPane.showConfirmDialog(
                AppSettings.mainFrame, message,title, 0, 2);
            if (select==JOptionPane.YES_OPTION) return fn;
            else                                return null;
     }
     else return fn;
     }

     return null;
    }

    /**
     * Affects every later open or save dialog, since filas is shared.
     */
    public static void resetSelection() {
      // Reset the preselected file name of the file dialog
        filas[0]=new File("");
    }

}

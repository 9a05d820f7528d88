/*
 * main shows a license dialog on the first run on Mac or Windows and records acceptance in an ini
 * file in the user data directory. With a trial key it compares a fetched version string with a
 * built-in one and offers a download page. The constructor then copies command-line options into
 * static AppSettings fields and derives platformTag from the boot library path. Only after that
 * does it load the settings and create the MainFrame. Everything passes through AppSettings, so
 * the options must be set before loadSettings and the frame are reached.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;

import app.dialogs.LicenseDialog2;

import app.core.AppSettings;

import app.ui.MainFrame;

import geometry.LicenseManager;
import geometry.FeatureFlags;

public class SubsurfaceViewer {
       /**
        * Holds the frame made by the most recent construction.
        */
       static MainFrame viewer = null;

	  public SubsurfaceViewer(String argm[]) {
			
		// A null or empty argument array skips all option parsing.
		if(argm!=null && argm.length>0)
		{
		AppSettings.setArgs(argm);
		for(int i=0; i<argm.length; i++) 
			{
			// "?" prints usage and exits at once, before any later options are read; the heap
			// shown follows the data model as in Start.
			if(argm[i].compareToIgnoreCase("?")==0)
			  {
				AppSettings.initialize();
				if(System.getProperty("sun.arch.data.model").indexOf("64")==-1)
					System.out.println("Usage : .." + System.getProperty("file.separator") + "javaw.exe -jar -Xmx1024m -Dsun.java2d.noddraw=false " +  AppSettings.jarFile + " options");
				else
					System.out.println("Usage : .." + System.getProperty("file.separator") + "javaw.exe -jar -Xmx4096m -Dsun.java2d.noddraw=false " +  AppSettings.jarFile + " options");
				System.out.println("");
				System.out.println(" Options :");
				System.out.println("");
				System.out.println("-nocon              ->  output will be send to DOS-window, just works with java.exe");
				System.out.println("");
				System.out.println("-noWheelZoom        ->  mouse wheel will not be used for zooming");
				System.out.println("");
				System.out.println("");
				System.exit(0);
			  }	
		    // The value is the next element, so "-l 2" sets languageId to 2; a value that fails to
		    // parse prints a message and leaves languageId unchanged.
		    if(argm[i].compareToIgnoreCase("-l")==0 && argm.length>i)
				{
				 try 
				 	{ 
					 AppSettings.languageId = Integer.parseInt(argm[i+1]);
				    } catch(Exception x) {System.out.println("Error in language selection");}
 			     }
			if(argm[i].compareToIgnoreCase("-BackupInterval")==0 && argm.length>i)
					{
					 try 
						{ 
						 AppSettings.backupInterval = Integer.parseInt(argm[i+1]);
						} catch(Exception x) {System.out.println(x);}	
					}
			// Stereo also switches on glCanvas, as -GLCanvas alone does.
			if(argm[i].compareToIgnoreCase("-Stereo")==0)
				{
					AppSettings.glCanvas = true;
					AppSettings.activeStereo = true;
				}
			if(argm[i].compareToIgnoreCase("-GLCanvas")==0)
				{
					AppSettings.glCanvas = true;
				}	
				
			
			// Maps n, l, m, h and vh to 0, 2, 4, 8 and 16; any other text leaves quality3D
			// unchanged. Start passes "-3DQ m" or "-3dQ m", and both give 4 because the match
			// ignores case.
			if(argm[i].compareToIgnoreCase("-3DQ")==0 && argm.length>i)
					{
						try 
					 	{	String quality = argm[i+1];
							 if(quality.compareToIgnoreCase("n")==0)
								AppSettings.quality3D = 0;
							 if(quality.compareToIgnoreCase("l")==0)
								AppSettings.quality3D = 2;
							 if(quality.compareToIgnoreCase("m")==0)
								AppSettings.quality3D = 4;
							 if(quality.compareToIgnoreCase("h")==0)
								AppSettings.quality3D = 8;
							if(quality.compareToIgnoreCase("vh")==0)
								AppSettings.quality3D = 16;
						 } catch(Exception x) {System.out.println(x);}	
					}	
				
					
			if(argm[i].compareToIgnoreCase("-METALL")==0)
				{
					AppSettings.lookAndFeel = true;
				}
		    if(argm[i].compareToIgnoreCase("-protectMaps")==0)
			{
				AppSettings.isDebug = true;
			}	
		    if(argm[i].compareToIgnoreCase("-nocon")==0)
			{
				AppSettings.isDefault = false;
			}
			if(argm[i].compareToIgnoreCase("-noShader")==0)
			{
				AppSettings.confirmExit = false;
			}
			if(argm[i].compareToIgnoreCase("-noWheelZoom")==0)
			{
				AppSettings.licensed = false;
			}	
			// Only these exact suffixes match, so ".Svp" is ignored; .gsipr counts only when
			// isStandard is false. A later matching argument overwrites an earlier one, so the
			// last one wins.
			if(AppSettings.isStandard==false && argm[i].endsWith(".gsipr")==true)
				AppSettings.machineKey = argm[i];
			if(AppSettings.isStandard==false && argm[i].endsWith(".GSIPR")==true)
				AppSettings.machineKey = argm[i];
			if(argm[i].endsWith(".SVP")==true)
				AppSettings.machineKey = argm[i];
			if(argm[i].endsWith(".svp")==true)
				AppSettings.machineKey = argm[i];
			}
		}
  	
		  // propertyNames includes the defaults, so every system property is visited. With a boot
		  // path of "/jre/bin" and separator "/", platformTag becomes "/jre/bin/java"; if the key
		  // is absent, platformTag is left as it was.
		  Properties properties = new Properties(System.getProperties());
		  Enumeration<?> enum1 = properties.propertyNames();
          String key=null, val=null;
		  while(enum1.hasMoreElements()){
			    key = (String)enum1.nextElement();
			    val = (String)properties.getProperty(key);
			    
				if(key.compareToIgnoreCase("sun.boot.library.path")==0)
					{ 
					 AppSettings.platformTag = val+System.getProperty("file.separator")+ "java"; 
					}
		  }
  		 
		// Runs after the argument loop and the platformTag step, so their values are already in
		// AppSettings here.
		AppSettings.loadSettings();
  		
		//this is where we start
	   	viewer = new MainFrame();
				
	}
	     public static void main(String[] args)
		 {
 		  if(FeatureFlags.isMac()==true || FeatureFlags.isWindows()==true)
		  {
			//Should we display the EULA ?
			String gIniFile = AppSettings.getUserDataDir() + "GeneralIni.ini";
		 	// Quality 1 uses the _MX file; otherwise a non-standard build uses _XL, and a standard
		 	// one uses the plain name.
		 	if(AppSettings.quality == 1) 
			{
				gIniFile = AppSettings.getUserDataDir() + "GeneralIni_MX.ini";
			}
			else{
				if(AppSettings.isStandard==false)
					gIniFile = AppSettings.getUserDataDir() + "GeneralIni_XL.ini";
			}
			// first is true when the ini file already exists, meaning the license was accepted
			// before, so the dialog is skipped.
			boolean first = (new File(gIniFile)).exists(); 

	 		if(first==false)
			{
				AppSettings.initialize();
				PrintWriter writer = null;
				LicenseDialog2 dialog = null;
				if(AppSettings.isStandard==true)
					dialog = new LicenseDialog2(null,"License agreement","EULA_SubsurfaceViewer_en.rtf",AppSettings.getJarPath());
				else
					if(AppSettings.quality == 2) 
						dialog = new LicenseDialog2(null,"License agreement","EULA_SubsurfaceViewer_XL_en.rtf",AppSettings.getJarPath());
					else
						dialog = new LicenseDialog2(null,"License agreement","EULA_SubsurfaceViewer_MX_en.rtf",AppSettings.getJarPath());
				dialog.showDialog();
				// Declining exits before the file is written, so the dialog returns on the next
				// start.
				if(!dialog.isAgreed())
				{
				 System.exit(0);
				}
				System.out.println("License accepted by user !");
				// A failed write is swallowed, which leaves no file, so the license is asked again
				// next time.
				try {writer = new PrintWriter(new BufferedWriter(
						new FileWriter(gIniFile)));
					writer.println("License accepted = true");
					writer.close();
				}
				 catch(Exception e) {}
			}
		  }
		  if(AppSettings.useTrialKey == true)
		  {
				//is newer version available ?
				String[] new_info = LicenseManager.fetchVersionInfo();
				// "NN" in element 0 skips the check; any other value that differs from the
				// built-in string, older or newer, prompts, and element 1 is the page opened.
				if(new_info[0].compareToIgnoreCase("NN")!=0)
				{
					if("6.0.29 - 17 November 2015".compareToIgnoreCase(new_info[0])!=0)
					{	
						AppSettings.initialize();
						String msg = AppSettings.translate("Zur download Seite gehen ?");
						String title = AppSettings.translate("Neue Version verfuegbar");
				        int n = JOptionPane.showConfirmDialog(null, msg,	title, JOptionPane.YES_NO_OPTION);
				        if (n == JOptionPane.YES_OPTION) {
				        	AppSettings.openInBrowser(new_info[1]);
				        	System.exit(0);
				        }			
					}
				}
		   }
			
		   // Set just before the constructor builds the main frame; the license and update dialogs
		   // above appear before this property is set.
		   System.setProperty("sun.java2d.opengl", "False");
		   new SubsurfaceViewer(args);
		 }

 }

/*
 * On a Mac whose running Java is not 1.6 and which has no Java 6 install, main offers a download
 * page and exits; otherwise launchViewer starts the viewer in a second JVM. The heap size, jar
 * name and program path come from the system properties and from AppSettings.quality, isStandard
 * and platformTag. The child runs with the caller's arguments appended, and the parent copies the
 * child's error output to the console until that stream ends. Every path through launchViewer ends
 * in System.exit.
 */
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

import app.core.AppSettings;

import geometry.FeatureFlags;

public class Start {

	public static void main(String args[]) {
		
		// Only a Mac running a JVM other than 1.6 reaches the check; every other case goes
		// straight to launchViewer, which deals with unsupported systems itself.
		if(FeatureFlags.isMac()==true && System.getProperty("java.version").startsWith("1.6")==false)
		{
			// When this directory exists, launchViewer starts that Java 6 binary directly, so the
			// user is asked only when it is missing.
			if(new File("/System/Library/Java/JavaVirtualMachines/1.6.0.jdk/Contents/Home/bin").exists()==false)
			{
				int res = JOptionPane.showConfirmDialog(null, "Java 6 needed to run SubsurfaceViewer - go to download site ?", "SubsurfaceViewer", JOptionPane.YES_NO_OPTION);
				if(res==JOptionPane.YES_OPTION)
				{
					String appleURL = "http://support.apple.com/kb/DL1572";
					Class<?> fileMgr = null;
					try {
						// The class is looked up by reflection so the code also compiles and runs
						// where it is absent; any failure is swallowed and the program still exits
						// below.
						fileMgr = Class.forName("com.apple.eio.FileManager");

						Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class});
						openURL.invoke(null, new Object[] {appleURL});
					} catch (Exception e) {
					}
				}
				// Exits whatever the user answered, since without Java 6 there is nothing to
				// launch.
				System.exit(0);
			}
		}
		
		
		launchViewer(args);
	}
	
	/**
	 * Splits the command on whitespace, as exec(String) would, and appends the arguments as whole
	 * array elements, so that spaces within them are kept.
	 */
	private static String[] commandWithArguments(String cmd, String[] argm)
	{
		// Example: " java -Xmx1024m  -cp a.jar Main" with {"my file.svp"} gives
		// {"java","-Xmx1024m","-cp","a.jar","Main","my file.svp"}. The trim keeps a leading space
		// from producing an empty first element, and \s+ absorbs the double spaces in the Windows
		// commands. An empty argm returns only the split command.
		String[] baseCmd = cmd.trim().split("\\s+");
		String[] fullCmd = new String[baseCmd.length + argm.length];
		System.arraycopy(baseCmd, 0, fullCmd, 0, baseCmd.length);
		System.arraycopy(argm, 0, fullCmd, baseCmd.length, argm.length);
		return fullCmd;
	}

	public static void launchViewer(String argm[])
	{	
		System.out.println(System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch") + " " + System.getProperty("sun.arch.data.model"));
		String jarName = "SubsurfaceViewer_6_MX.jar";
		// Quality 2 picks the standard or the XL jar by isStandard; any other quality keeps the MX
		// jar.
		if (AppSettings.quality==2) {
			if(AppSettings.isStandard==true	)
				jarName = "SubsurfaceViewer_6.jar";	
			else
				jarName = "SubsurfaceViewer_6_XL.jar";	
		}	

		
		try {
 		   String cmd= null;
 		   Process p  = null;
 		   System.out.println("Java version = " + System.getProperty("java.version"));
 		   // This value becomes the first element of the command, so it names the program that
 		   // exec runs.
 		   String startCmd = AppSettings.platformTag + " ";
 		   if(FeatureFlags.isWindows())
 		   {
 			   
 			   // A data model without "64" gets a 1024 MB heap, and anything else gets 4096 MB.
 			   if(System.getProperty("sun.arch.data.model").indexOf("64")==-1)
 			   {	
 				   cmd = startCmd + "-Xmx1024m  -Dsun.java2d.noddraw=true -cp " + jarName + " SubsurfaceViewer -3DQ m";
			   }
 			   else
 			   {
				   cmd = startCmd + "-Xmx4096m  -Dsun.java2d.noddraw=true -cp " + jarName + " SubsurfaceViewer  -3DQ m";
			   }
 			   
			   System.out.println("Data model " + System.getProperty("sun.arch.data.model"));
			   // The command is split before the arguments are added to the text that is printed.
			   String[] command = commandWithArguments(cmd, argm);
			   // cmd is extended only for the printout; the process runs from command, built
			   // above.
			   for(int i=0; i<argm.length;i++)
				   cmd = cmd + " " + argm[i];
			   System.out.println(cmd);
			   p = Runtime.getRuntime().exec(command);  
		   }
		   else if (FeatureFlags.isMac())
		   {
			   // A 1.6 JVM uses platformTag as the program; otherwise the absolute Java 6 path is
			   // used, and the program exits if it is absent.
			   if(System.getProperty("java.version").startsWith("1.6"))
			   {
				   cmd = startCmd + "-Xmx4096m -Dsun.java2d.noddraw=true  -cp .:" + jarName +
	   			   ":jogl.jar:gluegen-rt.jar:jmf.jar SubsurfaceViewer -3dQ m -l 2";
				   p = Runtime.getRuntime().exec(commandWithArguments(cmd, argm));
			   }
			   else {
				   if(new File("/System/Library/Java/JavaVirtualMachines/1.6.0.jdk/Contents/Home/bin").exists()==true)
				   {
					   System.out.println("Java 6 available");
					   cmd = "/System/Library/Java/JavaVirtualMachines/1.6.0.jdk/Contents/Home/bin/java ";
					   cmd = cmd  + "-Xmx4096m -Dsun.java2d.noddraw=true  -cp .:" + jarName +
		   			   ":jogl.jar:gluegen-rt.jar:jmf.jar SubsurfaceViewer -3dQ m -l 2";
					   p = Runtime.getRuntime().exec(commandWithArguments(cmd, argm));
				   }
				   else {
					   System.exit(0);
				   }
			   }
		   }
		   else
		   {
 			   System.out.println("Operating system not supported");
 			   System.exit(0);
		   }
		   
		   // Reads the child's error stream one byte at a time until -1, so the parent blocks
		   // while the child keeps that stream open. Only stderr is drained.
		   int uclBefore=-1;
 		   java.util.Vector<Integer> prelRet = new java.util.Vector<Integer>(0);
 		   if(p != null) {
 		   	  uclBefore = p.getErrorStream().read();
 		    }

 		   while(uclBefore != -1)
 		    {
			  prelRet.add(new Integer(uclBefore));
			  uclBefore = p.getErrorStream().read();
		    }

 		   if (prelRet.size()>0)
 		   {
	 		  byte barr[] = new byte[prelRet.size()];
 			  for(int i=0; i<prelRet.size();i++)
 				  barr[i] = ((Integer)prelRet.get(i)).byteValue();
 			  System.out.println(new String(barr));	
 		   }
		  }
 		  catch(Exception x) 
 		   {
 		 	 x.printStackTrace();
 		   }
	// Reached after the child's error stream closes, or after any exception has been printed.
	System.exit(0);
	}
}

package ralrotix;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class RalroTixClient{
	
	/**
	 * The method communicates with the time server over TCP on port 37 (the well known TCP port for the time protocol), 
	 * reads the 4 byte time field and then converts it into milliseconds of UNIX time (long).
	 * @param hostname the time server to query
	 * @return the server's time in milliseconds since 1970-01-01 UTC, or -1 if the query failed
	 */
	public static long queryServer(String hostname){
		String hostName = hostname;
		long secondsSince1900 = 0L;
		long secondsSince1970 = 0L;
		Socket s = null;
		InputStream in = null;
		// 70 years with 17 leap days give (70*365+17)*86400 = 2208988800 seconds.
		long secsFrom19001900To19700101 = 2208988800L; //seconds from 1900-01-01 to 1970-01-01
  
        try{
           s = new Socket(hostName, 37);
           in = s.getInputStream();
           for (int n = 3; n >= 0; n--) { //read 4 bytes from server to get time
              int b = in.read();
              // Each byte fills its own 8 bits of a zeroed value, so XOR here acts as OR; the
              // first byte read lands in bits 24 to 31.
              secondsSince1900 ^= (long) b << (n * 8); // the most significant byte comes first
           }
           secondsSince1970 = secondsSince1900 - secsFrom19001900To19700101; // from 1900 time to Java time        
           // The protocol only gives whole seconds, so the result is always a multiple of 1000.
           return secondsSince1970*1000; 
        }
        catch (Exception e){
        // Any failure, including an unknown host or a refused connection, is reported as -1.
        return -1; 
        }
        finally {
     	   if (in != null) try { in.close(); } catch (IOException ex) {}
     	   if (s != null) try { s.close(); } catch (IOException ex) {}
     }
   }

	/**
	 * Queries the known time servers in turn until one of them answers.
	 * @return the time in milliseconds since 1970-01-01 UTC, or -1 if no server answered
	 */
	public static long queryAnyServer(){
		// Servers are tried in this fixed order, and the first result other than -1 is returned.
		long time = queryServer("ptbtime1.ptb.de");
		if (time == -1) time = queryServer("ptbtime2.ptb.de");
		if (time == -1) time = queryServer("ptbtime3.ptb.de");
		if (time == -1) time = queryServer("wwv.nist.gov");
		return time;
	}
}

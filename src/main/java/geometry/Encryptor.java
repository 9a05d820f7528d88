package geometry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writer side of the *.GSI3DEncrypt files: the data is copied through unchanged (no cipher is
 * applied). A read or write failure is reported on the console.
 */
public class Encryptor {

	public Encryptor(String passphrase) {
	}

	public void encrypt(InputStream in, OutputStream out) {
		byte[] buffer = new byte[8192];
		try {
			// The copy stops at end of stream (-1) or at a zero-length read.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
				out.write(buffer, 0, n);
			out.flush();
		} catch (IOException e) {
			// The exception ends the copy. Bytes already written stay in out, and neither stream
			// is closed.
			System.out.println(e);
		}
	}
}

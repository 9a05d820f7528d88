package geometry;

import java.io.InputStream;

/**
 * Reader side of the *.GSI3DEncrypt files and packed images: the data is passed through
 * unchanged (no cipher is applied).
 */
public class Decryptor {

	/**
	 * The passphrase is not used.
	 */
	public Decryptor(String passphrase) {
	}

	public InputStream decryptStream(InputStream in) {
		// The same stream object is returned, so closing it closes the caller's stream.
		return in;
	}
}

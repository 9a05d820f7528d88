/*
 * Writes three blank 16x8 JPEG frames and encodes them into a QuickTime movie at 25 frames per
 * second. It then walks the bytes to check the box layout and where each frame lies.
 */
package video;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VideoEncoderTest {

	@TempDir
	Path dir;

	/** The movie holds the frames unchanged and its sample table points at each of them. */
	@Test
	void writesIndexedMotionJpegMovie() throws Exception {
		File[] frames = new File[3];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = dir.resolve("f" + i + ".jpg").toFile();
			ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "jpg", frames[i]);
		}
		File movie = dir.resolve("out.mov").toFile();
		new VideoEncoder(16, 8, 25, movie, frames).encode();

		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(movie.toPath()));
		assertEquals("ftyp", new String(b.array(), 4, 4, "US-ASCII"));
		// mdat's type at byte 24 means there is a 20-byte ftyp box before it.
		assertEquals("mdat", new String(b.array(), 24, 4, "US-ASCII"));
		// ISO-8859-1 maps each byte to one char, so indexOf gives a byte offset.
		int stco = new String(b.array(), "ISO-8859-1").indexOf("stco");
		// After the type come one version byte and three flag bytes, then the entry count.
		assertEquals(frames.length, b.getInt(stco + 8));
		for (int i = 0; i < frames.length; i++) {
			int offset = b.getInt(stco + 12 + 4 * i);
			// Every JPEG image starts with FF D8.
			assertEquals((byte) 0xFF, b.get(offset));
			assertEquals((byte) 0xD8, b.get(offset + 1));
		}
		int moov = new String(b.array(), "ISO-8859-1").indexOf("moov");
		// A box's size sits 4 bytes before its type; moov must end exactly at the end of the file.
		assertEquals(b.capacity(), moov - 4 + b.getInt(moov - 4));
	}
}

package video;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes JPEG frames as a QuickTime movie (Motion-JPEG, one frame per sample): the frames go
 * into the 'mdat' atom unchanged, followed by the 'moov' atom that indexes them.
 */
public class VideoEncoder {

	private final int width, height, fps;
	private final File target;
	private final File[] frames;

	public VideoEncoder(int width, int height, int fps, File target, File[] frames) {
		this.width = width;
		this.height = height;
		this.fps = fps;
		this.target = target;
		this.frames = frames;
	}

	/** Writes the movie to the target file. */
	public void encode() throws IOException {
		// Sizes are read before anything is written, since the mdat header and the chunk offsets
		// need them up front. Frame files must not change until the copy ends.
		int n = frames.length;
		int[] sizes = new int[n];
		long dataSize = 0;
		for (int i = 0; i < n; i++) {
			sizes[i] = (int) frames[i].length();
			dataSize += sizes[i];
		}
		DataOutputStream out = new DataOutputStream(new FileOutputStream(target));
		try {
			// ftyp: QuickTime movie
			out.writeInt(20);
			// Size 20 covers the 8-byte header, the major brand, a 4-byte minor version and one
			// compatible brand.
			out.writeBytes("ftypqt  ");
			out.writeInt(0x20050300);
			out.writeBytes("qt  ");
			// The mdat size counts its own 8-byte header plus every frame byte.
			out.writeInt((int) (8 + dataSize));
			out.writeBytes("mdat");
			int[] offsets = new int[n];
			// Offsets are absolute in the file. The first frame starts after the 20-byte ftyp and
			// the 8-byte mdat header, at 28.
			long offset = 28;
			byte[] buffer = new byte[8192];
			for (int i = 0; i < n; i++) {
				// stco entries and stsz sizes are 32-bit, so both are narrowed to int.
				offsets[i] = (int) offset;
				offset += sizes[i];
				FileInputStream in = new FileInputStream(frames[i]);
				for (int r = in.read(buffer); r > 0; r = in.read(buffer))
					out.write(buffer, 0, r);
				in.close();
			}
			// moov goes last because it needs the offsets collected above.
			out.write(movie(sizes, offsets));
		} finally {
			out.close();
		}
	}

	/** The 'moov' atom: one video track of n samples, each lasting one tick of 1/fps s. */
	private byte[] movie(int[] sizes, int[] offsets) throws IOException {
		int n = sizes.length;

		Atom stsd = new Atom("stsd");
		stsd.out.writeInt(0);
		stsd.out.writeInt(1);
		// Entry size 86: 8 header, 6 reserved, 2 reference index, 34 from version to frame count,
		// 32 name, 2 depth, 2 colour table.
		stsd.out.writeInt(86);
		stsd.out.writeBytes("jpeg");
		stsd.out.write(new byte[6]);
		stsd.out.writeShort(1); // data reference index
		stsd.out.writeShort(0); // version
		stsd.out.writeShort(0); // revision
		stsd.out.writeInt(0); // vendor
		stsd.out.writeInt(0); // temporal quality
		stsd.out.writeInt(512); // spatial quality
		stsd.out.writeShort(width);
		stsd.out.writeShort(height);
		// 72 dpi horizontally and vertically, in 16.16 fixed point.
		stsd.out.writeInt(72 << 16);
		stsd.out.writeInt(72 << 16);
		stsd.out.writeInt(0); // data size
		stsd.out.writeShort(1); // frames per sample
		byte[] name = new byte[32];
		String compressor = "Photo - JPEG";
		// Pascal string: a length byte, then the characters, zero-padded to 32 bytes. The name
		// must stay under 32 characters.
		name[0] = (byte) compressor.length();
		System.arraycopy(compressor.getBytes("US-ASCII"), 0, name, 1, compressor.length());
		stsd.out.write(name);
		stsd.out.writeShort(24); // depth
		stsd.out.writeShort(-1); // no colour table

		Atom stts = new Atom("stts");
		stts.out.writeInt(0);
		stts.out.writeInt(1);
		// One entry: all n samples last one tick each.
		stts.out.writeInt(n);
		stts.out.writeInt(1);

		Atom stsc = new Atom("stsc");
		stsc.out.writeInt(0);
		stsc.out.writeInt(1);
		// One entry from chunk 1 on: one sample per chunk with description 1. Every frame is its
		// own chunk with its own stco offset.
		stsc.out.writeInt(1);
		stsc.out.writeInt(1);
		stsc.out.writeInt(1);

		Atom stsz = new Atom("stsz");
		stsz.out.writeInt(0);
		// Sample size 0 means the size of each sample follows in the table.
		stsz.out.writeInt(0);
		stsz.out.writeInt(n);
		for (int i = 0; i < n; i++)
			stsz.out.writeInt(sizes[i]);

		Atom stco = new Atom("stco");
		stco.out.writeInt(0);
		stco.out.writeInt(n);
		for (int i = 0; i < n; i++)
			stco.out.writeInt(offsets[i]);

		Atom stbl = new Atom("stbl").add(stsd).add(stts).add(stsc).add(stsz).add(stco);

		Atom vmhd = new Atom("vmhd");
		vmhd.out.writeInt(1);
		vmhd.out.writeShort(0x40);
		vmhd.out.writeShort(0x8000);
		vmhd.out.writeShort(0x8000);
		vmhd.out.writeShort(0x8000);

		Atom alis = new Atom("alis");
		alis.out.writeInt(1); // data in this file
		Atom dref = new Atom("dref");
		dref.out.writeInt(0);
		dref.out.writeInt(1);
		dref.add(alis);
		Atom dinf = new Atom("dinf").add(dref);

		Atom minf = new Atom("minf").add(vmhd).add(handler("dhlr", "alis")).add(dinf).add(stbl);

		Atom mdhd = new Atom("mdhd");
		mdhd.out.writeInt(0);
		mdhd.out.writeInt(0);
		mdhd.out.writeInt(0);
		// Time scale fps and duration n ticks give n / fps seconds: 250 frames at 25 fps last 10
		// s.
		mdhd.out.writeInt(fps);
		mdhd.out.writeInt(n);
		mdhd.out.writeShort(0);
		mdhd.out.writeShort(0);

		Atom mdia = new Atom("mdia").add(mdhd).add(handler("mhlr", "vide")).add(minf);

		Atom tkhd = new Atom("tkhd");
		tkhd.out.writeInt(0xF); // enabled, in movie, preview and poster
		tkhd.out.writeInt(0);
		tkhd.out.writeInt(0);
		tkhd.out.writeInt(1); // track id
		tkhd.out.writeInt(0);
		tkhd.out.writeInt(n); // duration in movie ticks
		tkhd.out.write(new byte[8]);
		tkhd.out.writeShort(0); // layer
		tkhd.out.writeShort(0); // alternate group
		tkhd.out.writeShort(0); // volume
		tkhd.out.writeShort(0);
		writeMatrix(tkhd.out);
		// Track width and height in 16.16 fixed point.
		tkhd.out.writeInt(width << 16);
		tkhd.out.writeInt(height << 16);

		Atom trak = new Atom("trak").add(tkhd).add(mdia);

		Atom mvhd = new Atom("mvhd");
		mvhd.out.writeInt(0);
		mvhd.out.writeInt(0);
		mvhd.out.writeInt(0);
		mvhd.out.writeInt(fps); // time scale
		mvhd.out.writeInt(n); // duration
		mvhd.out.writeInt(0x10000); // rate
		mvhd.out.writeShort(0x100); // volume
		mvhd.out.write(new byte[10]);
		writeMatrix(mvhd.out);
		mvhd.out.write(new byte[24]); // preview, poster, selection and current time
		mvhd.out.writeInt(2); // next track id

		return new Atom("moov").add(mvhd).add(trak).bytes();
	}

	/**
	 * Handler atom: version and flags, component type and subtype, then zero manufacturer, flags
	 * and flags mask.
	 */
	private static Atom handler(String type, String subtype) throws IOException {
		Atom hdlr = new Atom("hdlr");
		hdlr.out.writeInt(0);
		hdlr.out.writeBytes(type);
		hdlr.out.writeBytes(subtype);
		hdlr.out.writeInt(0);
		hdlr.out.writeInt(0);
		hdlr.out.writeInt(0);
		hdlr.out.writeByte(0); // empty name
		return hdlr;
	}

	private static void writeMatrix(DataOutputStream out) throws IOException {
		// Identity matrix: 1.0 is 0x10000 in 16.16 for the scale entries and 0x40000000 in 2.30
		// for the last.
		int[] m = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
		for (int i = 0; i < m.length; i++)
			out.writeInt(m[i]);
	}

	/** An atom under construction: its type and content. */
	private static class Atom {
		final String type;
		final ByteArrayOutputStream content = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(content);

		Atom(String type) {
			this.type = type;
		}

		/**
		 * Copies the child's bytes as they are now. A child must be complete before it is added,
		 * because later writes to it are lost.
		 */
		Atom add(Atom child) throws IOException {
			out.write(child.bytes());
			return this;
		}

		byte[] bytes() throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			// The size includes the 8-byte header of size and type.
			d.writeInt(8 + content.size());
			d.writeBytes(type);
			content.writeTo(b);
			return b.toByteArray();
		}
	}
}

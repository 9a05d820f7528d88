package geometry;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The program's console ("Info-Fenster"): shows what the program prints to System.out and
 * System.err while it runs. The text still goes to the original streams as well.
 */
public class HiddenWindow extends JFrame implements Refreshable {

	private final JTextArea text = new JTextArea();
	private final NotifyingStream stream = new NotifyingStream();

	public HiddenWindow(String title) {
		super(title);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text));
		setSize(640, 400);
		stream.addListener(this);
		System.setOut(copyTo(System.out));
		System.setErr(copyTo(System.err));
	}

	private PrintStream copyTo(final PrintStream original) {
		// Autoflush true passes each println through at once, so the copy in the window keeps up
		// with the original stream.
		return new PrintStream(new OutputStream() {
			public void write(int b) {
				original.write(b);
				stream.write(b);
			}

			public void write(byte[] b, int off, int len) {
				original.write(b, off, len);
				stream.write(b, off, len);
			}
		}, true);
	}

	/** Moves what was printed since the last call into the text area. */
	public void refresh() {
		final String printed;
		// Reading and clearing happen as one step under the stream's lock, so text written between
		// them is not cleared without being shown.
		synchronized (stream) {
			printed = stream.toString();
			stream.reset();
		}
		// Swing components are changed only on the event thread, whatever thread calls refresh.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				text.append(printed);
			}
		});
	}
}

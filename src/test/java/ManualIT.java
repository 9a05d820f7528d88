import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * "Hilfe" / "Handbuch" with the manual next to the program. Outside macOS the listener hands the file to the
 * shell's "cmd /c start"; the build puts target/test-bin first on the program's PATH, and this test writes a
 * "cmd" there that records what it was asked to open.
 */
class ManualIT {

	@AfterAll
	static void removeManual() {
		// The manual is written to the working folder, so it is removed once all tests have run.
		new File("Handbuch.pdf").delete();
	}

	@Test
	void manualIsOpenedThroughTheShell() throws Exception {
		Files.writeString(Path.of("Handbuch.pdf"), "%PDF-1.0\n");
		Path bin = Files.createDirectories(Path.of("test-bin"));
		// Absolute, so the script writes to this path whatever its own working folder.
		Path args = Path.of("cmd.args").toAbsolutePath();
		// Deleted first, so the wait below sees only this run's file.
		Files.deleteIfExists(args);
		Files.writeString(bin.resolve("cmd"), "#!/bin/sh\necho \"$@\" > " + args + "\n");
		// Without the execute bit the shell would not run the fake cmd found on PATH.
		bin.resolve("cmd").toFile().setExecutable(true);
		ProgramRunner.start();
		JMenuItem item = ProgramRunner.menuItem("Handbuch");
		assertNotNull(item);
		SwingUtilities.invokeAndWait(item::doClick);
		// Up to 50 x 100 ms for the script to be started.
		for (int i = 0; i < 50 && !Files.exists(args); i++)
			Thread.sleep(100);
		// The file can appear before echo has finished writing, so the read waits a little more.
		Thread.sleep(100);
		assertEquals("/c start Handbuch.pdf", Files.readString(args).trim());
	}
}

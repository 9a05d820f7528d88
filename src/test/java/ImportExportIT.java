import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.contour.ShapeFileReader;
import app.profile.ProfileView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.tables.GvsTable;
import app.tables.ModelBuilder;
import app.terrain.ProjectLoader;
import app.ui.MainFrame;

/** The jobs of the import and export submenus (disabled in demo mode, so run through their listeners). */
class ImportExportIT {

	@TempDir
	Path dir;

	/** Starts the listener of the item in the MainFrame menu field (import or export submenu), as a click would. */
	static void run(String menuField, String text) throws Exception {
		java.lang.reflect.Field f = MainFrame.class.getDeclaredField(menuField);
		f.setAccessible(true);
		JMenu menu = (JMenu) f.get(ProgramRunner.start());
		for (java.awt.Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				SwingUtilities.invokeLater(() -> ((JMenuItem) c).getActionListeners()[0]
						.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, text)));
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Starts the listener as buildMenuBar creates it, for an item it wires but adds to no menu. */
	static void runListener(String name) throws Exception {
		java.lang.reflect.Constructor<?> c = Class.forName("app.ui." + name).getDeclaredConstructor(MainFrame.class);
		c.setAccessible(true);
		java.awt.event.ActionListener l = (java.awt.event.ActionListener) c.newInstance(ProgramRunner.start());
		SwingUtilities.invokeLater(() -> l.actionPerformed(new ActionEvent(ProgramRunner.startMessage, ActionEvent.ACTION_PERFORMED, name)));
	}

	/** Waits for a showing dialog that fits. */
	static Window await(Predicate<Window> fits) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && fits.test(w)) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	static Window dialog(String title) throws Exception {
		return await(w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()));
	}

	static void press(Window w, String text) throws Exception {
		AbstractButton b = ProgramRunner.find(w, AbstractButton.class, text);
		SwingUtilities.invokeLater(b::doClick);
		Thread.sleep(100);
	}

	/** Picks the file in the file chooser the program shows. */
	static void choose(File file) throws Exception {
		JFileChooser ch = ProgramRunner.find(await(w -> ProgramRunner.find(w, JFileChooser.class, null) != null),
				JFileChooser.class, null);
		SwingUtilities.invokeAndWait(() -> {
			ch.setSelectedFile(file);
			ch.approveSelection();
		});
	}

	/** Waits until the EDT has finished the work queued so far. */
	static void settle() throws Exception {
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(() -> { });
	}

	File copy(String name) throws Exception {
		File f = dir.resolve(name).toFile();
		try (InputStream in = getClass().getResourceAsStream("importexport/" + name)) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	/** The test project with the image its slices show. */
	File model() throws Exception {
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("slice.png").toFile());
		return copy("model.gsipr");
	}

	static <T> T named(Class<T> type, String name) throws Exception {
		for (Object o : ProgramRunner.start().getObjects()) {
			if (type.isInstance(o) && name.equals(((app.profile.ViewObject) o).getName())) {
				return type.cast(o);
			}
		}
		return null;
	}

	/** Picks a file in the selection dialog with the given title, moves all its entries to the selection and presses OK. */
	static void select(String title, File file) throws Exception {
		Window d = dialog(title);
		press(d, "");
		choose(file);
		settle();
		JList<?> list = ProgramRunner.find(d, JList.class, null);
		SwingUtilities.invokeAndWait(() -> list.setSelectionInterval(0, list.getModel().getSize() - 1));
		press(d, "Anhaengen  ->");
		press(d, "OK");
		settle();
	}

	/** Imports the layer IeSand (once) with its GVS table; a project without GVS table refuses the import. */
	UnitViewObject layer() throws Exception {
		if (named(UnitViewObject.class, "IeSand") == null) {
			GvsTable gvs = ModelBuilder.getProject();
			ModelBuilder.setProject(null);
			run("importMenu", "Schichten importieren");
			assertEquals("GVS-Datei nicht vorhanden", ProgramRunner.answerMessage(5000));
			ModelBuilder.setProject(new GvsTable(copy("model.gvs").toString()));
			run("importMenu", "Schichten importieren");
			select("Auswahl der Schichtdaten", model());
			if (gvs != null) {
				ModelBuilder.setProject(gvs);
			}
		}
		UnitViewObject unit = named(UnitViewObject.class, "IeSand");
		unit.setActive(true); // shown, as the tick in the object tree makes it
		return unit;
	}

	/** Imports the vertical slice IeV1 (once), which the program adds as a profile section. */
	ProfileView profile() throws Exception {
		if (named(ProfileView.class, "IeV1") == null) {
			run("importMenu", "Vertikale Schnitte importieren");
			select("Auswahl der vertikalen Schnitte", model());
		}
		return named(ProfileView.class, "IeV1");
	}

	@Test
	void importLayers() throws Exception {
		UnitViewObject unit = layer();
		assertNotNull(unit);
		assertEquals(12.0, unit.getBounds().m21 - unit.getBounds().m20, 1e-6);
	}

	@Test
	void exportLayersAsShapefileAndProject() throws Exception {
		String name = layer().getName();
		File shp = dir.resolve("layers.shp").toFile();
		run("exportMenu2", "Export der Schichten als SHP-Datei");
		choose(shp);
		settle();
		ShapeFileReader reader = new ShapeFileReader(shp.toString());
		boolean found = false;
		for (int i = 0; i < reader.getRecordCount(); i++) {
			found |= name.equals(reader.getValue(0, i).trim());
		}
		assertTrue(found);
		assertTrue(reader.getBounds().maxX >= 100 && reader.getBounds().minX <= 0);

		File project = dir.resolve("layers.gsipr").toFile();
		run("exportMenu2", "Export der Schichten als Projekt");
		choose(project);
		settle();
		UnitViewObject again = new ProjectLoader(project.toString()).createHorizontalSlice(name);
		assertEquals(layer().getBounds().m21, again.getBounds().m21, 1e-6);
	}

	@Test
	void exportVrml() throws Exception {
		layer();
		File wrl = dir.resolve("layers.wrl").toFile();
		run("exportMenu2", "Export der Schichten nach VRML");
		choose(wrl);
		settle();
		String text = new String(Files.readAllBytes(wrl.toPath()));
		assertTrue(text.startsWith("#VRML V2.0 utf8"));
		assertTrue(text.contains("100.0 , 100.0 , " + (float) (-6 * app.core.AppSettings.threeDExaggeration)), text);
	}

	@Test
	void exportProfileTracks() throws Exception {
		profile().setActive(true);
		File shp = dir.resolve("tracks.shp").toFile();
		run("exportMenu2", "Export Profilverlaeufe als SHP-Datei");
		choose(shp);
		settle();
		ShapeFileReader reader = new ShapeFileReader(shp.toString());
		boolean found = false;
		for (int i = 0; i < reader.getRecordCount(); i++) {
			found |= "IeV1".equals(reader.getValue(1, i).trim());
		}
		assertTrue(found);
	}

	@Test
	void importTins() throws Exception {
		run("importMenu", "TINs importieren");
		select("Auswahl der TINs", model());
		TinViewObject tin = named(TinViewObject.class, "IeDgm");
		assertNotNull(tin);
		assertEquals(4.0, tin.getBounds().m21 - tin.getBounds().m20, 1e-6);
	}

	@Test
	void importFaultsAndSlices() throws Exception {
		File model = model();
		run("importMenu", "Stoerungen importieren");
		select("Auswahl der Stoerungen", model);
		assertNotNull(named(app.profile.BoxElement.class, "IeF1"));
		assertNotNull(profile());
		runListener("ImportHorizontalSectionsListener"); // "Horizontale Schnitte importieren" is in no menu
		select("Auswahl der horizontalen Schnitte", model);
		assertNotNull(named(app.profile.HorizontalSlice.class, "IeH1"));
	}
}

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
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.contour.RasterGrid;
import app.contour.ShapeFileReader;
import app.core.AppSettings;
import app.profile.ViewObject;
import app.profile.ProfileView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.tables.GvsTable;
import app.tables.ModelBuilder;
import app.terrain.ProjectLoader;
import app.ui.MainFrame;
import io.PointShape;
import io.PolygonShape;
import io.ShapefileWriter;

/** The jobs of the import and export submenus (disabled in demo mode, so run through their listeners). */
class ImportExportIT {

	@TempDir
	Path dir;

	GvsTable gvs;
	ViewObject dtm;
	String attribute;

	/** The layer table (GVS) and the terrain model (DGM) these jobs rest on, as the settings set them. */
	@BeforeEach
	void settings() throws Exception {
		gvs = ModelBuilder.getProject();
		dtm = AppSettings.getSelectedObject();
		attribute = AppSettings.selectedAttribute;
		ModelBuilder.setProject(new GvsTable(copy("model.gvs").toString()));
		AppSettings.selectedAttribute = "SCHICHT"; // the GVS column that colours the sections
	}

	@AfterEach
	void restore() {
		ModelBuilder.setProject(gvs);
		AppSettings.setSelectedObject(dtm);
		AppSettings.selectedAttribute = attribute;
	}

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

	/** Types the values into the dialog's fields (field name, text) and confirms each with Enter. */
	static void fill(Window d, String[][] values) throws Exception {
		for (String[] v : values) {
			java.lang.reflect.Field f = d.getClass().getDeclaredField(v[0]);
			f.setAccessible(true);
			javax.swing.JTextField field = (javax.swing.JTextField) f.get(d);
			SwingUtilities.invokeAndWait(() -> {
				field.setText(v[1]);
				field.postActionEvent();
			});
		}
	}

	/** Picks the file in the file chooser the program shows; null cancels it. */
	static void choose(File file) throws Exception {
		JFileChooser ch = ProgramRunner.find(await(w -> ProgramRunner.find(w, JFileChooser.class, null) != null),
				JFileChooser.class, null);
		SwingUtilities.invokeAndWait(() -> {
			if (file == null) {
				ch.cancelSelection();
				return;
			}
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
			ModelBuilder.setProject(gvs);
			run("importMenu", "Schichten importieren");
			select("Auswahl der Schichtdaten", model());
		}
		UnitViewObject unit = named(UnitViewObject.class, "IeSand");
		unit.setActive(true); // shown, as the tick in the object tree makes it
		return unit;
	}

	/** Imports the TIN IeDgm (once). */
	TinViewObject tin() throws Exception {
		if (named(TinViewObject.class, "IeDgm") == null) {
			run("importMenu", "TINs importieren");
			select("Auswahl der TINs", model());
		}
		return named(TinViewObject.class, "IeDgm");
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
	void exportLayersAsShapefile() throws Exception {
		String name = layer().getName();
		File shp = Files.createDirectories(dir.resolve("Shapes")).resolve("layers.shp").toFile(); // a folder with capitals keeps them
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
	}

	@Test
	void exportLayersAsProject() throws Exception {
		String name = layer().getName();
		File project = dir.resolve("layers.gsipr").toFile();
		run("exportMenu2", "Export der Schichten als Projekt");
		choose(project);
		settle();
		UnitViewObject again = new ProjectLoader(project.toString()).createHorizontalSlice(name);
		assertEquals(layer().getBounds().m21, again.getBounds().m21, 1e-6);
		assertEquals(layer().getBounds().m20, again.getBounds().m20, 1e-6);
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
		assertTrue(text.contains("100.0 , 100.0 , " + (float) (-6 * AppSettings.threeDExaggeration)), text);
		// the same item writes POV-Ray scenes for a .pov name
		File pov = dir.resolve("layers.pov").toFile();
		run("exportMenu2", "Export der Schichten nach VRML");
		choose(pov);
		settle();
		text = new String(Files.readAllBytes(pov.toPath()));
		assertTrue(text.contains("mesh2{") && text.contains("object { Unit_"), text);
	}

	@Test
	void exportProfileTracks() throws Exception {
		profile().setActive(true);
		File shp = Files.createDirectories(dir.resolve("Shapes")).resolve("tracks.shp").toFile();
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
	void exportVoxelModel() throws Exception {
		layer();
		File csv = dir.resolve("voxels.csv").toFile();
		run("exportMenu2", "Export der Schichten als VOXEL-Modell");
		Window d = dialog("Schichten als VOXEL speichern");
		String[][] values = { { "voxelXyField", "25" }, { "voxelZField", "2" }, { "xMinField", "0" }, { "xMaxField", "100" },
				{ "yMinField", "0" }, { "yMaxField", "100" }, { "zMinField", "-6" }, { "zMaxField", "6" } };
		fill(d, values);
		press(d, "");
		choose(csv);
		settle();
		press(d, ""); // browsing again, cancelled
		choose(null);
		settle();
		press(d, "OK");
		settle();
		voxel.VoxelData data = voxel.GridFileReader.readCsvHeader(csv.toString());
		assertEquals(4, data.countX);
		assertEquals(6, data.countZ);
		// cells of the layer (GVS id 1 and its values) from z -4 to 4 over the 4 x 4 columns
		assertEquals(80, Files.readAllLines(csv.toPath()).stream().filter("1,1,0.001"::equals).count());
	}

	@Test
	void exportGrids() throws Exception {
		UnitViewObject unit = layer();
		AppSettings.setSelectedObject(null);
		run("exportMenu2", "Export der Schichten als Grids");
		assertEquals("Kein DGM definiert: Funktion benoetigt DGM Definition", ProgramRunner.answerMessage(5000));
		AppSettings.setSelectedObject(tin());
		Window d = gridExportToTheTempDir();
		press(d, "OK");
		settle();
		UnitViewObject again = new ProjectLoader(dir.resolve("TheModel.GSIPR").toString()).createHorizontalSlice("IeSand");
		assertEquals(unit.getBounds().m21, again.getBounds().m21, 0.5);
		assertEquals(unit.getBounds().m20, again.getBounds().m20, 0.5);
	}

	@Test
	void exportGalmelia() throws Exception {
		layer();
		AppSettings.setSelectedObject(tin());
		run("exportMenu2", "Export der Schichten nach GALMELIA");
		Window d = dialog("GALMELIA Export");
		fill(d, new String[][] { { "cellSizeField", "10" }, { "xMinField", "0" }, { "yMinField", "0" }, { "xMaxField", "100" },
				{ "yMaxField", "100" }, { "minThicknessField", "1" } });
		SwingUtilities.invokeAndWait(() -> {
			ProgramRunner.find(d, javax.swing.JComboBox.class, null).setSelectedItem("SCHICHT");
		});
		press(d, "");
		choose(dir.toFile());
		settle();
		press(d, "OK");
		settle();
		// the terrain (0_T) and the base of layer 1 (1_T) at the middle, on the diagonal of both TINs
		assertEquals(12.0, new RasterGrid(dir.resolve("0_T.asc").toString(), false).sampleAt(50, 50), 0.1);
		assertEquals(-5.5, new RasterGrid(dir.resolve("1_T.asc").toString(), false).sampleAt(50, 50), 0.1);
		assertTrue(dir.resolve("1_C.asc").toFile().exists());
	}

	/** Imports the profile section IeP1 (once) with its correlation line of the layer IeSand. */
	ProfileView section() throws Exception {
		if (named(ProfileView.class, "IeP1") == null) {
			run("importMenu", "Profilschnitte importieren");
			select("Auswahl der Profilschnitte", model());
		}
		return named(ProfileView.class, "IeP1");
	}

	@Test
	void importProfileSections() throws Exception {
		ProfileView profile = section();
		assertEquals(2, profile.getPoints().size());
		assertEquals("[IeSand]", profile.getPathNames().toString());
	}

	@Test
	void exportCorrelationPoints() throws Exception {
		layer();
		section();
		File txt = dir.resolve("points.txt").toFile();
		runListener("ExportCorrelationPointsListener"); // in the export menu at quality 1 only
		Window d = dialog("Export von Korrelationspunkten");
		SwingUtilities.invokeAndWait(() -> ProgramRunner.find(d, javax.swing.JComboBox.class, null).setSelectedItem("IeSand"));
		press(d, "OK");
		choose(txt);
		settle();
		List<String> lines = Files.readAllLines(txt.toPath());
		assertEquals("\"X\",\"Y\",\"Z\"", lines.get(0));
		assertTrue(lines.contains("50.0,50.0,4.0"), lines.toString());
	}

	/** Pixels of the legend panel (Fenster > Legende) and the map in the colour, and of the profile section view in its line colour. */
	static List<Long> painted(int colour, int line) throws Exception {
		BufferedImage legend = ((app.drawing.ProfilePanel) ProfilePaneIT.get(ProgramRunner.start(), "profilePanel")).createImage();
		int[] map = MapControlsIT.render(ProgramRunner.find(MapControlsIT.map(), app.drawing.MapCanvas.class, null));
		app.drawing.PathEditor graph = ProfilePaneIT.graph();
		BufferedImage section = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> graph.paint(section.getGraphics()));
		return List.of(count(legend.getRGB(0, 0, legend.getWidth(), legend.getHeight(), null, 0, legend.getWidth()), colour), count(map, colour),
				count(section.getRGB(0, 0, section.getWidth(), section.getHeight(), null, 0, section.getWidth()), line));
	}

	static long count(int[] pixels, int rgb) {
		return java.util.Arrays.stream(pixels).filter(p -> (p & 0xffffff) == rgb).count();
	}

	/** A GVS loaded in Datei > Projekt-Einstellungen fills the attribute box and chooses its first column, which colours legend, map and section; another column recolours them. */
	@Test
	void gvsLoadChoosesTheAttributeThatColoursLegendMapAndSection() throws Exception {
		MainFrame frame = ProgramRunner.start();
		AppSettings.selectedAttribute = ""; // none chosen, as after the start
		Files.writeString(dir.resolve("colours.gleg"), "IeRot\tRot\t210\t10\t10\t255\nIeBlau\tBlau\t10\t10\t210\t255\n");
		AppSettings.getLegendModel().loadLegend(dir.resolve("colours.gleg").toString());
		Path gvs = Files.writeString(dir.resolve("colours.gvs"), "NAME\tID\tFARBE\tWERT\nIeSand\t1\tIeRot\tIeBlau\n");
		runListener("ProjectSettingsListener"); // Datei > Projekt-Einstellungen, full edition only
		Window d = dialog("Projekt-Einstellungen");
		SwingUtilities.invokeLater(((AbstractButton) ProfilePaneIT.get(d, "gvsButton"))::doClick);
		choose(gvs.toFile());
		settle();
		press(d, "Abbruch");
		JComboBox<?> box = ProgramRunner.find(frame.getJMenuBar(), JComboBox.class, null);
		assertEquals(List.of(2, "FARBE"), List.of(box.getItemCount(), AppSettings.selectedAttribute));
		layer();
		ShapefileWriter w = new ShapefileWriter();
		w.initFields(new java.util.Vector<>(List.of("NAME")), new int[] { 10 });
		PointShape[] ring = { new PointShape(0, 0), new PointShape(0, 100), new PointShape(100, 100), new PointShape(0, 0) };
		w.addPolygon(new java.util.Vector<>(List.of("IeSand")), new PolygonShape(null, new int[] { 0 }, ring));
		w.savePolygon(dir.resolve("names").toString());
		AddMenuIT.click("saveMenuItem"); // Hinzufuegen > Shape-Datei
		Window s = AddMenuIT.window(app.dialogs.ShapeImportDialog.class);
		SwingUtilities.invokeLater(AddMenuIT.button(s, 0)::doClick);
		AddMenuIT.choose(dir.resolve("names.shp").toFile());
		AddMenuIT.press(s, "OK");
		AddMenuIT.added(app.profile.ShapeLayer.class, "names", true);
		section();
		ProfilePaneIT.show("IeP1");
		ProfilePaneIT.toolButton("zoomFitButton");
		MapControlsIT.click(MapControlsIT.map(), "Gesamtansicht");
		assertTrue(painted(0xd20a0a, 0x870a0a).stream().allMatch(n -> n > 0)); // the section's lines are a darker red
		assertEquals(List.of(0L, 0L, 0L), painted(0x0a0ad2, 0x0a0a87));
		SwingUtilities.invokeAndWait(() -> box.setSelectedItem("WERT"));
		assertEquals("WERT", AppSettings.selectedAttribute);
		assertTrue(painted(0x0a0ad2, 0x0a0a87).stream().allMatch(n -> n > 0));
		assertEquals(List.of(0L, 0L, 0L), painted(0xd20a0a, 0x870a0a));
	}

	@Test
	void importTins() throws Exception {
		TinViewObject tin = tin();
		assertNotNull(tin);
		assertEquals(4.0, tin.getBounds().m21 - tin.getBounds().m20, 1e-6);
	}

	@Test
	void importOfBrokenFile() throws Exception {
		File broken = dir.resolve("broken.gsipr").toFile();
		Files.write(broken.toPath(), "<GSI3DPROJECT><TINOBJECT NAME=\"IeBroken\">".getBytes());
		run("importMenu", "TINs importieren");
		Window d = dialog("Auswahl der TINs");
		press(d, "");
		choose(broken);
		assertEquals("Ungueltige Projektdatei", ProgramRunner.answerMessage(5000));
		press(d, "Abbruch");
		settle();
		assertEquals(null, named(TinViewObject.class, "IeBroken"));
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

	/** Opens "Export der Schichten als Grids", grids not fitted to the model, with the temp folder chosen. */
	private Window gridExportToTheTempDir() throws Exception {
		run("exportMenu2", "Export der Schichten als Grids");
		Window d = dialog("Schichtflaechen als Grids speichern");
		SwingUtilities.invokeAndWait(() -> ProgramRunner.find(d, javax.swing.JCheckBox.class, "Grids an Modell anpassen").setSelected(false));
		press(d, "");
		choose(dir.toFile());
		settle();
		return d;
	}

	@Test
	void exportGridsKeepsTheDirectoryWhenBrowsingAgainIsCancelled() throws Exception {
		layer();
		AppSettings.setSelectedObject(tin());
		Window d = gridExportToTheTempDir();
		press(d, "");
		choose(null);
		settle();
		press(d, "OK");
		settle();
		assertTrue(dir.resolve("TheModel.GSIPR").toFile().exists());
	}

	/** A threshold legend chosen in Datei > Projekt-Einstellungen loads whole when it ends in an empty line. */
	@Test
	void thresholdLegendEndingInAnEmptyLineLoads() throws Exception {
		String outputPath = AppSettings.outputPath;
		Path legend = Files.writeString(dir.resolve("limits.nvleg"), "IeNitrat\tNitrat\t0\t50\t10\t200\t10\t255\n\n");
		try {
			runListener("ProjectSettingsListener");
			Window d = dialog("Projekt-Einstellungen");
			SwingUtilities.invokeLater(((AbstractButton) ProfilePaneIT.get(d, "thresholdLegendButton"))::doClick);
			choose(legend.toFile());
			settle();
			press(d, "Abbruch");
			assertEquals(legend.toString(), AppSettings.getDocModel().getLoadedPath());
			assertEquals(new java.awt.Color(10, 200, 10), AppSettings.getDocModel().colorFor("IeNitrat", 20));
		} finally {
			AppSettings.outputPath = outputPath;
		}
	}
}

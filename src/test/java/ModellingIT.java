import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.contour.FaultSegment;
import app.contour.GridSource;
import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.ModelComputeDialog;
import app.dialogs.SharedLayerDialog;
import app.profile.BoxElement;
import app.profile.ContourGridView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.profile.FaultSegmentViewObject;
import app.ui.MainFrame;
import geometry.Transform3D;

/**
 * The modelling menu jobs ("Modellierung") and the layer and fault tools, on a project of a DEM
 * (10..14 m), the unit "Sand" (base -5..-6 m), the fault "F1" traced along x = 50 down to -1 m and
 * the section "P1" along y = 50 whose "Sand" line lies at 5, 4 and 5 m at x = 0, 50 and 100.
 */
class ModellingIT {

	/**
	 * Set by load; each test loads the project again, so no test sees another's changes.
	 */
	MainFrame frame;
	UnitViewObject sand;

	/**
	 * Object 0 of this project is the unit "Sand"; the tests take object 1 as the DEM TIN and
	 * object 2 as the fault F1.
	 */
	void load() throws Exception {
		frame = ToolsIT.load("/tools/fault.gsipr");
		sand = (UnitViewObject) frame.getObjects().get(0);
	}

	/** Runs the app.ui listener of that name on the event thread and waits for it to end. */
	void call(String listener) throws Exception {
		// The listener class is looked up by name and built with its MainFrame constructor;
		// setAccessible lets a non-public constructor be used.
		Constructor<?> c = Class.forName("app.ui." + listener).getDeclaredConstructor(MainFrame.class);
		c.setAccessible(true);
		ActionListener l = (ActionListener) c.newInstance(frame);
		// invokeAndWait makes the job finish on the event thread before the test checks its
		// result.
		SwingUtilities.invokeAndWait(() -> l.actionPerformed(new ActionEvent(frame, 0, listener)));
	}

	/** The layer base passes through the section line's point (50, 50, 4) and stays below the DEM. */
	void assertLayerComputed() {
		Mesh dem = ((TinViewObject) frame.getObjects().get(1)).getTinData();
		Point3d[] base = sand.getBaseTin().getTriangleVertices();
		// (50, 50, 4) is where the "Sand" line of P1 meets the fault, so the base must pass
		// through it.
		assertTrue(Arrays.asList(base).contains(new Point3d(50, 50, 4)), Arrays.toString(base));
		for (Point3d p : base) {
			// The 1e-6 allows for rounding where the base meets the DEM.
			assertTrue(p.z <= dem.depthAt(p.x, p.y) + 1e-6, p.toString());
		}
		for (Point3d p : sand.getTopTin().getTriangleVertices()) {
			assertEquals(dem.depthAt(p.x, p.y), p.z, 1e-6, p.toString());
		}
	}

	@Test
	void allLayersAreComputedInTheModelDialogWhichClosesOnItsButton() throws Exception {
		load();
		ToolsIT.fire("ComputeAllLayersListener");
		ModelComputeDialog dialog = ToolsIT.window(ModelComputeDialog.class);
		SwingUtilities.invokeAndWait(ProgramRunner.find(dialog, JButton.class, "Start")::doClick);
		// The status label is taken as the second component of the content pane.
		assertEquals("Fertig", ((JLabel) dialog.getContentPane().getComponent(1)).getText());
		assertLayerComputed();
		SwingUtilities.invokeAndWait(ProgramRunner.find(dialog, JButton.class, "Schliessen")::doClick);
		assertFalse(dialog.isShowing());
	}

	@Test
	void layersAreComputedOnlyFromATinDem() throws Exception {
		load();
		// With nothing selected both jobs refuse; with a unit selected the DEM check fails on its
		// type instead.
		AppSettings.setSelectedObject(null);
		ToolsIT.fire("ComputeAllLayersListener");
		assertEquals("DGM nicht definiert - Berechnung nicht moeglich", ProgramRunner.answerMessage(2000));
		ToolsIT.fire("UpdateLayersListener");
		assertEquals("DGM nicht definiert - Berechnung nicht moeglich", ProgramRunner.answerMessage(2000));
		AppSettings.setSelectedObject(sand);
		ToolsIT.fire("ComputeAllLayersListener");
		assertEquals("DGM ist kein TIN - Bitte TIN als DGM definieren", ProgramRunner.answerMessage(2000));
	}

	/** "Schichten aktualisieren": a unit given a base grid, and no top grid, gets a top grid at the DEM, the base where no DEM is. */
	@Test
	void layersWithoutTopAreUpdatedUpToTheDem(@TempDir Path dir) throws Exception {
		load();
		// The base grid lies at -0.5 m everywhere, and no top grid is set.
		sand.setSource(grid(dir, "base.asc", -0.5f), true);
		call("UpdateLayersListener");
		Mesh dem = ((TinViewObject) frame.getObjects().get(1)).getTinData();
		RasterGrid top = sand.getTopGrid();
		// k runs row by row over the raw values, matching j over y outside and i over x inside.
		for (int j = 0, k = 0; j <= top.getYIndexLimit(); j++)
			for (int i = 0; i <= top.getXIndexLimit(); i++, k++) {
				double x = top.getOriginX() + top.getXCoords()[i], y = top.getMinY() + top.getYCoords()[j];
				double z = dem.depthAt(x, y);
				// depthAt gives 1e32 or more where the point lies outside the DEM; there the top
				// must fall back to the base, -0.5.
				assertEquals(z < 1e32 ? z : -0.5, top.getRawValues()[k], 1e-6, x + " " + y);
			}
	}

	@Test
	void layersWithFaultsAndTheVolumeModelAreComputed() throws Exception {
		for (String job : new String[] {"ComputeLayersWithFaultsListener", "ComputeLayersWithFaultsClippedListener",
				"ComputeVolumeModelListener"}) {
			// Each job starts from a freshly loaded project, so one job's result cannot feed the
			// next.
			load();
			call(job);
			assertLayerComputed();
		}
	}

	@Test
	void faultsAreRebuiltFromTheirTraces() throws Exception {
		load();
		BoxElement fault = (BoxElement) frame.getObjects().get(2);
		// With the mesh emptied, any vertices afterwards must come from the trace.
		fault.setMeshPoints(new Point3d[0]);
		call("RecomputeAllFaultsListener");
		Point3d[] mesh = fault.getFaultMesh().getVertices();
		// The trace yields four vertices on x = 50, at the top (0) and bottom (-1).
		assertEquals(4, mesh.length);
		for (Point3d p : mesh) {
			assertEquals(50, p.x, 1e-9);
			assertTrue(p.z == 0 || p.z == -1, p.toString());
		}
		// Only checked to run through on the rebuilt mesh.
		call("ComputeFaultSystemListener");
	}

	/**
	 * A fault plane along x = 50 from 20 down to -10 m, which the "Sand" line of P1 meets at (50, 50, 4) from both
	 * sides, and the DEM along (50, 0, 11), (50, 50, 12), (50, 100, 12.5).
	 */
	@Test
	void faultSystemIsBuiltFromTheFaultsTheSectionLinesMeet() throws Exception {
		load();
		Point3d a = new Point3d(50, 0, 20), b = new Point3d(50, 100, 20), c = new Point3d(50, 100, -10), d = new Point3d(50, 0, -10);
		((BoxElement) frame.getObjects().get(2)).setMeshPoints(new Point3d[] {a, b, c, a, c, d});
		call("ComputeFaultSystemListener");
		FaultSegmentViewObject gfs = (FaultSegmentViewObject) frame.getObjects().lastElement();
		assertEquals("GFS 0  (Type=0)  F1", gfs.getName());
		Transform3D box = gfs.getBounds();
		// Column 0 of the matrix holds the box minimum and column 1 its maximum.
		assertEquals("50.0 0.0 -10.0 50.0 100.0 20.0", box.m00 + " " + box.m10 + " " + box.m20 + " " + box.m01 + " " + box.m11 + " " + box.m21);
		Field source = FaultSegmentViewObject.class.getDeclaredField("dataSource");
		source.setAccessible(true);
		// The DEM crossings run from y = 100 to y = 0; between (0, 11) and (50, 12) the point at y
		// = 28.125 lies at 11 + 28.125 / 50 = 11.5625.
		assertEquals("[[(50.0, 100.0, 12.5), (50.0, 50.0, 12.0), (50.0, 28.125, 11.5625), (50.0, 0.0, 11.0)]]",
				((FaultSegment) source.get(gfs)).getDtmIntersections().toString());
	}

	@Test
	void faultCourseReadsEachLayersSectionLines() throws Exception {
		load();
		call("ComputeFaultCourseListener");
		// The read lines are held in a private field only.
		Field lines = UnitViewObject.class.getDeclaredField("sectionLines");
		lines.setAccessible(true);
		Vector<?> read = (Vector<?>) lines.get(sand);
		assertEquals(1, read.size());
		// One line of three points; the fourth value of each point matches its x on this section.
		assertEquals("[(0.0, 50.0, 5.0, 0.0), (50.0, 50.0, 4.0, 50.0), (100.0, 50.0, 5.0, 100.0)]",
				Arrays.toString((Object[]) read.get(0)));
	}

	@Test
	void commonBottomIsCutFromTheChosenLayersBase() throws Exception {
		load();
		ToolsIT.fire("ComputeCommonLayerBottomListener");
		SharedLayerDialog dialog = ToolsIT.window(SharedLayerDialog.class);
		JComboBox<?> layers = ProgramRunner.find(dialog, JComboBox.class, null);
		SwingUtilities.invokeAndWait(() -> layers.setSelectedItem("Sand"));
		SwingUtilities.invokeAndWait(ProgramRunner.find(dialog, JButton.class, "OK")::doClick);
		// Lets the events queued by OK run before the result is read.
		SwingUtilities.invokeAndWait(() -> { });
		TinViewObject bottom = (TinViewObject) frame.getObjects().lastElement();
		assertEquals("Sand_cb", bottom.getName());
		Point3d[] points = bottom.getTinData().getTriangleVertices();
		// Six vertices, two triangles, spanning the project area.
		assertEquals(6, points.length);
		for (Point3d p : points) {
			// The base falls linearly from -5 m at y = 0 to -6 m at y = 100.
			assertEquals(-5 - p.y / 100, p.z, 1e-6, p.toString());
		}
	}

	/** An even ESRI grid over the project area at height z. */
	static RasterGrid grid(Path dir, String name, float z) throws Exception {
		Path f = dir.resolve(name);
		String row = z + " " + z + " " + z + "\n";
		// Three by three cells of 100 m from -50, all at height z.
		Files.writeString(f, "ncols 3\nnrows 3\nxllcorner -50\nyllcorner -50\ncellsize 100\nNODATA_value -9999\n" + row + row + row);
		return new RasterGrid(f.toString(), false);
	}

	/** With a grid DEM (-0.2 m) chosen, fault F1 (0..-1 m) in "Sand" is cut off below the base of "Sand" (-0.5 m) and above the DEM. */
	@Test
	void faultsAreClippedVerticallyToTheirLayers(@TempDir Path dir) throws Exception {
		load();
		BoxElement fault = (BoxElement) frame.getObjects().get(2);
		fault.setUnitIds("1", "1");
		sand.setSource(grid(dir, "base.asc", -0.5f), true);
		// The grid DEM at -0.2 m must be the selected object for the clip to use it.
		ContourGridView dem = new ContourGridView("Grid");
		dem.setGridSource(new GridSource(Color.black, Color.red, Color.yellow, 1.0f, 0, 0, 1, grid(dir, "dem.asc", -0.2f)));
		AppSettings.setSelectedObject(dem);
		call("LimitFaultsToLayersListener");
		Point3d[] mesh = fault.getFaultMesh().getVertices();
		for (Point3d p : mesh) {
			// Every vertex must lie between the base (-0.5) and the DEM (-0.2), within 1e-6.
			assertTrue(p.z >= -0.5 - 1e-6 && p.z <= -0.2 + 1e-6, Arrays.toString(mesh));
		}
		// what is left covers the whole band 100 m long and 0.3 m high
		Point3d[] t = fault.getFaultMesh().getTriangleVertices();
		double area = 0;
		for (int i = 0; i < t.length; i += 3) {
			// The fault lies on x = 50, so each triangle's area is taken in the y-z plane: half
			// the cross product.
			area += Math.abs((t[i + 1].y - t[i].y) * (t[i + 2].z - t[i].z) - (t[i + 2].y - t[i].y) * (t[i + 1].z - t[i].z)) / 2;
		}
		// 100 m long by 0.3 m high gives 30 m².
		assertEquals(30, area, 1e-3);
	}

	/** Without a grid DEM chosen there is no surface to clip against, and fault F1 keeps its mesh. */
	@Test
	void faultsAreLeftWholeWithoutAGridDem() throws Exception {
		load();
		BoxElement fault = (BoxElement) frame.getObjects().get(2);
		fault.setUnitIds("1", "1");
		AppSettings.setSelectedObject(null);
		// The mesh size is counted before the job, to show it is unchanged.
		int before = fault.getFaultMesh().getTriangleVertices().length;
		call("LimitFaultsToLayersListener");
		assertEquals(before, fault.getFaultMesh().getTriangleVertices().length);
	}
}

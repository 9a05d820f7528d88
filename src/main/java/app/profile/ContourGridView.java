/*
 * Shows a height raster as a contour-coloured surface in the 3D view, with a hidden legend window
 * and a popup menu for settings, legend and saving. The grid comes in through setGridSource, which
 * also sets the 2D and 3D bounds. draw3D lazily builds a mesh renderer from that grid and draws it
 * either with the pick shader or with the contour shader fed from legendModel. setBounds rebuilds
 * a clipped and possibly thinned grid for a view window, and settingsChanged takes a new grid
 * source and layout from the shared settings dialog. legendModel must be set through setData
 * before non-pick drawing, writeXml or getTransparency.
 */
package app.profile;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.vecmath.Point4d;

import app.contour.GridSource;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.GridLayout;
import app.dialogs.SurfaceSettingsDialog;
import app.gl.ContourRenderer;
import app.gl.ListRenderer;
import app.gl.ShaderLoader;
import geometry.FileUtils;
import geometry.LegendPanel2;
import geometry.TextBlock;
import geometry.Transform3D;
import geometry.WorldInfo;

public class ContourGridView extends ViewObject {
	/**
	 * Scratch buffer reused for each colour read in draw3D. getRGBColorComponents fills only slots
	 * 0 to 2, so slot 3 keeps whatever alpha draw3D last wrote, starting at opaque 1.
	 */
	private float[] rgbComponents = { 0.5f, 0.5f, 0.5f, 1 };

	/**
	 * Built lazily from gridData by initRenderer; null means no mesh yet, and reset releases its
	 * buffers and sets it back to null.
	 */
	private ContourRenderer renderer = null;

	RasterGrid gridData = null;
	private JPopupMenu popupMenu = null;
	LegendPanel2 legendPanel = null;
	private JMenuItem legendItem = null;
	/**
	 * Created on first need by showSettings or setGridSource and then kept, so both work on the
	 * same dialog.
	 */
	SurfaceSettingsDialog gridDialog = null;
	GridLayout legendModel = null;
	/**
	 * The grid source may hold a reduced or clipped copy of the grid, built by setBounds.
	 */
	GridSource gridSource;		// evtl. gefilterte Gridsource

	/**
	 * The legend window is built here but left hidden; LegendAction shows it.
	 */
	public ContourGridView(String name) {
		type = Defaults.TYPE_IMAGE;
		this.name = name;
		frame = new JFrame(AppSettings.getProductName());
		// Legende

		legendPanel = new LegendPanel2();
		legendPanel.setTitle(AppSettings.translate("Legende") + " : " + getName());
		JScrollPane scrollPane = new JScrollPane(legendPanel);

		frame.getContentPane().add(scrollPane, "Center");
		frame.setSize(300, 500);
		frame.setVisible(false);
		frame.setIconImage(AppSettings.logoImage);
		frame.getContentPane().validate();
	}

	/**
	 * Builds the menu once and caches it, so later calls return the same instance. The save entry
	 * is added only when neither AppSettings.isStandard nor AppSettings.useFastExport is set,
	 * though its action is attached in every case.
	 */
	public JPopupMenu getPopupMenu() {

		if (popupMenu != null) {
			return popupMenu;
		}

		popupMenu = new JPopupMenu("- Hoehenraster-Karte -");
		popupMenu.setBorderPainted(true);
		popupMenu.add(createMenuItem());
		legendItem = createLegendItem();
		popupMenu.add(legendItem);
		JMenuItem jMenuItem = new JMenuItem(AppSettings.translate("Raster speichern"));
		jMenuItem.addActionListener(new SaveGridAction2(this));

		if (!AppSettings.isStandard && !AppSettings.useFastExport) {
			popupMenu.add(jMenuItem);
		}

		popupMenu.setLightWeightPopupEnabled(false);
		return popupMenu;
	}

	/**
	 * Den Renderer aus den GridDaten initialisieren
	 */
	private void initRenderer() {

		// Without grid data the renderer stays null, and drawWithShader then draws nothing.
		if (gridData == null) {
			return;
		}

		renderer = gridData.buildMesh();
	}

	@Override
	public void showSettings() {

		if (gridDialog == null) {
			gridDialog = new SurfaceSettingsDialog(AppSettings.hardwareKey, gridData, getName());
		}

		gridDialog.setSurface(this);
		gridDialog.setSettings(legendModel);

		// settingsChanged runs only when the result is the same "OK" string instance, since ==
		// compares references.
		if (gridDialog.getResult() == "OK") {
			settingsChanged();
		}
	}

	@Override
	public JPopupMenu getPopupMenu(Component c) {
		return getPopupMenu();
	}

	@Override
	public void draw3D(GL gl, GLU glu, int render, double zoomLevel, boolean pickMode2D) {

		if (!active && !pickMode2D) {
			return;
		}

		if (renderer == null) {
			initRenderer();
		}

		// Any render value other than -1 is a pick pass. The surface gets a TextBlock whose id is
		// the current list size plus 1000 (with 3 blocks already present, id 1003), is drawn in
		// that id's pick colour with the pick shader, and the contour setup below is skipped.
		if (render != -1) {

			int proxy = textBlocks.size() + 1000;
			TextBlock proxyBlock = new TextBlock(proxy, "GRID : " + getName(), this);
			textBlocks.add(proxyBlock);
			ListRenderer.applyPickColor(gl, glu, proxy);

			drawWithShader(gl, glu, "pickShader");
			return;
		}

		// Contour shader uniforms are set only when AppSettings.confirmExit is true. Otherwise the
		// material and GL state below still apply, and the program is not unbound at the end.
		if (AppSettings.confirmExit) {
			gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "contourShader"));
			int uniIntervall = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "ContourIntervall");
			int uniThreshold = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "threshold");
			int uniType = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "type");
			int uniMinZ = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "minz");
			int uniMaxZ = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "maxz");
			int uniOffsetZ = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "offset");

			int uniRed_1 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_1");
			int uniGreen_1 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_1");
			int uniBlue_1 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_1");
			int uniRed_2 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_2");
			int uniGreen_2 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_2");
			int uniBlue_2 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_2");
			int uniRed_3 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_3");
			int uniGreen_3 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_3");
			int uniBlue_3 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_3");

			int uniTransparency = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "transparency");

			gl.glUniform1f(uniIntervall, legendModel.classInterval);
			gl.glUniform1f(uniThreshold, 0.0f);

			gl.glUniform1f(uniType, legendModel.type);

			// The colour range depends on the layout type: 1 uses the z range of grid values kept
			// in bounds m20 and m21, 2 the z components of the grid's min and max normals, and 3
			// the angle range 0 to 2π. Any other type leaves minz and maxz as they were.
			if (legendModel.type == 1) {
				gl.glUniform1f(uniMinZ, (float) bounds.m20);
				gl.glUniform1f(uniMaxZ, (float) bounds.m21);
			}
			if (legendModel.type == 2) {
				gl.glUniform1f(uniMinZ, (float) gridData.getMinNormal().z);
				gl.glUniform1f(uniMaxZ, (float) gridData.getMaxNormal().z);
			}
			if (legendModel.type == 3) {
				gl.glUniform1f(uniMinZ, 0);
				gl.glUniform1f(uniMaxZ, 2 * (float) Math.PI);
			}
			gl.glUniform1f(uniOffsetZ, (float) AppSettings.offsetZ);

			legendModel.color1.getRGBColorComponents(rgbComponents);
			gl.glUniform1f(uniRed_1, rgbComponents[0]);
			gl.glUniform1f(uniGreen_1, rgbComponents[1]);
			gl.glUniform1f(uniBlue_1, rgbComponents[2]);

			legendModel.color2.getRGBColorComponents(rgbComponents);
			gl.glUniform1f(uniRed_2, rgbComponents[0]);
			gl.glUniform1f(uniGreen_2, rgbComponents[1]);
			gl.glUniform1f(uniBlue_2, rgbComponents[2]);

			legendModel.color3.getRGBColorComponents(rgbComponents);
			gl.glUniform1f(uniRed_3, rgbComponents[0]);
			gl.glUniform1f(uniGreen_3, rgbComponents[1]);
			gl.glUniform1f(uniBlue_3, rgbComponents[2]);

			// Shader opacity is 1 minus the 3D transparency, so 0.25 gives 0.75; zero or negative
			// transparency gives full opacity.
			if (legendModel.transparency3D > 0) {
				gl.glUniform1f(uniTransparency, 1.0f - legendModel.transparency3D);
			} else {
				gl.glUniform1f(uniTransparency, 1.0f);
			}

		}

		float mat_specular[] = { 0.1f, 0.1f, 0.1f, 0.1f };

		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, mat_specular, 0);

		gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, 0.3f);

		if (renderer == null) {
			initRenderer();
		}
		// The material colour is color1, with the same opacity rule as the shader uniform.
		legendModel.color1.getRGBColorComponents(rgbComponents);

		if (legendModel.transparency3D > 0) {
			rgbComponents[3] = 1.0f - legendModel.transparency3D;
		} else {
			rgbComponents[3] = 1.0f;
		}

		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, rgbComponents, 0);
		gl.glShadeModel(GL.GL_SMOOTH);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

		// Transparenz berücksichtigen, Z-Puffer nicht schreiben
		if (legendModel.transparency3D > 0) {
			// Depth writes are switched off while blending, so a see-through surface does not hide
			// what is drawn behind it afterwards.
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

			gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_FUNC_ADD);
			gl.glDepthMask(false);
		} else {
			gl.glDisable(GL.GL_BLEND);

			gl.glDepthMask(true);
		}

		// Polygon offset pushes the filled surface slightly back in depth, so lines or points at
		// the same depth can show on top of it.
		gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
		gl.glPolygonOffset(1.0f, 1.0f);

		drawWithShader(gl, glu, "contourShader");

		// Blending and the depth mask are reset after drawing, so later objects start from blend
		// off and depth writes on, whichever branch was taken.
		gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);

		gl.glDisable(GL.GL_BLEND);
		gl.glDepthMask(true);
		if (AppSettings.confirmExit) {
			gl.glUseProgram(0);
		}

	}

	/**
	 * Draws nothing when no renderer could be built.
	 */
	private void drawWithShader(GL gl, GLU glu, String shaderName) {
		if (renderer == null) {
			return;
		}

		renderer.draw(gl, glu, shaderName);

	}

	@Override
	public BufferedImage getImage() {
		if (gridSource != null) {
			return gridSource.getImage();
		} else {
			return null;
		}
	}

	public GridLayout getLegendModel() {
		return legendModel;
	}

	@Override
	public String getInfoAt(double x, double y) {
		// z starts above 1e32. If interpolateAtPoint leaves it at or above 1e32, the point counts
		// as outside the grid and null is returned; otherwise the interpolated z is returned as
		// text. gridData must be set.
		Point4d p = new Point4d(x, y, 9.999999944957273E32, 0);
		String value = null;

		gridData.interpolateAtPoint(p);

		if (p.z < 1e32) {
			value = Float.toString((float)p.z);
		}

		return value;
	}

	@Override
	public Object getData() {
		return legendModel;
	}

	private JMenuItem createLegendItem() {
		JMenuItem legendItem = new JMenuItem(AppSettings.translate("Legende"));
		legendItem.addActionListener(new LegendAction(this));

		return legendItem;
	}

	public GridSource getGridSource() {
		return gridSource;
	}

	public RasterGrid getGridData() {
		return gridData;
	}

	@Override
	public float getTransparency() {
		return legendModel.transparency3D;
	}

	@Override
	public WorldInfo getWorldInfo() {
		// Requires gridSource, which stays null until setGridSource runs.
		return gridSource.getGrid();
	}

	@Override
	public void reset() {

		// Drops the renderer's buffers and the grid's mesh, so the next draw3D rebuilds both
		// through initRenderer.
		if (renderer != null) {
			renderer.releaseBuffers();
		}
		renderer = null;

		if (gridData != null) {
			gridData.clearMesh();
		}
	}

	@Override
	public void writeXml(PrintWriter writer) {

		// Writes one GRIDVIEWOBJECT element that names the grid's source path, nests the layout
		// settings from legendModel inside it, and records the path in AppSettings.exportedPaths.
		String url = gridData.getSourceName();

		System.out.println("GRID URL =" + url);
		// The encrypt suffix is added only with URL encoding plus either debugMode or
		// encryptData. The suffixed path is also what goes into exportedPaths.
		if (AppSettings.useUrlEncoding&&(AppSettings.debugMode||encryptData)) {
			url = url + ".GSI3DEncrypt";
		}

		AppSettings.exportedPaths.add(url);

		if (AppSettings.useUrlEncoding ) {
			writer.println("<GRIDVIEWOBJECT NAME=" + "\"" + FileUtils.escapeXml(getName()) + "\"" + "  URL=" + "\"" + "file://" + FileUtils.fileName(url) + "\"" + "  > ");
		} else {
			writer.println("<GRIDVIEWOBJECT NAME=" + "\"" + FileUtils.escapeXml(getName()) + "\"" + "  URL=" + "\"" + "file://" + url + "\"" + "  > ");
		}

		legendModel.writeXml(writer);
		writer.println("</GRIDVIEWOBJECT>");
		writer.flush();
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void setBounds(Transform3D transform) {
		// Nothing happens without grid data or a source name. Each call builds a fresh RasterGrid
		// from the source name rather than from the current gridData.
		if (gridData != null) {
			this.viewBounds = transform;
			String fileName = gridData.getSourceName();

			if (fileName != null) {
				RasterGrid aGridData = new RasterGrid(fileName, false);
				int stepValue = 1;

				// Without a view window the whole grid is kept; with one, it is clipped to
				// viewBounds m00, m10, m01 and m11 at full resolution.
				if (this.viewBounds != null) {
					aGridData = aGridData.extractSubGrid(this.viewBounds.m00, this.viewBounds.m10, this.viewBounds.m01, this.viewBounds.m11, stepValue);
				}
				// Too little of the grid lies in the window for a sub grid: the grid stays as it is.
				if (aGridData == null) {
					return;
				}

				int pointCount = aGridData.getPointCount();

				// Aufloesung dynamisch reduzieren
				if (pointCount > AppSettings.maxGridPoints) {

					// Each later test overrides the earlier ones, so the smallest step s whose
					// s-squared reduction (integer division) drops below maxGridPoints wins. For
					// maxGridPoints 1,000,000 and 5,000,000 points: 5,000,000/4 = 1,250,000 fails
					// and 5,000,000/9 = 555,555 passes, so the step is 3. If even /400 fails, the
					// step stays 1 and the grid is not thinned.
					if (pointCount / 400 < AppSettings.maxGridPoints) {
						stepValue = 20;
					}

					if (pointCount / 100 < AppSettings.maxGridPoints) {
						stepValue = 10;
					}

					if (pointCount / 81 < AppSettings.maxGridPoints) {
						stepValue = 9;
					}

					if (pointCount / 64 < AppSettings.maxGridPoints) {
						stepValue = 8;
					}

					if (pointCount / 49 < AppSettings.maxGridPoints) {
						stepValue = 7;
					}

					if (pointCount / 36 < AppSettings.maxGridPoints) {
						stepValue = 6;
					}

					if (pointCount / 25 < AppSettings.maxGridPoints) {
						stepValue = 5;
					}

					if (pointCount / 16 < AppSettings.maxGridPoints) {
						stepValue = 4;
					}

					if (pointCount / 9 < AppSettings.maxGridPoints) {
						stepValue = 3;
					}

					if (pointCount / 4 < AppSettings.maxGridPoints) {
						stepValue = 2;
					}

					if (stepValue != 1) {
						// The box reaches one unit past the sub grid's own origin and end on each
						// side, so this call thins by stepValue without clipping further.
						aGridData = aGridData.extractSubGrid(aGridData.getOriginX() - 1, aGridData.getMinY() - 1, aGridData.getEndX() + 1, aGridData.getEndY() + 1, stepValue);
					}
				}

				// The new source carries the current layout's colours, interval, 2D transparency,
				// shading and type.
				setGridSource(new GridSource(legendModel.color1, legendModel.color2, legendModel.color3, legendModel.classInterval, legendModel.transparency2D, legendModel.shading, legendModel.type, aGridData));
				// A renderer that already exists is rebuilt from the new grid; if none exists,
				// draw3D builds one later.
				if (renderer != null) {
					renderer.releaseBuffers();
					initRenderer();
				}
			}
		}
	}

	@Override
	public void setData(Object data) {
		// Any object that is not a GridLayout fails the cast with a ClassCastException.
		legendModel = (GridLayout) data;
	}

	/**
	 * Sets the grid, bounds, 2D extent and the z range of the 3D extent together. legendPanel and
	 * the type-1 shader both read m20 and m21.
	 */
	public void setGridSource(GridSource gridSource) {
		this.gridSource = gridSource;

		gridData = gridSource.getSource();

		worldInfo = gridSource.getGrid();

		Point2D.Double origin = worldInfo.getOrigin();
		Point2D.Double corner = worldInfo.getCorner();

		// origin gives the minimum x and maximum y, and corner the maximum x and minimum y. The z
		// range comes from the grid's min and max values.
		bounds2D.minX = (float) origin.x;
		bounds2D.maxX = (float) corner.x;
		bounds2D.minY = (float) corner.y;
		bounds2D.maxY = (float) origin.y;

		bounds = new Transform3D(bounds2D.minX, bounds2D.minY, gridData.getMinValue(), bounds2D.maxX, bounds2D.maxY, gridData.getMaxValue());

		// The dialog is created here as well, so a view that has a grid source always has one for
		// settingsChanged.
		if (gridDialog == null) {
			gridDialog = new SurfaceSettingsDialog(AppSettings.hardwareKey,gridData, getName());
		}

		gridDialog.setSurface(this);
	}

	@Override
	public void settingsChanged() {
		// The dialog's GridSource, built from the new settings, is taken before legendModel is replaced.
		setGridSource(gridDialog.getSurfaceSettings());
		legendModel = gridDialog.getSettings();
		// The gradient uses the z range that setGridSource has just recomputed from the dialog's
		// new grid.
		legendPanel.setGradient(legendModel.color1, legendModel.color2, legendModel.color3, bounds.m20, bounds.m21);
		legendPanel.repaintIfReady();
		AppSettings.hardwareKey.refreshAll();
	}
}

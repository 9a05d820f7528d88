/*
 * Renders a SceneState through JOGL and turns mouse, wheel and key input into changes of its view
 * angles, pan, zoom and depth offset. Input handlers and setters change fields and then call
 * refresh, which runs drawable.display synchronously. display sets the viewports for each quadrant
 * or eye and calls drawBackgroundImage, drawScene and drawOrientationIndicator; drawScene in turn
 * draws the tick labels, grid lines, box, crosshair and the ViewObjects. setBounds feeds
 * updateBounds, which moves the global AppSettings offsets to the data minimum, centres and scales
 * the scene and reorders unit objects; rebuildLabels derives the axis ticks from the same bounds.
 * Picking sets selectionPass around a refresh so that display calls performPick, which redraws
 * with inPicking set and reads the depth and colour under the cursor. init must run before any GL
 * work, since gl, glu and drawable are set only there, and it turns off automatic buffer swapping
 * so display swaps the buffers itself.
 */
package app.gl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;
import javax.media.opengl.GLJPanel;
import javax.media.opengl.glu.GLU;
import javax.swing.Timer;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import app.core.AppSettings;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.tables.ModelBuilder;
import app.profile.DrillLogMap;
import geometry.GeometryUtil;
import geometry.NumberFormatter;
import geometry.TextBlock;
import geometry.TriangleNormals;
import render.PointSink;
import render.RectCallback;
import voxel.VoxelViewObject;

/**
 * Registers itself in init as mouse, wheel, motion and key listener of the drawable. It is also
 * the listener of its own Swing timer for animation, and as a PointSink it takes cursor positions
 * from other views.
 */
public class SceneViewer implements ActionListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, GLEventListener, PointSink
{

	/**
	 * Degrees added to the azimuth on every drawn frame. Without a scene list it is also added to
	 * the parent's azimuth on a timer tick. setSpin sets it and starts or stops animationTimer to
	 * match its sign.
	 */
	private double spinRate = 0;
	private long lastKeyTime = System.currentTimeMillis();
	/**
	 * display swaps the front and back buffers only while this is true. init turns off automatic
	 * swapping, so with this false nothing drawn becomes visible.
	 */
	private boolean swapBuffers = true;
	int pickIndex = -1;
	float[] clearColor = new float[4];
	private SceneViewer parentViewer = null;
	/**
	 * Scratch colour array. drawCrosshair fills it with the inverse of AppSettings.whiteColor on
	 * each call, so the starting values are overwritten before they are used.
	 */
	private float[] selectionColor =
	{ 0.4f, 0.4f, 0.4f, 0.0f };
	/**
	 * Crosshair position in data coordinates. setBounds puts it at the box centre, addPoint and
	 * addPointWithLabels move it, and drawCrosshair clamps it back inside the bounds.
	 */
	private Point3d cursorPoint = new Point3d(.5, .5, .5);
	private boolean debugMode = false;
	int frameCount = 0;
	/**
	 * Set true when display enters its drawing branch and cleared by actionPerformed before its
	 * refresh. If it is still false afterwards, no frame was drawn, and actionPerformed then
	 * advances the parent's azimuth itself.
	 */
	private boolean rendering = false;
	/**
	 * Rebuilt by display in exploded mode. It holds the visible UnitViewObjects first and then the
	 * visible DrillLogMaps, each group taken from the end of scene.objects backwards; drawScene
	 * spreads these objects apart.
	 */
	private Vector visibleObjects = new Vector();
	private boolean detailedAxes = false;
	boolean showCrosshair = false;
	/**
	 * While set, init prints the vendor, renderer and version strings and checks the version; it
	 * is cleared on the first run, so this happens only once.
	 */
	boolean glInfoPending = true;
	double clipFar = 20;
	private String fontName = "Dialog";
	private int fontStyle = 0;
	private float fontSize = 0.f;
	private GL gl;
	private GLAutoDrawable drawable;
	private GLU glu;
	private int height;
	private Vector motionListeners = new Vector();
	private boolean glInitialized = false;
	private boolean pickMode = false;
	private boolean refreshEnabled = true;
	/**
	 * Distance between the two eye positions in scene units. updateFrustum shifts each eye's
	 * frustum by half of it. setFrustumScale sets it to the slider value divided by 200, so 50
	 * gives 0.25.
	 */
	double eyeSeparation = 0.25;
	private boolean showGrid = true;
	private Point3d crossPoint = new Point3d(0, 0, 1);
	private int colorMaskMode = 0;
	private ViewObject selectedObject = null;
	/**
	 * Guards display against running its drawing branch while an earlier call is still inside it.
	 */
	private boolean displaying = false;
	private boolean dragEnabled = true;
	boolean shadowEnabled = false;
	final Timer animationTimer;
	private SceneState scene = null;
	/**
	 * Where the mouse went down. mouseReleased treats a release within 3 pixels of this point as a
	 * click that triggers picking.
	 */
	private int pressX = 0;
	private int pressY = 0;
	private Vector3f lightDirection = new Vector3f(0.0f, 0.5f, 0.5f);
	public boolean highlightSelected = false;
	/**
	 * When set, drawScene calls rebuildLabels before drawing, so tick and title labels are
	 * recreated with the current bounds, font and size. Setters that affect labels set this flag.
	 */
	boolean needsRebuild = false;
	double nearClip = 2;
	private int lastMouseX = 0;
	private int lastMouseY = 0;
	private String glVersion = "1.0";
	/**
	 * True only while performPick redraws the scene for picking. During that time the label, grid
	 * and box drawing return early, and objects receive their index as pick id.
	 */
	private boolean inPicking = false;
	private boolean voxelInfoMode = false;
	/**
	 * One-float buffer that performPick shares between the depth read and the three colour-channel
	 * reads, so each value must be taken out before the next read.
	 */
	private FloatBuffer depthBuffer = BufferUtil2.allocateFloatBuffer(1);
	/**
	 * Mouse position at the previous drag event, not at the press. mouseDragged updates it after
	 * each event, so rotation and pan work from per-event deltas.
	 */
	private int dragStartX;
	private int dragStartY;
	/**
	 * Scratch point reused by drawLabels for each transformPoint call; its value is overwritten
	 * every time.
	 */
	private Point3d tempPoint = new Point3d(0, 0, 0);
	private float[] lineColor =
	{ 0.25f, 0.25f, 0.25f, 1.00f }; // dark grey
	private float[] materialColor =
	{ 0.35f, 0.35f, 0.35f, 1.f };
	private int colorMaskBack = 3;
	/**
	 * Uniform scale that maps the larger of the x and y extents to 1 scene unit. updateBounds sets
	 * it to 1 divided by that extent.
	 */
	private double sceneScale;
	private boolean showLabels = true;

	/**
	 * Tick labels for each axis. Besides being drawn, their text is parsed back into the tick
	 * coordinate by drawLabels and drawGridLines, so the formatted numbers must stay parseable.
	 */
	private Vector xLabels = new Vector();
	private Vector yLabels = new Vector();
	private Vector zLabels = new Vector();
	/**
	 * The same z ticks as zLabels, index for index, but created turned by 90 degrees for side
	 * views.
	 */
	private Vector zLabelsRotated = new Vector();
	/**
	 * While true, refresh returns at once. actionPerformed sets it on the parent viewer so that
	 * setScene and updateBounds there do not redraw.
	 */
	public boolean suspended = false;
	/**
	 * Set by refresh when display throws a GLException. The next display call then leaves full
	 * screen and draws nothing.
	 */
	private boolean contextLost;
	/**
	 * Data-space point just beyond the picked surface, found by unprojecting at the read depth
	 * plus 1e-5. mouseReleased hands it to voxel objects.
	 */
	private Point3d pickedPoint = new Point3d();
	public boolean clampRotation = true;
	private double cameraDistance = 5.0;
	private int pickX = 0;
	private int pickY = 0;
	private float pickDepth = 1.0f;

	/**
	 * Set around a refresh by the Enter key and by click picking, so that display calls
	 * performPick instead of drawing the frame normally.
	 */
	private boolean selectionPass = false;
	/**
	 * When non-null, animationTimer ticks step through these SceneState entries instead of
	 * spinning the view.
	 */
	private Vector sceneList = null;
	/**
	 * Sign of spinRate (1, -1 or 0), used as the step for sceneIndex.
	 */
	private int spinDirection = 0;
	private int sceneIndex = 0;
	private int width;

	private double minX;
	private double minY;
	private double minZ;
	private double maxX;
	private double maxY;
	private double maxZ;

	/**
	 * Window position for the next pick, in AWT coordinates with y growing downward. display
	 * passes it to performPick during a selection pass.
	 */
	private int pendingPickX = -1;

	private int pendingPickY = -1;

	private long lastWheelTime = System.currentTimeMillis();

	/**
	 * Duration of the last refresh in milliseconds. The key and wheel handlers drop events that
	 * arrive faster than this, so input does not queue up behind slow frames.
	 */
	private long frameTimeMs = 20;

	/**
	 * Filled by display from readPixels while capturing is set; captureImage copies it into a
	 * BufferedImage.
	 */
	private int[] snapshotPixels = null;
	
	private View3DFrame controller = null;

	/**
	 * Font used to build every TextLabel. setFontName replaces it with a size-3 font of the chosen
	 * name and the current style.
	 */
	private Font labelFont = new Font("Dialoge", 0, 3);

	private boolean capturing = false;

	/**
	 * Last viewport read back from GL. unprojectAt, unprojectAux and performPick read it again
	 * before each use.
	 */
	private int[] viewport = new int[4];

	private double[] modelMatrix = new double[16];
	private double[] projMatrix = new double[16];

	private int unprojectY = 0;

	/**
	 * Chooses which half, back buffer or colour mask receives the first eye. When true, the first
	 * eye goes to the top or left half and to the right back buffer.
	 */
	private boolean swapEyes = true;

	/**
	 * World coordinates from the last unprojectAt call, before the AppSettings offsets are added
	 * back.
	 */
	private double[] pickWorld = new double[3];

	/**
	 * World point from unprojectAux; drawOrientationIndicator anchors the compass at a third of
	 * it.
	 */
	private double[] pickWorldAux = new double[3];

	/**
	 * The compass letters and axis titles are created lazily on first draw. rebuildLabels disposes
	 * them and sets them to null, so they are rebuilt with the current font.
	 */
	private TextLabel northLabel = null;

	private TextLabel westLabel = null;

	private TextLabel southLabel = null;

	private TextLabel eastLabel = null;

	private TextLabel xAxisTitle = null;

	private TextLabel titleOverlay = null;

	private TextLabel yAxisTitle = null;

	private TextLabel overlayLabel = null;

	private String xAxisLabel = new String("");

	private String yAxisLabel = new String("");

	private GLJPanel panel = null;

	private GLCanvas canvas = null;

	long lastKeyEventTime = System.currentTimeMillis();

	/**
	 * Pick entry whose colour matched the pixel under the cursor in the last performPick, or null
	 * when nothing matched.
	 */
	private TextBlock pickedEntry = null;
	/**
	 * Creates the 20 ms animation timer with this viewer as its listener but leaves it stopped
	 * until setSpin gives a non-zero rate. The viewer starts with an empty SceneState.
	 */
	public SceneViewer()
	{
		animationTimer = new Timer(20, this);
		animationTimer.stop();
		GraphicsDevice dev = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice();
		dev.isFullScreenSupported();
		scene = new SceneState();
		if (AppSettings.useTrialKey)
			detailedAxes = true;
	}

	/**
	 * Subtracts the global offsets, which updateBounds sets to the data minimum, so vertices reach
	 * GL near the origin and keep precision. With offsetX = 1000, a vertex at x = 1000.5 is sent
	 * as 0.5.
	 */
	public static void addVertex(GL gl, double x, double y, double z)
	{
		gl.glVertex3d(x - AppSettings.offsetX, y - AppSettings.offsetY, z
				- AppSettings.offsetZ);
	}

	/**
	 * Timer tick. With a scene list, it steps to the next or previous scene and recomputes the
	 * bounds of this viewer and the parent viewer. Otherwise it redraws, and display applies the
	 * spin by spinRate.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (sceneList != null)
		{
			if (sceneList.size() > 0)
			{
				highlightSelected = true;
				// Wraps in both directions: with 3 scenes, index 2 + 1 becomes 0 and index 0 - 1
				// becomes 2.
				sceneIndex += spinDirection;
				if (sceneIndex > sceneList.size() - 1)
					sceneIndex = 0;
				if (sceneIndex < 0)
					sceneIndex = sceneList.size() - 1;
				scene = (SceneState) sceneList.get(sceneIndex);
				if (parentViewer != null)
				{
					parentViewer.highlightSelected = true;
					// The parent stays suspended through setScene and updateBounds, so the refresh
					// calls inside them are skipped. The parent is redrawn later, when this
					// viewer's updateBounds refreshes and refresh forwards to the parent.
					parentViewer.suspended = true;
					parentViewer
							.setScene((SceneState) sceneList.get(sceneIndex));
					parentViewer.suspended = true;
					parentViewer.updateBounds();
					parentViewer.suspended = false;
				}
				updateBounds();

				if (parentViewer != null)
					parentViewer.highlightSelected = false;
				highlightSelected = false;
			}
		}
		else
		{
			rendering = false;
			refresh();
			if (parentViewer != null && !rendering)
			{
				// Runs only when refresh did not draw, so display's own spin step did not happen.
				// The parent's azimuth is advanced from this viewer's azimuth instead.
				parentViewer.getScene().setAzimuth(scene.getAzimuth() + spinRate);

				parentViewer.refresh();
			}
		}
	}

	public void addMotionListener(RectCallback listener)
	{
		motionListeners.add(listener);
	}

	/**
	 * Disposes every title, compass and tick label, then recreates the tick labels for each axis
	 * from the current bounds. Titles and compass letters come back lazily when next drawn. Before
	 * AppSettings.ready it returns with needsRebuild still set, so the next drawScene tries again.
	 */
	private void rebuildLabels()
	{
		if (!AppSettings.ready)
			return;
		needsRebuild = false;

		if (xAxisTitle != null)
			xAxisTitle.dispose();
		xAxisTitle = null;
		if (titleOverlay != null)
			titleOverlay.dispose();
		titleOverlay = null;
		if (yAxisTitle != null)
			yAxisTitle.dispose();
		yAxisTitle = null;
		if (overlayLabel != null)
			overlayLabel.dispose();
		overlayLabel = null;
		if (northLabel != null)
			northLabel.dispose();
		northLabel = null;
		if (southLabel != null)
			southLabel.dispose();
		southLabel = null;
		if (westLabel != null)
			westLabel.dispose();
		westLabel = null;
		if (eastLabel != null)
			eastLabel.dispose();
		eastLabel = null;
		for (int n = 0; n < zLabels.size(); n++)
		{

			((TextLabel) zLabels.get(n)).dispose();
		}
		zLabels.removeAllElements();
		for (int n = 0; n < zLabelsRotated.size(); n++)
		{
			((TextLabel) zLabelsRotated.get(n)).dispose();
		}
		zLabelsRotated.removeAllElements();

		for (int n = 0; n < xLabels.size(); n++)
		{
			((TextLabel) xLabels.get(n)).dispose();
		}
		xLabels.removeAllElements();

		for (int n = 0; n < yLabels.size(); n++)
		{
			((TextLabel) yLabels.get(n)).dispose();
		}
		yLabels.removeAllElements();

		// With no objects, all labels stay disposed and the lists stay empty, so drawLabels and
		// drawGridLines draw no ticks.
		if (scene.objects.size() == 0)
			return;

		// tick spacing: a power of ten near a fifth of the range, doubled
		// until at most 10 ticks remain
		int nCount = 0;
		double pow;

		// Worked example for x from 0 to 230. d1 = 46, so pow grows by tens from 0.00001 to about
		// 100 and drops back to 10, giving 23 ticks. Doubling makes pow 20 (11 ticks) and then 40
		// (5 ticks), labelled 0, 40, 80, 120 and 160.
		pow = 0.00001;
		double d1 = (maxX - minX) / 5;
		while (d1 > pow)
			pow *= 10;
		pow /= 10;
		nCount = (int) ((maxX - minX) / pow);

		while (nCount > 10)
		{
			pow *= 2;
			nCount = (int) ((maxX - minX) / pow);
		}
		int n;
		// Rounds the minimum toward zero to a multiple of pow, and steps up once if that lands
		// below the minimum. With pow 20, a minimum of 35 gives 20 and then 40. A minimum of -35
		// gives -20, which is already inside the range.
		double localMinX = ((int) (minX / pow)) * pow;
		if (localMinX < minX)
			localMinX += pow;
		for (n = 0; n < nCount; n++)
		{
			String label = NumberFormatter.formatNumber(localMinX + n * pow);
			TextLabel u = new TextLabel(gl, glu, label, 0.f, labelFont,
					fontSize);

			xLabels.add(u);
		}

		pow = 0.00001;
		d1 = (maxY - minY) / 5;
		while (d1 > pow)
			pow *= 10;
		pow /= 10;
		nCount = (int) ((maxY - minY) / pow);

		while (nCount > 10)
		{
			pow *= 2;
			nCount = (int) ((maxY - minY) / pow);
		}
		double localMinY = ((int) (minY / pow)) * pow;
		if (localMinY < minY)
			localMinY += pow;
		for (n = 0; n < nCount; n++)
		{
			String label = NumberFormatter.formatNumber(localMinY + n * pow);
			// Y ticks are built turned by 90 degrees so they read along the y axis.
			TextLabel u = new TextLabel(gl, glu, label, 90.f, labelFont,
					fontSize);

			yLabels.add(u);
		}

		pow = 0.00001;
		d1 = (maxZ - minZ) / 5;
		while (d1 > pow)
			pow *= 10;
		pow /= 10;
		nCount = (int) ((maxZ - minZ) / pow);

		while (nCount > 10)
		{
			pow *= 2;
			nCount = (int) ((maxZ - minZ) / pow);
		}
		double localMinZ = ((int) (minZ / pow)) * pow;
		if (localMinZ < minZ)
			localMinZ += pow;
		for (n = 0; n < nCount; n++)
		{
			String label = NumberFormatter.formatNumber(localMinZ + n * pow);
			TextLabel u = new TextLabel(gl, glu, label, 0.f, labelFont,
					fontSize);
			zLabels.add(u);
			// Each z tick gets an unrotated copy and a 90-degree copy, and drawLabels picks one by
			// view azimuth. The two lists therefore grow together and share indices.
			TextLabel u1 = new TextLabel(gl, glu, label, 90.f, labelFont,
					fontSize);
			zLabelsRotated.add(u1);
		}
	}

	/**
	 * Prints any pending OpenGL error with a prefix naming the step. It does nothing unless
	 * debugMode is set, or before init has supplied gl. glGetError also clears the error flag, so
	 * each report covers errors since the previous check.
	 */
	public void checkGlError(String prefix)
	{
		if (!debugMode)
			return;
		if (gl == null)
			return;
		int errorCode = drawable.getGL().glGetError();
		if (errorCode != GL.GL_NO_ERROR)
		{
			String errStr = glu.gluErrorString(errorCode);
			System.err.println(prefix + "  OpenGL error : " + errorCode + " "
					+ errStr);
		}
	}

	/**
	 * Reads the back buffer as packed RGB bytes and converts it to ARGB ints with full alpha, in
	 * top-to-bottom row order as BufferedImage.setRGB expects. Returns null if the byte buffer
	 * could not be allocated.
	 */
	int[] readPixels()
	{
		int width1 = width;
		int height1 = this.height;
		ByteBuffer buffer = BufferUtil2.allocateBuffer(width1 * height1 * 3);
		if (buffer == null)
		{
			System.out.println("pixelBuffer = null");
			return null;
		}
		gl.glReadBuffer(gl.GL_BACK);
		// Alignment 1 keeps each row exactly width * 3 bytes with no padding, which the index
		// arithmetic below relies on.
		gl.glPixelStorei(gl.GL_PACK_ALIGNMENT, 1);
		gl.glReadPixels(0, 0, width1, height1, gl.GL_RGB, gl.GL_UNSIGNED_BYTE,
				buffer);

		// rows are read bottom-up and flipped into top-down ARGB order
		int[] data = new int[width1 * height1];
		int index = width1 * height1 * 3;
		int incr = width1 * 3;
		int i = 0;
		int idx = 0;
		for (int y = 0; y < height1; ++y)
		{
			// GL rows start at the bottom, so each output row steps index back by one row from the
			// end. For a 2 x 2 image, the first output row reads bytes 6 to 11 and the second
			// reads bytes 0 to 5.
			i = index = index - incr;
			for (int x = 0; x < width1; ++x)
			{
				byte r = buffer.get(index++);
				byte g = buffer.get(index++);
				byte b = buffer.get(index++);
				data[idx++] = 0xff000000 | ((r & 0xff) << 16)
						| ((g & 0xff) << 8) | (b & 0xff);
			}
			index = i;
		}
		return data;
	}

	/**
	 * Draws one frame for each viewport and eye, or runs the picking pass instead when
	 * selectionPass is set, then swaps buffers and refreshes the parent. Nothing is drawn while
	 * contextLost is set or AppSettings.showSplash is false. AppSettings.hasProblem is true for
	 * the length of a drawing call and is cleared only if the call reaches the end.
	 */
	public void display(GLAutoDrawable glDrawable)
	{
		if (contextLost)
		{
			controller.setFullScreen(false);
			controller.hideFullScreenButton();
			return;
		}
		if (!AppSettings.showSplash)
		{
			return;
		}
		AppSettings.hasProblem = true;
		// Re-entry guard: a nested display call made while one is running skips straight to the
		// capture and error checks.
		if (!displaying)
		{
			rendering = true;
			displaying = true;
			checkGlError("start display");
			// Default projection and camera from the last computed left-eye frustum. drawScene and
			// the other helpers load their own matrices afterwards.
			gl.glMatrixMode(gl.GL_PROJECTION);
			checkGlError("end set Matrix 1");
			gl.glLoadIdentity();
			checkGlError("end set Matrix 2");
			gl.glFrustum(LeftEyeFrustum.left, LeftEyeFrustum.right,
					LeftEyeFrustum.bottom, LeftEyeFrustum.top, nearClip,
					clipFar);
			checkGlError("end set Matrix 3");
			gl.glTranslated(LeftEyeFrustum.shift, 0, 0);
			checkGlError("end set Matrix 4");

			gl.glMatrixMode(gl.GL_MODELVIEW);
			checkGlError("end set Matrix 5");
			gl.glLoadIdentity();
			checkGlError("end set Matrix 6");
			gl.glTranslated(0, 0, -(cameraDistance + scene.depthOffset));
			checkGlError("end set Matrix 7");
			setupLighting();
			// Two-sided lighting also lights the back faces of open surfaces.
			gl.glLightModelf(GL.GL_LIGHT_MODEL_TWO_SIDE, 1.0f);
			gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, 0.03f);
			int[] bufs = new int[2];
			bufs[0] = gl.GL_BACK_LEFT;
			bufs[1] = gl.GL_BACK_RIGHT;
			byte[] booleanRet = new byte[1];
			booleanRet[0] = GL.GL_FALSE;
			frameCount++;
			// With zero height the frame is left undrawn, which also keeps updateFrustum from
			// using a zero height in the aspect ratio.
			if (this.height > 0)
			{
				if (this.height == 0)
					this.height = 1;
				if (this.width == 0)
					this.width = 1;
				// Asks whether the context has left and right back buffers. Without them only the
				// left back buffer is cleared and drawn; with them both are cleared together.
				gl.glGetBooleanv(gl.GL_STEREO, booleanRet, 0);
				if (booleanRet[0] == gl.GL_FALSE)
				{
					gl.glDrawBuffer(gl.GL_BACK_LEFT);
					gl.glClear(gl.GL_COLOR_BUFFER_BIT | gl.GL_DEPTH_BUFFER_BIT);
					gl.glClearColor(scene.backgroundRgba[0], scene.backgroundRgba[1],
							scene.backgroundRgba[2], scene.backgroundRgba[3]);
				}
				else
				{
					gl.glDrawBuffers(2, bufs, 0);
					gl.glClear(gl.GL_COLOR_BUFFER_BIT | gl.GL_DEPTH_BUFFER_BIT);
					gl.glClearColor(scene.backgroundRgba[0], scene.backgroundRgba[1],
							scene.backgroundRgba[2], scene.backgroundRgba[3]);
				}

				// The spin is applied once per frame, before the per-view angles are derived. rotX
				// and rotY hold the spun base so the quad offsets below can be undone at the end.
				scene.setAzimuth(scene.getAzimuth() + spinRate);
				double rotX = scene.getAzimuth();
				double rotY = scene.getElevation();
				// Quad view runs four passes. In GL coordinates (origin at the bottom left), pass
				// 0 is top left, 1 top right, 2 bottom left and 3 bottom right.
				int n = 1;
				if (scene.quadView)
					n = 4;
				for (int i = 0; i < n; i++)
				{
					if (n == 1)
					{
						gl.glViewport(0, 0, this.width, this.height);
						checkGlError("gl.glViewport(0, 0, width, height);");
					}
					else
					{
						if (i == 2)
						{
							gl.glViewport(0, 0, this.width / 2, this.height / 2);
						}
						if (i == 3)
						{
							gl.glViewport(this.width / 2, 0, this.width / 2,
									this.height / 2);
						}
						if (i == 0)
						{
							gl.glViewport(0, this.height / 2, this.width / 2,
									this.height / 2);
						}
						if (i == 1)
						{
							gl.glViewport(this.width / 2, this.height / 2,
									this.width / 2, this.height / 2);
						}
					}
					// Each quadrant views from its own angle. With quadAzimuthStep 90 the four
					// azimuths are base +0, +90, +180 and +270. The elevation step is applied at a
					// quarter, so a step of 40 gives +0, +10, +20 and +30.
					scene.setAzimuth(rotX + i
							* scene.quadAzimuthStep);
					scene.setElevation(rotY + i
							* scene.quadElevationStep / 4.0);
					// Exploded mode collects the visible unit and drill-log objects. When there
					// are at least two, it sets explode offsets of half the x and y ranges and a
					// quarter of the scaled z range, which the box and grid use.
					if (scene.exploded)
					{
						visibleObjects.removeAllElements();
						for (int n1 = scene.objects.size() - 1; n1 >= 0; n1--)
						{
							ViewObject vo = (ViewObject) scene.objects
									.get(n1);
							if (vo instanceof UnitViewObject
									&& vo.isVisible())
							{

								visibleObjects.add(vo);
							}
						}
						for (int n1 = scene.objects.size() - 1; n1 >= 0; n1--)
						{
							ViewObject vo1 = (ViewObject) scene.objects
									.get(n1);
							if (vo1 instanceof DrillLogMap
									&& vo1.isVisible())
							{

								visibleObjects.add(vo1);
							}
						}
						if (visibleObjects.size() > 1)
						{
							scene.explodeX = .5 * (maxX - minX);
							scene.explodeY = .5 * (maxY - minY);
							scene.explodeZ = .25
									* scene.zScale
									* (maxZ - minZ);
						}
					}
					else
					{
						scene.explodeX = 0;
						scene.explodeY = 0;
						scene.explodeZ = 0;
					}
					// Split stereo gives the first eye one half of the window: the top or left
					// half when swapEyes is set, otherwise the bottom or right half.
					if (!scene.quadView)
					{
						if (scene.splitHorizontal)
							if (swapEyes)
								gl.glViewport(0, this.height / 2, this.width,
										this.height / 2);
							else
								gl.glViewport(0, 0, this.width, this.height / 2);
						if (scene.splitVertical)
							if (swapEyes)
								gl.glViewport(0, 0, this.width / 2, this.height);
							else
								gl.glViewport(this.width / 2, 0, this.width / 2,
										this.height);
					}
					// Anaglyph limits the first eye to colorMaskMode's channels, but split views
					// use full colour because each eye has its own half. Hardware stereo picks the
					// back buffer for the first eye from swapEyes.
					if (scene.stereo)
					{
						if (scene.anaglyph)
						{
							if (colorMaskMode == 3)
								gl.glColorMask(false, true, true, true);
							if (colorMaskMode == 2)
								gl.glColorMask(false, false, true, true);
							if (colorMaskMode == 1)
								gl.glColorMask(false, true, false, true);
							if (colorMaskMode == 0)
								gl.glColorMask(true, false, false, true);
							if (!scene.quadView)
								if (scene.splitHorizontal
										|| scene.splitVertical)
									gl.glColorMask(true, true, true, true);
						}
						else
							// initialize back buffer for stereo
							if (!swapEyes)
								gl.glDrawBuffer(gl.GL_BACK_LEFT);
							else
								gl.glDrawBuffer(gl.GL_BACK_RIGHT);
					}
					// During a selection pass the scene is drawn for picking only, and the
					// second-eye drawing below is skipped.
					if (selectionPass)
					{
						checkGlError("Start processSelection");
						performPick(pendingPickX, pendingPickY);
					}
					else
					{
						// draw background texture
						if (scene.showBackground)
							drawBackgroundImage(true);
						drawScene(true);
						checkGlError("after draw Scene");
						if (scene.showCompass)
							drawOrientationIndicator(true);
					}
					// Second eye. Split views draw it into the other half with full colour, and
					// set needsRedraw false so the overlapping stereo pass below does not draw it
					// again.
					if (!selectionPass)
					{
						boolean needsRedraw = true;
						if (!scene.quadView)
						{
							if (scene.splitHorizontal)
							{
								if (swapEyes)
									gl.glViewport(0, 0, this.width,
											this.height / 2);
								else
									gl.glViewport(0, this.height / 2,
											this.width, this.height / 2);
								gl.glColorMask(true, true, true, true);
								if (scene.showBackground)
									drawBackgroundImage(false);
								drawScene(false);
								if (scene.showCompass)
									drawOrientationIndicator(false);
								needsRedraw = false;
							}
							if (scene.splitVertical)
							{
								if (swapEyes)
									gl.glViewport(this.width / 2, 0,
											this.width / 2, this.height);
								else
									gl.glViewport(0, 0, this.width / 2,
											this.height);
								gl.glColorMask(true, true, true, true);
								if (scene.showBackground)
									drawBackgroundImage(false);
								drawScene(false);
								if (scene.showCompass)
									drawOrientationIndicator(false);
								needsRedraw = false;
							}
						}
						// In anaglyph, the second eye writes only colorMaskBack's channels and
						// clears depth but not colour, so both eyes' colours remain in one image.
						// Hardware stereo switches to the other back buffer and clears it fully.
						if (scene.stereo && needsRedraw)
						{ // configure back colors
							if (scene.anaglyph)
							{ // render stereo or anaglyph
								if (colorMaskBack == 3)
									gl.glColorMask(false, true, true, true);
								if (colorMaskBack == 2)
									gl.glColorMask(false, false, true, true);
								if (colorMaskBack == 1)
									gl.glColorMask(false, true, false, true);
								if (colorMaskBack == 0)
									gl.glColorMask(true, false, false, true);
								gl.glClear(gl.GL_DEPTH_BUFFER_BIT);
								gl.glEnable(gl.GL_DEPTH_TEST);
							}
							else
							{
								if (swapEyes)
								{
									gl.glDrawBuffer(gl.GL_BACK_LEFT);
								}
								else
								{
									gl.glDrawBuffer(gl.GL_BACK_RIGHT);
								}
								gl.glClear(gl.GL_COLOR_BUFFER_BIT
										| gl.GL_DEPTH_BUFFER_BIT);
							}
							// background texture
							if (scene.showBackground)
								drawBackgroundImage(false);
							// render project data
							drawScene(false);
							if (scene.showCompass)
								drawOrientationIndicator(false);
						}
						// Restores full colour writes and depth testing, which
						// drawOrientationIndicator turns off, before the next quadrant or frame.
						gl.glColorMask(true, true, true, true);
						gl.glEnable(gl.GL_DEPTH_TEST);
					}
				}
				// Undoes the per-quadrant offsets, leaving only the spin step applied.
				scene.setAzimuth(rotX);
				scene.setElevation(rotY);
			}
			if (parentViewer != null)
				parentViewer.refresh();
			if (swapBuffers)
				drawable.swapBuffers();
			displaying = false;
		}
		// The pixels are read after the swap, from the back buffer, while captureImage holds
		// capturing set.
		if (capturing)
			snapshotPixels = readPixels();
		checkGlError("end display");
		AppSettings.hasProblem = false;
	}

	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged,
			boolean deviceChanged)
	{
		System.out.println("Display changed");
	}

	/**
	 * Draws the texture on a fixed 6 x 4 quad at z = -7.5 with flat shading. GL_MODULATE mode lets
	 * the current colour and lighting tint it. The caller sets the matrices.
	 */
	public void drawTexture(int texID)
	{

		gl.glShadeModel(gl.GL_FLAT);

		gl.glPolygonMode(gl.GL_FRONT_AND_BACK, gl.GL_FILL);

		gl.glEnable(gl.GL_TEXTURE_2D);
		gl.glTexEnvf(gl.GL_TEXTURE_ENV, gl.GL_TEXTURE_ENV_MODE, gl.GL_MODULATE);

		gl.glActiveTexture(gl.GL_TEXTURE0);
		gl.glBindTexture(gl.GL_TEXTURE_2D, texID);
		gl.glBegin(gl.GL_QUADS);

		gl.glTexCoord2f(0, 0);
		gl.glVertex3d(-3, -2, -7.5);

		gl.glTexCoord2f(0, 1);
		gl.glVertex3d(-3, 2, -7.5);

		gl.glTexCoord2f(1, 1);
		gl.glVertex3d(3, 2, -7.5);

		gl.glTexCoord2f(1, 0);
		gl.glVertex3d(3, -2, -7.5);

		gl.glEnd();
		gl.glDisable(gl.GL_TEXTURE_2D);

	}

	/**
	 * Uploads scene.textureImage on first use; textureId -1 means not yet uploaded, and
	 * setTexture, invalidateDisplayList and init reset it to -1. It then draws the texture under a
	 * fixed frustum for the given eye. A failed upload leaves -1, so the upload is retried each
	 * frame and nothing is drawn until it succeeds.
	 */
	private void drawBackgroundImage(
			boolean bForceImmediate)
	{
		if (scene.textureImage == null)
			return;
		if (scene.textureId == -1)
		{
			scene.textureId = TextureLoader.createTextureLimited(gl,
					scene.textureImage);
		}
		if (scene.textureId == -1)
			return;
		// The frustum uses a fixed 13-degree field of view, so zooming the scene through
		// fieldOfView does not resize the background.
		updateFrustum(13);
		gl.glMatrixMode(gl.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(gl.GL_MODELVIEW);
		gl.glLoadIdentity();
		if (bForceImmediate)
		{
			gl.glMatrixMode(gl.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glFrustum(LeftEyeFrustum.left, LeftEyeFrustum.right,
					LeftEyeFrustum.bottom, LeftEyeFrustum.top, nearClip,
					clipFar);
			gl.glTranslated(LeftEyeFrustum.shift, 0, 0);
			gl.glMatrixMode(gl.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslated(0, 0, -(cameraDistance + scene.depthOffset));
		}
		else
		{
			gl.glMatrixMode(gl.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glFrustum(RightEyeFrustum.left,
					RightEyeFrustum.right,
					RightEyeFrustum.bottom, RightEyeFrustum.top,
					nearClip, clipFar);
			gl.glTranslated(RightEyeFrustum.shift, 0, 0);
			gl.glMatrixMode(gl.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslated(0, 0, -(cameraDistance + scene.depthOffset));
		}
		drawTexture(scene.textureId);
	}

	/**
	 * Draws three lines through cursorPoint that span the bounding box. With detailedAxes it also
	 * draws the outlines of the three box slices through that point. The colour is the inverse of
	 * AppSettings.whiteColor. Depth writes are off while drawing, so the lines do not hide later
	 * geometry. The first eye also copies the point into crossPoint.
	 */
	public void drawCrosshair( boolean bForceImmediate)
	{
		if (scene.objects.size() == 0)
			return;
		if (showCrosshair)
		{
			AppSettings.whiteColor.getRGBColorComponents(selectionColor);
			selectionColor[0] = 1 - selectionColor[0];
			selectionColor[1] = 1 - selectionColor[1];
			selectionColor[2] = 1 - selectionColor[2];
			// Clamping writes back into cursorPoint, so a point set outside the box is moved onto
			// its faces for good.
			if (cursorPoint.x > maxX)
				cursorPoint.x = maxX;
			if (cursorPoint.x < minX)
				cursorPoint.x = minX;
			if (cursorPoint.y < minY)
				cursorPoint.y = minY;
			if (cursorPoint.y > maxY)
				cursorPoint.y = maxY;
			if (cursorPoint.z < minZ)
				cursorPoint.z = minZ;
			if (cursorPoint.z > maxZ)
				cursorPoint.z = maxZ;
			gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, selectionColor,
					0);
			gl.glDepthMask(false);
			gl.glLineWidth(1.0f);
			gl.glBegin(gl.GL_LINES);
			addVertex(gl, minX, cursorPoint.y, cursorPoint.z);
			addVertex(gl, maxX, cursorPoint.y, cursorPoint.z);
			addVertex(gl, cursorPoint.x, cursorPoint.y, maxZ);
			addVertex(gl, cursorPoint.x, cursorPoint.y, minZ);
			addVertex(gl, cursorPoint.x, minY, cursorPoint.z);
			addVertex(gl, cursorPoint.x, maxY, cursorPoint.z);
			if (detailedAxes)
			{
				addVertex(gl, minX, cursorPoint.y, minZ);
				addVertex(gl, maxX, cursorPoint.y, minZ);
				addVertex(gl, minX, cursorPoint.y, maxZ);
				addVertex(gl, maxX, cursorPoint.y, maxZ);
				addVertex(gl, minX, cursorPoint.y, minZ);
				addVertex(gl, minX, cursorPoint.y, maxZ);
				addVertex(gl, maxX, cursorPoint.y, minZ);
				addVertex(gl, maxX, cursorPoint.y, maxZ);
				addVertex(gl, cursorPoint.x, minY, minZ);
				addVertex(gl, cursorPoint.x, maxY, minZ);
				addVertex(gl, cursorPoint.x, minY, maxZ);
				addVertex(gl, cursorPoint.x, maxY, maxZ);
				addVertex(gl, cursorPoint.x, minY, minZ);
				addVertex(gl, cursorPoint.x, minY, maxZ);
				addVertex(gl, cursorPoint.x, maxY, minZ);
				addVertex(gl, cursorPoint.x, maxY, maxZ);
				addVertex(gl, minX, minY, cursorPoint.z);
				addVertex(gl, minX, maxY, cursorPoint.z);
				addVertex(gl, maxX, minY, cursorPoint.z);
				addVertex(gl, maxX, maxY, cursorPoint.z);
				addVertex(gl, minX, minY, cursorPoint.z);
				addVertex(gl, maxX, minY, cursorPoint.z);
				addVertex(gl, minX, maxY, cursorPoint.z);
				addVertex(gl, maxX, maxY, cursorPoint.z);
			}
			gl.glEnd();
			gl.glDepthMask(true);
			if (bForceImmediate)
			{
				crossPoint.x = cursorPoint.x;
				crossPoint.y = cursorPoint.y;
				crossPoint.z = cursorPoint.z;
			}
		}
	}

	/**
	 * Draws the box edges as unlit lines in lineColor, with the explode offsets widening the x and
	 * y sides. It is skipped during picking, so only objects write to the buffers that performPick
	 * reads.
	 */
	private void drawBoundingBox()
	{
		if (inPicking)
			return;
		if (AppSettings.confirmExit)
			gl.glUseProgram(0);
		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, lineColor, 0);
		gl.glLineWidth((float) 1.0f);
		gl.glEnable(GL.GL_LIGHTING);
		gl.glDisable(GL.GL_LIGHTING);
		gl.glColor3fv(lineColor, 0);
		gl.glBegin(gl.GL_LINES);
		addVertex(gl, minX - scene.explodeX, minY
				- scene.explodeY, minZ - scene.explodeZ);
		addVertex(gl, minX - scene.explodeX, maxY
				+ scene.explodeY, minZ - scene.explodeZ);

		addVertex(gl, minX - scene.explodeX, maxY
				+ scene.explodeY, minZ - scene.explodeZ);
		addVertex(gl, maxX + scene.explodeX, maxY
				+ scene.explodeY, minZ - scene.explodeZ);

		addVertex(gl, maxX + scene.explodeX, maxY
				+ scene.explodeY, minZ - scene.explodeZ);
		addVertex(gl, maxX + scene.explodeX, minY
				- scene.explodeY, minZ - scene.explodeZ);

		addVertex(gl, maxX + scene.explodeX, minY
				- scene.explodeY, minZ - scene.explodeZ);
		addVertex(gl, minX - scene.explodeX, minY
				- scene.explodeY, minZ - scene.explodeZ);

		addVertex(gl, minX - scene.explodeX, minY
				- scene.explodeY, maxZ - scene.explodeZ);
		addVertex(gl, minX - scene.explodeX, maxY
				+ scene.explodeY, maxZ + scene.explodeZ);

		addVertex(gl, minX - scene.explodeX, maxY
				+ scene.explodeY, maxZ - scene.explodeZ);
		addVertex(gl, maxX + scene.explodeX, maxY
				+ scene.explodeY, maxZ + scene.explodeZ);

		addVertex(gl, maxX + scene.explodeX, maxY
				+ scene.explodeY, maxZ - scene.explodeZ);
		addVertex(gl, maxX + scene.explodeX, minY
				- scene.explodeY, maxZ + scene.explodeZ);

		addVertex(gl, maxX + scene.explodeX, minY
				- scene.explodeY, maxZ - scene.explodeZ);
		addVertex(gl, minX - scene.explodeX, minY
				- scene.explodeY, maxZ + scene.explodeZ);

		addVertex(gl, minX - scene.explodeX, minY
				- scene.explodeY, minZ - scene.explodeZ);
		addVertex(gl, minX - scene.explodeX, minY
				- scene.explodeY, maxZ + scene.explodeZ);

		addVertex(gl, minX - scene.explodeX, maxY
				+ scene.explodeY, minZ - scene.explodeZ);
		addVertex(gl, minX - scene.explodeX, maxY
				+ scene.explodeY, maxZ + scene.explodeZ);

		addVertex(gl, maxX + scene.explodeX, minY
				- scene.explodeY, minZ - scene.explodeZ);
		addVertex(gl, maxX + scene.explodeX, minY
				- scene.explodeY, maxZ + scene.explodeZ);
		addVertex(gl, maxX + scene.explodeX, maxY
				+ scene.explodeY, minZ - scene.explodeZ);
		addVertex(gl, maxX + scene.explodeX, maxY
				+ scene.explodeY, maxZ + scene.explodeZ);
		gl.glEnd();
		gl.glEnable(GL.GL_LIGHTING);

	}

	/**
	 * Draws axis titles and tick labels in scene units. drawScene calls it after the rotation and
	 * pan but before the data offset and scale, so every position goes through transformPoint,
	 * which applies that offset and scale by hand. The box edge that carries a label depends on
	 * the view azimuth and elevation, so labels move to another edge as the view turns.
	 */
	private void drawLabels()
	{
		if (inPicking)
			return;
		float textScale2;

		// labelScale, set by setPlaneOffset, is doubled to give the common size factor for all
		// label text.
		textScale2 = (float) (2 * scene.labelScale);
		gl.glEnable(gl.GL_LIGHTING);
		float textScale = 1.0f;
		float maxHeight = 1.0f;
		if (xAxisLabel.length() > 0)
		{
			if (xAxisTitle == null)
			{
				xAxisTitle = new TextLabel(gl, glu, xAxisLabel, 0.f,
						labelFont, fontSize);
			}
			Rectangle2D bound = xAxisTitle.getBounds();
			// A title is scaled to a width of 0.25 * textScale2 scene units. With labelScale 1 and
			// a bound 50 units wide, the scale is 0.01 and the title is 0.5 wide.
			textScale = (0.25f / (float) bound.getWidth()) * textScale2;
			maxHeight = (float) bound.getHeight() * textScale;
			TextLabel u = xAxisTitle;
			// An azimuth in [90, 270) puts the x title along the maxY edge, turned 180 degrees;
			// other azimuths put it along the minY edge. The elevation bands (290, 360) and (180,
			// 225) change only the last draw flag.
			if (!(scene.getViewAzimuth() >= 270
					|| scene.getViewAzimuth() < 90))
			{
				tempPoint.x = minX;
				tempPoint.y = maxY;
				tempPoint.z = minZ;
				transformPoint(tempPoint);
				if ((scene.getViewElevation() < 360 && scene
						.getViewElevation() > 290)
						|| (scene.getViewElevation() > 180 && scene
								.getViewElevation() < 225))
				{
					u
							.draw(0.125f,
									(float) tempPoint.y + 0.05f,
									(float) tempPoint.z - maxHeight, textScale,
									180.f, false);
				}
				else
				{
					u
							.draw(0.125f,
									(float) tempPoint.y + 0.05f,
									(float) tempPoint.z - maxHeight, textScale,
									180.f, true);
				}
			}
			else
			{
				tempPoint.x = minX;
				tempPoint.y = minY;
				tempPoint.z = minZ;
				transformPoint(tempPoint);
				if ((scene.getViewElevation() < 360 && scene
						.getViewElevation() > 290)
						|| (scene.getViewElevation() > 180 && scene
								.getViewElevation() < 225))
				{
					u.draw(-0.125f,
							(float) tempPoint.y - 0.05f,
							(float) tempPoint.z - maxHeight, textScale, 0.f,
							false);
				}
				else
				{
					u.draw(-0.125f,
							(float) tempPoint.y - 0.05f,
							(float) tempPoint.z - maxHeight, textScale, 0.f,
							true);
				}
			}
		}
		if (yAxisLabel.length() > 0)
		{
			if (yAxisTitle == null)
			{
				yAxisTitle = new TextLabel(gl, glu, yAxisLabel, 90.f,
						labelFont, fontSize);
			}

			Rectangle2D bound = yAxisTitle.getBounds();
			textScale = (0.25f / (float) bound.getWidth()) * textScale2;
			maxHeight = (float) bound.getHeight() * textScale;
			TextLabel u = yAxisTitle;
			// The y title uses the corner at minX and maxY for an azimuth below 180, and the
			// corner at maxX and maxY otherwise, turned 90 or 270 degrees.
			if (scene.getViewAzimuth() < 180)
			{
				tempPoint.x = minX;
				tempPoint.y = maxY;
				tempPoint.z = minZ;
				transformPoint(tempPoint);
				if ((scene.getViewElevation() < 360 && scene
						.getViewElevation() > 290)
						|| (scene.getViewElevation() > 180 && scene
								.getViewElevation() < 225))
				{
					u
							.draw((float) tempPoint.x - 0.05f, 0.125f,
									(float) tempPoint.z - maxHeight, textScale,
									90.f, false);
				}
				else
				{
					u
							.draw((float) tempPoint.x - 0.05f, 0.125f,
									(float) tempPoint.z - maxHeight, textScale,
									90.f, true);
				}
			}
			else
			{
				tempPoint.x = maxX;
				tempPoint.y = maxY;
				tempPoint.z = minZ;
				transformPoint(tempPoint);
				if ((scene.getViewElevation() < 360 && scene
						.getViewElevation() > 290)
						|| (scene.getViewElevation() > 180 && scene
								.getViewElevation() < 225))
				{
					u.draw((float) tempPoint.x + 0.05f,
							-0.125f,
							(float) tempPoint.z - maxHeight, textScale, 270.f,
							false);
				}
				else
				{
					u
							.draw((float) tempPoint.x + 0.05f,
									-0.125f,
									(float) tempPoint.z - maxHeight, textScale,
									270.f, true);
				}
			}
		}
		// drawing overlays ends here

		if (!showGrid)
			return;
		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_SPECULAR, new float[]
		{ .1f, .1f, .1f, 0f }, 0);

		// the smallest scale that fits every x and y label is used for all of them
		float scale = 1e33f;
		for (int n = 0; n < xLabels.size(); n++)
		{
			Rectangle2D bound = ((TextLabel) xLabels.get(n)).getBounds();
			// On its own, each tick label would be 0.075 * textScale2 wide, and the smallest scale
			// wins. For bounds 20 and 30 wide with textScale2 2, the scales are 0.0075 and 0.005,
			// so all labels use 0.005 and the widest label fits.
			float newScale = 0.075f / (float) bound.getWidth() * textScale2;
			if (newScale < scale)
			{
				scale = newScale;
				textScale = scale;
				maxHeight = (float) bound.getHeight() * scale;
			}
		}
		for (int n = 0; n < yLabels.size(); n++)
		{
			Rectangle2D bound = ((TextLabel) yLabels.get(n)).getBounds();
			float newScale = 0.075f / (float) bound.getWidth() * textScale2;
			if (newScale < scale)
			{
				scale = newScale;
				textScale = scale;
				maxHeight = (float) bound.getHeight() * scale;
			}
		}
		double coord;
		for (int n = 0; n < xLabels.size(); n++)
		{
			TextLabel u = (TextLabel) xLabels.get(n);
			if (inPicking)
				return;
			// X ticks go on the maxY edge for an azimuth in [270, 360) or [0, 90), and on the minY
			// edge otherwise. An elevation in [270, 360) or [0, 90) places them at maxZ; otherwise
			// they go at minZ, lowered by one label height.
			if (scene.getViewAzimuth() >= 270
					|| scene.getViewAzimuth() < 90)
			{
				if (scene.getViewElevation() >= 270
						|| scene.getViewElevation() < 90)
				{
					u = (TextLabel) xLabels.get(n);
					// The tick coordinate comes from the label's own text, so the position matches
					// the number shown.
					tempPoint.x = Float.parseFloat(u.getText());
					tempPoint.y = maxY;
					tempPoint.z = maxZ;
					transformPoint(tempPoint);
					u.draw((float) tempPoint.x,
							(float) tempPoint.y, (float) tempPoint.z,
							textScale, 0f, true);
				}
				else
				{
					u = (TextLabel) xLabels.get(n);
					tempPoint.x = Float.parseFloat(u.getText());
					tempPoint.y = maxY;
					tempPoint.z = minZ;
					transformPoint(tempPoint);
					u.draw((float) tempPoint.x,
							(float) tempPoint.y,
							(float) tempPoint.z - maxHeight, textScale, 0f,
							true);
				}
			}
			else
			{
				if (scene.getViewElevation() >= 270
						|| scene.getViewElevation() < 90)
				{
					u = (TextLabel) xLabels.get(n);
					tempPoint.x = Float.parseFloat(u.getText());
					tempPoint.y = minY;
					tempPoint.z = maxZ;
					transformPoint(tempPoint);
					u.draw((float) tempPoint.x,
							(float) tempPoint.y, (float) tempPoint.z,
							textScale, 180.f, true);
				}
				else
				{
					u = (TextLabel) xLabels.get(n);
					tempPoint.x = Float.parseFloat(u.getText());
					tempPoint.y = minY;
					tempPoint.z = minZ;
					transformPoint(tempPoint);
					u.draw((float) tempPoint.x,
							(float) tempPoint.y,
							(float) tempPoint.z - maxHeight, textScale, 180.f,
							true);
				}
			}
		}
		for (int n = 0; n < yLabels.size(); n++)
		{
			TextLabel u = (TextLabel) yLabels.get(n);
			if (inPicking)
				return;
			// Y ticks sit on the maxX edge for an azimuth below 180 and on the minX edge
			// otherwise, turned 90 or 270 degrees to run along y.
			if (scene.getViewAzimuth() < 180)
			{
				if (scene.getViewElevation() >= 270
						|| scene.getViewElevation() < 90)
				{
					tempPoint.x = maxX;
					tempPoint.y = Float.parseFloat(u.getText());
					tempPoint.z = maxZ;
					transformPoint(tempPoint);
					u.draw((float) tempPoint.x,
							(float) tempPoint.y, (float) tempPoint.z,
							(float) textScale, 90.f, true);
				}
				else
				{
					tempPoint.x = maxX;
					tempPoint.y = Float.parseFloat(u.getText());
					tempPoint.z = minZ;
					transformPoint(tempPoint);
					u.draw((float) tempPoint.x,
							(float) tempPoint.y,
							(float) tempPoint.z - maxHeight,
							(float) textScale, 90.f, true);
				}
			}
			else
			{
				if (scene.getViewElevation() >= 270
						|| scene.getViewElevation() < 90)
				{
					tempPoint.x = minX;
					tempPoint.y = Float.parseFloat(u.getText());
					tempPoint.z = maxZ;
					transformPoint(tempPoint);
					u.draw((float) tempPoint.x,
							(float) tempPoint.y, (float) tempPoint.z,
							(float) textScale, 270.f, true);
				}
				else
				{
					tempPoint.x = minX;
					tempPoint.y = Float.parseFloat(u
							.getText());
					tempPoint.z = minZ;
					transformPoint(tempPoint);
					u.draw((float) tempPoint.x,
							(float) tempPoint.y,
							(float) tempPoint.z - maxHeight,
							(float) textScale, 270.f, true);
				}
			}
		}
		for (int n = 0; n < zLabels.size(); n++)
		{
			TextLabel u0 = (TextLabel) zLabels.get(n);
			TextLabel u9 = (TextLabel) zLabelsRotated.get(n);
			double h = Double.parseDouble(u0.getText());
			if (inPicking)
				return;
			// Half the spacing between z ticks in scene units. A z range of 100 with sceneScale
			// 0.01, zScale 1 and 5 ticks gives 1 / 10 = 0.1.
			float dC = (float) ((maxZ - minZ) * (sceneScale * scene.zScale));
			dC /= 2 * zLabels.size();

			// The azimuth quadrant selects which vertical box edge carries the z ticks. Within
			// each quadrant, a 45-degree split chooses between the flat label u0 and the turned
			// copy u9, with a matching rotation.
			if (scene.getViewAzimuth() < 90)
			{
				if (scene.getViewAzimuth() < 45)
				{
					TextLabel u2 = u0;
					tempPoint.x = maxX;
					tempPoint.y = minY;
					tempPoint.z = h;
					transformPoint(tempPoint);
					Rectangle2D bound = u2.getBounds();
					float textScale1 = dC / (float) bound.getHeight()
							* textScale2;
					// Z text is fitted to the tick spacing but is never larger than the x and y
					// tick text.
					if (textScale1 > scale)
						textScale1 = scale;
					// Half the scaled text height, subtracted so the text is centred on its tick
					// height.
					coord = (textScale1 * (bound.getHeight())) / 2.f;
					u2.draw((float) tempPoint.x, (float) tempPoint.y,
							(float) tempPoint.z - (float) coord, textScale1, 0f,
							true);
				}
				else
				{
					tempPoint.x = maxX;
					tempPoint.y = minY;
					tempPoint.z = h;
					transformPoint(tempPoint);
					Rectangle2D bound = u0.getBounds();
					float textScale1 = dC / (float) bound.getHeight()
							* textScale2;
					if (textScale1 > scale)
						textScale1 = scale;
					coord = (textScale1 * (bound.getHeight())) / 2.f;
					u9.draw((float) tempPoint.x, (float) tempPoint.y,
							(float) tempPoint.z - (float) coord, textScale1,
							90f, true);
				}
			}
			else
			if (scene.getViewAzimuth() < 180)
			{
				if (scene.getViewAzimuth() < 135)
				{
					tempPoint.x = minX;
					tempPoint.y = minY;
					tempPoint.z = h;
					transformPoint(tempPoint);
					Rectangle2D bound = u0.getBounds();
					float textScale1 = dC / (float) bound.getHeight()
							* textScale2;
					if (textScale1 > scale)
						textScale1 = scale;
					coord = (textScale1 * (bound.getHeight())) / 2.f;

					u9.draw((float) tempPoint.x, (float) tempPoint.y,
							(float) tempPoint.z - (float) coord, textScale1,
							90f, true);
				}
				else
				{
					tempPoint.x = minX;
					tempPoint.y = minY;
					tempPoint.z = h;
					transformPoint(tempPoint);
					Rectangle2D bound = u0.getBounds();
					float textScale1 = dC / (float) bound.getHeight();

					if (textScale1 > scale)
						textScale1 = scale;
					coord = (textScale1 * (bound.getHeight())) / 2.f;

					u0.draw((float) tempPoint.x, (float) tempPoint.y,
							(float) tempPoint.z - (float) coord, textScale1,
							180f, true);
				}
			}
			else if (scene.getViewAzimuth() < 270)
			{
				if (scene.getViewAzimuth() < 225)
				{
					tempPoint.x = minX;
					tempPoint.y = maxY;
					tempPoint.z = h;
					transformPoint(tempPoint);
					Rectangle2D bound = u0.getBounds();
					float textScale1 = dC / (float) bound.getHeight()
							* textScale2;
					if (textScale1 > scale)
						textScale1 = scale;
					coord = (textScale1 * (bound.getHeight())) / 2.f;
					u0.draw((float) tempPoint.x,
							(float) tempPoint.y,
							(float) tempPoint.z - (float) coord, textScale1,
							180f, true);
				}
				else
				{
					tempPoint.x = minX;
					tempPoint.y = maxY;
					tempPoint.z = h;
					transformPoint(tempPoint);
					Rectangle2D bound = u0.getBounds();
					float textScale1 = dC / (float) bound.getHeight()
							* textScale2;
					if (textScale1 > scale)
						textScale1 = scale;
					coord = (textScale1 * (bound.getHeight())) / 2.f;
					u9
							.draw((float) tempPoint.x,
									(float) tempPoint.y,
									(float) tempPoint.z - (float) coord,
							textScale1, 270f, true);
				}
			}
			else if (scene.getViewAzimuth() < 360)
			{
				if (scene.getViewAzimuth() < 315)
				{
					tempPoint.x = maxX;
					tempPoint.y = maxY;
					tempPoint.z = h;
					transformPoint(tempPoint);
					Rectangle2D bound = u0.getBounds();
					float textScale1 = dC / (float) bound.getHeight()
							* textScale2;
					if (textScale1 > scale)
						textScale1 = scale;
					coord = (textScale1 * (bound.getHeight())) / 2.f;
					u9
							.draw((float) tempPoint.x,
									(float) tempPoint.y,
									(float) tempPoint.z - (float) coord,
							textScale1, 270f, true);
				}
				else
				{
					tempPoint.x = maxX;
					tempPoint.y = maxY;
					tempPoint.z = h;
					transformPoint(tempPoint);
					Rectangle2D bound = u0.getBounds();
					float textScale1 = dC / (float) bound.getHeight()
							* textScale2;
					if (textScale1 > scale)
						textScale1 = scale;
					coord = (textScale1 * (bound.getHeight())) / 2.f;
					u0
							.draw((float) tempPoint.x,
									(float) tempPoint.y,
									(float) tempPoint.z - (float) coord,
							textScale1, 0f, true);
				}
			}
		}
		if (AppSettings.confirmExit)
			gl.glUseProgram(0);
	}

	/**
	 * Draws a compass star with the letters N, W, E and S, turned by the same elevation and
	 * azimuth as the scene, under a fixed 15-degree frustum. It turns depth testing off and leaves
	 * it off; display turns it back on after each view.
	 */
	private void drawOrientationIndicator( boolean bForceImmediate)
	{
		updateFrustum(15);
		if (AppSettings.confirmExit)
			gl.glUseProgram(0);
		float bottomOffset = 0;
		if (scene.compassRaised)
			bottomOffset = 1.5f;
		// The compass is pushed two units further back than the scene, and lifted by 1.5 when
		// compassRaised is set.
		if (bForceImmediate)
		{
			gl.glMatrixMode(gl.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glFrustum(LeftEyeFrustum.left, LeftEyeFrustum.right,
					LeftEyeFrustum.bottom, LeftEyeFrustum.top, nearClip,
					clipFar);
			gl.glTranslated(LeftEyeFrustum.shift, 0, 0);
			gl.glMatrixMode(gl.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslated(0, bottomOffset, -(cameraDistance + 2 * 1 + scene.depthOffset));
		}
		else
		{
			gl.glMatrixMode(gl.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glFrustum(RightEyeFrustum.left,
					RightEyeFrustum.right,
					RightEyeFrustum.bottom, RightEyeFrustum.top,
					nearClip, clipFar);
			gl.glTranslated(RightEyeFrustum.shift, 0, 0);
			gl.glMatrixMode(gl.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslated(0, bottomOffset, -(cameraDistance + 2 * 1 + scene.depthOffset));
		}

		// the compass sits near the top right corner of the viewport
		unprojectAux(viewport[0] + viewport[2] - 100, -viewport[1]
				+ viewport[3] - 100, 1.0);
		if (scene.splitHorizontal)
		{
			unprojectAux(viewport[0] + viewport[2] - 100, -viewport[1]
					+ viewport[3] - 50, 1.0);
		}
		if (scene.splitVertical)
		{
			unprojectAux(viewport[0] + viewport[2] - 50, -viewport[1]
					+ viewport[3] - 100, 1.0);
		}
		if (scene.quadView)
		{
			unprojectAux(viewport[0] + viewport[2] - 50, -viewport[1]
					+ viewport[3] - 50, 1.0);
		}
		int w = width;
		int h = height;
		if (scene.splitHorizontal)
			h /= 2;
		if (scene.splitVertical)
			w /= 2;
		if (scene.quadView)
		{
			w /= 2;
			h /= 2;
		}

		double f = (double) viewport[2] / w;
		if (w < h)
			f = (float) viewport[3] / h;
		double delta = 3;
		// Moves a third of the way to that far-plane point and then scales by 3, so the star's
		// coordinates are enlarged three times around the anchor.
		gl.glTranslated(pickWorldAux[0] / delta, pickWorldAux[1] / delta, -1.8
				* 1 / delta);

		gl
				.glRotated(scene.getViewElevation(), 1, 0,
						0.f);
		gl.glRotated(scene.getViewAzimuth(), 0, 0,
				1.f);
		gl.glScaled(delta, delta,
				 delta);

		// With depth testing off, the star and letters draw over everything already in the frame.
		gl.glDisable(GL.GL_DEPTH_TEST);

		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, new float[]
		{ .8f, .7f, .4f, 1.f }, 0);
		gl.glShadeModel(gl.GL_SMOOTH);

		gl.glPolygonMode(gl.GL_FRONT_AND_BACK, gl.GL_FILL);
		gl.glBegin(gl.GL_TRIANGLES);
		// delta1 = 0.5 halves every triangle corner before drawing.
		double delta1 = delta - 2.5;
		Vector3f normal;
		// Eight triangles form a four-armed star, with two facets per arm. The side points sit at
		// z = -0.005, so the two facets of an arm get different face normals. The +y arm reaches
		// 0.07 and the other arms 0.05.
		Point3d nt1 = new Point3d(-0.05, 0, 0);
		Point3d nt2 = new Point3d(-0.01, 0.01, -0.005f);
		Point3d nt3 = new Point3d(0, 0, 0);
		scaleTriangle(nt1, nt2, nt3, delta1);
		normal = TriangleNormals.faceNormalDouble(nt1, nt2, nt3);
		gl.glNormal3f(normal.x, normal.y, normal.z);
		gl.glVertex3d(nt1.x, nt1.y, nt1.z);
		gl.glVertex3d(nt2.x, nt2.y, nt2.z);
		gl.glVertex3d(nt3.x, nt3.y, nt3.z);

		nt1.x = 0.05;
		nt1.y = 0;
		nt1.z = 0;
		nt2.x = 0.01;
		nt2.y = -0.01;
		nt2.z = -0.005d*1;
		scaleTriangle(nt1, nt2, nt3, delta1);
		normal = TriangleNormals.faceNormalDouble(nt1, nt2, nt3);
		gl.glNormal3f(normal.x, normal.y, normal.z);
		gl.glVertex3d(nt1.x, nt1.y, nt1.z);
		gl.glVertex3d(nt2.x, nt2.y, nt2.z);
		gl.glVertex3d(nt3.x, nt3.y, nt3.z);

		nt1.x = 0;
		nt1.y = 0;
		nt1.z = 0;
		nt2.x = 0;
		nt2.y = 0.07;
		nt2.z = 0;
		nt3.x = 0.01;
		nt3.y = 0.01;
		nt3.z = -0.005d*1;
		scaleTriangle(nt1, nt2, nt3, delta1);
		normal = TriangleNormals.faceNormalDouble(nt1, nt2, nt3);
		gl.glNormal3f(normal.x, normal.y, normal.z);
		gl.glVertex3d(nt1.x, nt1.y, nt1.z);
		gl.glVertex3d(nt2.x, nt2.y, nt2.z);
		gl.glVertex3d(nt3.x, nt3.y, nt3.z);

		nt1.x = 0;
		nt1.y = 0;
		nt1.z = 0;
		nt2.x = 0;
		nt2.y = -0.05;
		nt2.z = 0;
		nt3.x = -0.01;
		nt3.y = -0.01;
		nt3.z = -0.005d*1;
		scaleTriangle(nt1, nt2, nt3, delta1);
		normal = TriangleNormals.faceNormalDouble(nt1, nt2, nt3);
		gl.glNormal3f(normal.x, normal.y, normal.z);
		gl.glVertex3d(nt1.x, nt1.y, nt1.z);
		gl.glVertex3d(nt2.x, nt2.y, nt2.z);
		gl.glVertex3d(nt3.x, nt3.y, nt3.z);

		nt1.x = 0.05;
		nt1.y = 0;
		nt1.z = 0;
		nt2.x = 0.01;
		nt2.y = +0.01;
		nt2.z = -0.005d*1;
		nt3.x = 0;
		nt3.y = 0;
		nt3.z = 0;
		scaleTriangle(nt1, nt2, nt3, delta1);
		normal = TriangleNormals.faceNormalDouble(nt1, nt2, nt3);
		gl.glNormal3f(normal.x, normal.y, normal.z);
		gl.glVertex3d(nt1.x, nt1.y, nt1.z);
		gl.glVertex3d(nt2.x, nt2.y, nt2.z);
		gl.glVertex3d(nt3.x, nt3.y, nt3.z);

		nt1.x = -0.05;
		nt1.y = 0;
		nt1.z = 0;
		nt2.x = -0.01;
		nt2.y = -0.01;
		nt2.z = -0.005d*1;
		nt3.x = 0;
		nt3.y = 0;
		nt3.z = 0;
		scaleTriangle(nt1, nt2, nt3, delta1);
		normal = TriangleNormals.faceNormalDouble(nt1, nt2, nt3);
		gl.glNormal3f(normal.x, normal.y, normal.z);
		gl.glVertex3d(nt1.x, nt1.y, nt1.z);
		gl.glVertex3d(nt2.x, nt2.y, nt2.z);
		gl.glVertex3d(nt3.x, nt3.y, nt3.z);

		nt1.x = 0;
		nt1.y = 0;
		nt1.z = 0;
		nt2.x = 0;
		nt2.y = -0.05;
		nt2.z = 0;
		nt3.x = 0.01;
		nt3.y = -0.01;
		nt3.z = -0.005f;
		scaleTriangle(nt1, nt2, nt3, delta1);
		normal = TriangleNormals.faceNormalDouble(nt1, nt2, nt3);
		gl.glNormal3f(normal.x, normal.y, normal.z);
		gl.glVertex3d(nt1.x, nt1.y, nt1.z);
		gl.glVertex3d(nt2.x, nt2.y, nt2.z);
		gl.glVertex3d(nt3.x, nt3.y, nt3.z);

		nt1.x = 0;
		nt1.y = 0;
		nt1.z = 0;
		nt2.x = 0;
		nt2.y = 0.07;
		nt2.z = 0;
		nt3.x = -0.01;
		nt3.y = 0.01;
		nt3.z = -0.005f;
		scaleTriangle(nt1, nt2, nt3, delta1);
		normal = TriangleNormals.faceNormalDouble(nt1, nt2, nt3);
		gl.glNormal3f(normal.x, normal.y, normal.z);
		gl.glVertex3d(nt1.x, nt1.y, nt1.z);
		gl.glVertex3d(nt2.x, nt2.y, nt2.z);
		gl.glVertex3d(nt3.x, nt3.y, nt3.z);

		gl.glEnd();

		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, materialColor,
		0);
		if (northLabel == null)
			northLabel = new TextLabel(gl, glu, "N", 0.f, labelFont,
					0.f);
		// Letters are drawn at 0.004 per font unit. N sits above the +y tip, S below the -y tip,
		// and W and E to the left and right of the centre, each offset by its own bound.
		float textScale = 0.008f * (float) delta1;
		Rectangle2D bound = northLabel.getBounds();
		float offsetX = textScale * (float) bound.getWidth() / 2;
		float offsetY = textScale * (float) bound.getHeight() / 1;

		northLabel.draw(-offsetX, (float) 0.08f
				* (float) delta1, 0f, textScale, 0f, false);

		if (westLabel == null)
			westLabel = new TextLabel(gl, glu, "W", 0.f, labelFont,
					0.f);
		bound = westLabel.getBounds();
		offsetX = textScale * (float) bound.getWidth() / 2;
		offsetY = textScale * (float) bound.getHeight() / 1;

		westLabel.draw((float) -0.08f
				* (float) delta1 - offsetX, -offsetY / 2, 0f, textScale, 0f,
				false);

		if (eastLabel == null)
			eastLabel = new TextLabel(gl, glu, "E", 0.f, labelFont,
					0.f);
		bound = eastLabel.getBounds();
		offsetX = textScale * (float) bound.getWidth() / 2;
		offsetY = textScale * (float) bound.getHeight() / 1;

		eastLabel.draw((float) 0.06f
				* (float) delta1,
				-offsetY / 2, 0f, textScale, 0f, false);

		if (southLabel == null)
			southLabel = new TextLabel(gl, glu, "S", 0.f,
					labelFont, 0.f);
		bound = southLabel.getBounds();
		offsetX = textScale * (float) bound.getWidth() / 2;
		offsetY = textScale * (float) bound.getHeight() / 1;
		southLabel.draw(-offsetX, (float) -0.06f
				* (float) delta1 - offsetY, 0f, textScale, 0f,
				false);

	}

	/**
	 * Draws unlit grid lines at the tick coordinates on three box faces chosen by the view. The z
	 * face is at maxZ when elevation is in [90, 270) and at minZ otherwise. The x face is at maxX
	 * for an azimuth up to 180 and at minX beyond. The y face is at maxY for an azimuth up to 90
	 * or from 270, and at minY otherwise. Nothing is drawn while picking.
	 */
	private void drawGridLines()
	{
		if (inPicking)
			return;
		if (AppSettings.confirmExit)
			gl.glUseProgram(0);
		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, lineColor, 0);
		gl.glLineWidth((float) 1.0f);
		gl.glDisable(gl.GL_LIGHTING);
		gl.glColor3fv(lineColor, 0);
		gl.glBegin(gl.GL_LINES);
		double coord;
		double z;

		// Without the box, an outline of the chosen z face is drawn so the grid has a border.
		if (!scene.showBox)
		{
			if (!(scene.getViewElevation() >= 270
					|| scene.getViewElevation() < 90))
			{
				addVertex(gl, minX
						+ scene.explodeX, minY - scene.explodeY,
						maxZ - scene.explodeZ);
				addVertex(gl, maxX
						+ scene.explodeX, minY - scene.explodeY,
						maxZ - scene.explodeZ);

				addVertex(gl, minX
						+ scene.explodeX, maxY - scene.explodeY,
						maxZ - scene.explodeZ);
				addVertex(gl, maxX
						+ scene.explodeX, maxY - scene.explodeY,
						maxZ - scene.explodeZ);

				addVertex(gl, minX
						+ scene.explodeX, minY - scene.explodeY,
						maxZ - scene.explodeZ);
				addVertex(gl, minX
						+ scene.explodeX, maxY - scene.explodeY,
						maxZ - scene.explodeZ);

				addVertex(gl, maxX
						+ scene.explodeX, minY - scene.explodeY,
						maxZ - scene.explodeZ);
				addVertex(gl, maxX
						+ scene.explodeX, maxY - scene.explodeY,
						maxZ - scene.explodeZ);
			}
			else
			{
				addVertex(gl, minX
						+ scene.explodeX, minY - scene.explodeY,
						minZ - scene.explodeZ);
				addVertex(gl, maxX
						+ scene.explodeX, minY - scene.explodeY,
						minZ - scene.explodeZ);

				addVertex(gl, minX
						+ scene.explodeX, maxY - scene.explodeY,
						minZ - scene.explodeZ);
				addVertex(gl, maxX
						+ scene.explodeX, maxY - scene.explodeY,
						minZ - scene.explodeZ);

				addVertex(gl, minX
						+ scene.explodeX, minY - scene.explodeY,
						minZ - scene.explodeZ);
				addVertex(gl, minX
						+ scene.explodeX, maxY - scene.explodeY,
						minZ - scene.explodeZ);

				addVertex(gl, maxX
						+ scene.explodeX, minY - scene.explodeY,
						minZ - scene.explodeZ);
				addVertex(gl, maxX
						+ scene.explodeX, maxY - scene.explodeY,
						minZ - scene.explodeZ);
			}
		}

		for (int n = 0; n < xLabels.size(); n++)
		{
			TextLabel u = (TextLabel) xLabels.get(n);
			z = Double.parseDouble(u.getText());
			if (!(scene.getViewElevation() >= 270
					|| scene.getViewElevation() < 90))
			{
				addVertex(gl, z + scene.explodeX,
						minY - scene.explodeY, maxZ - scene.explodeZ);
				addVertex(gl, z + scene.explodeX,
						maxY - scene.explodeY, maxZ - scene.explodeZ);
			}
			else
			{
				addVertex(gl, z + scene.explodeX,
						minY - scene.explodeY, minZ - scene.explodeZ);
				addVertex(gl, z + scene.explodeX,
						maxY - scene.explodeY, minZ - scene.explodeZ);
			}
		}
		for (int n = 0; n < yLabels.size(); n++)
		{
			TextLabel u = (TextLabel) yLabels.get(n);
			coord = Double.parseDouble(u.getText());
			if (!(scene.getViewElevation() >= 270
					|| scene.getViewElevation() < 90))
			{
				addVertex(gl, minX
						+ scene.explodeX, coord - scene.explodeY,
						maxZ - scene.explodeZ);

				addVertex(gl, maxX
						+ scene.explodeX, coord - scene.explodeY,
						maxZ - scene.explodeZ);

			}
			else
			{

				addVertex(gl, minX
						+ scene.explodeX, coord - scene.explodeY,
						minZ - scene.explodeZ);

				addVertex(gl, maxX
						+ scene.explodeX, coord - scene.explodeY,
						minZ - scene.explodeZ);

			}
		}
		if (scene.getViewAzimuth() <= 180)
		{
			addVertex(gl, maxX + scene.explodeX,
					minY - scene.explodeY, minZ - scene.explodeZ);
			addVertex(gl, maxX + scene.explodeX,
					minY - scene.explodeY, maxZ - scene.explodeZ);

			addVertex(gl, maxX + scene.explodeX,
					maxY - scene.explodeY, minZ - scene.explodeZ);
			addVertex(gl, maxX + scene.explodeX,
					maxY - scene.explodeY, maxZ - scene.explodeZ);

			for (int n = 0; n < yLabels.size(); n++)
			{
				TextLabel u = (TextLabel) yLabels.get(n);
				coord = Double.parseDouble(u.getText());
				addVertex(gl, maxX
						+ scene.explodeX, coord - scene.explodeY,
						minZ - scene.explodeZ);
				addVertex(gl, maxX
						+ scene.explodeX, coord - scene.explodeY,
						maxZ - scene.explodeZ);
			}
		}
		else
		{
			addVertex(gl, minX
					+ scene.explodeX, minY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, minX
					+ scene.explodeX, minY - scene.explodeY,
					maxZ - scene.explodeZ);

			addVertex(gl, minX
					+ scene.explodeX, maxY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, minX
					+ scene.explodeX, maxY - scene.explodeY,
					maxZ - scene.explodeZ);
			for (int n = 0; n < yLabels.size(); n++)
			{
				TextLabel u = (TextLabel) yLabels.get(n);
				coord = Double.parseDouble(u.getText());
				addVertex(gl, minX
						+ scene.explodeX, coord - scene.explodeY,
						minZ - scene.explodeZ);
				addVertex(gl, minX
						+ scene.explodeX, coord - scene.explodeY,
						maxZ - scene.explodeZ);
			}
		}
		if (scene.getViewAzimuth() <= 180)
		{
			addVertex(gl, maxX + scene.explodeX,
					minY - scene.explodeY, minZ - scene.explodeZ);
			addVertex(gl, maxX + scene.explodeX,
					maxY - scene.explodeY, minZ - scene.explodeZ);
			addVertex(gl, maxX + scene.explodeX,
					minY - scene.explodeY, maxZ - scene.explodeZ);
			addVertex(gl, maxX + scene.explodeX,
					maxY - scene.explodeY, maxZ - scene.explodeZ);

			for (int n = 0; n < zLabels.size(); n++)
			{
				TextLabel u9 = (TextLabel) zLabels.get(n);
				coord = Double.parseDouble(u9.getText());
				addVertex(gl, maxX + scene.explodeX,
						minY - scene.explodeY, coord - scene.explodeZ);
				addVertex(gl, maxX + scene.explodeX,
						maxY - scene.explodeY, coord - scene.explodeZ);
			}
		}
		else
		{
			addVertex(gl, minX
					+ scene.explodeX, minY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, minX
					+ scene.explodeX, maxY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, minX
					+ scene.explodeX, minY - scene.explodeY,
					maxZ - scene.explodeZ);
			addVertex(gl, minX
					+ scene.explodeX, maxY - scene.explodeY,
					maxZ - scene.explodeZ);

			for (int n = 0; n < zLabels.size(); n++)
			{
				TextLabel u9 = (TextLabel) zLabels.get(n);
				coord = Double.parseDouble(u9.getText());
				addVertex(gl, minX
						+ scene.explodeX, minY - scene.explodeY,
						coord - scene.explodeZ);
				addVertex(gl, minX
						+ scene.explodeX, maxY - scene.explodeY,
						coord - scene.explodeZ);

			}
		}
		if (scene.getViewAzimuth() <= 90
				|| scene.getViewAzimuth() >= 270)
		{
			addVertex(gl, minX
					+ scene.explodeX, maxY - scene.explodeY,
					maxZ - scene.explodeZ);
			addVertex(gl, maxX
					+ scene.explodeX, maxY - scene.explodeY,
					maxZ - scene.explodeZ);

			addVertex(gl, minX
					+ scene.explodeX, maxY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, maxX
					+ scene.explodeX, maxY - scene.explodeY,
					minZ - scene.explodeZ);

			addVertex(gl, minX
					+ scene.explodeX, maxY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, minX
					+ scene.explodeX, maxY - scene.explodeY,
					maxZ - scene.explodeZ);

			addVertex(gl, maxX
					+ scene.explodeX, maxY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, maxX
					+ scene.explodeX, maxY - scene.explodeY,
					maxZ - scene.explodeZ);

			for (int n = 0; n < xLabels.size(); n++)
			{
				TextLabel u = (TextLabel) xLabels.get(n);
				coord = Double.parseDouble(u.getText());
				addVertex(gl, coord
						+ scene.explodeX, maxY - scene.explodeY,
						minZ - scene.explodeZ);
				addVertex(gl, coord
						+ scene.explodeX, maxY - scene.explodeY,
						maxZ - scene.explodeZ);
			}
		}
		else
		{
			addVertex(gl, minX
					+ scene.explodeX, minY - scene.explodeY,
					maxZ - scene.explodeZ);
			addVertex(gl, maxX
					+ scene.explodeX, minY - scene.explodeY,
					maxZ - scene.explodeZ);

			addVertex(gl, minX
					+ scene.explodeX, minY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, maxX
					+ scene.explodeX, minY - scene.explodeY,
					minZ - scene.explodeZ);

			addVertex(gl, minX
					+ scene.explodeX, minY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, minX
					+ scene.explodeX, minY - scene.explodeY,
					maxZ - scene.explodeZ);

			addVertex(gl, maxX
					+ scene.explodeX, minY - scene.explodeY,
					minZ - scene.explodeZ);
			addVertex(gl, maxX
					+ scene.explodeX, minY - scene.explodeY,
					maxZ - scene.explodeZ);

			for (int n = 0; n < xLabels.size(); n++)
			{
				TextLabel u = (TextLabel) xLabels.get(n);
				coord = Double.parseDouble(u.getText());
				addVertex(gl, coord
						+ scene.explodeX, minY - scene.explodeY,
						minZ - scene.explodeZ);
				addVertex(gl, coord
						+ scene.explodeX, minY - scene.explodeY,
						maxZ - scene.explodeZ);
			}
		}
		if (scene.getViewAzimuth() <= 90
				|| scene.getViewAzimuth() >= 270)
		{
			for (int n = 0; n < zLabels.size(); n++)
			{
				TextLabel u9 = (TextLabel) zLabels.get(n);
				addVertex(gl, maxX + scene.explodeX,
						maxY - scene.explodeY, Double.parseDouble(u9.getText())
								- scene.explodeZ);

				addVertex(gl, minX + scene.explodeX,
						maxY - scene.explodeY, Double.parseDouble(u9.getText())
								- scene.explodeZ);

			}
		}
		else
		{

			for (int n = 0; n < zLabels.size(); n++)
			{
				TextLabel u9 = (TextLabel) zLabels.get(n);
				addVertex(gl, maxX + scene.explodeX,
						minY - scene.explodeY, Double.parseDouble(u9.getText())
								- scene.explodeZ);

				addVertex(gl, minX + scene.explodeX,
						minY - scene.explodeY, Double.parseDouble(u9.getText())
								- scene.explodeZ);
			}
		}
		gl.glEnd();
		gl.glEnable(gl.GL_LIGHTING);
	}

	/**
	 * Sets the eye's projection and then the camera: move back by cameraDistance + depthOffset,
	 * tilt by elevation about x, turn by azimuth about z, then pan. Labels are drawn at that
	 * stage. The data offset and scale come next, with z also scaled by zScale, and the box, grid,
	 * crosshair and objects are drawn under them in offset data coordinates.
	 */
	private void drawScene(boolean bForceImmediate)
	{
		checkGlError("start drawScene");
		// The projection follows the scene's fieldOfView, so zoom works by narrowing the frustum
		// rather than by moving the camera.
		updateFrustum(scene.fieldOfView);
		if (bForceImmediate)
		{
			gl.glMatrixMode(gl.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glFrustum(LeftEyeFrustum.left, LeftEyeFrustum.right,
					LeftEyeFrustum.bottom, LeftEyeFrustum.top, nearClip,
					clipFar);
			gl.glTranslated(LeftEyeFrustum.shift, 0, 0);
			gl.glMatrixMode(gl.GL_MODELVIEW);
			gl.glLoadIdentity();
			checkGlError("end set Matrix");
		}
		else
		{
			gl.glMatrixMode(gl.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glFrustum(RightEyeFrustum.left,
					RightEyeFrustum.right,
					RightEyeFrustum.bottom, RightEyeFrustum.top,
					nearClip, clipFar);
			gl.glTranslated(RightEyeFrustum.shift, 0, 0);
			gl.glMatrixMode(gl.GL_MODELVIEW);
			gl.glLoadIdentity();
		}

		gl.glEnable(gl.GL_LINE_SMOOTH);
		gl.glEnable(gl.GL_POLYGON_SMOOTH);
		if (!inPicking)
			gl.glEnable(gl.GL_BLEND);
		else
			gl.glDisable(gl.GL_BLEND);
		gl.glDisable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		gl.glHint(gl.GL_LINE_SMOOTH_HINT, gl.GL_NICEST);
		gl.glHint(gl.GL_POLYGON_SMOOTH_HINT, gl.GL_NICEST);
		gl.glHint(gl.GL_PERSPECTIVE_CORRECTION_HINT, gl.GL_NICEST);
		gl.glEnable(gl.GL_DEPTH_TEST);
		gl.glDepthFunc(gl.GL_LEQUAL);
		gl.glDepthFunc(gl.GL_LESS);
		gl.glTranslated(0, 0, -(cameraDistance + scene.depthOffset));
		gl
				.glRotated(scene.getViewElevation(), 1, 0,
						0.f);
		gl.glRotated(scene.getViewAzimuth(), 0, 0,
				1.f);

		gl.glTranslated(scene.panX, scene.panY, scene.panZ);
		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, materialColor,
		0);
		// Rebuilt here, inside display, where gl and glu are valid for the new TextLabels.
		if (needsRebuild)
		{
			rebuildLabels();
		}

		// Exploded mode draws no labels.
		if (!scene.exploded)
			drawLabels();
		gl.glTranslated(
				scene.offsetX
						* sceneScale,
				scene.offsetY
						* sceneScale,
				scene.offsetZ
						* sceneScale);

		gl.glScaled(sceneScale, sceneScale, sceneScale
				* scene.zScale);
		if (AppSettings.confirmExit)
			gl.glUseProgram(0);
		// An empty scene shows only its box.
		if (scene.showBox && scene.objects.size() == 0 && !inPicking)
			drawBoundingBox();
		checkGlError("end draw frame");
		int objId = -1;
		if (!scene.exploded)
		{
			// opaque objects are drawn in the first pass, transparent ones in the second
			boolean text = false;
			// Picking uses a single pass that draws every object with its index as id.
			// AppSettings.selectedObjects is emptied first, so performPick searches only the
			// entries registered in this pass.
			int passes = 2;
			if (inPicking)
			{
				passes = 1;
				AppSettings.selectedObjects.removeAllElements();
			}

			for (int i = 0; i < passes; i++)
			{
				text = !text;
				for (int n = 0; n < scene.objects.size(); n++)
				{
					ViewObject vo = (ViewObject) scene.objects.get(n);
					objId = -1;
					if (inPicking)
						objId = n;

					vo.registerPickEntries(AppSettings.selectedObjects);
					if ((text && vo.getTransparency() == 0) || inPicking)
						vo.draw3D(gl, glu, objId, scene.zScale, highlightSelected);
					if (AppSettings.confirmExit)
						gl.glUseProgram(0);
					if (!text && vo.getTransparency() != 0 && !inPicking)
						vo.draw3D(gl, glu, objId, scene.zScale, highlightSelected);

					if (AppSettings.confirmExit)
						gl.glUseProgram(0);
					if (i == 0)
					{
						gl.glDisable(GL.GL_TEXTURE_2D);
						checkGlError("Axis drawn");
						if (scene.showBox)
						{
							drawBoundingBox();
						}
						if (showLabels)
							drawGridLines();
					}
					checkGlError("labels drawn");
				}
				checkGlError("All objects drawn");
			}
			// The crosshair is drawn after all objects, so its lines, which write no depth, are
			// tested against the objects' depth.
			drawCrosshair(true);
			checkGlError("cross drawn");
		}
		else
		{
			// Exploded mode spreads the visible objects along each axis around the middle one,
			// drawing opaque objects first and transparent ones second. With 4 objects, an x range
			// of 100 and explodeSpacingX 50, offs runs from -2 to 1, so object 0 moves by -25 and
			// object 3 by 12.5 in x. Each shift is undone after drawing.
			boolean text = false;
			for (int i = 0; i < 2; i++)
			{
				text = !text;
				int vsize = visibleObjects.size() / 2;
				for (int n = 0; n < visibleObjects.size(); n++)
				{
					ViewObject vo = (ViewObject) visibleObjects.get(n);
					if (text && vo.getTransparency() == 0
							|| !text && vo.getTransparency() != 0)
					{
						objId = 0;
						int offs = n - vsize;
						objId = -1;
						if (inPicking)
							objId = n;

						gl.glTranslated(offs * (maxX - minX)
								* scene.explodeSpacingX / 100 / visibleObjects.size(),
								offs * scene.explodeSpacingY / 100.0
										* (maxY - minY)
										/ visibleObjects.size(), offs
										* scene.explodeSpacingZ / 100.0
										* .5 * scene.zScale
										* (maxZ - minZ) / visibleObjects.size());
						vo.draw3D(gl, glu, objId, scene.zScale, highlightSelected);
						if (AppSettings.confirmExit)
							gl.glUseProgram(0);
						gl.glTranslated(-offs * (maxX - minX)
								* scene.explodeSpacingX / 100 / visibleObjects.size(),
								-offs * scene.explodeSpacingY / 100.0 * (maxY - minY)
										/ visibleObjects.size(), -offs
										* scene.explodeSpacingZ / 100.0 * .5 * scene.zScale
										* (maxZ - minZ) / visibleObjects.size());
					}
				}
			}
		}
		checkGlError("end drawScene");
	}

	/**
	 * Takes a screenshot by redrawing synchronously with capturing set, so display stores the
	 * pixels, and wraps them in an RGB image of the current size. refresh must actually reach
	 * display; otherwise snapshotPixels holds whatever an earlier capture left.
	 */
	public BufferedImage captureImage()
	{
		capturing = true;
		refresh();
		BufferedImage buf = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		buf.setRGB(0, 0, width, height, snapshotPixels, 0, width);
		capturing = false;
		return buf;
	}

	public Vector3f getLightDirection()
	{
		return lightDirection;
	}

	public SceneState getScene()
	{
		return scene;
	}

	/**
	 * JOGL calls this when a context is created, which can happen more than once. It takes gl, glu
	 * and drawable, turns off auto-swap because display swaps itself, registers the input
	 * listeners, and marks the texture and labels for recreation in the new context.
	 */
	public void init(GLAutoDrawable drawable)
	{
		this.gl = drawable.getGL();
		glu = new GLU();
		this.drawable = drawable;
		this.drawable.setAutoSwapBufferMode(false);
		checkGlError("start init");
		gl.glEnable(gl.GL_NORMALIZE);

		gl.glEnable(gl.GL_DEPTH_TEST);
		gl.glClearColor(scene.backgroundRgba[0], scene.backgroundRgba[1],
				scene.backgroundRgba[2], scene.backgroundRgba[3]);

		// Removing the listeners first keeps a second init from registering the mouse and motion
		// listeners twice.
		this.drawable.removeMouseListener(this);
		this.drawable.removeMouseMotionListener(this);
		this.drawable.addMouseListener(this);
		this.drawable.addMouseWheelListener(this);
		this.drawable.addMouseMotionListener(this);
		this.drawable.addKeyListener(this);
		checkGlError("in init");

		if (glInfoPending)
		{
			glInfoPending = false;
			glVersion = gl.glGetString(gl.GL_VERSION);
			System.out.println();
			System.out.println("OpenGL_VENDOR: " + gl.glGetString(gl.GL_VENDOR));
			System.out.println("OpenGL_RENDERER: "
					+ gl.glGetString(gl.GL_RENDERER));
			System.out.println("OpenGL_VERSION: " +

			gl.glGetString(gl.GL_VERSION));
			System.out.println();
			glInitialized = true;
			// The major version is taken from the first character of the version string, so
			// "1.5.0" gives 1. Below 2, AppSettings.confirmExit is cleared. That stops the
			// glUseProgram(0) calls and makes setupLighting add a second, opposite light.
			if (Float.parseFloat(glVersion.substring(0, 1)) < 2f)
			{
				AppSettings.confirmExit = false;
				System.out.println("Shader language not supported !");
			}
		}
		checkGlError("in init");

		AppSettings.hardwareKey.resetAll();
		// The texture and labels belong to the old context, so they are rebuilt on the next frame.
		scene.textureId = -1;
		needsRebuild = true;
	}

	/**
	 * Forces the background texture to be uploaded again on the next frame.
	 */
	public void invalidateDisplayList()
	{
		scene.textureId = -1;
	}

	/**
	 * Without Ctrl or Alt: Enter picks at the window centre and pans there, the arrows and WASD
	 * pan, and plus and minus zoom. With Ctrl or Alt: I, S, A and D call the controller or reset
	 * the view, the arrows turn the view by 5 degrees, and plus and minus zoom.
	 */
	@Override
	public void keyPressed(KeyEvent me)
	{
		// Drops presses that arrive within the last frame time plus 20 ms. After a 30 ms frame,
		// repeats closer than 50 ms apart are ignored.
		if (System.currentTimeMillis() - lastKeyEventTime < frameTimeMs + 20)
			return;
		lastKeyEventTime = System.currentTimeMillis();
		if (!me.isControlDown() && !me.isAltDown())
		{
			if (me.getKeyCode() == KeyEvent.VK_ENTER)
			{
				// Enter runs a synchronous selection pass at the centre, which sets
				// AppSettings.minCorner; centerOnPick then pans to that point.
				setPendingPick(width / 2, height / 2);
				selectionPass = true;
				refresh();
				selectionPass = false;
				centerOnPick();
				return;
			}
			// The pan step is a twentieth of the smaller window side in pixels, signed by
			// AppSettings.moveDirection. An 800 x 600 window gives 30.
			float scaleX = width / 20;
			float scaleY = height / 20;
			float scaleXY;
			if (scaleX < scaleY)
				scaleXY = scaleX;
			else
				scaleXY = scaleY;
			scaleX = scaleXY * AppSettings.moveDirection;
			if (me.getKeyCode() == KeyEvent.VK_LEFT
					|| me.getKeyCode() == KeyEvent.VK_A)
			{
				rotateView(scaleX, 0);
				refresh();
			}
			if (me.getKeyCode() == KeyEvent.VK_RIGHT
					|| me.getKeyCode() == KeyEvent.VK_D)
			{
				rotateView(-scaleX, 0);
				refresh();

			}
			if (me.getKeyCode() == KeyEvent.VK_UP
					|| me.getKeyCode() == KeyEvent.VK_W)
			{
				rotateView(0, scaleX);
				refresh();
			}
			if (me.getKeyCode() == KeyEvent.VK_DOWN
					|| me.getKeyCode() == KeyEvent.VK_S)
			{
				rotateView(0, -scaleX);
				refresh();

			}
			if (me.getKeyCode() == KeyEvent.VK_PLUS
					|| me.getKeyCode() == KeyEvent.VK_ADD)
			{
				double previousParam = scene.fieldOfView;
				// Zoom changes fieldOfView by 3 % of itself and is reverted if the result would
				// leave (0, 100]. A value of 50 becomes 48.5 on plus and 51.5 on minus.
				scene.fieldOfView -= 3 * (scene.fieldOfView / 100.00);
				if (scene.fieldOfView <= 0)
					scene.fieldOfView = previousParam;
				if (scene.fieldOfView > 100)
					scene.fieldOfView = previousParam;
				refresh();

			}
			if (me.getKeyCode() == KeyEvent.VK_MINUS
					|| me.getKeyCode() == KeyEvent.VK_SUBTRACT)
			{
				double previousParam = scene.fieldOfView;
				scene.fieldOfView += 3 * (scene.fieldOfView / 100.00);
				if (scene.fieldOfView <= 0)
					scene.fieldOfView = previousParam;
				if (scene.fieldOfView > 100)
					scene.fieldOfView = previousParam;
				refresh();
			}
		}
		else
		{// tastatura speciala
			if (me.getKeyCode() == KeyEvent.VK_I)
			{
				controller.toggleSectionMode();
			}
			if (me.getKeyCode() == KeyEvent.VK_S)
			{
				controller.saveViewImage();
			}
			if (me.getKeyCode() == KeyEvent.VK_A)
			{
				centerOnPick();
			}
			else
				if (me.getKeyCode() == KeyEvent.VK_D)
				{
					resetView();
				}
				else
				{
					boolean changed = false;
					if (me.getKeyCode() == KeyEvent.VK_UP
							|| me.getKeyCode() == KeyEvent.VK_KP_UP)
					{
						scene.setElevation(scene.getElevation() - 5);
						changed = true;
					}

					if (me.getKeyCode() == KeyEvent.VK_DOWN
							|| me.getKeyCode() == KeyEvent.VK_KP_DOWN)
					{
						scene.setElevation(scene.getElevation() + 5);
						changed = true;
					}
					if (me.getKeyCode() == KeyEvent.VK_LEFT
							|| me.getKeyCode() == KeyEvent.VK_KP_LEFT)
					{
						scene.setAzimuth(scene.getAzimuth() - 5);
						changed = true;
					}
					if (me.getKeyCode() == KeyEvent.VK_RIGHT
							|| me.getKeyCode() == KeyEvent.VK_KP_RIGHT)
					{
						scene.setAzimuth(scene.getAzimuth() + 5);
						changed = true;
					}

					if (me.getKeyCode() == KeyEvent.VK_PLUS
							|| me.getKeyCode() == KeyEvent.VK_ADD)
					{
						double previousParam = scene.fieldOfView;
						scene.fieldOfView -= 3 * (scene.fieldOfView / 100.00);
						if (scene.fieldOfView <= 0)
							scene.fieldOfView = previousParam;
						if (scene.fieldOfView > 100)
							scene.fieldOfView = previousParam;
						changed = true;
					}
					if (me.getKeyCode() == KeyEvent.VK_MINUS
							|| me.getKeyCode() == KeyEvent.VK_SUBTRACT)
					{
						double previousParam = scene.fieldOfView;
						scene.fieldOfView += 3 * (scene.fieldOfView / 100.00);
						if (scene.fieldOfView <= 0)
							scene.fieldOfView = previousParam;
						if (scene.fieldOfView > 100)
							scene.fieldOfView = previousParam;
						changed = true;
					}
					if (changed)
						refresh();
				}
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_L)
		{
			swapEyes = false;
			colorMaskMode = 0;
			colorMaskBack = 3;
			refresh();
		}
		if (e.getKeyCode() == KeyEvent.VK_R)
		{
			swapEyes = true;
			colorMaskMode = 3;
			colorMaskBack = 0;
			refresh();
		}
		if (e.getKeyCode() == KeyEvent.VK_I)
		{
			if (System.currentTimeMillis() - lastKeyTime < 500)
				return;
			lastKeyTime = System.currentTimeMillis();

			swapEyes = !swapEyes;
			if (swapEyes)
			{
				colorMaskMode = 3;
				colorMaskBack = 0;
			}
			else
			{
				colorMaskMode = 0;
				colorMaskBack = 3;
			}
			refresh();
		}
		else
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE && controller != null)
			{
				controller.setFullScreen(false);
			}
	}

	@Override
	public void keyTyped(KeyEvent e)
	{}

	public void setClampRotation(boolean clamp)
	{
		this.clampRotation = clamp;
	}

	/**
	 * Swaps the eyes as the L and R keys do: flipped draws the first eye on the right.
	 */
	public void setFlipView(boolean flip)
	{
		swapEyes = flip;
		colorMaskMode = flip ? 3 : 0;
		colorMaskBack = flip ? 0 : 3;
		refresh();
	}

	/**
	 * Sets up directional lights (w = 0) from lightDirection scaled by 10. Normally one light is
	 * used, with ambient 0.2 and diffuse 0.4. When AppSettings.confirmExit is false, light 0 and
	 * an opposite light 1 both use ambient 0.1 and diffuse 0.2.
	 */
	private void setupLighting()
	{
		float ambient[] =
		{ 0.2f, 0.2f, 0.2f, 1.0f };
		float diffuse[] =
		{ 0.4f, 0.4f, 0.4f, 1.0f };
		gl.glEnable(gl.GL_LIGHTING);

		if (!AppSettings.confirmExit)
		{
			ambient[0] = 0.1f;
			ambient[1] = 0.1f;
			ambient[2] = 0.1f;
			diffuse[0] = 0.2f;
			diffuse[1] = 0.2f;
			diffuse[2] = 0.2f;
			gl.glEnable(GL.GL_LIGHT1);
			gl.glLightfv(GL.GL_LIGHT1, gl.GL_AMBIENT, ambient, 0);
			gl.glLightfv(GL.GL_LIGHT1, gl.GL_DIFFUSE, diffuse, 0);

			gl.glLightfv(GL.GL_LIGHT1, gl.GL_POSITION, new float[]
			{ -lightDirection.x * 10.0f, -lightDirection.y * 10.0f,
					-lightDirection.z * 10.0f, 0 }, 0);
		}
		gl.glEnable(GL.GL_LIGHT0);
		gl.glLightfv(GL.GL_LIGHT0, gl.GL_AMBIENT, ambient, 0);
		gl.glLightfv(GL.GL_LIGHT0, gl.GL_DIFFUSE, diffuse, 0);

		gl.glLightfv(GL.GL_LIGHT0, gl.GL_POSITION, new float[]
		{ lightDirection.x * 10.0f, lightDirection.y * 10.0f,
				lightDirection.z * 10.0f, 0 }, 0);
		checkGlError("set light");
	}

	/**
	 * Gives keyboard focus to whichever GL component was registered, so the key bindings work
	 * after a click.
	 */
	@Override
	public void mouseClicked(MouseEvent me)
	{
		
		if(panel!=null)
		panel.requestFocus();
		if(canvas!=null)
		canvas.requestFocus();
		
	}

	/**
	 * Both buttons together, or left with Shift, pan. Left with Ctrl or Alt, and the middle
	 * button, move the depth offset by 0.01 per pixel of vertical motion. Plain left rotates and
	 * right zooms. Events at an unchanged position, or with dragEnabled false, are ignored.
	 */
	@Override
	public void mouseDragged(MouseEvent me)
	{

		if (lastMouseX == me.getX() && lastMouseY == me.getY() || !dragEnabled)
		{
			return;
		}
		int newX = me.getX();
		int newY = me.getY();
		double deltaOS = 0;
		double deltaAZ = 0;
		double deltaRM = 0;
		Dimension size = me.getComponent().getSize();
		if (me.getModifiersEx() == (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK))
		{
			// Panning maps screen motion onto the ground plane using the view angles, scaled by
			// fieldOfView / 100 / 200. At fov 50, elevation 0 and azimuth 0, a 10-pixel upward
			// drag adds 0.5 * 10 / 200 = 0.025 to panY.
			scene.panZ += scene.fieldOfView / 100.00
					* (-1 * (dragStartY - newY)) / 200 * Math.sin(Math.toRadians(scene.getViewElevation()));
			double faza2 = Math.cos(Math.toRadians(scene.getViewElevation()));

			scene.panY += scene.fieldOfView / 100.00
					* ((dragStartY - newY) * (faza2)) / 200
					* Math.cos(Math.toRadians(scene.getViewAzimuth()));

			scene.panY += scene.fieldOfView / 100.00
					* ((dragStartX - newX)) / 200
					* Math.sin(Math.toRadians(scene.getViewAzimuth()));

			scene.panX += scene.fieldOfView / 100.00
					* ((dragStartY - newY) * (faza2)) / 200
					* Math.sin(Math.toRadians(scene.getViewAzimuth()));

			scene.panX -= scene.fieldOfView / 100.00
					* ((dragStartX - newX)) / 200
					* Math.cos(Math.toRadians(scene.getViewAzimuth()));
		}
		else
		{
			if ((me.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == (MouseEvent.BUTTON1_DOWN_MASK))
			{
				if (me.isControlDown() || me.isAltDown())
				{
					scene.depthOffset += AppSettings.moveDirection
							* (0.01 * (lastMouseY - me.getY()));
				}
				else
					if (me.isShiftDown())
					{
						scene.panZ += scene.fieldOfView / 100.00
								* (-1 * (dragStartY - newY)) / 200
								* Math.sin(Math.toRadians(scene.getViewElevation()));
						double faza2 = Math.cos(Math.toRadians(scene.getViewElevation()));
						scene.panY += scene.fieldOfView / 100.00
								* ((dragStartY - newY) * (faza2)) / 200
								* Math.cos(Math.toRadians(scene.getViewAzimuth()));
						scene.panY += scene.fieldOfView / 100.00
								* ((dragStartX - newX)) / 200
								* Math.sin(Math.toRadians(scene.getViewAzimuth()));
						scene.panX += scene.fieldOfView / 100.00
								* ((dragStartY - newY) * (faza2)) / 200
								* Math.sin(Math.toRadians(scene.getViewAzimuth()));
						scene.panX -= scene.fieldOfView / 100.00
								* ((dragStartX - newX)) / 200
								* Math.cos(Math.toRadians(scene.getViewAzimuth()));
					}
					else
					{
						// Rotation deltas are fractions of the component size mapped to 360
						// degrees. An 80-pixel move in an 800-wide view gives 36, which is later
						// multiplied by fieldOfView / 5 (5 at fov 25), so the azimuth changes by
						// 180.
						deltaAZ = 360.00 * (((double) (newX - dragStartX)) / size.width);
						deltaOS = 360.00 * (((double) (dragStartY - newY)) / size.height);
						// deltaRM combines both directions over width plus height and drives the
						// scene roll.
						deltaRM = 360.00 * ((double) (dragStartY - newY + newX - dragStartX) / (size.width + size.height));
					}
			}

			else
				if ((me.getModifiersEx() == MouseEvent.BUTTON2_DOWN_MASK))
				{
					scene.depthOffset += AppSettings.moveDirection
							* (0.01 * (lastMouseY - me.getY()));
				}
		}
		// The right button alone zooms by 0.5 % of fieldOfView per pixel of vertical motion,
		// reverted if the result leaves (0, 100].
		if (me.getModifiersEx() == MouseEvent.BUTTON3_DOWN_MASK)
		{
			double previousParam = scene.fieldOfView;
			scene.fieldOfView += AppSettings.moveDirection
					* (scene.fieldOfView / 100.00) * 0.5
							* (dragStartY - newY);
			if (scene.fieldOfView <= 0)
				scene.fieldOfView = previousParam;
			if (scene.fieldOfView > 100)
				scene.fieldOfView = previousParam;
		}
		dragStartX = newX;
		dragStartY = newY;
		double div = 5;
		// With clampRotation, the new elevation is applied only when the wrapped value in check
		// lies in [180, 360]. For example, a computed -10 wraps to 350 and is accepted.
		if (clampRotation)
		{
			double check = 0;
			if (scene.getElevation() - scene.fieldOfView / div * deltaOS >= 360)
			{
				double procent = (scene
						.getElevation() - scene.fieldOfView / div * deltaOS) / 360;
				check = scene.getElevation() - scene.fieldOfView
						/ div * deltaOS - procent * 360;
			}

			if (scene.getElevation() - scene.fieldOfView / div * deltaOS <= 0)
			{
				double check1 = scene.getElevation()
						- scene.fieldOfView / div * deltaOS;
				while (check1 < 0)
					check1 += 360;
				check = check1;
			}
			if (check >= 180 && check <= 360)
				scene.setElevation(scene.getElevation() - scene.fieldOfView
						/ div * deltaOS);
		}
		else
		{
			scene.setElevation(scene.getElevation() - scene.fieldOfView
					/ div * deltaOS);
		}
		// The azimuth, roll and elevation deltas are set only by a plain left drag and stay 0 for
		// every other drag.
		scene.setAzimuth(scene.getAzimuth() + scene.fieldOfView / div * deltaAZ);
		scene.setRoll(scene.getRoll() + scene.fieldOfView / div * deltaRM);
		refresh();
		lastMouseX = me.getX();
		lastMouseY = me.getY();
	}

	@Override
	public void mouseEntered(MouseEvent me)
	{}

	@Override
	public void mouseExited(MouseEvent me)
	{}

	/**
	 * With the crosshair on and the view not exploded, reports a cursor position displaced by the
	 * mouse motion to each RectCallback. X moves by the x range per half window width: a range of
	 * 100, a width of 800 and a 40-pixel move to the left give cursor.x - 10.
	 */
	@Override
	public void mouseMoved(MouseEvent me)
	{
		if (scene.exploded || !showCrosshair)
			return;
		double deltaOS = 0;
		double deltaAZ = 0;
		double deltaRM = 0;
		double move1 = (maxX - minX) * (double) (lastMouseX - me.getX())
				/ (width / 2);
		double move2 = (maxY - minY) * (double) (lastMouseY - me.getY())
				/ (width / 2);
		if (motionListeners.size() > 0)
			{
				for (int i = 0; i < motionListeners.size(); i++)
				{
					(((RectCallback) motionListeners.get(i))).drawRect(
							cursorPoint.x - move1, cursorPoint.y + move2,
							cursorPoint.z + deltaRM, 0, this);
				}
			}
		lastMouseX = me.getX();
		lastMouseY = me.getY();
	}

	/**
	 * Records the press for click detection, drag deltas and the pending pick position.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		lastMouseX = e.getX();
		lastMouseY = e.getY();
		dragStartX = e.getX();
		dragStartY = e.getY();
		pressX = e.getX();
		pressY = e.getY();
		setPendingPick(e.getX(), e.getY());

	}

	/**
	 * A release within 3 pixels of the press in pick mode runs a selection refresh, which sets
	 * pickedEntry and AppSettings.minCorner. A normal refresh then shows the selection. A picked
	 * unit is marked selected, and a voxel object is given pickedPoint.
	 */
	@Override
	public void mouseReleased(MouseEvent me)
	{
		setPendingPick(me.getX(), me.getY());
		int delta = 3;
		if (Math.abs(pressX - me.getX()) < delta
				&& Math.abs(pressY - me.getY()) < delta && pickMode)
		{
			AppSettings.hardwareKey.bringToFront();
			if (!voxelInfoMode)
			{
				System.out.print("3D INFO :");
				System.out.println("->");
			}
			setPendingPick(me.getX(), me.getY());
			selectionPass = true;
			refresh();
			if (pickedEntry != null)
			{
				pickedEntry.showInfo();
				if (pickedEntry.getObject() instanceof UnitViewObject)
				{
					((UnitViewObject) pickedEntry.getObject()).setSelected(true);
					selectedObject = pickedEntry
							.getObject();
				}
			}
			// Cleared before the normal redraw; otherwise that refresh would pick again instead of
			// drawing.
			selectionPass = false;
			refresh();
			if (pickedEntry != null)
			{
				if (pickedEntry.getObject() instanceof VoxelViewObject)
				{
					boolean newState = pickedEntry.isChecked("Selected voxel");
					((VoxelViewObject) pickedEntry.getObject())
							.pick(pickedPoint.x, pickedPoint.y,
									pickedPoint.z);
					((VoxelViewObject) pickedEntry.getObject()).printPickInfo(newState);
					refresh();
					System.out.println("Voxel -->  ( " + pickedPoint.x + ","
							+ pickedPoint.y + "," + pickedPoint.z + " )");
				}
				String localPickx = AppSettings.numberFormat
						.format(AppSettings.minCorner.x);
				String localPicky = AppSettings.numberFormat
						.format(AppSettings.minCorner.y);
				String localPickz = AppSettings.numberFormat
						.format(AppSettings.minCorner.z);
				System.out.println("-->  ( " + localPickx + "," + localPicky
						+ "," + localPickz + " )");
				System.out
						.println("__________________________________________________________");
			}
			controller.restoreCursor();
		}
	}

	/**
	 * Zooms by 10 % of fieldOfView per event, with the direction taken from the wheel sign and
	 * AppSettings.moveDirection. Events closer than 1.1 frame times apart are ignored, and all
	 * events are ignored unless AppSettings.licensed. With fov 40, an upward notch and
	 * moveDirection 1, fov becomes 44.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		if (!AppSettings.licensed)
			return;
		long timeMs = System.currentTimeMillis();
		if (timeMs - lastWheelTime < frameTimeMs * 1.1)
			return;
		lastWheelTime = timeMs;
		int deltaSign = -10;
		if (e.getWheelRotation() < 0)
		{
			deltaSign = 10;
		}
		double previousParam = scene.fieldOfView;
		scene.fieldOfView += AppSettings.moveDirection
				* (scene.fieldOfView / 100.00) * deltaSign;
		if (scene.fieldOfView <= 0)
			scene.fieldOfView = previousParam;
		if (scene.fieldOfView > 100)
			scene.fieldOfView = previousParam;
		refresh();
	}

	/**
	 * Scales the three points in place about the origin.
	 */
	private static void scaleTriangle(Point3d nt1, Point3d nt2, Point3d nt3,
			double delta1)
	{
		nt1.x *= delta1;
		nt1.y *= delta1;
		nt1.z *= delta1;
		nt2.x *= delta1;
		nt2.y *= delta1;
		nt2.z *= delta1;
		nt3.x *= delta1;
		nt3.y *= delta1;
		nt3.z *= delta1;
	}

	/**
	 * Moves every UnitViewObject to the end of scene.objects, in the order of the project's name
	 * column, matching names case-insensitively. A unit whose name is not in the column is not
	 * re-added, and one that matches several entries is added once per match. Without a project,
	 * nothing changes.
	 */
	private void filterAndSortObjects()
	{
		if (ModelBuilder.getProject() == null)
			return;
		// unit objects are moved to the end, in the project's unit order
		Vector selectedUnits = new Vector();
		for (int i = 0; i < scene.objects.size(); i++)
		{
			if (scene.objects.get(i) instanceof UnitViewObject)
			{
				selectedUnits.add(scene.objects.get(i));
				scene.objects.removeElementAt(i);
				// Steps back after a removal so the element shifted into slot i is not skipped.
				i--;
			}
		}

		if (ModelBuilder.getProject() == null
				|| selectedUnits.size() <= 0)
			return;
		Vector unitsAutomat = ModelBuilder.getProject()
				.getNameColumn();

		if (selectedUnits.size() > 0)
			for (int i = 0; i < unitsAutomat.size(); i++)
			{
				String unit = (String) unitsAutomat.get(i);
				for (int i1 = 0; i1 < selectedUnits.size(); i1++)
				{
					if (((UnitViewObject) selectedUnits.get(i1)).getName()
							.compareToIgnoreCase(unit) == 0)
					{
						scene.objects.add(selectedUnits.get(i1));
					}
				}
			}
	}

	/**
	 * PointSink callback from other views: moves the crosshair, and redraws only if the crosshair
	 * is shown.
	 */
	@Override
	public void addPoint(Point3d local)
	{
		cursorPoint.x = local.x;
		cursorPoint.y = local.y;
		cursorPoint.z = local.z;
		if (showCrosshair)
			refresh();
	}

	/**
	 * Same as addPoint; labels and z are not used.
	 */
	@Override
	public void addPointWithLabels(Point3d localPick, String[] labels, float z)
	{
		cursorPoint.x = localPick.x;
		cursorPoint.y = localPick.y;
		cursorPoint.z = localPick.z;
		if (showCrosshair)
			refresh();
	}

	/**
	 * Redraws the scene with inPicking set and reads the depth under the pick position. On a hit,
	 * it unprojects that depth into AppSettings.minCorner and pickedPoint and updates the 2D view.
	 * It then reads the pixel's colour and looks for the pick entry with that colour.
	 */
	private void performPick( int selectX,
			int selectY)
	{
		// The previous selection is cleared before picking, and pickedEntry stays null if nothing
		// is hit.
		if (selectedObject != null)
			selectedObject.setSelected(false);
		pickedEntry = null;
		pickX = selectX;
		pickY = selectY;
		inPicking = true;
		if (debugMode)
			System.out.println("3d selection running");
		drawScene(true);
		checkGlError("pick refresh  ");
		gl.glFlush();
		if (debugMode)
			System.out.println("3d selection finished");
		inPicking = false;

		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
		// GL rows count from the bottom, so the AWT y is flipped against the viewport height.
		gl.glReadPixels(pickX, viewport[3] - pickY, 1, 1,
				GL.GL_DEPTH_COMPONENT, GL.GL_FLOAT, depthBuffer);

		pickDepth = depthBuffer.get(0);
		// Depths of exactly 0 or 1 lie on the near or far plane and are treated as a miss, so no
		// point is computed.
		if (pickDepth != 0 && pickDepth != 1)
		{
			// Unprojecting slightly beyond the surface (+1e-5 in depth) gives the point used for
			// voxel lookup; the exact depth below gives the surface point.
			unprojectAt(pickX, pickY, pickDepth + 1e-5);
			pickedPoint.x = pickWorld[0] + AppSettings.offsetX;
			pickedPoint.y = pickWorld[1] + AppSettings.offsetY;
			pickedPoint.z = pickWorld[2] + AppSettings.offsetZ;

			unprojectAt(pickX, pickY, pickDepth);
			AppSettings.minCorner.x = pickWorld[0] + AppSettings.offsetX;
			AppSettings.minCorner.y = pickWorld[1] + AppSettings.offsetY;
			AppSettings.minCorner.z = pickWorld[2] + AppSettings.offsetZ;
			AppSettings.hardwareKey.getView2DPanel().getViewPanel().updateCursorPosition(
					(float) AppSettings.minCorner.x,
					(float) AppSettings.minCorner.y,
					(float) AppSettings.minCorner.z);
			AppSettings.hardwareKey.getView2DPanel().getViewPanel().getCanvas().drawRubberLine(
					(float) AppSettings.minCorner.x,
					(float) AppSettings.minCorner.y);
			if (voxelInfoMode)
			{
				AppSettings.hardwareKey.createSdl(
						(float) AppSettings.minCorner.x,
						(float) AppSettings.minCorner.y);
				String localPickx = AppSettings.numberFormat
						.format(AppSettings.minCorner.x);
				String localPicky = AppSettings.numberFormat
						.format(AppSettings.minCorner.y);
				System.out.println("Position : " + localPickx + "  "
						+ localPicky);
				// In voxel-info mode only the map position is shown; the entry lookup and the
				// cursor reset below are skipped.
				return;
			}
			// the picking pass encodes each pick entry's id in the pixel colour
			gl.glReadPixels(pickX, viewport[3] - pickY, 1, 1,
					GL.GL_RED, GL.GL_FLOAT, depthBuffer);
			float r = depthBuffer.get(0);

			gl.glReadPixels(pickX, viewport[3] - pickY, 1, 1,
					GL.GL_GREEN, GL.GL_FLOAT, depthBuffer);
			float g = depthBuffer.get(0);

			gl.glReadPixels(pickX, viewport[3] - pickY, 1, 1,
					GL.GL_BLUE, GL.GL_FLOAT, depthBuffer);
			float b = depthBuffer.get(0);

			// The colour components are scaled to 0 to 255 and packed with alpha 0, and the last
			// entry whose pick colour equals the result wins. For example, r 1.0, g 0.5 and b 0
			// give 255, 127, 0.
			int colorId = GeometryUtil.packArgb(0, (int) (r * 255),
					(int) (g * 255), (int) (b * 255));
			for (int i = 0; i < AppSettings.selectedObjects.size(); i++)
			{
				TextBlock u = (TextBlock) AppSettings.selectedObjects
						.get(i);
				if (u.getPickColor() == colorId)
				{
					pickedEntry = u;
				}
			}
		}

		controller.restoreCursor();
	}

	/**
	 * Maps a window point in AWT coordinates and a depth to world coordinates in pickWorld, using
	 * the current matrices. It must therefore run right after the pick drawing, while drawScene's
	 * matrices are still loaded.
	 */
	private void unprojectAt(int winX, int winY, double winZ)
	{
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
		gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelMatrix, 0);
		gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projMatrix, 0);
		// Flips y: a viewport height of 600 and an AWT y of 100 give GL row 499.
		unprojectY = viewport[3] - winY - 1;
		if (debugMode)
			System.out.print("Coordinates at cursor are (" + winX + ", "
					+ unprojectY + " ");
		glu.gluUnProject((double) winX,
				(double) unprojectY, winZ, modelMatrix, 0,
				projMatrix, 0, viewport, 0, pickWorld, 0);
		if (debugMode)
			System.out.println("World coords at z=" + winZ + " are ( "
					+ pickWorld[0] + ", " + pickWorld[1] + ", " + pickWorld[2]
					+ ")");
	}

	/**
	 * Same mapping as unprojectAt, but into pickWorldAux, for the compass anchor.
	 */
	private void unprojectAux(int winX, int winY, double winZ)
	{
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
		gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelMatrix, 0);
		gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projMatrix, 0);
		unprojectY = viewport[3] - winY - 1;
		glu.gluUnProject((double) winX,
				(double) unprojectY, winZ, modelMatrix, 0,
				projMatrix, 0, viewport, 0, pickWorldAux, 0);
	}

	/**
	 * Draws synchronously through drawable.display and then refreshes the parent; it is skipped
	 * while suspended or disabled. A GLException marks the context lost and leaves multi-screen
	 * mode, and other exceptions are printed. frameTimeMs records how long a completed call took.
	 */
	public void refresh()
	{
		if (suspended)
			return;

		if (!refreshEnabled)
		{
			return;
		}

		long startTimer = System.currentTimeMillis();
		try
		{
			if (drawable != null)
			{
				checkGlError("in refresh  ");
				try
				{
					contextLost = false;
					drawable.display();
				}
				catch (GLException e)
				{
					System.out.println("OpenGL problem !");
					contextLost = true;
					controller.exitMultiScreenIfActive();
					return;
				}
			}
			if (parentViewer != null)
				parentViewer.refresh();

		}
		catch (Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
		}
		frameTimeMs = System.currentTimeMillis() - startTimer;
	}

	/**
	 * Moves the AppSettings offsets to the data minimum, centres the box on the origin and scales
	 * the larger of the x and y extents to 1. For x from 1000 to 1200 this gives offset 1000,
	 * scene offsetX -100 and scale 1/200, so x maps to -0.5 .. 0.5. If any offset changed,
	 * restricted objects recompute theirs, and unit objects are resorted.
	 */
	private void updateBounds()
	{
		double widthX = maxX - minX;
		double widthY = maxY - minY;
		double factScale = 1;
		double offsetX = -(maxX - minX) / 2;
		double offsetY = -(maxY - minY) / 2;
		// drawScene scales z by zScale before adding this offset, so the offset includes zScale to
		// centre the scaled z range too.
		double offsetZ = -(maxZ - minZ) / 2 * scene.zScale;
		boolean offsetChanged = false;
		if (AppSettings.offsetX != minX)
		{
			AppSettings.offsetX = minX;
			offsetChanged = true;
		}
		if (AppSettings.offsetY != minY)
		{
			AppSettings.offsetY = minY;
			offsetChanged = true;
		}
		if (AppSettings.offsetZ != minZ)
		{
			AppSettings.offsetZ = minZ;
			offsetChanged = true;
		}
		double maxWidth = 0;
		if (widthX > widthY)
		{
			maxWidth = widthX;
		}
		else
		{
			maxWidth = widthY;
		}
		if (offsetChanged)
		{
			for (int n = 0; n < AppSettings.restrictedObjects
					.size(); n++)
			{
				((ViewObject) AppSettings.restrictedObjects.get(n))
						.updateOffset();
			}
		}
		// If both the x and y extents are zero, maxWidth is 0 and the scale becomes infinite.
		setSceneTransform(offsetX, offsetY, offsetZ, 1.f / maxWidth);
		filterAndSortObjects();
	}

	/**
	 * Applies in software the offset, scale and zScale that drawScene applies after drawing
	 * labels. The data point is turned, in place, into the same scene-unit position that the
	 * objects occupy.
	 */
	private void transformPoint(Point3d localPick)
	{
		localPick.x = (localPick.x - AppSettings.offsetX + scene.offsetX)
				* sceneScale;
		localPick.y = (localPick.y - AppSettings.offsetY + scene.offsetY)
				* sceneScale;
		localPick.z = (localPick.z - AppSettings.offsetZ)
				* (sceneScale * scene.zScale) + scene.offsetZ * sceneScale;
	}

	/**
	 * Only stores the size; display sets the viewports from it on each frame.
	 */
	public void reshape(GLAutoDrawable drawable, int x, int y, int width,
			int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Acts only when the request differs from the current hardware stereo state. Turning hardware
	 * stereo on also enables stereo drawing and turns off anaglyph; turning it off disables stereo
	 * drawing entirely.
	 */
	public void setStereoEnabled(boolean enable)
	{
		if (scene.hardwareStereo != enable)
		{
			if (!enable)
			{
				scene.hardwareStereo = false;
				scene.stereo = false;
				gl.glDisable(gl.GL_STEREO);
				refresh();
				return;
			}
			scene.hardwareStereo = true;
			scene.stereo = true;
			scene.anaglyph = false;
			gl.glEnable(gl.GL_STEREO);
			refresh();
			return;
		}
	}

	/**
	 * Turning anaglyph on also turns stereo drawing on and hardware stereo off; turning it off
	 * turns stereo drawing off.
	 */
	public void setStereoMode(boolean anaglyph)
	{
		scene.anaglyph = anaglyph;
		scene.stereo = anaglyph;
		if (scene.anaglyph && scene.hardwareStereo)
			scene.hardwareStereo = false;
		refresh();
	}

	/**
	 * Sets exploded mode, in which display spreads the visible units and drill logs apart.
	 */
	public void setSelectionRendering(boolean pick)
	{
		scene.exploded = pick;
		refresh();
	}

	/**
	 * A non-zero rate starts the 20 ms timer and sets spinDirection to its sign; zero stops the
	 * timer.
	 */
	public void setSpin(double spin)
	{
		this.spinRate = spin;
		if (this.spinRate != 0)
		{
			animationTimer.start();
			if (this.spinRate > 0)
			{
				spinDirection = 1;
			}
			else
			{
				spinDirection = -1;
			}
		}
		else
		{
			animationTimer.stop();
			spinDirection = 0;
		}
	}

	/**
	 * Redraws twice because display sets glClearColor only after its glClear, so the new colour
	 * takes effect from the second frame.
	 */
	public void setBackgroundColor(Color color)
	{
		color.getRGBComponents(scene.backgroundRgba);
		scene.backgroundColor = color;
		refresh();
		refresh();
	}

	public void setTexture(BufferedImage image)
	{
		scene.textureId = -1;
		scene.textureImage = image;
	}

	public void setBackgroundImage(BufferedImage image)
	{
		scene.overlayTextureId = -99999;
		scene.overlayImage = image;
	}

	public void setShowBounds(boolean selected)
	{
		scene.showBackground = selected;
		refresh();
	}

	/**
	 * Restores elevation -60, azimuth 20, zero pan, fieldOfView 25 and depth offset 0;
	 * setDepthOffset(50) maps 50 to 0.
	 */
	public void resetView()
	{
		setRotation(-15 * 4, 5 * 4);
		setCameraPosition(0, 0, 0);
		setZoomLevel(100 / 4);
		setDepthOffset(200 / 4);
		refresh();
	}

	/**
	 * Sets the vertical exaggeration zScale. updateBounds runs again because the z centring offset
	 * depends on it.
	 */
	public void setZoom(float zoom)
	{
		scene.zScale = zoom;
		updateBounds();
		refresh();
	}

	/**
	 * Maps the slider value to eyeSeparation; 50 gives 0.25.
	 */
	public void setFrustumScale(float scale)
	{
		eyeSeparation = scale / 200.0f;
		refresh();
	}

	public void setShowCursor(boolean show)
	{
		showCrosshair = show;
		refresh();
	}

	public void setDetailedAxes(boolean selected)
	{
		detailedAxes = selected;
		refresh();
	}

	public void setMaterialColor(Color color)
	{
		color.getRGBColorComponents(materialColor);
		needsRebuild = true;
		refresh();
	}

	/**
	 * Values above 0.51 grow four times faster: 0.6 becomes 0.51 + 0.09 * 4 = 0.87.
	 */
	public void setFontSizeValue(float value)
	{
		fontSize = value;
		if (fontSize > 0.51)
			fontSize = 0.51f + (fontSize - 0.51f) * 4;
		needsRebuild = true;
		refresh();
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
		needsRebuild = true;
		labelFont = new Font(this.fontName, fontStyle, 3);
		refresh();
	}

	/**
	 * Computes asymmetric left-eye and right-eye frustums for the given vertical field of view at
	 * nearClip, offset sideways by half the eye separation scaled to the near plane. With fov 25,
	 * nearClip 2, an 800 x 600 window, eyeSeparation 0.25 and cameraDistance 5: top is about
	 * 0.443, right about 0.591 and the shift 0.05, so the left eye spans about -0.541 to 0.641.
	 */
	private void updateFrustum(double fov)
	{
		double top, right, aspectRatio;
		double frustumshift;
		double fov_rad = fov * .0174532925;
		aspectRatio = (double) width / height;
		top = nearClip * (double) Math.tan(fov_rad / 2.0);
		right = aspectRatio * top;
		// asymmetric frustums shifted by half the eye separation for each eye
		frustumshift = (eyeSeparation / 2.0) * nearClip / cameraDistance;
		LeftEyeFrustum.top = top;
		LeftEyeFrustum.bottom = -top;
		LeftEyeFrustum.left = -right + frustumshift;
		LeftEyeFrustum.right = right + frustumshift;
		LeftEyeFrustum.shift = eyeSeparation / 2.0;

		RightEyeFrustum.top = top;
		RightEyeFrustum.bottom = -top;
		RightEyeFrustum.left = -right - frustumshift;
		RightEyeFrustum.right = right - frustumshift;
		RightEyeFrustum.shift = -eyeSeparation / 2.0;
	}

	public void setCanvas(GLCanvas panel)
	{
		this.canvas = panel;
	}

	public void setPanel(GLJPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Clears every object's selection flag and leaves voxel-info mode; clicks pick only while
	 * pickMode is set.
	 */
	public void setPickMode(boolean pickMode)
	{
		for (int n = 0; n < scene.objects.size(); n++)
		{
			((ViewObject) scene.objects.get(n)).setSelected(false);
		}
		this.pickMode = pickMode;
		voxelInfoMode = false;
	}

	/**
	 * Voxel-info mode also enables picking; performPick then reports only the map position.
	 */
	public void setVoxelInfoMode(boolean selected)
	{
		for (int n = 0; n < scene.objects.size(); n++)
		{
			((ViewObject) scene.objects.get(n)).setSelected(false);
		}
		this.voxelInfoMode = selected;
		pickMode = selected;
	}

	public void setShowGrid(boolean selected)
	{
		this.showGrid = selected;
		refresh();
	}

	public void setLightDirection(Vector3f lightDirection)
	{
		this.lightDirection = lightDirection;
		refresh();
	}

	/**
	 * Stores the data box and centres the crosshair in it. It schedules a label rebuild once GL
	 * exists (init schedules one anyway) and recomputes offsets and scale through updateBounds,
	 * which also redraws.
	 */
	public void setBounds(double minX, double minY, double minZ, double maxX,
			double maxY, double maxZ)
	{
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.minZ = minZ;
		this.maxZ = maxZ;
		cursorPoint.x = minX + (maxX - minX) / 2;
		cursorPoint.y = minY + (maxY - minY) / 2;
		cursorPoint.z = minZ + (maxZ - minZ) / 2;
		if (gl != null)
		{
			needsRebuild = true;
		}
		updateBounds();
	}

	public void setSplitView(boolean selected)
	{
		scene.quadView = selected;
		refresh();
	}

	/**
	 * Azimuth step between the quad-view panels.
	 */
	public void setMarginX(float value)
	{
		scene.quadAzimuthStep = value;
		refresh();
	}

	/**
	 * Elevation step between the quad-view panels; display applies a quarter of it per panel.
	 */
	public void setMarginY(float value)
	{
		scene.quadElevationStep = value;
		refresh();
	}

	public void setHighlight(boolean hightlight)
	{
		this.highlightSelected = hightlight;
	}

	/**
	 * Swaps in another scene and fits its offsets and scale to the current bounds.
	 */
	public void setScene(SceneState scene)
	{
		this.scene = scene;
		updateBounds();
	}

	/**
	 * Shifts the pan by a screen-space step, using the same ground-plane mapping as dragging with
	 * Shift. rotDX moves across the view and rotDY along it, both scaled by fieldOfView / 100 /
	 * 200.
	 */
	private void rotateView(float rotDX, float rotDY)
	{
		double faza = scene.getViewElevation();
		scene.panZ += scene.fieldOfView / 100.00 * (-1 * rotDY) / 200
				* Math.sin(Math.toRadians(faza));
		double faza2 = Math.cos(Math.toRadians(faza));
		scene.panY += scene.fieldOfView / 100.00 * (rotDY
				* (faza2)) / 200 * Math.cos(Math.toRadians(scene.getViewAzimuth()));
		scene.panY += scene.fieldOfView / 100.00 * ((rotDX)) / 200
				* Math.sin(Math.toRadians(scene.getViewAzimuth()));
		scene.panX += scene.fieldOfView / 100.00 * (rotDY
				* (faza2)) / 200 * Math.sin(Math.toRadians(scene.getViewAzimuth()));
		scene.panX -= scene.fieldOfView / 100.00 * (rotDX)
				/ 200 * Math.cos(Math.toRadians(scene.getViewAzimuth()));
	}

	/**
	 * Pans so the last picked point, AppSettings.minCorner, lands on the rotation centre; the pan
	 * is the negative of the point's scene position as transformPoint computes it. A minCorner.x
	 * above 1e32 counts as no pick. A z above 1e32 is replaced, and panZ is kept.
	 */
	public void centerOnPick()
	{
		if (scene.objects.size() == 0)
			return;
		if (AppSettings.minCorner.x > 1e32)
			return;
		if (AppSettings.minCorner.z > 1e32)
			AppSettings.minCorner.z = minZ + maxZ / 2
					+ -AppSettings.offsetZ;
		else
			scene.panZ = -(((AppSettings.minCorner.z - AppSettings.offsetZ) * scene.zScale) + scene.offsetZ)
					* (sceneScale);
		scene.panX = -((AppSettings.minCorner.x - AppSettings.offsetX + scene.offsetX)
				* (sceneScale));
		scene.panY = -((AppSettings.minCorner.y - AppSettings.offsetY + scene.offsetY)
				* (sceneScale));
		refresh();
	}

	public void setController(View3DFrame controller)
	{
		this.controller = controller;
	}

	/**
	 * Toggles the bounding box; without it, drawGridLines outlines the chosen z face instead.
	 */
	public void setNeedsRebuild(boolean selected)
	{
		scene.showBox = selected;
		refresh();
	}

	/**
	 * Toggles the compass drawn by drawOrientationIndicator.
	 */
	public void setShowTopLabels(boolean selected)
	{
		scene.showCompass = selected;
		refresh();
	}

	/**
	 * When set, the compass is raised by 1.5 units.
	 */
	public void setFlipColors(boolean selected)
	{
		scene.compassRaised = selected;
		refresh();
	}

	/**
	 * x becomes the elevation and y the azimuth; there is no redraw.
	 */
	public void setRotation(float x, float y)
	{
		scene.setElevation(x);
		scene.setAzimuth(y);
	}

	public void setShowLabelText(boolean selected)
	{
		showLabels = selected;
		refresh();
	}

	public void setLineColor(Color color)
	{
		color.getRGBColorComponents(lineColor);
		refresh();
	}

	private void setPendingPick(int x, int y)
	{
		pendingPickX = x;
		pendingPickY = y;
	}

	public void setSplitVertical(boolean selected)
	{
		scene.splitVertical = selected;
		refresh();
	}

	/**
	 * Maps the value to a camera offset: 50 gives 0, 100 gives 2 and 0 gives -2.
	 */
	public void setDepthOffset(float value)
	{
		scene.depthOffset = (value - 50.00f) / 50 * 2;
		refresh();
	}

	/**
	 * labelScale sets the size factor of all label text in drawLabels.
	 */
	public void setPlaneOffset(float value)
	{
		scene.labelScale = value;
		refresh();
	}

	public void setSplitHorizontal(boolean selected)
	{
		scene.splitHorizontal = selected;
		refresh();
	}

	public void setPickTolerance(float value)
	{
		scene.pickTolerance = value;
		refresh();
	}

	/**
	 * Stores the centring offsets and scale, then redraws; updateBounds is its only caller.
	 */
	private void setSceneTransform(double offsetX, double offsetY,
			double offsetZ, double defaultScale)
	{
		scene.offsetX = offsetX;
		scene.offsetY = offsetY;
		scene.offsetZ = offsetZ;
		sceneScale = defaultScale;
		refresh();
	}

	/**
	 * Sets the pan directly, without a redraw.
	 */
	public void setCameraPosition(double x, double y, double z)
	{
		scene.panX = x;
		scene.panY = y;
		scene.panZ = z;
	}

	public void setRotationSpeed(float value)
	{
		scene.rotationSpeed = value;
		refresh();
	}

	public void setSceneList(Vector sceneList)
	{
		this.sceneList = sceneList;
	}

	public void setRefreshEnabled(boolean refreshEnabled)
	{
		this.refreshEnabled = refreshEnabled;
	}

	/**
	 * Replaces the object list without sorting; a later updateBounds, as in setBounds or setZoom,
	 * reorders the units.
	 */
	public void setObjects(Vector objects1)
	{
		scene.objects = objects1;
	}

	/**
	 * Same as reshape, for callers outside the GL event flow.
	 */
	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void setXAxisLabel(String xAxisLabel)
	{
		this.xAxisLabel = xAxisLabel;
		needsRebuild = true;
		refresh();
	}

	public void setElevation(float value)
	{
		scene.setElevation(value);
	}

	/**
	 * Spacing percentage for exploded mode along x, used by drawScene.
	 */
	public void setLabelSpacing(float value)
	{
		scene.explodeSpacingX = value;
		refresh();
	}

	public void setYAxisLabel(String yAxisLabel)
	{
		this.yAxisLabel = yAxisLabel;
		needsRebuild = true;
		refresh();
	}

	public void setAzimuth(float value)
	{
		scene.setAzimuth(value);
	}

	/**
	 * Spacing percentage for exploded mode along y.
	 */
	public void setTiltFactor(float value)
	{
		scene.explodeSpacingY = value;
		refresh();
	}

	/**
	 * Sets fieldOfView without the (0, 100] check and without a redraw.
	 */
	public void setZoomLevel(float zoomLevel)
	{
		scene.fieldOfView = zoomLevel;
	}

	/**
	 * Spacing percentage for exploded mode along z, applied at half strength and scaled by zScale.
	 */
	public void setRollFactor(float value)
	{
		scene.explodeSpacingZ = value;
		refresh();
	}
}

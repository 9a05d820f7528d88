/*
 * Shows an undecorated startup window with a product image and a progress bar. The constructor
 * picks an image from the settings flags, renders it into a buffer scaled to fit, and shows the
 * frame centred and on top; paint then draws that buffer with product text. Callers push progress
 * through setProgress and start the timer through startTimer.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import app.core.AppSettings;
import app.resources.ImageScaler;
import app.resources.JarImageLoader;
import geometry.FeatureFlags;

public class SplashFrame
        extends JFrame {
    JProgressBar progressBar;
    /**
     * Holds the scaled image that paint draws and whose size sets the frame size. It stays null
     * when no image matches the settings, and the frame is then neither sized nor shown by the
     * constructor.
     */
    BufferedImage splashBuffer;
    private Image splashImage = null;
    private MouseAdapter mouseListener = null;
    Timer timer = null;


    public SplashFrame() {
        setUndecorated(true);
        progressBar = new JProgressBar();
        getContentPane().add(this.progressBar, "South");
        // The timer is only created here; it first fires 8000 ms after startTimer is called.
        this.timer = new Timer(8000, createTimerListener());

        setDefaultCloseOperation(
                3);
        setIconImage(
                JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/3DDESIGN.GIF",
                        this));
        this.mouseListener = new SplashMouseListener(this);
        addMouseListener(this.mouseListener);

        // The image is chosen by checking showTips first, then useTrialKey, then quality.
        // Combinations not covered load no image, for example trial mode with quality 1 outside
        // standard mode.
        if (AppSettings.showTips) {
            this.splashImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/TNO_Splash.jpg", this);
        } else if (AppSettings.useTrialKey) {
            if (AppSettings.isStandard) {
                this.splashImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/vlaanderen_splash.jpg", this);
            } else if (AppSettings.quality == 2) {

                this.splashImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/splashXL.jpg", this);
            }
        } else if (AppSettings.quality == 1) {
            this.splashImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/splashMX.jpg", this);
        } else if (AppSettings.quality == 2) {
            if (AppSettings.isStandard) {
                this.splashImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/splashReader.jpg", this);
            } else {
                this.splashImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/splashXL.jpg", this);
            }
        }
        if (this.splashImage != null) {
            // An AWT Frame serves as the image observer when the loaded image's size is read and
            // when the image is drawn into the buffer.
            Frame dummy = new Frame();
            this.splashBuffer =
                    new BufferedImage(this.splashImage.getWidth(dummy),
                            this.splashImage.getHeight(dummy), 1);


            Graphics gs = this.splashBuffer.getGraphics();
            gs.drawImage(this.splashImage, 0, 0, dummy);
            gs.dispose();

            float x;
            float y;
            // scale so that the longer side becomes 640 (landscape) or 480 (portrait) pixels
            if (this.splashBuffer.getWidth() > this.splashBuffer.getHeight())
                x = 640.0F / this.splashBuffer.getWidth();
            else {
                x = 480.0F / this.splashBuffer.getHeight();
            }
            // The same factor is used on both axes to keep the aspect ratio. A 1280x960 image
            // gives 0.5 and ends up 640x480, a 600x900 portrait ends up 320x480, and a square
            // image takes the height branch.
            y = x;
            this.splashBuffer = ImageScaler.scaleImage(this.splashBuffer, x, y, 2);

            toFront();

            setSize(this.splashBuffer.getWidth(), this.splashBuffer.getHeight());

            setLocationRelativeTo(null);

            setVisible(true);
            setAlwaysOnTop(true);

            // Draws at once through the frame's own Graphics instead of waiting for a queued
            // repaint.
            paint(getGraphics());
        }
    }

    public void startTimer() {
        this.timer.start();
    }

    private ActionListener createTimerListener() {
        HideWindowListener listener = new HideWindowListener(this);

        return listener;
    }


    /**
     * Draws the buffer at the origin, then text in one of three layouts: tips with standard mode,
     * trial with standard mode, or any other case. Lines are placed from the buffer's bottom edge,
     * so a buffer 480 pixels high puts the first layout's lines at 430, 445 and 460;
     * FeatureFlags.isEnabled chooses between the © sign and the plain "(c)" form.
     */
    public final void paint(Graphics g) {
        toFront();
        g.drawImage(this.splashBuffer, 0, 0, this);

        Color logoColor = new Color(54, 146, 52);
        g.setColor(Color.GRAY);
        g.setFont(new Font("Dialog", 2, 14));

        if ((AppSettings.showTips) && (AppSettings.isStandard)) {
            g.setFont(new Font("Dialog", 2, 11));
            g.setColor(Color.GRAY);
            g.drawString(AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015", 20, this.splashBuffer.getHeight() - 50);
            if (FeatureFlags.isEnabled()) {
                g.drawString("© Acme Terrain Tools Ltd", 20, this.splashBuffer.getHeight() - 35);
            } else {
                g.drawString("(c) Acme Terrain Tools Ltd", 20, this.splashBuffer.getHeight() - 35);
            }
            g.drawString("Distributed by Northwind Partners", 20, this.splashBuffer.getHeight() - 20);
        } else if ((AppSettings.useTrialKey) && (AppSettings.isStandard)) {
            g.setFont(new Font("Dialog", 2, 11));
            g.setColor(Color.GRAY);
            g.drawString(AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015", 20, this.splashBuffer.getHeight() - 50);
            if (FeatureFlags.isEnabled()) {
                g.drawString("© Acme Terrain Tools Ltd", 20, this.splashBuffer.getHeight() - 35);
            } else {
                g.drawString("(c) Acme Terrain Tools Ltd", 20, this.splashBuffer.getHeight() - 35);
            }

        } else {

            g.setColor(logoColor);
            g.setFont(new Font("Calibri", 0, 16));
            g.drawString(AppSettings.getProductName() + " version " + "6.0.29 - 17 November 2015", 50, this.splashBuffer.getHeight() - 100);
            if (FeatureFlags.isEnabled()) {
                g.drawString("© Acme Terrain Tools Ltd", 50, this.splashBuffer.getHeight() - 75);
            } else {
                g.drawString("(c) Acme Terrain Tools Ltd", 50, this.splashBuffer.getHeight() - 75);
            }
        }
    }

    /**
     * Sets the bar value and repaints the bar directly through its own Graphics, bringing the
     * frame to the front on every call.
     */
    public void setProgress(int progress) {
        toFront();
        this.progressBar.setValue(progress);
        this.progressBar.validate();
        this.progressBar.paint(this.progressBar.getGraphics());
    }

    /**
     * When the frame is being hidden, always-on-top is dropped before it goes away. In both cases
     * a window event with id 202 is then fed through processWindowEvent to the frame's window
     * listeners.
     */
    public void setVisible(boolean flag) {
        if (!flag) {
            setAlwaysOnTop(false);
        }
        super.setVisible(flag);
        processWindowEvent(new WindowEvent(this, 202));
    }
}

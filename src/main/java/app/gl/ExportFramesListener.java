/*
 * Turns the section path into a video. Each SceneState from owner.collectSectionPoints is shown in
 * turn on the main view, or on the secondary view in multi-screen mode. Each frame is captured,
 * written as a JPEG into the system temp directory, and the files are then encoded into a .mov at
 * 25 frames per second by VideoEncoder. Progress and the busy state are reported through
 * AppSettings.hardwareKey. The main view's scene from before the export is restored at the end in
 * every case.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.JpegWriter;
import video.VideoEncoder;

class ExportFramesListener implements ActionListener {

    final View3DFrame owner;

    ExportFramesListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        int w, h, f;
        // Saved so the views can be put back after the frames have been played through them.
        SceneState s = owner.mainRenderer.getScene();

        Vector sl = owner.collectSectionPoints();
        int xs = sl.size();
        // At least three path points are needed; with two or fewer, only the scene restore at the
        // end runs.
        if (xs > 2) {
            Vector filters = new Vector();
            Vector codes = new Vector();
            FileDialogs.resetSelection();

            filters.add(new String(AppSettings.translate(
                    "Videodatei *.mov")));
            codes.add(new String("mov"));

            StringBuffer title = new StringBuffer(AppSettings.translate(
                    "Einzelbilder"));
            title.append(" : ");
            title.append(xs);
            title.append("  ");
            title.append(AppSettings.translate("Videodauer"));
            title.append(" ");
            // Duration in whole seconds at 25 frames per second; for example, 130 frames show as 5
            // sec.
            title.append(xs / 25);
            title.append(" sec.");

            String target = FileDialogs.saveFile(title.toString(),
                    filters, codes);

            // Set to 5 even if the dialog was cancelled; it is set back to 0 after this block.
            AppSettings.hardwareKey.setProgress(5);
            // Paints immediately with the component's own graphics, so the progress shows while
            // this handler is still running.
            AppSettings.hardwareKey.paintComponents(
                    AppSettings.hardwareKey.getGraphics());

            if (target != null) {
                String temp = System.getProperty("java.io.tmpdir");
                System.out.println("All images will be saved into folder  " + temp +
                        " temporary !!!");

                AppSettings.hardwareKey.setBusy(true);

                Vector il = new Vector();

                JpegWriter jw = new JpegWriter();

                File sf;

                // The video size follows the GL canvas if there is one, otherwise the GL panel; in
                // multi-screen mode the second canvas size is used when it exists.
                if (owner.glCanvas != null) {
                    h = owner.glCanvas.getHeight();
                    w = owner.glCanvas.getWidth();

                } else {
                    h = owner.glPanel.getHeight();
                    w = owner.glPanel.getWidth();
                }

                if (owner.multiScreenMode) {
                    if (owner.secondGlCanvas != null) {
                        h = owner.secondGlCanvas.getHeight();
                        w = owner.secondGlCanvas.getWidth();
                    }
                }

                // Percent per frame; for example, 200 frames give 0.5, so frame 100 reports 50.
                float progress = (float) 100 / sl.size();

                for (f = 0; f < sl.size(); f++) {
                    SceneState frame = (SceneState) sl.get(f);

                    // The frame goes to the view that is later captured: the main view, or the
                    // secondary view in multi-screen mode.
                    if (!owner.multiScreenMode) {
                        owner.mainRenderer.setHighlight(true);
                        owner.mainRenderer.setScene(frame);
                    } else {
                        if (owner.secondaryRenderer != null) {
                            owner.secondaryRenderer.setHighlight(true);
                            owner.secondaryRenderer.setScene(frame);
                        }
                    }

                    AppSettings.hardwareKey.setProgress((int) (progress *
                            f));
                    // give the view time to render the frame before capturing it
                    long time = System.currentTimeMillis();
                    while (System.currentTimeMillis() - time < 100) ;

                    // Any failure while capturing or writing a frame is swallowed and that file is
                    // not added, so the video simply has fewer frames.
                    try {
                        BufferedImage image = null;

                        if (!owner.multiScreenMode) {
                            image = owner.mainRenderer.captureImage();
                        } else {
                            if (owner.secondaryRenderer != null) {
                                image = owner.secondaryRenderer.captureImage();
                            }
                        }

                        // Temp names follow the frame index, for example SV_12.jpg.SSVtmp for
                        // frame 12.
                        StringBuffer uid = new StringBuffer("SV_");
                        uid.append(Integer.toString(f));
                        uid.append(".jpg");
                        uid.append(".SSVtmp");

                        sf = new File(temp, uid.toString());

                        jw.writeJpeg(image, sf, 1.0f);

                        il.add(sf);

                    } catch (Exception ex02) {
                    }
                    ;
                }

                owner.mainRenderer.setHighlight(false);
                if (owner.multiScreenMode) {
                    if (owner.secondaryRenderer != null) {
                        owner.secondaryRenderer.setHighlight(false);
                    }
                }

                // Copies the written files into an array in frame order for the encoder.
                File[] files = new File[il.size()];
                for (f = 0; f < il.size(); f++) {
                    files[f] = (File) il.get(f);
                }

                int wdth = w;
                int hght = h;

                // Matches the 25 frames per second used for the duration shown in the dialog
                // title.
                int fps = 25;

                // Encoder errors are reported to the user; progress and the busy state are still reset below.
                boolean encoded = false;
                try {
                    VideoEncoder ve = new VideoEncoder(wdth, hght, fps,
                            new File(target), files);
                    ve.encode();
                    encoded = true;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    JOptionPane.showMessageDialog(null, String.valueOf(ex2),
                            "", JOptionPane.ERROR_MESSAGE);
                }
                ;

                // Progress reaches 100 only after a successful encode, and it is set to 0 again
                // once the block ends.
                if (encoded) {
                    AppSettings.hardwareKey.setProgress(100);
                }
                // The settings tab's scale colour is reapplied as material colour to the renderers after the export.
                owner.mainRenderer.setMaterialColor(((ViewSettingsPanel) owner.getSettingsTabs()).scaleColor);
                if (owner.multiScreenMode) {
                    if (owner.secondaryRenderer != null) {
                        owner.secondaryRenderer.setMaterialColor(((ViewSettingsPanel) owner.getSettingsTabs()).
                                scaleColor);
                    }
                }

                // Cleared after encoding, whether encoding succeeded or failed.
                AppSettings.hardwareKey.setBusy(false);
            }

            AppSettings.hardwareKey.setProgress(0);
        }

        // Restores the scene saved at the start, also after a cancelled dialog or a path that is
        // too short.
        owner.mainRenderer.setScene(s);
        if (owner.multiScreenMode) {
            if (owner.secondaryRenderer != null) {
                owner.secondaryRenderer.setScene(s);
            }
        }
    }
}

/*
 * Scores each offered pixel format against the requested one, hands the winner to
 * GLCapabilitiesHolder and returns its index. A score's sign tells whether the format has at least
 * (zero or positive) or fewer (negative) color bits than requested. Later penalties follow that
 * sign, so they widen the distance, except the signed stencil difference, which can also narrow
 * it. Software formats are pushed past the worst hardware one before the closest score is chosen.
 * If no format survives the null and stereo filters, stereo is dropped from the request and
 * scoring repeats.
 */
package app.gl;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLCapabilitiesChooser;

/**
 * Picks the best available GL capabilities for the current OpenGL setup.
 */
public class PixelFormatChooser implements GLCapabilitiesChooser {

    /**
     * Chooses the most suitable GL capabilities from the available pixel formats.
     */
    public int chooseCapabilities(GLCapabilities desired, GLCapabilities[] available, int windowSystemRecommendedChoice)
    {
        int[] scores = new int[available.length];
        int reject = -9999999;

        int reject1 = 1000;
        int reject2 = 500;

        int colorWeight = 36;
        int depthWeight = 6;
        int accWeight = 1;
        int stencilWeight = 3;

        int bestIndex = -1;

        while (bestIndex < 0)
        {
            for (int i = 0; i < scores.length; i++)
            {
                scores[i] = reject;
            }

            for (int i = 0; i < scores.length; i++)
            {
                final GLCapabilities capabilities = available[i];

                if (capabilities == null)  continue;
                if (desired.getStereo() != capabilities.getStereo())  continue;

                int score = 0;

                // Prefer formats whose color bit depth is closest to the desired values.
                final int desiredColorDepth = desired.getRedBits() + desired.getGreenBits() + desired.getBlueBits() + desired.getAlphaBits();
                final int actualColorDepth = capabilities.getRedBits() + capabilities.getGreenBits() + capabilities.getBlueBits() + capabilities.getAlphaBits();

                // Example: requesting 32 color bits, 24 depth and 8 stencil against a format with
                // 24 color, 16 depth and no stencil gives 36*-8 = -288, then -48 for depth, +24
                // from the signed stencil difference and -500 for the missing stencil. The final
                // score is -812 if buffering and accumulation match.
                score += colorWeight * (actualColorDepth - desiredColorDepth);

                score += depthWeight * sign(score) * Math.abs(capabilities.getDepthBits() - desired.getDepthBits());

                final int desiredAccumDepth = desired.getAccumRedBits() + desired.getAccumGreenBits() + desired.getAccumBlueBits() + desired.getAccumAlphaBits();
                final int actualAccumDepth = capabilities.getAccumRedBits() + capabilities.getAccumGreenBits() + capabilities.getAccumBlueBits() + capabilities.getAccumAlphaBits();

                score += accWeight * sign(score) * Math.abs(actualAccumDepth - desiredAccumDepth);

                score += stencilWeight * sign(score) * (capabilities.getStencilBits() - desired.getStencilBits());

                if (capabilities.getDoubleBuffered() != desired.getDoubleBuffered())
                {
                    score += sign(score) * reject1;
                }

                if (desired.getStencilBits() > 0 && capabilities.getStencilBits() == 0)
                {
                    score += sign(score) * reject2;
                }

                scores[i] = score;
            }

            boolean haveHardware = false;
            int hardwareThreshold = 0;

            for (int i = 0; i < scores.length; i++)
            {
                final int score = scores[i];

                if (score == reject)  continue;

                final boolean isHardware = available[i].getHardwareAccelerated();

                if (isHardware)
                {
                    final int limit = Math.abs(score);

                    if (!haveHardware || limit > hardwareThreshold)
                    {
                        haveHardware = true;
                        hardwareThreshold = limit;
                    }
                }
            }

            if (haveHardware)
            {
                for (int i = 0; i < scores.length; i++)
                {
                    final int score = scores[i];

                    if (score == reject)  continue;

                    if (!available[i].getHardwareAccelerated())
                    {
                        if (score <= 0)
                        {
                            // Adding the hardware threshold in the score's own direction puts
                            // every software format at least as far from zero as the worst
                            // hardware format.
                            scores[i] = score - hardwareThreshold;
                        }
                        else if (score > 0)
                        {
                            scores[i] = score + hardwareThreshold;
                        }
                    }
                }
            }

            int bestScore = reject;

            for (int i = 0; i < scores.length; i++)
            {
                final int score = scores[i];

                if (score == reject)  continue;

                // The first surviving format seeds the best choice. A later one replaces it only
                // with a strictly smaller magnitude, and only if it is non-negative or the current
                // best is negative, so a format short of the request never displaces one that
                // meets it, and ties keep the earlier index.
                if (bestScore == reject)
                {
                    bestIndex = i;
                    bestScore = score;
                }
                else
                if (  Math.abs(score) < Math.abs(bestScore) &&
                      (sign(bestScore) < 0 || sign(score) > 0)    )
                {
                    bestIndex = i;
                    bestScore = score;
                }
            }

            if (bestIndex < 0)
            {
                // Only reached when every entry was rejected; the caller's desired object itself
                // is changed, and the next pass accepts mono formats.
                desired.setStereo(false);
            }
        }

        GLCapabilitiesHolder.setCapabilities(available[bestIndex]);

        return bestIndex;
    }

    /**
     * Returns -1 for negative values and 1 for zero or positive values.
     */
    private static int sign(int value)
    {
        // Zero counts as positive, so after an exact color match the later penalties push the
        // score upward.
        return value < 0 ? -1 : 1;
    }
}

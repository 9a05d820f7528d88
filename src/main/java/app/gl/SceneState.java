/*
 * Holds the view settings of a 3D scene (angles, pan, zoom, explode spacing, display flags,
 * images) together with a list of scene objects, and builds animation frames between two such
 * states. interpolateTo finds the largest weighted change among the animated settings and turns it
 * into a step count. It then produces a Vector that starts with a copy of this state, followed by
 * one state per step, each made by copy() from the previous one and advanced by a fixed increment.
 * Object lists are refilled through buildFrom after each copy, so every frame refers to the same
 * object instances. Elevation and azimuth are kept raw and only wrapped into 0..360 when read
 * through the view getters.
 */
package app.gl;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

import app.profile.ViewObject;

/**
 * Stores and interpolates 3D scene state.
 */
class SceneState
{
    public boolean anaglyph = false;
    public boolean stereo = false;
    public boolean hardwareStereo = false;
    public boolean hasPosition = false;
    public float[] backgroundRgba = { 0, 0, 0.19245f, 1 };
    public Color backgroundColor = Color.BLACK;
    public BufferedImage textureImage = null;
    public BufferedImage overlayImage = null;

    public int textureId = -1;

    public int overlayTextureId = -1;
    public boolean exploded = false;
    public double explodeX = 1;
    public double explodeY = 1;
    public double explodeZ = 1;
    public double panZ = 0;
    public double rotationSpeed = 0;
    public double depthOffset = 0;
    public double pickTolerance = -10;
    public double labelScale = .5;
    public double quadElevationStep = 0;
    public double viewWidth = .5;
    public double zScale = 1;
    public double fieldOfView = 25;
    public boolean quadView = false;
    public double quadAzimuthStep = 45;
    public double panY = 0;
    public boolean showCompass = true;
    public boolean showBox = true;

    /**
     * Filled only through buildFrom; copy() and clone() start with this list empty.
     */
    public Vector objects = new Vector();
    public Vector objs_total = new Vector();

    public boolean splitHorizontal = false;
    public boolean splitVertical = false;
    public double panX = 0;
    public double offsetX = .5;
    public double offsetY = 1;
    public double offsetZ = 0;

    /**
     * Stored unwrapped; getViewElevation and getViewAzimuth normalize, but interpolateTo works on the raw
     * values.
     */
    private double phi = -60.0; // x
    private double theta = 20.0; // y
    private double lambda = 0.0;

    public double explodeSpacingX = 50;
    public double explodeSpacingY = 50;
    public double explodeSpacingZ = 50;
    public boolean showBackground = true;
    public boolean compassRaised = false;

    public SceneState() {}

    /**
     * Creates interpolated states between this state and another target state.
     */
    Vector interpolateTo(SceneState targetState, int totalDuration)
    {
        // The returned Vector always holds at least the start state; its size is one plus the
        // number of loop passes below. Example: if phi goes from -60 to -30 and nothing else
        // changes, largestDifference is 30. With totalDuration 2, totalSteps is 60, each frame
        // moves phi by 0.5, and 61 states come back, the last at -30. With totalDuration 0 the
        // loop never runs and only the start state is returned.
        Vector resultStack = new Vector();

        double z1 = this.explodeSpacingX, w1 = this.explodeSpacingY, v1 = this.explodeSpacingZ;
        double z2 = targetState.explodeSpacingX, w2 = targetState.explodeSpacingY, v2 = targetState.explodeSpacingZ;
        // When a state has no position its explode spacing counts as 0, so the spacing grows from
        // or shrinks to zero instead of starting or ending at the stored values.
        if (!this.hasPosition)
        {
            z1 = 0;
            w1 = 0;
            v1 = 0;
        }
        if (!targetState.hasPosition)
        {
            z2 = 0;
            w2 = 0;
            v2 = 0;
        }

        // panX, zScale and fieldOfView changes are weighted by 10, 2 and 3 so they count for more when
        // choosing the step count.
        double deltaOffsetX = Math.abs(panX - targetState.panX) * 10;
        double deltaAngle = Math.abs(quadAzimuthStep - targetState.quadAzimuthStep);
        double deltaOffsetY = Math.abs(panY - targetState.panY);
        double deltaStep = Math.abs(depthOffset - targetState.depthOffset);
        double deltaOffset = Math.abs(panZ - targetState.panZ);
        double deltaPhi = Math.abs(phi - targetState.phi);
        double deltaTheta = Math.abs(theta - targetState.theta);
        double pz = Math.abs(z1 - z2), pw = Math.abs(w1 - w2), pv = Math.abs(v1 - v2);
        double deltaZoom = Math.abs(zScale - targetState.zScale) * 2;
        double deltaView = Math.abs(fieldOfView - targetState.fieldOfView) * 3;

        // Find the parameter with the largest change; it sets the number of steps.
        int base = 8;  
        double largestDifference = deltaPhi;
        if (deltaTheta > largestDifference)
            largestDifference = deltaTheta;
        if (deltaView > largestDifference)
            largestDifference = deltaView;
        if (pz > largestDifference)
            largestDifference = pz;
        if (pw > largestDifference)
            largestDifference = pw;
        if (pv > largestDifference)
            largestDifference = pv;
        if (deltaZoom > largestDifference)
            largestDifference = deltaZoom;
        if (deltaStep > largestDifference)
            largestDifference = deltaStep;
        if (deltaOffset > largestDifference)
            largestDifference = deltaOffset;
        if (deltaAngle > largestDifference)
            largestDifference = deltaAngle;
        if (deltaOffsetY > largestDifference)
            largestDifference = deltaOffsetY;
        if (deltaOffsetX > largestDifference)
            largestDifference = deltaOffsetX;
        // If nothing differs, the fallback of 15 keeps totalSteps at 15 times totalDuration
        // instead of 0; the increments are then all zero and the frames are plain copies.
        // rotationSpeed is interpolated below but takes no part in this comparison.
        if (largestDifference == 0)
        {
            largestDifference = base + 7;
        }
        // Each increment below is its gap divided by this count, so for a whole-number count the
        // summed increments reach the target value; a fractional count gives totalSteps rounded up
        // as the number of passes.
        double totalSteps = largestDifference * totalDuration;

        double deltaPhiStep = 0;
        double deltaThetaStep = 0;
        deltaPhiStep = (targetState.phi - phi) / totalSteps;
        deltaThetaStep = (targetState.theta - theta) / totalSteps;
        double deltaViewStep = (targetState.fieldOfView - fieldOfView) / totalSteps;
        double deltaAngleStep = (targetState.quadAzimuthStep - quadAzimuthStep) / totalSteps;
        double deltaOffsetYStep = (targetState.panY - panY) / totalSteps;
        double deltaOffsetXStep = (targetState.panX - panX) / totalSteps;
        double pzStep = (z2 - z1) / totalSteps;
        double pwStep = (w2 - w1) / totalSteps;
        double pvStep = (v2 - v1) / totalSteps;
        double deltaZoomStep = (targetState.zScale - zScale) / totalSteps;
        double deltaNavStep = (targetState.depthOffset - depthOffset) / totalSteps;
        double deltaOffsetStep = (targetState.panZ - panZ) / totalSteps;
        double deltaScaleStep = (targetState.rotationSpeed - rotationSpeed) / totalSteps;

        // copy() leaves objects empty, so the object list is appended separately; all states share
        // the same object references.
        SceneState firstState = (SceneState)copy();
        firstState.buildFrom(objects, false);
        resultStack.add(firstState);

        // This is the same object as firstState, not a new copy, so the spacing and rotationSpeed
        // written here change the first frame itself; rotationSpeed must be set because copy()
        // does not carry it.
        SceneState lastState = (SceneState)resultStack.get(0);  
        lastState.explodeSpacingX = z1;
        lastState.explodeSpacingY = w1;
        lastState.rotationSpeed = rotationSpeed;
        lastState.explodeSpacingZ = v1;  

        // hasPosition is recomputed from the spacing so that a zeroed start counts as
        // unpositioned; the loop applies the same test to every frame.
        lastState.hasPosition = true;  
        if (z1 == 0 & w1 == 0 & v1 == 0)
            lastState.hasPosition = false;

        for (int dy = 0; dy < totalSteps; dy++) {
            // Copying from the previous frame rather than from this state lets the increments
            // accumulate; buildFrom with false adds every object of the previous frame without a
            // visibility check.
            SceneState newState = (SceneState)lastState.copy();  
            newState.buildFrom(lastState.objects, false);  

            // lambda, pickTolerance, labelScale, the offsets and the split settings stay as copied from this state.
            newState.quadAzimuthStep += deltaAngleStep;
            newState.panY += deltaOffsetYStep;
            newState.panX += deltaOffsetXStep;
            newState.phi += deltaPhiStep;
            newState.theta += deltaThetaStep;
            newState.fieldOfView += deltaViewStep;
            newState.explodeSpacingX += pzStep;
            newState.explodeSpacingY += pwStep;
            newState.explodeSpacingZ += pvStep;
            newState.zScale += deltaZoomStep;
            newState.depthOffset += deltaNavStep;
            newState.panZ += deltaOffsetStep;
            // Taken from the previous frame because copy() resets rotationSpeed to 0.
            newState.rotationSpeed = lastState.rotationSpeed + deltaScaleStep;

            newState.hasPosition = true;
            if (newState.explodeSpacingX == 0 & newState.explodeSpacingY == 0 & newState.explodeSpacingZ == 0)
                newState.hasPosition = false;

            resultStack.add(newState);
            lastState = newState;
        }
        return resultStack;
    }

    /**
     * Stores the value as given; wrapping happens only in getViewElevation.
     */
    public void setElevation(double x)
    { phi = x; }
    
    public void setAzimuth(double y)
    { theta = y; }
    
    public void setRoll(double z)
    { lambda = z; }
    
    /**
     * Values above 360 lose whole multiples of 360 and negatives gain 360 until non-negative: 750
     * becomes 30 and -60 becomes 300, while exactly 360 is returned unchanged because the test is
     * strict.
     */
    public double getViewElevation()
    {
        double phi1 = phi;
        int a;
        if (phi1 > 360) {
            a = (int)(phi1 / (double)360);
            phi1 = phi1 - (a*360);
        } else if (phi1 < 0) {
            while (phi1 < 0) {
                phi1 += 360;
            }
        }
        return phi1;
    }
    
    public double getElevation()
    { return phi; }
    
    public double getViewAzimuth()
    {
        double theta1 = theta;
        int a;
        // Same wrapping as getViewElevation; results fall between 0 and 360 inclusive.
        if (theta1 > 360) {
            a = (int)(theta1 / (double)360);
            theta1 = theta1 - (a*360);
        } else if (theta1 < 0) {
            while (theta1 < 0) {
                theta1 += 360;
            }
        }
        return theta1;
    }

    public double getAzimuth()
    { return theta; }

    public double getRoll()
    {
        return lambda;
    }
    
    /**
     * Adds the given objects to the scene state; when {@code all} is set, only visible objects are added.
     */
    public void buildFrom(Vector objsToAdd, boolean all)
    {
        // Appends to the existing list without clearing it or checking for duplicates, so calling
        // it twice adds the objects twice. Every element is cast to ViewObject even when all is
        // false, so the Vector must hold only ViewObject instances.
        for (int i = 0; i < objsToAdd.size(); i++) {
            ViewObject o = (ViewObject)objsToAdd.get(i);  
            if (all) {
                if (o.isVisible())  
                    objects.add(objsToAdd.get(i));
            } else {
                objects.add(objsToAdd.get(i));
            }
        }
    }

    /**
     * Copies values from this node.
     */
    public SceneState copy()
    {
        // Not a full copy: explodeX to explodeZ reset to 1, while rotationSpeed, showBackground, compassRaised, objects and
        // objs_total keep constructor defaults. Arrays, images and the color are shared, not
        // duplicated.
        SceneState newThreeDSpaceStf = new SceneState();  

        newThreeDSpaceStf.anaglyph = this.anaglyph;
        newThreeDSpaceStf.hardwareStereo = this.hardwareStereo;
        newThreeDSpaceStf.stereo = this.stereo;  
        newThreeDSpaceStf.hasPosition = this.hasPosition;  
        newThreeDSpaceStf.backgroundRgba = this.backgroundRgba;
        newThreeDSpaceStf.backgroundColor = this.backgroundColor;
        newThreeDSpaceStf.textureImage = this.textureImage;
        newThreeDSpaceStf.overlayImage = this.overlayImage;
        newThreeDSpaceStf.textureId = this.textureId;
        newThreeDSpaceStf.overlayTextureId = this.overlayTextureId;
        newThreeDSpaceStf.exploded = this.exploded;
        newThreeDSpaceStf.explodeX = 1;  
        newThreeDSpaceStf.explodeY = 1;  
        newThreeDSpaceStf.explodeZ = 1;  
        newThreeDSpaceStf.panZ = this.panZ;
        newThreeDSpaceStf.depthOffset = this.depthOffset;
        newThreeDSpaceStf.pickTolerance = this.pickTolerance;
        newThreeDSpaceStf.labelScale = this.labelScale;
        newThreeDSpaceStf.quadElevationStep = this.quadElevationStep;
        newThreeDSpaceStf.viewWidth = this.viewWidth;
        newThreeDSpaceStf.zScale = this.zScale;
        newThreeDSpaceStf.fieldOfView = this.fieldOfView;
        newThreeDSpaceStf.quadView = this.quadView;
        newThreeDSpaceStf.quadAzimuthStep = this.quadAzimuthStep;
        newThreeDSpaceStf.panY = this.panY;
        newThreeDSpaceStf.showCompass = this.showCompass;
        newThreeDSpaceStf.showBox = this.showBox;
        newThreeDSpaceStf.splitHorizontal = this.splitHorizontal;
        newThreeDSpaceStf.splitVertical = this.splitVertical;
        newThreeDSpaceStf.panX = this.panX;
        newThreeDSpaceStf.offsetX = this.offsetX;
        newThreeDSpaceStf.offsetY = this.offsetY;
        newThreeDSpaceStf.offsetZ = this.offsetZ;
        // phi and theta are copied raw, so a copy keeps the unwrapped angles that interpolateTo
        // steps from.
        newThreeDSpaceStf.phi = this.phi;
        newThreeDSpaceStf.theta = this.theta;
        newThreeDSpaceStf.lambda = this.lambda;  
        newThreeDSpaceStf.explodeSpacingX = this.explodeSpacingX;
        newThreeDSpaceStf.explodeSpacingY = this.explodeSpacingY;
        newThreeDSpaceStf.explodeSpacingZ = this.explodeSpacingZ;
        return newThreeDSpaceStf;
    }

    @Override
    public Object clone()
    {
        // A clone is therefore the same partial copy, with an empty object list and the default
        // rotationSpeed.
        return copy();
    }
}

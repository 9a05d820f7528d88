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
    public boolean enabled = false;
    public boolean selected = false;
    public boolean dirty = false;
    public boolean hasPosition = false;
    /**
     * copy() shares this array, so changing an element changes it in every copied state.
     */
    public float[] weights = { 0, 0, 0.19245f, 1 };
    public Color highlightColor = Color.BLACK;
    public BufferedImage displayImage = null;
    public BufferedImage overlayImage = null;

    public int imageResourceId = -1;

    public int shaderType = -1;
    public boolean visible = false;
    public double dim1 = 1;
    public double dim2 = 1;
    public double dim3 = 1;
    public double offset = 0;
    public double scale = 0;
    public double step = 0;
    public double distance = -10;
    public double dayWidth = .5;
    public double weekShift = 0;
    public double viewWidth = .5;
    public double zoom = 1;
    public double view = 25;
    public boolean zoomed = false;
    public double angle = 45;
    public double offsetY = 0;
    public boolean smooth = true;
    public boolean drawable = true;

    public Vector objs = new Vector();
    public Vector objs_total = new Vector();

    public boolean flipX = false;
    public boolean flipY = false;
    public double offsetX = 0;
    public double gridStep = .5;
    public double gridScale = 1;
    public double dayLabelOffset = 0;

    /**
     * Stored unwrapped; getAngleX and getAngleY normalize, but interpolate works on the raw
     * values.
     */
    private double phi = -60.0; // x
    private double theta = 20.0; // y
    private double lambda = 0.0;

    public double posZ = 50;
    public double posW = 50;
    public double posV = 50;
    public boolean active = true;
    public boolean marked = false;

    public SceneState() {}

    /**
     * Creates interpolated states between this state and another target state.
     */
    Vector interpolate(SceneState targetState, int totalDuration)
    {
        // Returns the start state plus ceil(largest weighted change * totalDuration) further
        // states, each one step closer to the target.
        Vector resultStack = new Vector();

        double z1 = this.posZ, w1 = this.posW, v1 = this.posV;
        double z2 = targetState.posZ, w2 = targetState.posW, v2 = targetState.posV;
        // A state without a position is treated as sitting at 0, 0, 0.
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

        // offsetX, zoom and view changes are weighted by 10, 2 and 3 so they count for more when
        // choosing the step count.
        double deltaOffsetX = Math.abs(offsetX - targetState.offsetX) * 10;
        double deltaAngle = Math.abs(angle - targetState.angle);
        double deltaOffsetY = Math.abs(offsetY - targetState.offsetY);
        double deltaStep = Math.abs(step - targetState.step);
        double deltaOffset = Math.abs(offset - targetState.offset);
        // Raw angles are compared, so going from 350 to 10 degrees sweeps 340 degrees, not 20.
        double deltaPhi = Math.abs(phi - targetState.phi);
        double deltaTheta = Math.abs(theta - targetState.theta);
        double pz = Math.abs(z1 - z2), pw = Math.abs(w1 - w2), pv = Math.abs(v1 - v2);
        double deltaZoom = Math.abs(zoom - targetState.zoom) * 2;
        double deltaView = Math.abs(view - targetState.view) * 3;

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
        // With nothing changing, 15 steps per duration unit are used, each adding zero.
        if (largestDifference == 0)
        {
            largestDifference = base + 7;
        }
        // Example: phi moving from -60 to 30 with totalDuration 2 gives 90 * 2 = 180 steps of 0.5
        // degrees. A duration of zero or less yields no steps; the step sizes then divide by zero
        // as doubles without an exception, and only the start state is returned.
        double totalSteps = largestDifference * totalDuration;

        double deltaPhiStep = 0;
        double deltaThetaStep = 0;
        deltaPhiStep = (targetState.phi - phi) / totalSteps;
        deltaThetaStep = (targetState.theta - theta) / totalSteps;
        double deltaViewStep = (targetState.view - view) / totalSteps;
        double deltaAngleStep = (targetState.angle - angle) / totalSteps;
        double deltaOffsetYStep = (targetState.offsetY - offsetY) / totalSteps;
        double deltaOffsetXStep = (targetState.offsetX - offsetX) / totalSteps;
        double pzStep = (z2 - z1) / totalSteps;
        double pwStep = (w2 - w1) / totalSteps;
        double pvStep = (v2 - v1) / totalSteps;
        double deltaZoomStep = (targetState.zoom - zoom) / totalSteps;
        double deltaNavStep = (targetState.step - step) / totalSteps;
        double deltaOffsetStep = (targetState.offset - offset) / totalSteps;
        double deltaScaleStep = (targetState.scale - scale) / totalSteps;

        // copy() leaves objs empty, so the object list is appended separately; all states share
        // the same object references.
        SceneState firstState = (SceneState)copy();
        firstState.addObjsToScene(objs, false);
        resultStack.add(firstState);

        // Same object as firstState, so its position is overwritten with the possibly zeroed start
        // coordinates.
        SceneState lastState = (SceneState)resultStack.get(0);  
        lastState.posZ = z1;
        lastState.posW = w1;
        lastState.posV = v1;  

        lastState.hasPosition = true;  
        // All three coordinates exactly zero is read as having no position.
        if (z1 == 0 & w1 == 0 & v1 == 0)
            lastState.hasPosition = false;

        // A fractional totalSteps rounds the iteration count up, e.g. 2.5 gives three steps.
        for (int dy = 0; dy < totalSteps; dy++) {
            SceneState newState = (SceneState)lastState.copy();  
            newState.addObjsToScene(lastState.objs, false);  

            // lambda, distance and the grid and flip settings stay as copied from this state.
            newState.angle += deltaAngleStep;
            newState.offsetY += deltaOffsetYStep;
            newState.offsetX += deltaOffsetXStep;
            newState.phi += deltaPhiStep;
            newState.theta += deltaThetaStep;
            newState.view += deltaViewStep;
            newState.posZ += pzStep;
            newState.posW += pwStep;
            newState.posV += pvStep;
            newState.zoom += deltaZoomStep;
            newState.step += deltaNavStep;
            newState.offset += deltaOffsetStep;
            newState.scale += deltaScaleStep;

            newState.hasPosition = true;
            if (newState.posZ == 0 & newState.posW == 0 & newState.posV == 0)
                newState.hasPosition = false;

            resultStack.add(newState);
            lastState = newState;
        }
        return resultStack;
    }

    public void setAngleX(double x)
    { phi = x; }
    
    public void setAngleY(double y)
    { theta = y; }
    
    public void setAngleZ(double z)
    { lambda = z; }
    
    public double getAngleX()
    {
        double phi1 = phi;
        int a;
        // Values above 360 lose whole turns (725 becomes 5, 720 becomes 0); exactly 360 is
        // returned as is. Negative values gain 360 per pass, so -60 becomes 300 and the loop runs
        // once per turn.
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
    
    public double getAngleXRaw()
    { return phi; }
    
    public double getAngleY()
    {
        double theta1 = theta;
        int a;
        // Same wrapping as getAngleX; results fall between 0 and 360 inclusive.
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

    public double getAngleYRaw()
    { return theta; }

    public double getAngleZ()
    {
        return lambda;
    }
    
    /**
     * Adds the given objects to the scene state; when {@code all} is set, only visible objects are added.
     */
    public void addObjsToScene(Vector objsToAdd, boolean all)
    {
        // Every element is cast to ViewObject even when all is false, so any other type throws
        // ClassCastException. Duplicates are not checked: adding a list twice adds each object
        // twice.
        for (int i = 0; i < objsToAdd.size(); i++) {
            ViewObject o = (ViewObject)objsToAdd.get(i);  
            if (all) {
                if (o.isVisible())  
                    objs.add(objsToAdd.get(i));
            } else {
                objs.add(objsToAdd.get(i));
            }
        }
    }

    /**
     * Copies values from this node.
     */
    public SceneState copy()
    {
        // Not a full copy: dim1 to dim3 reset to 1, while scale, active, marked, objs and
        // objs_total keep constructor defaults. Arrays, images and the color are shared, not
        // duplicated.
        SceneState newThreeDSpaceStf = new SceneState();  

        newThreeDSpaceStf.enabled = this.enabled;
        newThreeDSpaceStf.dirty = this.dirty;
        newThreeDSpaceStf.selected = this.selected;  
        newThreeDSpaceStf.hasPosition = this.hasPosition;  
        newThreeDSpaceStf.weights = this.weights;
        newThreeDSpaceStf.highlightColor = this.highlightColor;
        newThreeDSpaceStf.displayImage = this.displayImage;
        newThreeDSpaceStf.overlayImage = this.overlayImage;
        newThreeDSpaceStf.imageResourceId = this.imageResourceId;
        newThreeDSpaceStf.shaderType = this.shaderType;
        newThreeDSpaceStf.visible = this.visible;
        newThreeDSpaceStf.dim1 = 1;  
        newThreeDSpaceStf.dim2 = 1;  
        newThreeDSpaceStf.dim3 = 1;  
        newThreeDSpaceStf.offset = this.offset;
        newThreeDSpaceStf.step = this.step;
        newThreeDSpaceStf.distance = this.distance;
        newThreeDSpaceStf.dayWidth = this.dayWidth;
        newThreeDSpaceStf.weekShift = this.weekShift;
        newThreeDSpaceStf.viewWidth = this.viewWidth;
        newThreeDSpaceStf.zoom = this.zoom;
        newThreeDSpaceStf.view = this.view;
        newThreeDSpaceStf.zoomed = this.zoomed;
        newThreeDSpaceStf.angle = this.angle;
        newThreeDSpaceStf.offsetY = this.offsetY;
        newThreeDSpaceStf.smooth = this.smooth;
        newThreeDSpaceStf.drawable = this.drawable;
        newThreeDSpaceStf.flipX = this.flipX;
        newThreeDSpaceStf.flipY = this.flipY;
        newThreeDSpaceStf.offsetX = this.offsetX;
        newThreeDSpaceStf.gridStep = this.gridStep;
        newThreeDSpaceStf.gridScale = this.gridScale;
        newThreeDSpaceStf.dayLabelOffset = this.dayLabelOffset;
        newThreeDSpaceStf.phi = this.phi;
        newThreeDSpaceStf.theta = this.theta;
        newThreeDSpaceStf.lambda = this.lambda;  
        newThreeDSpaceStf.posZ = this.posZ;
        newThreeDSpaceStf.posW = this.posW;
        newThreeDSpaceStf.posV = this.posV;
        return newThreeDSpaceStf;
    }

    @Override
    public Object clone()
    {
        // Delegates to copy(), so the same partial-copy rules apply and no
        // CloneNotSupportedException can arise.
        return copy();
    }
}

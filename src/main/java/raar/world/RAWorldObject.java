/*
 * Describes a named world object of a given class, extending VectorObject with physics flags, a
 * light-emission flag and a delay. Movement through moveBy shifts the object's bounds only when
 * the object is movable, and the light flag is read through either emitsLight or isLight.
 */
package raar.world;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import vectorimage.GVectorObject;
import vectorimage.VectorObject;

public class RAWorldObject extends VectorObject {
    private String classname;
    private String name;

    // World specific object types (reserved)
    public static final int SOBJ_AGENT = 8;
    public static final int SOBJ_TRACE = 9;

    // Object properties for physical simulation
    private boolean isStatic;
    private boolean fixed;
    private boolean massive;
    private boolean movable;
    private double delay;

    // Object properties for light emission
    private boolean light;

    /**
     * The delay argument is kept only when isMovable is true; otherwise delay is stored as -1, so
     * a non-movable object given delay 2.0 ends up with -1.
     */
    public RAWorldObject(String classname, String name, int objectType, Rectangle2D.Double position, double rotation, Color color, boolean isStatic, boolean fixed, boolean massive, boolean isMovable, boolean light, double delay) {
        super(objectType, position, rotation, color, true);
        this.classname = classname;
        this.name = name;

        // Physics
        this.isStatic = isStatic;
        this.fixed = fixed;
        this.massive = massive;
        this.movable = isMovable;

        // Light emission
        this.light = light;

        // Object dynamics
        this.delay = isMovable ? delay : -1;
    }

    public String getClassName() {
        return classname;
    }

    public String getName() {
        return name;
    }

    public boolean emitsLight() {
        return light;
    }

    public boolean isLight() {
        return light;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isMassive() {
        return massive;
    }

    public boolean isMovable() {
        return movable;
    }

    // Physics. Position of object has no bounds.
    public void moveBy(double x, double y) {
        // Non-movable objects ignore the call and keep their bounds.
        if (movable == false) {
            return;
        }
        // Shifts the x and y of the rectangle returned by getBounds with no clamping to the world
        // size; for example x=10 with moveBy(5, -3) gives x=15 and y lowered by 3.
        getBounds().x += x;
        getBounds().y += y;
    }

    public GVectorObject createGVectorObject() {
        return new GVectorObject(this);
    }
}

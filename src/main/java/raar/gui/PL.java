package raar.gui;

import java.awt.Point;
import java.io.Serializable;

/*
 * Location of a process in the ProcessMap (PL for Point Location).
 */
class PL implements Serializable
{
    /**
     * Serializing this object also needs RAGProcess to be serializable.
     */
    public Point location = null;
    public RAGProcess gp = null;
    
    public PL(RAGProcess gp,Point location)
    {
        this.location = location;
        this.gp = gp;
    }
}

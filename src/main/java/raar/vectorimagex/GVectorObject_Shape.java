/*
 * A vector object whose shape, color, fill flag and opacity are all set from outside, not derived
 * from a world object. It passes null as its object to the superclass and reports itself as not
 * perceivable.
 */
package raar.vectorimagex;

import java.awt.Color;
import java.awt.Shape;

import vectorimage.GVectorObject;

public class GVectorObject_Shape extends GVectorObject {
	public GVectorObject_Shape(){
		// There is no owning object, so getObject yields whatever the superclass stores for null.
		super(null);
	}
	
	/**
	 * Stays null until setShape is called.
	 */
	private Shape shape=null;
	public void setShape(Shape shape){	this.shape=shape; }
	public Shape getShape() { return this.shape; }
	
	private Color color=null;
	public void setColor(Color color){ this.color=color; }
	public Color getColor(){ return this.color; }
	
	private boolean filled=false;
	public void setFilled(boolean filled){ this.filled=filled; }
	public boolean isFilled(){ return this.filled; }
	public boolean isPerceivable(){ return false; }
	
	/**
	 * Defaults to 1, meaning fully opaque unless changed.
	 */
	private float opacity=1;
	public void setOpacity(float opacity){ this.opacity=opacity; }
	public float getOpacity(){ return this.opacity; }
}

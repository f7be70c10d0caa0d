package raar.vectorimagex;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.graphics.RAGCache;

import vectorimage.GVectorObject;

/**
 * Traces van de agent
 */
public class RAGAgentTrace extends GVectorObject {
	/**
	 * Vector met alle punten van de traces
	 */
	private Vector traces=new Vector();

	
	/**
	 * Maximum lengte van een trace
	 */
	private static long maximumTraceLength=-1;
	
	/**
	 * @param agent
	 */
	public RAGAgentTrace(RAAgent agent){
		super(agent);
	}
	
	/**
	 * Wat is de kleur van de trace van de agent?
	 */
	public Color getColor(){
		RAAgent agent=(RAAgent)getObject();
		return RAGCache.cache.getAgentTraceColor(agent);
	}
	
	/**
	 * Voeg de huidige locatie als nieuwe trace toe
	 * @param pos
	 */
	public void addTrace(Point2D.Double pos){
		// The limit is static and shared by all traces; -1 means unlimited. Only one oldest point
		// is dropped per add, so lowering the limit does not shrink an existing trace.
		traces.add(pos);
		if (maximumTraceLength!=-1&&traces.size()>maximumTraceLength){
			traces.remove(0);
		}
	}
	
	/**
	 * Geef alle traces
	 * @return traces
	 */
	public Vector getTraces(){
		// Returns the live list, so changes made by the caller alter this trace.
		return traces;
	}
	
	/**
	 * Wis alle traces
	 */
	public void untrace(){
		// Replaces the list instead of clearing it, so a Vector obtained earlier from getTraces
		// keeps its points.
		traces=new Vector();
	}
	
	/**
	 * Stel het maximum van een trace in
	 * @param ml
	 */
	public static void setMaximumTraceLength(long ml){
		maximumTraceLength=ml;
	}
	
	public Shape getShape(){
		// An empty trace yields a zero-size ellipse rather than null, so callers can always draw
		// the result.
		if (traces.size()==0) return new Ellipse2D.Double(0,0,0,0);
		GeneralPath path=new GeneralPath();
		Point2D.Double last=(Point2D.Double)traces.get(0);
		path.moveTo((float)last.getX(),(float)last.getY());
		for (int i=1;i<traces.size();i++){
			last=(Point2D.Double)traces.get(i);
			path.lineTo((float)last.getX(),(float)last.getY());
		}
		return path;
	}
	
	public boolean isFilled(){
		return false;
	}
	
	public boolean isPerceivable(){
		return false;
	}
}

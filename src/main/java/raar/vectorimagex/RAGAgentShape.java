/*
 * Builds an agent's outline as a circle of radius 9 around its position, with a four-point
 * arrow-shaped polygon, turned to the agent's heading, cut out of it. The no-argument getShape
 * reads the position and rotation from the wrapped agent and delegates to the three-argument
 * version.
 */
package raar.vectorimagex;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import raar.agent.RAAgent;
import raar.world.RAWorldObject;

import vectorimage.GVectorObject;

/**
 * Shape van de agent
 */
public class RAGAgentShape extends GVectorObject{

	// Straal van de agent
	private static final double AGENT_SIZE=9.0;

	/**
	 * Creeer een nieuwe RAGAgentShape
	 * @param agent
	 */
	public RAGAgentShape(RAAgent agent){
		// The agent becomes the object that getShape later casts back to RAAgent.
		super(agent);
	}
	
	public int getType(){
		return RAWorldObject.SOBJ_AGENT;
	}
	
	/**
	 * Shape van de agent zelf (lichaam)
	 */
	public Shape getShape(){
		RAAgent agent=(RAAgent)getObject();
		double rotation=agent.getRotation();
		return getShape(agent.getPosition().x,agent.getPosition().y,rotation);
	}
	
	public Shape getShape(double a,double b,double rotation){
		//Basis
		int[] als=new int[]{(int)(a-AGENT_SIZE*0.3),(int)(a-AGENT_SIZE*0.6),(int)(a+AGENT_SIZE*0.9),(int)(a-AGENT_SIZE*0.6)};
		int[] bls=new int[]{(int)b,(int)(b-AGENT_SIZE*0.6),(int)b,(int)(b+AGENT_SIZE*0.6)};
		Polygon bottemPolygon=new Polygon(als,bls,4);
		
		//Roteer
		AffineTransform transform= new AffineTransform();
		// The rotation is in degrees and turns the shape around the centre (a,b); only the polygon
		// is turned, since the circle looks the same at any angle.
		transform.rotate(Math.toRadians(rotation),a,b);
		Shape polygon=transform.createTransformedShape(bottemPolygon);

		//Cirkel
		Ellipse2D.Double shape=new Ellipse2D.Double(a-AGENT_SIZE,b-AGENT_SIZE,2*AGENT_SIZE,2*AGENT_SIZE);
		
		Area area=new Area(polygon);
		Area area2=new Area(shape);
		// Removes the arrow area from the disc, so the returned Area is the circle minus the
		// heading marker.
		area2.subtract(area);
		return area2;
	}
}

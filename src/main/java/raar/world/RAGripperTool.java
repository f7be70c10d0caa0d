package raar.world;

import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.exception.RAException;
import raar.graphics.RAGCache;
import raar.vectorimagex.RAGAgentShape;

import vectorimage.GVectorObject;
import vectorimage.calc.Calc;

/**
 * Helper om met gripper-agents
 * dingen vast te houden en te verplaatsen
 */
public class RAGripperTool {
	// Maximum hoek waarvoor grippen werkt
	public static final double MAX_GRIP_ANGLE=Math.toRadians(18);
	// Ongeldige grip
	public static final double INVALID=Double.MAX_VALUE;
	
	// Cache met agenten en hun griplocatie
	private static Hashtable gripCache=new Hashtable();
	
	/**
	 * Verplaats het vastgehouden object, of probeer een beweegbaar object
	 * te grippen dat de agent raakt
	 * @param agent agent met gripper
	 * @param wor wereld
	 */
	public static void tryGrip(RAAgent agent, RAWorld wor){
		// Only an agent whose gripper value is exactly 1 can grip, and a failing read counts as
		// not gripping. Returning here does not release a grip that already exists.
		if (agent.getActor("gripper")==null) return;
		try{
		if (agent.getActor("gripper").getActorValue().dValue()!=1) return;
		}catch(RAException e){
			return;
		}
		// An existing grip takes priority: the held object is moved and no new object is searched
		// for.
		GripData gd=(GripData)gripCache.get(agent);
		if (gd!=null){
			processMove(agent,gd);
			return;
		}
		RAGAgentShape shape=RAGCache.cache.getAgentShape(agent);
		Vector v=wor.getObjects();
		// The first movable, non-agent object that touches the agent shape and lies within the
		// grip angle is taken.
		for (int i=0;i<v.size();i++){
			RAWorldObject o=(RAWorldObject)v.get(i);
			if (!o.isMovable()) continue;
			if (o instanceof RAAgent) continue;
			GVectorObject[] objs=wor.getGVectorObjects(o);
			for (int j=0;j<objs.length;j++){
				//Bereken intersectie
				if (Calc.intersecting(objs[j].getShape(), shape.getShape())){
					if (tryGrip(agent,o)) return;
				}
			}
		}
	}
	
	/**
	 * Probeer of de gripper kan grippen
	 * @param agent agent die grippt
	 * @param o te grippen object
	 * @return grip bereikt of niet
	 */
	private static boolean tryGrip(RAAgent agent, RAWorldObject o){
		double agth=Math.toRadians(agent.getRotation());
		double agx=agent.getPosition().getX();
		double agy=agent.getPosition().getY();
		double th=Math.toRadians(o.getRotation());
		double x=o.getPosition().getX();
		double y=o.getPosition().getY();
		double dx=x-agx;
		// Screen y grows downward, so the sign is flipped. The distance is unaffected.
		double dy=(y-agy)*-1;
		double d=Math.sqrt(dx*dx+dy*dy);
		double rw=th;
		if (rw<0) rw+=Math.PI*2;
		if (rw>Math.PI*2) rw-=Math.PI*2;
		double phi=agth-direction(agx,agy,x,y);
		if (phi<0) phi+=Math.PI*2;
		// After folding, a phi near 2π means a small angle on the other side: 350° counts as 10°,
		// which is within the 18° limit.
		if (phi>Math.PI*2) phi-=Math.PI*2;
		//Check: het object moet ongeveer recht voor de agent liggen
		if (Math.abs(Math.min(phi,Math.PI*2-phi))>MAX_GRIP_ANGLE) return false;
		// r0 is the agent heading and phi the direction from the agent to the object, so in
		// processMove the object keeps its place and its own rotation relative to the agent.
		GripData gd=new GripData(agth,d,direction(agx,agy,x,y),rw,o);
		gripCache.put(agent,gd);
		return true;
	}
	
	/**
	 * Verplaats het vastgehouden object mee met de agent
	 * @param gd
	 */
	private static void processMove(RAAgent agent, GripData gd){
		double agx=agent.getPosition().getX();
		double agy=agent.getPosition().getY();
		double agth=Math.toRadians(agent.getRotation());
		gd.w.setRotation(agent.getRotation()+Math.toDegrees(gd.phi+gd.rw));
		double x=gd.d*Math.cos(gd.phi+agth-gd.r0)+agx;
		double y=gd.d*Math.sin(gd.phi+agth-gd.r0)+agy;
		double rw=gd.rw+agth-gd.r0;
		gd.w.setPosition(new Point2D.Double(x,y));
		// Overrides the rotation set above. The object's rotation grows by how far the agent has
		// turned since gripping.
		gd.w.setRotation(Math.toDegrees(rw));
	}
	
	/**
	 * Laat los
	 * @param agent
	 */
	public static void ungrip(RAAgent agent){
		// Removing the cache entry is the only way a grip ends.
		gripCache.remove(agent);
	}
	
	/**
	 * Geef of de agent iets vast heeft
	 * @param ag
	 * @return resultaat
	 */
	public static boolean isAgentGrippingSomething(RAAgent ag){
		return gripCache.get(ag)!=null;
	}
	
				
	/**
	 * Helper voor hoekberekeningen
	 * @param px1
	 * @param py1
	 * @param px2
	 * @param py2
	 * @return hoek in radialen van punt 1 naar punt 2
	 */
	public static double direction(double px1, double py1, double px2, double py2){
		double dx=px2-px1;
		double dy=py2-py1;
		double phi;
		// Gives the angle in radians from point 1 to point 2, ranging from -π/2 to 3π/2. For
		// example, dx=-1, dy=1 gives atan(-1)+π = 3π/4. Vertical lines are handled apart so there
		// is no division by zero.
		if (dx != 0){
			phi=Math.atan(dy/dx);
			if (dx<0){
				phi+=Math.PI;
				if (phi>2*Math.PI) phi-=2*Math.PI;
			}
		}else{
			if (dy<0) phi=1.5*Math.PI;
			else phi=0.5*Math.PI;
		}
		return phi;
	}
}

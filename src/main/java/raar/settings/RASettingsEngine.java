/*
 * Holds serializable engine and display settings and pushes them into static fields of the world,
 * calc, trace and simulation frame classes through init. The setters only store values, so a
 * change reaches the running code only when init is called again. The three STOP constants are the
 * values the stop field is meant to hold; it is handed on as RAWorld.AGENT_CROSSING_EDGE.
 */
package raar.settings;

import java.io.Serializable;

import raar.gui.RAGSimFrame;
import raar.vectorimagex.RAGAgentTrace;
import raar.world.RAWorld;

import vectorimage.calc.Calc;

public class RASettingsEngine implements Serializable{
	/**
	 * Snelheidsschaalfactor (13 => 13x)
	 */
	private int speedScalar;
	
	/**
	 * Updates per seconde
	 */
	private int updates;
	
	/**
	 * Scannauwkeurigheid van de stralen
	 */
	private double scanAccuracy;
	
	/**
	 * Wat moet de agent doen als hij buiten
	 * het interessante gebied valt
	 */
	private int stop;
	
	
	/**
	 * Maximum lengte van een pad
	 */
	private long trace;

	/**
	 * Moeten de sensoren getekend worden?
	 */
	private boolean drawSensors;
	
	/**
	 * Wordt er antialias gebruikt?
	 */
	private boolean antiAlias;
	
	

	/**
	 * Each call overwrites the shared static state, so when several instances exist, the one whose
	 * init ran last wins.
	 */
	public void init(){
		RAWorld.AGENT_CROSSING_EDGE = stop;
		RAWorld.SPEED_SCALAR = speedScalar;
		RAWorld.SHOW_SENSOR_SHAPES = drawSensors;
		Calc.STEP_SIZE = scanAccuracy;
		// RAGAgentTrace treats -1 as no limit and otherwise drops the oldest point once the count
		// exceeds this value. If trace is never set, it stays 0, so every trace is emptied right
		// after each point is added.
		RAGAgentTrace.setMaximumTraceLength(trace);
		RAGSimFrame.UPDATES_PER_SECOND=updates;
		RAGSimFrame.ANTI_ALIAS=antiAlias;
	}
	
	/**
	 * Values for stop: loop, remain or stop when the agent leaves the area of interest.
	 */
	public static final int STOP_LOOP=0;
	public static final int STOP_REMAIN=1;
	public static final int STOP_STOP=2;
	
	public void setSpeedScalar(int speedScalar){ this.speedScalar=speedScalar; }
	public void setScanAccuracy(double scanAccuracy){ this.scanAccuracy=scanAccuracy; }
	public void setUpdates(int updates){ this.updates=updates; }
	/**
	 * Not checked against the STOP constants; any int is passed on as it is.
	 */
	public void setStop(int stop){ this.stop=stop; }
	public void setMaximumTraceLength(long trace){ this.trace=trace; }
	public void setDrawSensors(boolean drawSensors){ this.drawSensors=drawSensors; }
	public void setAntiAlias(boolean antiAlias){ this.antiAlias=antiAlias; }
	
	public int getSpeedScalar(){ return this.speedScalar; }
	public double getScanAccuracy(){ return this.scanAccuracy; }
	public int getUpdates(){ return this.updates; }
	public int getStop(){ return this.stop; }
	public long getMaximumTraceLength(){ return this.trace; }
	public boolean getDrawSensors(){ return this.drawSensors; }
	public boolean getAntiAlias(){ return this.antiAlias; }
}

/*
 * Holds two serializable settings values, the maximum runs and the real tolerance, and copies them
 * into static fields of the engine and register classes when init is called. Setting a value with
 * a setter changes nothing global until init runs again.
 */
package raar.settings;

import java.io.Serializable;

import raar.engine.RAEngine_External;
import raar.engine.RAEngine_Simulator;
import raar.register.RAReal;

/**
 * Instellingen die verspreid staan.
 */
public class RASettings implements Serializable {
	/**
	 * Maximum aantal updates per seconde
	 */
	private int maxRuns;
	
	/**
	 * Tolerantie van reals
	 */
	private double realTolerance;
	
	public void init(){
		// The same interval goes to both engine classes; for example, maxRuns 50 gives 1000.0/50 =
		// 20.0, and maxRuns 0 gives Infinity because the division is done in double.
		RAEngine_External.MIN_TIME=1000.0/this.maxRuns;
		RAEngine_Simulator.MIN_TIME=1000.0/this.maxRuns;
		RAReal.TOLERANCE=this.realTolerance;
	}
	
	public void setMaxRuns(int maxRuns){ this.maxRuns=maxRuns; }
	public void setRealTolerance(double realTolerance){ this.realTolerance=realTolerance; }
	public int getMaxRuns(){ return this.maxRuns; }
	public double getRealTolerance(){ return this.realTolerance; }
}

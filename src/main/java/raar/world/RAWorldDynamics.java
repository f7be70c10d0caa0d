/*
 * Keeps the simulator engine given at construction; processDynamics performs no work.
 */
package raar.world;

import raar.engine.RAEngine_Simulator;

public class RAWorldDynamics {
	
	private RAEngine_Simulator source;
	
	public RAWorldDynamics(RAEngine_Simulator source) {
		this.source = source;
	}
	
	public void processDynamics() {
	}
}

/*
 * An external agent over the given sensors that reports it cannot be simulated and keeps the
 * factory that built it.
 */
package amigo;

import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RAExternalSensor;

class NonSimulatedAgent extends RAExternalAgent{

  final RAAgentFactory_Amigo factory;

  NonSimulatedAgent(RAAgentFactory_Amigo factory, RAExternalSensor[] sensors)
    throws RAException {
    super(sensors);
    this.factory = factory;
  }

  public boolean canBeSimulated() {
    return false;
  }

}

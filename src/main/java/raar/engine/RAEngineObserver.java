package raar.engine;

/**
 * This interface has to be implemented by all objects that are interested
 * in the fact that they have to be notified in case of certain particular
 * happenings related to the running of the engine.
 *
 */

public interface RAEngineObserver {

    // Update the current round
    public void notifyCurrentRound(long n);

    // finish the simulation.
    public void notifyFinished();

}

package raar.engine;

/**
 * This interface has to be implemented by objects that can be notified
 * by a RAPulse instance.
 */

public interface RAPulseObserver {

    /**
     * Runs one step; returning false ends the pulse loop.
     */
    public boolean pulse();

    /**
     * Called once when the loop ends, whatever the reason.
     */
    public void end();

}

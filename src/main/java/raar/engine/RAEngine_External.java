package raar.engine;

import raar.exception.RAException;
import raar.gui.RAGExternalFrame;

/**
 * This is a class from which objects are constructed that are able to
 * run a number of steps of a bunch of external agents. It implements a
 * pulse() method that is called by an RAPulse thread that iterates over
 * the steps.
 */

public class RAEngine_External
    implements RAPulseObserver {

    /**
     * A simulator is never allowed to run faster than one pulse per
     * MIN_TIME milliseconds.
     */

    public static double MIN_TIME = 5;

    private RAPulse pulse;
    private long n_runs;
    private RAGExternalFrame owner;

    // Setup a new engine that runs (practically) forever.
    public RAEngine_External() {
        // Long.MAX_VALUE pulses stands for no limit.
        this(Long.MAX_VALUE);
    }

    // Setup a new engine, the number of time steps given.
    public RAEngine_External(long n_runs) {
        this.n_runs = n_runs;
    }

    public void setOwner(RAGExternalFrame owner) {
        this.owner = owner;
    }

    // start a new pulse
    public void start() {
        System.gc();
        // 1000 / MIN_TIME is the maximum number of pulses per second; a MIN_TIME of 5 ms gives
        // 200.
        pulse = new RAPulse(this, (int)(1000.0 / MIN_TIME), n_runs);
        pulse.start();
    }

    // This function is called by the pulse controller to run a game pulse
    public boolean pulse() {

        if (owner != null) owner.notifyCurrentRound(pulse.getPulses());
        // Returning false ends the RAPulse loop, which then calls end().
        return owner.runAgents();

    }



    // stop the pulse temporarily.
    public void pause() {
        stopPulse();
        owner.pauseAgents();
    }

    // This fully stops the pulse, pauses the agents and resets them.
    public void rewind() throws RAException {
        // The pulse is null if rewind is called before start().
        if (pulse!=null)
            stopPulse();
        owner.pauseAgents();
        owner.resetAgents();
    }

    // stopIt only clears the running flag. The loop finishes its current pulse and then calls
    // end(); waiting for that means no pulse command follows the agents' stop. The pulse thread
    // itself does not wait: it rewinds after a failed run, and would wait for itself.
    private void stopPulse() {
        pulse.stopIt();
        if (Thread.currentThread() != pulse)
            try { pulse.join(); } catch (InterruptedException e) { }
    }

    // finish this
    public void end() {
        // RAPulse calls this from its finally block, once the loop stops for any reason.
        owner.notifyExternalFinished(n_runs);
        System.gc();
    }

    public boolean running() {
        // Returns false before start() has ever been called.
        if (pulse==null) return false;
        return pulse.running();
    }

}

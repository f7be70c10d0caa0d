package raar.engine;

import raar.agent.RAAgent;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.world.RAWorld;
import raar.world.RAWorldDynamics;

/**
 * This is a class from which objects are constructed that are able to
 * run a number of steps of a simulation. The RAEngine_Simulator has
 * something to do with the world, it knows the objects that live in the
 * world and can manipulate them according to the output of the agents.
 *
 * It implements a pulse() method that is called by an RAPulse thread
 * that iterates over the steps.
 */

public class RAEngine_Simulator
    implements RAPulseObserver {

    private RAPulse pulse;
    private long n_runs;
    private long currentRound;
    private RAEngineObserver owner;
    private RAWorldDynamics dynamics;
    private RAWorld world;
    private boolean success;

    /**
     * A simulator is never allowed to run faster than one pulse per
     * MIN_TIME milliseconds. If MIN_TIME is not positive, there is no limit.
     */

    public static double MIN_TIME = 5;

    // Setup a new simulator that runs (practically) forever.
    public RAEngine_Simulator(RAWorld w, long currentRound) {
        // Long.MAX_VALUE pulses stands for no limit.
        this(w, Long.MAX_VALUE, currentRound);
    }

    // Setup a new simulator, the number of time steps given.
    public RAEngine_Simulator(RAWorld w, long n_runs, long currentRound) {
        world = w;
        dynamics = new RAWorldDynamics(this);
        this.n_runs = n_runs;
        // Reported rounds are pulses plus this offset. For example, 40 plus 3 pulses reports round
        // 43.
        this.currentRound = currentRound;
    }

    public RAWorld getWorld() { return world; }

    public void setOwner(RAEngineObserver owner) {
        this.owner = owner;
    }

    // start a new pulse,
    public void start() {
        System.gc();

        // A MIN_TIME of 5 ms gives at most 200 pulses per second. A non-positive MIN_TIME passes
        // Double.MAX_VALUE, so the minimal time per pulse is almost 0 and RAPulse never waits.
        if (MIN_TIME > 0)
            pulse = new RAPulse(this, 1000.0 / MIN_TIME, n_runs);
        else
            pulse = new RAPulse(this, Double.MAX_VALUE, n_runs);

        pulse.start();
    }

    // This function is called by the pulse controller to run a game pulse
    public boolean pulse() {

        try {

            // Update the interface with the new current round.
            if (owner != null) {
                owner.notifyCurrentRound(pulse.getPulses() + currentRound);
            }

            // First run all the agents and process their actions:
            runAgents();

            // And then let the environment do what it wants to do:
            dynamics.processDynamics();

        } catch (RAException e) {
            // if something went wrong, the simulation is over.
            RAErrorReporter.showErr(e);
            // Returning false stops the RAPulse loop, which then calls end() on this engine.
            return false;
        }

        return true;

    }

    // finish this
    public void end() {
        // Called by RAPulse when its loop ends, whether the count was reached, the run was
        // stopped, or there was an error.
        owner.notifyFinished();
        System.gc();
    }

    // stop the pulse temporarily.
    public void pause() {
        // This only clears the pulse's running flag; the pulse in progress still completes.
        pulse.stopIt();
        System.gc();
    }

    // This fully stops the simulator and resets the world.
    public void rewind() throws RAException {

        // The pulse is null if rewind is called before start().
        if (pulse!=null)
            pulse.stopIt();

        getWorld().reset();

        System.gc();
    }

    // method with which all agents run their internal processes, and then
    // work outwards, affecting the environment by their actions.
    private void runAgents() throws RAException {

        int agents=0;

        if (world==null || world.getAgents()==null)
            throw new RAException("The simulator is in an invalid state. " +
                    "This is a program error.");

        try { agents = world.getAgents().size(); } catch (NullPointerException e) { }

        for (int a=0; a<agents; a++) {

            RAAgent agent = (RAAgent) world.getAgents().get(a);

            // Simulation is not allowed while the agent is connected to
            // its external agent.
            if (agent.isConnected()) {
                // Agents earlier in the list have already run this round when this exception
                // aborts it.
                throw new RAException("Since the agent [" + agent.getName() +
                        "] is connected to its external agent at " +
                        "the moment, simulation is disabled.");
            }

            try {

                // Order matters: the agent computes its outputs first, and then the world applies
                // their effects.
                agent.runAgent();
                world.processAgent(agent);

            } catch (RAException e) {
                // if something went wrong, the agent was doing something
                // incorrect -- the whole simulation must fail in that case.
                // Pause the simulation.
                pause();
                // After pausing, the exception is rethrown; pulse() reports it and returns false.
                throw e;
            }

        }

    }

    // try to reset an agent, return true if everything went OK,
    // and false if there was some kind of an error.
    public boolean tryResetAgent(RAAgent agent) {
        try {
            agent.reset();
            System.gc();
            return true;
        } catch (RAException e) {
            // agent could not be reset
            return false;
        }
    }

    public boolean running() {
        // Returns false before start() has ever been called.
        if (pulse==null) return false;
        return pulse.running();
    }

}

package raar.engine;

/**
 * Controls the pulse of a simulation, timing a bit and checking whether or
 * not the given number of pulses is already 'done.'.
 */

public class RAPulse extends Thread {

    private RAPulseObserver observer;
    private volatile boolean running;
    private long startTime;
    private double maxPulsesPerSecond;
    private long pulses, nPulses;
    private double pulsesPerSecond;

    // constructor
    public RAPulse(RAPulseObserver o, double maxPulsesPerSecond, long nPulses) {
        observer = o;
        this.maxPulsesPerSecond = maxPulsesPerSecond;
        this.nPulses = nPulses;
    }


    /**
     * run is synchronized so that wait() can be called on this object.
     */
    public synchronized void run() {
        running = true;
        pulses = 0;
        startTime = System.currentTimeMillis();
        // For example, 200 pulses per second gives 5 ms per pulse.
        double minTime = 1000.0 / maxPulsesPerSecond;
        int waitTime;
        long actualPulses;

        // Yield now and then to give other threads a chance to run.
        System.gc();
        yield();

        try {

            // the main loop of the system
            while (running && nPulses > pulses) {
                long beginTime = System.currentTimeMillis();

                // Run one "pulse." The pulse counter is not increased
                // if it is -1.
                if (pulses != -1) pulses++;
                // False from the observer ends the loop; the finally block still calls end().
                if (!observer.pulse()) return;

                // We wait for the difference between the minimal time per
                // pulse and the observed time, if that is positive.

                if (pulses < 100) {
                    // beginning phase, static wait
                    long timePassed = (System.currentTimeMillis() - beginTime);
                    // For the first 100 pulses, the wait is the rest of minTime. For example, a 5
                    // ms minimum with a 2 ms pulse waits 3 ms.
                    waitTime = (int) (minTime - timePassed);
                    if (waitTime > 0) this.wait(waitTime);
                } else {
                    // Dynamic phase. Wait as long as we are ahead of the
                    // number of pulses that should have passed by now.
                    actualPulses = (long) ((System.currentTimeMillis() -
                            startTime) / minTime);
                    // After that, the wait depends on total elapsed time, which corrects drift.
                    // For example, with minTime 5 and 300 ms elapsed, 60 pulses are expected; at
                    // pulse 62 it waits 10 ms.
                    waitTime = (int) ((pulses - actualPulses) * minTime);
                    if (waitTime > 0) this.wait(waitTime);
                }

                // This is the average rate since start, rounded.
                pulsesPerSecond = Math.round(1000*pulses/((double)System.
                        currentTimeMillis() - startTime));

                yield();

            }

        } catch (Exception ex) {
            // Any exception ends the loop; only an interrupted wait does so quietly.
            if (!(ex instanceof InterruptedException)) ex.printStackTrace();
            System.gc();
            return;
        } finally {        
        	// This runs on every exit, so observer.end() is called once per run.
        	running = false;
        	observer.end();
        }
    }

    public void stopIt() {
        // The loop sees this only at its next check; a thread that is waiting is not woken.
        running = false;
    }

    public double getPulsesPerSecond() {
        return pulsesPerSecond;
    }

    public long getPulses() {
        return pulses;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean running() {
        return running;
    }

}

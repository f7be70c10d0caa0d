package raar.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class implements a debugger for the simulator and virtual machine.
 * If logging is started, it writes a log-file to disk.
 */

public class RADebugger {

    private static PrintWriter out;
    private static boolean canLog = false;

    public static void startLogging() {
        startLogging(RADebuggerConstants.debugFileName);
    }

    public static void startLogging(String fn) {

        try {
            FileWriter fw = new FileWriter(fn);
            out = new PrintWriter(fw);
            canLog = true;
        } catch (IOException e) {
            // On failure, canLog keeps its previous value.
            System.err.println("error with the logging facility, oops!");
        }

    }

    public static void println(String message) {

        // Both dump and a successful startLogging are needed; otherwise messages are dropped
        // silently.
        if (!RADebuggerConstants.dump) return;

        if (!canLog) return;

        out.print(message + "\n");
        // Flushing every line keeps the file complete even if stopLogging is never called.
        out.flush();

    }

    public static void stopLogging() {
        // This may be called before logging ever started.
        if (out!=null) out.close();
        canLog = false;
    }

}

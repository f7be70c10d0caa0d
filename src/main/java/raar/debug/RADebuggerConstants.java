package raar.debug;

/**
 * A repository for a few constants that set the debugger's parameters.
 */

public class RADebuggerConstants {

    /**
     * Used by startLogging() without arguments; the path is relative to the working directory.
     */
    public static String debugFileName = "debug.txt";

    // if the debugger is on.
    public static boolean
        dump = false,
        dumpCompilerInfo = true,
        dumpInternalRegisters = false,
        dumpExtraProcessInfo = false;
}

package raar.debug;

/**
 * This interface is implemented by all objects that are debuggable
 * through an RADebugger call.
 */

public interface RADebuggable {

    /**
     * Supplies the text an object contributes when it is debugged.
     */
    public String getDebugInfo();

}

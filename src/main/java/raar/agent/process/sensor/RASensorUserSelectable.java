package raar.agent.process.sensor;

/**
 * An empty interface that marks sensors that can be selected by the user.
 * Sensors that do not implement this interface will not be selectable
 * for the user.
 */

public interface RASensorUserSelectable {
}

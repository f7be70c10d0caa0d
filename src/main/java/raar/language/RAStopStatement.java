package raar.language;

import raar.exception.RAException;
import raar.gui.RAGui;

/**
 * Represents a stop statement. If it is executed,
 * the simulation is stopped.
 */
public class RAStopStatement implements RAStatement
{
	/**
	 * Stops by clicking the GUI's sim_play button, so the result depends on that button's action.
	 */
	public void execute() throws RAException
	{
		RAGui.getCurrentGui().sim_play.doClick();
	}
}

package learning.genetic;

/** Thrown when the fitness of an individual is not known.
 */
public class UnknownFitnessException extends Exception
{   
    /**
     * This is a checked exception, so callers must catch or declare it.
     */
    public UnknownFitnessException() {
        super("Unknown fitness, this is not allowed.");
    }
}

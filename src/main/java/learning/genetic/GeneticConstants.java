package learning.genetic;

import guitools.components.PromptDialog;

import learning.SettingsSource;

/**
 * Used to store generation-specific information
 * like setup (naming scheme) of the Individuals
 * within the population and the probability settings.
 * 
 */
public class GeneticConstants
{	
    /**
     * Prompts the user for settings,
     * 
     * if any <code>SettingsSource</code>
     * is provided, prompting will be disabled
     * and available settings will be taken.
     * 
     * @param source may be null
     */
    public static void promptForSettings(SettingsSource source)
    {
        // labels, defaults and res share indices 0..8, so this order must match. The labels also
        // serve as keys for the SettingsSource.
        String[] labels =
            new String[]
            {
                "Population size",
                "Generation 1 size factor",
                "New individuals per generation",
                "Tournament selection size",
                "Crossover probability",
                "Average mutations per chromosome",
                "Mutation element of N(0,X); X=",
                "Number of generations",
                "Always redetermine fitness" };
        // Current values serve as prompt defaults. The String array offers the choices for the
        // last setting.
        Object[] defaults =
            new Object[]
            {
                new Integer(popSize),
                new Integer(genOneFactor),
                new Integer(selSize),
                new Integer(tournamentSize),
                new Double(chanceCrossover),
                new Double(mutationsPerChromosome),
                new Double(mutationAmount),
                new Integer(nGenerations),
                alwaysRedetermineFitness ? new String[] { "true", "false"} : new String[] { "false", "true"}};

        Object[] res;
        
        if (source == null)
            res =
                PromptDialog.promptFor(null, "Genetic algorithm settings", defaults, labels, false);
        else
        {
            res = new Object[labels.length];
            for (int i = 0; i < res.length; i++)
                res[i] = source.getSetting("GeneticConstants", labels[i]);
        }

        // Concatenating with "" accepts any object type. A null setting becomes "null" and throws
        // NumberFormatException.
        popSize = Integer.parseInt("" + res[0]);
        selSize = Integer.parseInt("" + res[2]);
        genOneFactor = Integer.parseInt("" + res[1]);

        // Keeps at least one survivor per generation, e.g. popSize 50 with selSize 60 becomes 49.
        if (selSize >= popSize)
            selSize = popSize - 1;
        
        tournamentSize = Integer.parseInt("" + res[3]);
        chanceCrossover = Double.parseDouble("" + res[4]);
        mutationsPerChromosome = Double.parseDouble("" + res[5]);
        mutationAmount = Double.parseDouble("" + res[6]);
        nGenerations = Integer.parseInt("" + res[7]);
        // Only the exact text "true" enables this.
        alwaysRedetermineFitness = ("" + res[8]).equals("true");
    }
    
    /**
     * The factor by which the first generation size must be multiplied
     * to get the true population size.
     */
    public static int genOneFactor = 1;
    
    /**
     * The ideal number of population members.
     */
    public static int popSize = 50;
    
    /**
     * Number of new individuals to be inserted into each new generation.
     */
    public static int selSize = 40;
    
    /**
     * The number of individuals to participate in a tournament.
     */
    public static int tournamentSize = 3;
    
    /**
     * Probability that a selected couple will reproduce.
     */
    public static double chanceCrossover = 0.65;

    /**
     * Average number of mutations per new child.
     */
    public static double mutationsPerChromosome = 2;
    
    /**
     * Average amount of change (x of N(0,x)) to be applied
     * when mutating the genes.
     */
    public static double mutationAmount = 0.05;
    
    /**
     * Number of generations to evolve.
     */
    public static int nGenerations = 50;

    /**
     * Indicates whether fitnesses should be reevaluated for every Individual
     * when a new generation evolves.
     */
    public static boolean alwaysRedetermineFitness = false;
}

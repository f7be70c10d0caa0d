package learning.genetic;

import guitools.GuiInit;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Demo class to show the use of the genetic algorithm by evolving a NN
 * whose first two outputs differ as much as possible.
 * 
 */
public class GeneticDemo
{
    private GeneticDemo() {}
    
    public static void main(String[] args) throws Exception
    {
        // initialize the gui handler
        GuiInit.init();

        // prepare to write to excel sheet
        PrintWriter pw = new PrintWriter(new FileWriter("out.xls"));

        NNGTP nngtp = new NNGTP(3, 2, null);
        
        GeneticConstants.promptForSettings(null);
        GenePool gp = new GenePool(nngtp);
        
        // Three input values fed to every network.
        double[] td = new double[] { 1, 0, -1};

        int nGenerations = GeneticConstants.nGenerations;

        int gen = 1;

        // cycling over the generations
        for (int i = 0; i < nGenerations; i++)
        {
            System.out.println(
                "\n----------------- GEN "
                    + gen++
                    + " ----------------");

            System.out.println(gp);

            // cycling over the individuals to determine their fitness
            System.out.print("\n\nLabelling fitnesses...");
            // Evaluates only individuals still at the sentinel. Unless alwaysRedetermineFitness is
            // set, survivors keep their fitness and are skipped.
            while (gp.nextIndividual())
            {
                double[] discr = gp.currentIndividual().getOutput(td);

                // Fitness is never negative and is 0 when the first two outputs are equal.
                double fitness = Math.abs(discr[0] - discr[1]);
                
                System.out.print("[" + fitness + "]");
                gp.currentIndividual().setFitness(fitness);
            }

            // write best fitness to log file
            double bestFit = gp.getBestFitness();
            // Writes a tab-separated line with dots turned into commas, e.g. "3\t0,42".
            pw.println((""+ (i+1) + "\t" + bestFit).replaceAll("\\.", ","));
            
            System.out.println("\n\nNew generation!");
            // The last generation is not evolved, so the final printout shows evaluated
            // individuals.
            if (i < nGenerations - 1)
            	gp.newGeneration();
        }
        
        System.out.println("\n\n----------------- RESULT ----------------");
        System.out.println(gp);
        
        System.out.println();

        pw.close();
        System.exit(0);
    }
}

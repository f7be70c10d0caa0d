package learning.genetic;

import java.io.Serializable;
import java.util.Random;

/**
 * CLASS: Individual defines the datastructure of an individual in a population,
 * but it makes no sense to instantiate it directly since the
 * chromosome layout is not known. Thus it is abstract.
 * It provides basic functions like mutation and crossover
 * to subclasses that must define their own chromosomestructure (double matrix)
 * and a way of calculating an output given an input and this matrix.
 */
abstract class Individual implements Serializable
{
    // its birthnr
    protected static long count = 999; // == 999 to 1000 the first
    /**
     * The id stays 0 until constructIndividual runs; count starts at 999, so the first individual
     * gets id 1000.
     */
    protected long id = 0;
    protected long parent_id = -100;
    protected double[][] chromosomes;
    /**
     * This is the lowest finite double, so an unevaluated individual never has a higher fitness
     * than an evaluated one.
     */
    public final static double NO_FITNESS_DETERMINED = -Double.MAX_VALUE;
    protected double fitness = NO_FITNESS_DETERMINED;

    protected abstract double[][] createChromosomes();
    protected abstract Individual newInstance();

    public abstract double[] getOutput(double[] input);

    /** First thing to do before using any object (Subclass<Individual>)
     */
    public void constructIndividual() {
	// The counter is shared by all instances, and copies made through newInstance also take a new
	// id here.
	count++;
	this.id = count;
	// The chromosome shape must exist before setToRandom fills it, and subclasses must have
	// everything createChromosomes reads ready before this call.
	chromosomes = createChromosomes();
	setToRandom();
    }

    private void setToRandom() {
	for (int i=0; i<chromosomes.length; i++) {
	    for (int j=0; j<chromosomes[i].length; j++) {
		chromosomes[i][j] = 2*Math.random()-1;  // weights start at [-1,1]
	    }
	}
    }

    /**
     * Mutation and crossOver are used to generate children from parents
     * Note: mutation uses the GeneticConstants.mutation*-constants
     */
    public Individual mutate() {
	return mutate_private(GeneticConstants.mutationAmount,GeneticConstants.mutationsPerChromosome);
    }

    /**
     * Mutation and crossOver are used to generate children from parents
     * Note: mutation uses the GeneticConstants.mutation*-constants
     */
    public Individual mutateHeavily() {
	return mutate_private(GeneticConstants.mutationAmount*10,GeneticConstants.mutationsPerChromosome);
    }
    
    private Individual mutate_private(double mutationAmount, double mutationsPerChromosome) {
	// copy(false) gives the child its own new id and no fitness, so the child must be evaluated
	// again.
	Individual clone = this.copy(false);
	for (int i=0; i<chromosomes.length; i++) {
	    // This is the expected number of mutations per row: 2 over 40 genes gives each gene a 0.05
	    // chance. A value at or above the row length mutates every gene.
	    double threshold = mutationsPerChromosome/chromosomes[i].length;
	    for (int j=0; j<chromosomes[i].length; j++) {
		double point = clone.chromosomes[i][j];
		if (Math.random() < threshold) {
		    clone.chromosomes[i][j] = point + gaussian(mutationAmount);
		}
	    }
	}
	clone.parent_id = this.id;
	return clone;
    }

    Random random = new Random();
    private double gaussian(double factor) {
	return factor*random.nextGaussian();
    }

    public Individual crossover(Individual comerade) {
	// Each gene comes from either parent with equal chance. The partner must have the same
	// chromosome shape, or indexing fails.
	Individual clone= this.copy(false);
	for (int i=0; i<chromosomes.length; i++) {
	    for (int j=0; j<chromosomes[i].length; j++) {
		if (Math.random() < 0.5) { // Standard
		    clone.chromosomes[i][j] = this.chromosomes[i][j];
		}
		else {
		    clone.chromosomes[i][j] = comerade.chromosomes[i][j];
		}
	    }
	}
	clone.parent_id = this.id;
	return clone;
    }

    /**
     * parent_id is always set to this.id. Only completeCopy also carries over fitness and id.
     */
    public Individual copy(boolean completeCopy) {
	Individual clone = newInstance();
	clone.parent_id = this.id; // Maintain child - parent connection
	for (int i=0; i<chromosomes.length; i++) {
	    for (int j=0; j<chromosomes[i].length; j++) {
		clone.chromosomes[i][j] = this.chromosomes[i][j];
	    }
	}
	if (completeCopy) {
	    clone.fitness = this.fitness;
	    clone.id = this.id;
	}
	return clone;
    }

    public void setFitness(double fit) {
	this.fitness = fit;
    }

    public double getFitness() {
	return this.fitness;
    }

    // Overriding this allows the engine to reset the individual
    public void reset() {}


    public static boolean PRINT_CHROMO = false;
    public String toString() {
	String s = "";
	if (PRINT_CHROMO) {
	    String a = "[\n";
	    for (int i=0; i<chromosomes.length; i++) {
		a+="\t[";
		for (int j=0; j<chromosomes[i].length; j++) {
		    String str = chromosomes[i][j]+"";
		    if (chromosomes[i][j] >= 0) str = "+"+str;
		    // Truncation gives a fixed width, so "+0.12345678" becomes "+0.123".
		    if (str.length() >= 6) str = str.substring(0,6);
		    a += str+", ";
		}
		// This removes the ", " after the last gene of the row.
		a = a.substring(0, a.length()-2)+"]("+chromosomes[i].length+"), \n";
	    }
	    s = a.substring(0, a.length()-3)+"\n]";
	}
	return "Individual[id="+this.id+", parent_id="+parent_id+", fitness="+
	    fitness+"]"+s;
    }

    
}

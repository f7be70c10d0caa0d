package learning.genetic;

/**
 * This class represents a group of individuals that are considered to be
 * contestants in the struggle for survival. The struggle for survival 
 * is characterized by a contest based on reproduction yield.<br><br>
 * 
 * This GenePool is so-called 'steady-state'; when added, the objects aren't
 * evaluated, and when the generation has evolved, then
 * <code>newGeneration</code> will cause the pool to load in a new generation.
 *  
 */
public class GenePool
{
    private GenotypeToPhenotype gtp;
    private Individual[] genePool;
    /**
     * Index into genePool. Sorting reorders the array without updating this index, so after a sort
     * it may point to a different individual.
     */
    private int currentIndividual;

    /**
     * This constant is used to indicate a lack of property for the fitness.
     */
    public static final double NO_FITNESS_DETERMINED = -Double.MAX_VALUE;

    /**
     * Constructs a GenePool.
     * 
     * @param gtp
     *            GenotypeToPhenotype to use
     */
    public GenePool(GenotypeToPhenotype gtp)
    {
        // The pool holds popSize * genOneFactor individuals, e.g. 50 * 1 = 50 with the defaults.
        this.genePool = new Individual[GeneticConstants.popSize
                * GeneticConstants.genOneFactor];
        this.gtp = gtp;

        // fill the genePool with random individuals
        for (int i = 0; i < genePool.length; i++)
        {
            genePool[i] = gtp.createIndividual();
        }
    }

    /**
     * Returns size of this GenePool.
     *
     * @return size
     */
    public int getSize()
    {
        return genePool.length;
    }
    
    /**
     * This causes a new generation to evolve. If the pool is larger
     * than the population size, only the fittest individuals up to the
     * population size are kept. Otherwise, new individuals are made by
     * tournament selection, crossover and mutation, and they replace the
     * worst individuals of the old generation.<br><br>
     * 
     * Note that old Individuals are <code>reset</code> to prevent uncontrollable
     * side-effects when they are possibly reinstated in a new generation.
     *
     * If <code>alwaysRedetermineFitness</code> is set to 
     * <code>true</code> (default value is <code>false</code>), the fitnesses of
     * Individuals are reset to <code>NO_FITNESS_DETERMINED</code>.
     * 
     * @throws UnknownFitnessException If fitnesses are in inexact or in undefined
     *         state 
     */
    public void newGeneration() throws UnknownFitnessException
    {   
        // reset mating individuals
        for (int i = 0; i < this.genePool.length; i++)
            this.genePool[i].reset();
        
        // Happens only when the pool exceeds popSize, i.e. genOneFactor > 1. That oversized first
        // generation is trimmed and not bred.
        if (genePool.length > GeneticConstants.popSize)
        {
            HeapSortAlgorithm.sort(genePool);
            
            // keep only the fittest individuals
            Individual[] newGen = new Individual[GeneticConstants.popSize];
            
            for (int i = 0; i < newGen.length; i++)
            {
                // The sort is ascending, so the fittest sit at the end, e.g. pool 100 and popSize
                // 50 keeps indices 50..99.
                newGen[i] = genePool[genePool.length - newGen.length + i];
                if (GeneticConstants.alwaysRedetermineFitness)
                    newGen[i].setFitness(NO_FITNESS_DETERMINED);
            }
                
            this.genePool = newGen;
            
            return;
        }
        
        // new generation
        Individual[] nextGen = new Individual[GeneticConstants.selSize];

        // selection
        for (int i = 0; i < nextGen.length; i++)
        {
            // Parents are drawn from the whole old pool, including the individuals about to be
            // removed.
            Individual mate = tournament(genePool);

            // crossover
            if (Math.random() < GeneticConstants.chanceCrossover)
            {
                // get mate 2 & cross over
                // reproduce
                nextGen[i] = mate.crossover(tournament(genePool));
                nextGen[i] = gtp.validateIndividual(nextGen[i]);
            }
            else
            {
                nextGen[i] = mate.copy(true);
            }
        }

        // mutation
        for (int i = 0; i < nextGen.length; i++)
        {
            // Every child is mutated and then validated again, whether or not it came from
            // crossover.
            nextGen[i] = nextGen[i].mutate();
            nextGen[i] = gtp.validateIndividual(nextGen[i]);
        }

        // remove individuals
        removeWorstN(genePool, nextGen.length);

        // add new generation
        insertInto(genePool, nextGen);
        
        // removeWorstN nulls the first selSize slots of the ascending pool, and insertInto fills
        // them with children. This needs selSize no larger than the pool.
        if (GeneticConstants.alwaysRedetermineFitness)
        {
            for (int i = 0; i < genePool.length; i++)
                genePool[i].setFitness(NO_FITNESS_DETERMINED);
        }
    }

    /**
     * Returns the fittest of n pseudo-random Individuals in the
     * provided set, n being the tournament size.
     *
     * @param target
     */
    private Individual tournament(Individual[] target)
    {
        // tournamentSize must be at least 1. Draws are with replacement, so one individual may be
        // drawn twice.
        int[] indeces = new int[GeneticConstants.tournamentSize];
        for (int i = 0; i < indeces.length; i++)
        {
        	// Math.random is in [0,1), so the index lies in 0..length-1.
        	indeces[i] = (int)(target.length * Math.random());
        }
        
        Individual winner = target[indeces[0]];
        
        for (int i = 1; i < indeces.length; i++)
        {
	        Individual compete = target[indeces[i]];
			
			// Strict comparison means a tie keeps the earlier draw.
			if (compete.getFitness() > winner.getFitness())
			{
			    winner = compete;
			}
        }
        
        return winner;
    }

    /**
     * Removes the worst number <code>count</code> elements in 
     * <code>target</code> and sets them to null.
     * 
     * @throws UnknownFitnessException if fitness is inexact or undefined
     */
    private void removeWorstN(Individual[] target, int count)
        throws UnknownFitnessException
    {
        // Every individual must have a fitness before the pool is sorted or changed here.
        for (int i = 0; i < target.length; i++)
            if (target[i].getFitness() == NO_FITNESS_DETERMINED)
                throw new UnknownFitnessException();
        
        // Ascending order puts the worst at the front, and those are the slots nulled below.
        HeapSortAlgorithm.sort(target);

        for (int i = 0; i < count; i++)
        {
            // These slots stay null until insertInto refills them.
            target[i] = null;
        }
    }

    /**
     * Inserts <code>source</code> into <code>target</code>, overwriting
     * its first elements.
     * 
     * @param target Individual[]
     * @param source Individual[]
     */
    private void insertInto(Individual[] target, Individual source[])
    {
        for (int i = 0; i < source.length; i++)
        {
            target[i] = source[i];
        }
    }

    /**
     * Returns the number of Individuals without a fitness
     * property.
     *
     * @return int
     */
    public int countNextIndividuals()
    {
        int count = 0;
        
        // Only the exact sentinel value counts as no fitness.
        for (int i = 0; i < genePool.length; i++)
            if (genePool[i].getFitness() == NO_FITNESS_DETERMINED)
                count++;
        
        return count;
    }
    
    /**
     * Returns the currently selected individual.
     *
     * @return current individual
     */
    public Individual currentIndividual()
    {
        return genePool[currentIndividual];
    }
    
    /**
     * Returns <code>true</code> if there are still individuals
     * that need a fitness property. <code>nextIndividual</code>
     * will select such an Individual next.
     *
     * @return boolean
     */
    public boolean hasNextIndividual()
    {
        for (int i = 0; i < genePool.length; i++)
            if (genePool[i].getFitness() == NO_FITNESS_DETERMINED)
                return true;
        return false;
    }
    
    /**
     * Selects the next Individual in line for needing a fitness 
     * property. Returns <code>false</code> if there are none left
     * without a fitness property.<br><br>
     * 
     * Note that this is done <code>in the order</code> of the Individuals
     * contained. 
     *
     * @return success
     */
    public boolean nextIndividual()
    {
        // Callers loop nextIndividual and setFitness until this returns false, which visits each
        // unevaluated individual in array order.
        for (int i = 0; i < genePool.length; i++)
        {            
            if (genePool[i].getFitness() == NO_FITNESS_DETERMINED)
            {
                currentIndividual = i;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the fitness of the best Individual in this GenePool.<br><br>
     * 
     * If no fitness is set, the value <code>NO_FITNESS_DETERMINED</code>
     * is returned.
     *
     * @return double
     */
    public double getBestFitness()
    {
        try
        {
            // getBestIndividual returns null when no fitness exceeds the sentinel, and that case
            // yields the sentinel here.
            return getBestIndividual().getFitness();
        }
        catch (NullPointerException e)
        {
            return NO_FITNESS_DETERMINED;
        }
    }
    
    /**
     * Sets the best Individual in this GenePool as the current
     * Individual.<br><br>
     * 
     * Note that if all Individuals are set blank (i.e. they have
     * <code>getFitness()==NO_FITNESS_DETERMINED</code>), then the 
     * current Individual is left unchanged. 
     */
    public void loadBestFitness()
    {
        int best = this.getBestIndividualIndex();
        
        if (best != -1)
            this.currentIndividual = best;
    }
    
    /**
     * Returns a reference to the Individual with the highest 
     * fitness (i.e. not equal to NO_FITNESS_DETERMINED).
     * @return Individual
     */
    public Individual getBestIndividual()
    {
        int b = this.getBestIndividualIndex();
        if (b != -1)
            return this.genePool[b];
        else
            return null;
    }
    
    private int getBestIndividualIndex()
    {
        // Strict comparison keeps the lowest index on ties and never selects a sentinel. The
        // result is -1 when all are unevaluated.
        double bestFitness = NO_FITNESS_DETERMINED;
        int bestIndividualIndex = -1;
        for (int i = 0; i < genePool.length; i++)
        {
            double d = genePool[i].getFitness();
            if (d > bestFitness)
            {
                bestIndividualIndex = i;
                bestFitness = d;
            }
        }
        
        return bestIndividualIndex;
    }
    
    /**
     * Returns the number of Individuals.
     *
     * @return int
     */
    public int getNumberOfIndividuals()
    {
        return genePool.length;
    }
    
    /**
     * Returns the number of individuals with fitness at least threshold.
     *
     * @return int
     */
    public int getNumberOfIndividualsMatchingFitness(double threshold)
    {
        int count = 0;
        for (int i = 0; i < genePool.length; i++)
        {
            if (genePool[i].getFitness() >= threshold)
                count++;
        }
        return count;
    }
    
    /**
     * Returns the average fitness of the individuals in this pool.
     * 
     * @return average fitness
     */
    public double getAverageFitness()
    {
        double a = 0;
        for (int i = 0; i < genePool.length; i++)
        {
            double d = genePool[i].getFitness();
            
            // One unevaluated individual makes the result the sentinel rather than an average.
            if (d == NO_FITNESS_DETERMINED)
                return d;
            
            a += d;
        }
        
        return a/genePool.length;
    }
    
    /**
     * Returns the fitness diversity in this pool of Individuals, 
     * a value between 0 and 1 is returned.
     * 0 means that all individuals have equal fitness,
     * 1 means that there is a clear maximum and a 0 fitness individual.<br><br>
     * 
     * Note: This implementation isn't very accurate, especially when the
     * fitness is negative, because in that case, zero has no meaning.
     * 
     * @return fitness diversity
     */
    public double fitnessDiversity()
    {
        // Sorts the pool in place, which moves individuals away from their earlier indices.
        HeapSortAlgorithm.sort(genePool);
        
        double maxFit = genePool[genePool.length-1].getFitness();
        double minFit = genePool[0].getFitness();
        
        // When all fitnesses are negative, both bounds are negated and swapped, e.g. -4..-1 gives
        // (4-1)/4 = 0.75. For 2..10 the result is 0.8. A maxFit of 0 gives NaN or infinity.
        if (maxFit < 0)
        {
            double negMax = -maxFit;
            maxFit = -minFit;
            minFit = negMax;
        }
        
        return (maxFit - minFit) / maxFit;
    }
    
    @Override
    public String toString()
    {
        String out = "GenePool[\n";
        
        for (int i = 0; i < genePool.length; i++)
            out += genePool[i] + ", \n";
        
        // Removes the trailing ", \n" of the last entry.
        out = out.substring(0, out.length()-3);
        out += "\n]";
        return out;
    }
    
    /**
     * Returns the output of the current individual.
     * 
     * @param input
     * @return output
     */
    public double[] getCurrentIndividualOutput(double[] input)
    {
        return currentIndividual().getOutput(input);
    }
    
    /**
     * Returns the fitness of the current individual.
     * 
     * @return fitness
     */
    public double getCurrentIndividualFitness()
    {
        return currentIndividual().getFitness();
    }
    
    /**
     * Returns the output of a specific individual.
     * 
     * @param i
     * @param input
     * @return output
     */
    public double[] getIndividualOutput(int i, double[] input)
    {
        return genePool[i].getOutput(input);
    }
    
    /**
     * Sets the fitness of the current individual.
     * 
     * @param fitness
     */
    public void setCurrentIndividualFitness(double fitness)
    {
        currentIndividual().setFitness(fitness);
    }
    
    /**
     * Returns the fitness of a specific individual.
     * 
     * @param i
     * @return fitness
     */
    public double getIndividualFitness(int i)
    {
        return genePool[i].getFitness();
    }
    
    /**
     * Sets the fitness of a specific individual.
     * 
     * @param i
     * @param fitness
     */
    public void setIndividualFitness(int i, double fitness)
    {
        genePool[i].setFitness(fitness);
    }
}

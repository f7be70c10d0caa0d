package learning.genetic;

/**
 * This interface is an essential part of GeneticHandling; it presents
 * the methods used to transform signatures (arrays of doubles) to
 * genotypes(class instances based on underlying signatures) and vice versa.<br><br>
 * 
 * So it may convert
 * 
 * <pre>
 * 01001010 11000010
 *     to
 * [ 0.304934 , 0.102294]
 * </pre>
 * 
 * <b>Any</b> Individuals returned by this interface should not be null or contain misc.
 * like <code>null</code>
 * matriculation. If <code>null</code>` or the like occur while running the GA,
 * unsolvable contradictions arise, causing for NullPointerExceptions and other morbidities.
 *  
 */
public interface GenotypeToPhenotype
{
    /**
     * Should return a newly constructed Individual.<br><br> 
     *  
     * The produced Individuals are best not be random, but instead
     * based on constants that unite all generated individuals. 
     * This does not go for the Individuals' genes ofcourse. 
     *
     * @return Individual
     */
    public Individual createIndividual();
    
    /**
     * Allows the system to adjust offspring of genes that contradict to some rule of
     * the parental GenType, e.g. for arrays, it may fill them in so as to keep them within 
     * a specified lengths-range.<br><br>
     * 
     * <i>An extension of secondary practical use is the adding of 
     * management information to the genes by reference, the types of which is otherwise
     * conserved by crossover-over processing. Examples might include the number of layers
     * in an multi-layered NN where usually crossing over may cross categories (e.g.
     * [L1'L2'L3'L4'
     * L1"L2"L3"L4"])</i>
     * 
     * @param objAfterCrossover Individual
     * @return Individual
     */
    public Individual validateIndividual(Individual objAfterCrossover);
}

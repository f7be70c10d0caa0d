package learning.genetic;

import learning.network.MultiLayeredNetwork;
import learning.network.NeuralNetwork;
import learning.network.Perceptron;

/** Specific class file for creating an instance of Individual (PtoA)
 * The number of parameters should already be predetermined.
 */
class NNIndividual extends Individual
{
    private int nInputs;
    private int nOutputs;
    private boolean hidden;
    private NeuralNetwork PtoA;

    public NNIndividual(int nInputs, int nOutputs, boolean hidden)
    {
	// The stored count includes the bias, so newInstance subtracts 1 to keep copies from growing.
	this.nInputs = nInputs+1; // +1 for bias
	this.nOutputs = nOutputs;
	this.hidden = hidden;
	if (hidden) PtoA = new MultiLayeredNetwork(this.nInputs, nOutputs);
	else PtoA = new Perceptron(this.nInputs, nOutputs);
	// This must come last because createChromosomes reads PtoA.
	constructIndividual();
    }

    /**
     * Genotype (double[][]) with only one row
     */
    protected double[][] createChromosomes() {
	// All weights sit in one row. A perceptron with 3 inputs plus bias and 2 outputs has 8 genes.
	double[][] gene = new double[1][PtoA.getNumberOfWeights()];
	return gene;
    }

    protected Individual newInstance() {
	return new NNIndividual(nInputs-1, nOutputs, hidden);
    }

    public double[] getOutput(double[] parameters)
    {
	double[] biased = new double[parameters.length+1];
	biased[parameters.length] = 1; // Bias at highest index
	for (int i=0; i<parameters.length; i++)
	    biased[i] = parameters[i];
	// Weights are reapplied on every call, since mutation and crossover write chromosomes
	// directly.
	PtoA.setWeights(chromosomes[0]);
	return PtoA.getOutput(biased);
    }

}

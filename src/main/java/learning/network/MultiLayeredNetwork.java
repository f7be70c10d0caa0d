package learning.network;

/** NeuralNetwork of type multiLayered, one hidden layer of which
 * the amount of nodes should be defined in the constructor.
 */
public class MultiLayeredNetwork extends NeuralNetwork
{
    int nInput; // Actually number+1 (bias!)
    int nHidden;
    int nOutput;
    double[][] ihWeights;
    double[][] hoWeights;

    /**
     * Defaults the amount of hidden nodes to the average of input
     * and output.
     */
    public MultiLayeredNetwork(int nInput, int nOutput) {
        // The result is the ceiling of the average: 5 inputs including bias and 2 outputs give
        // ceil(3.5) = 4 hidden nodes.
        this(nInput, (int)Math.ceil(0.5*(nInput+nOutput)), nOutput);
    }

    public MultiLayeredNetwork(int nInput, int nHidden, int nOutput) {
	this.nInput = nInput;
	this.nHidden = nHidden;
	this.nOutput = nOutput;
    }

    /**
     * Layout: input-to-hidden weights come first, in input-major order, then hidden-to-output.
     * Genes must follow this order.
     */
    public void setWeights(double[] input) throws ArrayIndexOutOfBoundsException {
	if (input.length != getNumberOfWeights())
	    throw new ArrayIndexOutOfBoundsException("Wrong number of weights!");
	int k = 0;
	ihWeights = new double[nInput][nHidden];
	for (int i=0; i<nInput; i++)
	    for (int h=0; h<nHidden; h++)
		ihWeights[i][h] = input[k++];
	hoWeights = new double[nHidden][nOutput];
	for (int h=0; h<nHidden; h++)
	    for (int o=0; o<nOutput; o++)
		hoWeights[h][o] = input[k++];
    }

    public double[] getOutput(double[] input) throws ArrayIndexOutOfBoundsException {
	// The input length must include the bias entry, and setWeights must have been called first.
	// The hidden layer gets no bias.
	if (input.length != nInput) throw new ArrayIndexOutOfBoundsException();
	double[] hidden = new double[nHidden];
	for (int h=0; h<nHidden; h++) {
	    double sum = 0;
	    for (int i=0; i<nInput; i++) {
		sum += ihWeights[i][h]*input[i];
	    }
	    hidden[h] = function(sum, nInput);
	}
	double[] output = new double[nOutput];
	for (int o=0; o<nOutput; o++) {
	    double sum = 0;
	    for (int h=0; h<nHidden; h++) {
		sum += hoWeights[h][o]*hidden[h];
	    }
	    output[o] = function(sum, nHidden);
	}
	return output;
    }

    public int getNumberOfWeights() {
	// 5 inputs, 4 hidden and 2 outputs give 5*4 + 4*2 = 28 weights.
	return nInput*nHidden + nHidden*nOutput;
    }
}

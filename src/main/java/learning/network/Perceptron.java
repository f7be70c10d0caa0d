package learning.network;

/** Simple single layer network, the perceptron, mapping each input
 * directly onto each output through a weight.
 */
public class Perceptron extends NeuralNetwork
{
    int nInput; // Actually number+1
    int nOutput;
    double[][] ioWeights;

    public Perceptron(int nInput, int nOutput) {
	this.nInput = nInput;
	this.nOutput = nOutput;
    }

    /** Converts the weights into a structure that is more efficient for
     * accessing during calculations.*/
    public void setWeights(double[] input) throws ArrayIndexOutOfBoundsException {
	// The length must match exactly. Setting weights replaces the previous matrix.
	if (input.length != getNumberOfWeights())
	    throw new ArrayIndexOutOfBoundsException("Wrong number of weights!");
	int k = 0;
	ioWeights = new double[nInput][nOutput];
	// The weight for input i and output o is at index i*nOutput+o. With 2 outputs, input 1 to
	// output 0 is at index 2.
	for (int i=0; i<nInput; i++)
	    for (int o=0; o<nOutput; o++)
		ioWeights[i][o] = input[k++];
    }

    public double[] getOutput(double[] input) throws ArrayIndexOutOfBoundsException {
	// The length must include the bias entry, and setWeights must have been called first.
	if (input.length != nInput) throw new ArrayIndexOutOfBoundsException();
	double[] output = new double[nOutput];
	for (int o=0; o<nOutput; o++) {
	    double sum = 0;
	    for (int i=0; i<nInput; i++) {
		sum += ioWeights[i][o]*input[i];
	    }
	    output[o] = function(sum, nInput);
	}
	return output;
    }

    public int getNumberOfWeights() {
	// 4 inputs including bias and 2 outputs give 8 weights.
	return nInput * nOutput;
    }
}

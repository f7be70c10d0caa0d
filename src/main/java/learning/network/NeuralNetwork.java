package learning.network;

import java.io.Serializable;

/**
 * Creates an abstraction of a Neural Network which can be
 * excecuted by calling getOutput(double[] input).
 * The weights should be set before performing something useful; it works
 * together with Individual by creating a translation step between the
 * double[][] used by the Individual object onto an excecutable NN instance
 * in order to calculate values*/
public abstract class NeuralNetwork implements Serializable
{
    
    /**
     * The flat array layout is defined by each subclass, and its length must equal
     * getNumberOfWeights.
     */
    public abstract void setWeights(double[] input) throws ArrayIndexOutOfBoundsException;
    public abstract double[] getOutput(double[] input) throws ArrayIndexOutOfBoundsException;
    // Hyperbolic tangent activation; divider is not used
    protected double function(double input, double divider) {
	// The result lies between -1 and 1, and an input of 0 gives 0; Math.tanh also stays there
	// where exp(input) would overflow.
	return Math.tanh(input);
    }

    public abstract int getNumberOfWeights();
}

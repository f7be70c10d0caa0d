package learning.genetic;

import guitools.components.PromptDialog;

import java.io.Serializable;

import learning.SettingsSource;

/** Simple Neural Network GenotypeToPhenotype that creates neural networks
 * with the desired number of input and output parameters.
 */
public class NNGTP implements GenotypeToPhenotype, Serializable
{
    private int nInputs;
    private int nOutputs;
    private boolean useHiddenLayer;

    /**
     * Whether a hidden layer is used is read from the settings source,
     * or asked for in a dialog if no source is given.
     */
    public NNGTP(int nInputs, int nOutputs, SettingsSource settings)
    {
	this.nInputs = nInputs;
	this.nOutputs = nOutputs;
	String[] settingNames = new String[] {"Use hidden layer"};
	Object[] defaults = new Object[] {new String[]{"false","true"}};
	Object[] settingsValues;
	if (settings == null) {
	    settingsValues = PromptDialog.promptFor(null,
		"Neural network settings", defaults, settingNames, false);
	} else {
	    settingsValues = new Object[settingNames.length];
	    for (int i=0; i<settingsValues.length; i++)
		settingsValues[i] = settings.getSetting("NNGTP", settingNames[i]);
	}
	// Only the exact value "true" enables the hidden layer. A null or missing setting means no
	// hidden layer.
	this.useHiddenLayer = "true".equals(settingsValues[0]);
    }

    public Individual createIndividual() {
        return new NNIndividual(nInputs, nOutputs, useHiddenLayer);
    }

    /**
     * Individuals are returned unchanged.
     */
    public Individual validateIndividual(Individual i) {
        return i;
    }
}

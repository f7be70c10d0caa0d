package raar.agent.process;

import java.util.Vector;

import raar.exception.RAException;
import raar.register.RADataType;
import raar.register.RAFetchRegister;
import raar.register.RARegister;
import raar.register.RASetRegister;

/**
* A special type of RAProcess that contains the subsumption construct.
* Inputregister consists of two possible signals, the suppressor and
* the suppressee. The function outputs the suppressor if present and
* the suppressee if the suppressor is absent.
*
*/

public class RASuppressProcess extends RASpecialProcess {

// METHODS ///////////////////////////////////////////////////////////////////

  /**
	* Constructor
	*/

  public RASuppressProcess() throws RAException {
    Vector names; // the names of the input and the output
    Vector values; // the values of the input

    // initialize input-register
    names = new Vector();
    // Input names are index-aligned with the values set below, so the order suppressor, suppressee
    // must match in both vectors.
    names.add("suppressor"); names.add("suppressee");

    inregister = new RASetRegister();
    inregister.setNames(names);
    values = new Vector();
    // One null per input name. Null stands for an absent (NIL) signal until run fills the
    // register.
    values.add(null); values.add(null); // just empty for now
    inregister.setValues(values);

    // initialize register
    register = new RARegister();
    // The working register needs both inputs and "out", because run reads the inputs from it and
    // writes the result back under "out".
    try {
      register.add("suppressee", null);
      register.add("suppressor", null);
      register.add("out", null);
    } catch(RAException e) {}; // WILL NOT OCCUR IF IMPLEMENTED CORRECTLY

    // initialize output-register
	  names = new Vector(); names.add("out");
    // Only "out" is exposed as output; the two inputs stay internal.
    outregister = new RAFetchRegister(names);
    try { outregister.copyFromRegister(register); }
    catch(RAException e) {System.err.println("Constructing SuppressProcess failed.");};

    setProcessName("SUPPRESS");
  }

  public Object clone() {
    // Clone builds a fresh process, so register contents of this instance are not carried over.
    try { return new RASuppressProcess(); }
    catch(RAException e) { return null; }
  }

  public void run() throws RAException {

    // copy values to registers
    inregister.copyToRegister(register);

    // Only a null suppressor lets the suppressee through. If both are null, "out" becomes null
    // too.
    RADataType suppressor = register.get("suppressor");
    if (suppressor==null)
       register.set("out",register.get("suppressee"));
    else
       register.set("out",suppressor);

    // copy results to outputregister
    outregister.copyFromRegister(register);

  }

  public String getDescription() {
    String ret = "The suppressor is one of the two subsumption mediators. "+
                 "If the input labelled suppressor is NIL, the output is " +
                 "equal to the input labelled suppressee, otherwise it is " +
                 "equal to the output labelled suppressor.";
		return ret;
	}

}

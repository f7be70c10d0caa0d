package amigo;

import raar.exception.RAException;
import raar.register.RAAllowedInType;
import raar.register.RADataType;
import raar.register.RAList;
import raar.register.RAReal;
import raar.register.RAString;
import raar.register.RAType;

public class AmigoImpl extends Amigo {

  public AmigoImpl() {
  }

  /**
   * Returns the same fixed reading as AmigoDummy: object-id "none" and 0.0 for the five numeric
   * fields, in the same field order.
   */
  public RADataType getCameraValue()
    throws RAException {
    String s1 = "none";
    double d = 0.0;
    String[] s2 =
      {"object-id","chance-object-present",
       "location-x","location-y","angle",
       "velocity"};
    RAString rs1 = new RAString(s1);
    RAReal rd = new RAReal(d);
    RAReal rd2 = new RAReal(d);
    RAReal rd3 = new RAReal(d);
    RAReal rd4 = new RAReal(d);
    RAReal rd5 = new RAReal(d);
    RAAllowedInType[] ra =
      {rs1,rd,rd2,rd3,rd4,rd5};
    RAType raType = new RAType(s2, ra);
    RAList lista = new RAList(raType);
    lista.add(raType);

    return lista;
  }
}

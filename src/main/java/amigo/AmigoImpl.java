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
    String[] names =
      {"object-id","chance-object-present",
       "location-x","location-y","angle",
       "velocity"};
    RAAllowedInType[] values =
      {new RAString("none"),new RAReal(0.0),new RAReal(0.0),
       new RAReal(0.0),new RAReal(0.0),new RAReal(0.0)};
    RAType raType = new RAType(names, values);
    RAList lista = new RAList(raType);
    lista.add(raType);

    return lista;
  }
}

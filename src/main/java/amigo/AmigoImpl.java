package amigo;

import raar.exception.RAException;
import raar.register.RADataType;

public class AmigoImpl extends Amigo {

  public AmigoImpl() {
  }

  /**
   * Returns the same fixed reading as AmigoDummy.
   */
  public RADataType getCameraValue()
    throws RAException {
    return AmigoDummy.noObjectSeen();
  }
}

package raar.world.factory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;
import java.util.Vector;

import raar.world.RAWorldObject;
import raar.world.RAWorldObjectMovable;

import vectorimage.VectorObject;
import vectorimage.calc.Calc;

/** Auxiliary class for creating RAWorldObject instances.
  This class supports basically two types of operations: Object instance creation
  from a string-version of the class-type and object instance property queries
*/
public class RAWorldObjectFactory {
  //! Create a vector containing all RAWorld-class names
  /*! From all user-defined object-type names are Extracted and added to a vector. Note that each of these
    is guaranteed to correspond to a different RAWorld-class.
    \throws ClassCastException invalid (RAWorldClass)Obj.elementAt(i)-casts
    \param Obj A vector filled by RAWorldClass objects
  */
  public static Vector getClassNames(Vector Obj) throws ClassCastException {
    int i;
    Vector Names = new Vector();
    // Names keep the vector's order. A null or non-RAWorldClass element throws ClassCastException
    // from getClassName.
    for (i=0; i<Obj.size(); i++)
      Names.add( getClassName(Obj.get(i)) );
    return Names;
  }
  
  //! Return the class' color
  /*! Looks up the class named 'Name' in the ClassDef-vector and returns its RGB color
    \param Name The class' name
    \param ClassDef A vector filled by RAWorldClass-objects
    \throws ClassNotFoundException No class named Name in ClassDef.
    \return The classes color in RGB notation
  */
  public static Color getClassColor(String Name, Vector ClassDef) throws ClassNotFoundException {
    return findClass(Name, ClassDef).color;
  }
  
  
  //! Return the class' size
  /*! Looks up the class named 'Name' in the ClassDef-vector and returns its size
    \param Name The class' name
    \param ClassDef A vector filled by RAWorldClass-objects
    \throws ClassNotFoundException No fixed class named Name in ClassDef.
    \return The classes' size
  */
  public static Dimension getClassSize(String Name, Vector ClassDef) throws ClassNotFoundException {
    RAWorldClass C = findClass(Name, ClassDef);
    // A fixed class without a size is rejected the same way as a class that is not fixed.
    if (C.isFixed && (C.size!=null))
      return C.size;
    throw new ClassNotFoundException("Class "+Name+" is not fixed-size!");
  }
  
  
  //! Return a vector of factory-constructable class names
  /*! 
    \param ClassDef A vector filled by RAWorldClass-objects
    \return All fixed-sized, non-static, non-light agents in ClassDef in form of a vector of String
  */
  public static Vector getFactoryObjectNames(Vector ClassDef) {
    Vector Names = new Vector();
    for (int i=0; i<ClassDef.size(); i++) {
      RAWorldClass C = (RAWorldClass)ClassDef.get(i);
      // Static and light classes are excluded. RAWorldReader marks every flock class static, so
      // flocks never appear in this list.
      if ((!C.isStatic) &&
          (!C.isLight) &&
          C.isFixed && (C.size!=null)) {
        Names.add( getClassName(C) );
      }
    }
    return Names;
  }
  
  //! Return all RAWorldObjects, that can be constructed by a call to createObject(...)
  /*! Note that it performs a rather slow linear search.
    \param ClassDef A vector filled by RAWorldClass-objects
    \param Obj A vector filled by RAWorldObject-objects
    \return A set of pointers to the world-objects in Obj, which can be constructed by a call to createObject(...). 
  */
  public static Vector getFactoryObjects(Vector ClassDef, Vector Obj) {
    int j;
    Vector Names = getFactoryObjectNames(ClassDef);
    Vector Objs = new Vector();
    for (j=0; j<Obj.size(); j++) {
      RAWorldObject O = (RAWorldObject)Obj.get(j);
      // This matches by name using String.equals. The cost is the number of objects times the
      // number of factory names.
      if (Names.indexOf( O.getClassName() )!=-1)
        Objs.add( O );
    }
    return Objs;
  }

  //! Create an array of new agents (more than one, if class is flock).
  /*! The coordinates specfied in Area are interpreted as the the object's upper-left corner.
    \throws ClassNotFoundException No class named Name in ClassDef.
    \param ClassDef A vector filled by RAWorldClass-objects
    \param Classname The class' name
    \param Name Name of the new agent (if non-blank)
    \param rotation Initial rotation of the new object(s)
    \param Area The agents' initial rectangular space 
    \return An array of freshly constructed RAWorldObject's.
  */
  public static RAWorldObject[] createObject(Vector ClassDef, String Classname, String Name, Rectangle2D.Double Area, 
                                             double rotation) throws ClassNotFoundException {
    RAWorldClass C = findClass( Classname, ClassDef );
    // allowStatic is false, so static classes throw here, including flock classes read by
    // RAWorldReader.
    return createInstance(C, Name, Area, rotation, false);
  }

  //! Create an example of a world-class used in createObject() calls
  /*! This isn't a static instance of the class, but uses the factory-method createInstance(...)
      (If the class is a flock, the resulting structure doesn't contain copies of the same object!)
    \throws ClassNotFoundException No class named ClassName in ClassDef.
    \param ClassDef A vector filled by RAWorldClass-objects
    \param ClassName The class' name
    \return An array of freshly constructed RAWorldObject's, whose shape corresponds to the class' instances.
  */
  public static RAWorldObject[] createExampleInstance(Vector ClassDef, String ClassName) throws ClassNotFoundException {
    RAWorldClass C = findClass( ClassName, ClassDef );
    // allowStatic is true, so static and flock classes also get an example. The example uses a
    // fixed 10x10 area at (10,10). A flock gets one item, uniformly placed inside a rectangular
    // outline.
    return createInstance(C, "dummy", new Rectangle2D.Double(10,10,10,10), 0, true );
  }
  
  //! Return the class'es name
  /*! Returns the name of this class
    \param Obj The class object
    \throws ClassCastException Obj is not a RAWorldClass-object.
    \return The class' name.
  */
  private static String getClassName(Object Obj) throws ClassCastException {
    if (Obj instanceof RAWorldClass)
      return ((RAWorldClass)Obj).classname;
    // null also lands here, since instanceof is false for null.
    throw new ClassCastException("Not a class!");
  }
  
  //! Create an instance of a class
  /*! Calls createInstance(C, Name, Area, rotation, "none", "none", 1, allowStatic)
    \throws ClassNotFoundException Cannot create such an instance (static)
    \param C The world-class object
    \param allowStatic Allow static instance instantiation
    \param Name Name of the new agent (if non-blank)
    \param rotation Initial rotation of the new object
    \param Area The new agent's initial rectangular space 
    \return The new RAWorldObject.
  */
  static RAWorldObject[] createInstance(RAWorldClass C, String Name, Rectangle2D.Double Area,
                                        double rotation, boolean allowStatic) throws ClassNotFoundException {
    // "none" as shape gives a rectangular flock outline. "none" as distribution gives uniform
    // placement.
    return createInstance(C, Name, Area, rotation, "none", "none", 1, allowStatic);
  }
  
  //! Create an instance of a class
  /*! Static classes can only be instantiated if allowStatic is true
    \throws ClassNotFoundException Cannot create such an instance (static)
    \param shape Either "ellipse" or "rectangle" if c.isFlock==true
    \param distribution Either "normal" to draw positions from a Gaussian distribution around the area's center, otherwise positions are drawn uniformly.
    \param items The number of items to add to the flock if c.isFlock==true
    \param C The world-class object
    \param allowStatic Allow static instance instantiation
    \param Name Name of the new agent (if non-blank)
    \param rotation Initial rotation of the new object(s)
    \param Area The new agent's initial rectangular space 
    \return An array of new RAWorldObjects.
  */
  static RAWorldObject[] createInstance(RAWorldClass C, String Name, Rectangle2D.Double Area,
                                        double rotation, String shape, String distribution, int items, boolean allowStatic) throws ClassNotFoundException {
    String C_classname = C.classname;
    // The static check runs before the flock branch, so a static flock still needs allowStatic.
    if (C.isStatic && !allowStatic)
      throw new ClassNotFoundException("No non-static class named "+Name+" found.");
    int C_type = C.type;
    Color C_color = C.color;
    double C_delay = C.delay;
    boolean C_isFixed = C.isFixed;
    boolean C_isMassive = C.isMassive;
    boolean C_isMovable = C.isMovable;
    boolean C_isStatic = C.isStatic;
    boolean C_isLight = C.isLight;
    // Flock type
    if (C.isFlock)
      return createInstance_Flock(C, Name, C_type, Area, rotation, C_color, C_isStatic, C_isFixed, C_isMassive, C_isMovable, C_isLight, shape, distribution, items, C_delay);
    RAWorldObject O = null;
    // Common type
    if (!C_isMovable)
      O = new RAWorldObject(C_classname, Name, C_type, Area, rotation, C_color, C_isStatic, C_isFixed, C_isMassive, C_isMovable, C_isLight, C_delay);
    else
      O = new RAWorldObjectMovable(C_classname, Name, C_type, Area, rotation, C_color, C_isStatic, C_isFixed, C_isMassive, C_isLight, C_delay);
    return new RAWorldObject[]{ O };
  }
  
  /**
   * This scatters `items` members of the class size over Area and keeps only those touching the
   * flock outline. Candidates are redrawn until the array is full. If none can ever touch the
   * outline, the loop does not end. items of 0 yields an empty array, and a negative value throws
   * NegativeArraySizeException.
   */
  private static RAWorldObject[] createInstance_Flock(RAWorldClass C, String Name, int C_type, Rectangle2D.Double Area, double rotation, 
                                                      Color C_color, boolean C_isStatic, boolean C_isFixed, boolean C_isMassive, boolean C_isMovable, boolean C_isLight, 
                                                      String shape, String distribution, int items, double C_delay) {
    int i;
    Shape S = null;
    int flockType = VectorObject.OBJ_RECTANGLE;
    // Any value other than "ellipse" gives a rectangular outline.
    if (shape.equals("ellipse"))
      flockType = VectorObject.OBJ_ELLIPSE;
    int distType = 1;
    // Any value other than "normal" selects uniform placement.
    if (distribution.equals("normal"))
      distType = 0;
    // Outline of the whole flock; only items inside it are kept
    S = ((new RAWorldObject(C.classname, Name, flockType, Area, rotation, C_color, C_isStatic, C_isFixed, C_isMassive, C_isMovable, C_isLight, C_delay)).createGVectorObject()).getShape();
    // Create items valid flocks
    RAWorldObject[] Objs = new RAWorldObject[items];
    Random rand = new Random();
    i=0;
    while (i<Objs.length) {
      double Ox=Area.getX();
      double Oy=Area.getY();
      if ((distType)!=0) {
        // Uniform draws place the top-left corner in Area. For example, x=100 and width=50 give Ox
        // in [100,150). A member may extend past Area by its own size.
        Ox=Area.getX()+rand.nextDouble()*Area.getWidth();
        Oy=Area.getY()+rand.nextDouble()*Area.getHeight();
      } else {
        // The top-left corner has mean at the area's center and a standard deviation of 0.18 of
        // the width. For example, x=0 and width=100 give mean 50 and sd 18, and about 95% of draws
        // fall in 14..86. Members therefore sit shifted right and down by half their size.
        Ox=Area.getX()+(0.5+0.18*rand.nextGaussian())*Area.getWidth();
        Oy=Area.getY()+(0.5+0.18*rand.nextGaussian())*Area.getHeight();
      }
      double width = C.size.getWidth();
      double height = C.size.getHeight();
      Rectangle2D.Double newArea = new Rectangle2D.Double(Ox,Oy,width,height);    
      RAWorldObject O = null;
      // Common type
      if (!C_isMovable) {
        O = new RAWorldObject(C.classname, Name, C_type, newArea, rotation, C_color, C_isStatic, C_isFixed, C_isMassive, C_isMovable, C_isLight, C_delay);
      } else {
        O = new RAWorldObjectMovable(C.classname, Name, C_type, newArea, rotation, C_color, C_isStatic, C_isFixed, C_isMassive, C_isLight, C_delay);
        ((RAWorldObjectMovable)O).setPR(new Point2D.Double(Ox+0.5*width,Oy+0.5*height), rotation);
      }
      // i advances only on a hit, so rejected candidates are retried.
      if (Calc.intersecting(S, (O.createGVectorObject()).getShape()))
        Objs[i++] = O;
    }
    return Objs;
  }
  
  
  //! Finds a class definition
  /*!
    \return A RAWorldClass-object referred to by Classname
    \param Classname The class that is asked for
    \param ClassDef The class specifications
    \throws ClassNotFoundException No class named ClassName in ClassDef.
  */
  static RAWorldClass findClass(String Classname, Vector ClassDef) throws ClassNotFoundException {
    // This is a probe compared by name only through equals. indexOf returns the first class with
    // that name.
    RAWorldClass C = new RAWorldClass();
    C.classname = Classname;
    int index = ClassDef.indexOf(C);
    if (index!=-1)
      return (RAWorldClass)(ClassDef.get(index));
    throw new ClassNotFoundException("Unknown class!");
  }
  
  
}

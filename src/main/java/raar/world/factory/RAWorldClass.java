package raar.world.factory;

import java.awt.Color;
import java.awt.Dimension;

//! Class definition of agents for RAWorld

/*! 
  This class represents one class definition. Note that RAWorldReader will
  add a class 'agent' upon creation, since the class 'agent' is built-in
*/
class RAWorldClass {
  //! Name of this class
  public String classname;
  //! The type of the agent (0=rectangle, 1=ellipse)
  public int type;
  //! The size of this class (or null, if not fixed).
  public Dimension size;
  //! The background color
  public Color color; 
  //! Is this a fixed-size class?
  public boolean isFixed = false;
  //! Is this a static/immovable class?
  public boolean isStatic = false;
  //! Is this a massive class?
  public boolean isMassive = false;
  //! Is this a light-weight/colliding-only class?
  public boolean isLight = false;
  //! An object of this class represents a flock
  public boolean isFlock = false;
  //! Agents can be moved using their mouse pointer
  public boolean isMovable = false;
  //! The animation delay (-1 refers to the system's default value)
  public double delay;
  
  //! Implementation of equals()
  /*! This class allows for Vector.{indexOf:contains} to be used */
  public boolean equals(Object arg) {
    // Two classes are equal exactly when their class names match, because toString is built from
    // classname alone. A null arg throws NullPointerException.
    return arg.toString().equals( this.toString() );
  }

  //! Implementation of toString()
  public String toString() {
    // This form is what equals compares, so it must stay a function of classname only.
    return "RAWorldClass["+this.classname+"]";
  }
}

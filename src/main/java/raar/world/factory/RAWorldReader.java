package raar.world.factory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import raar.agent.RAAgent;
import raar.graphics.RAGCache;
import raar.language.compiler.RAStringTool;
import raar.world.RAWorld;
import raar.world.RAWorldObject;

import vectorimage.VectorObject;

//! Interpret RAR code in an external file

/*! 
  This represents a parser for RAR-files (modeling environment description files)
*/
public class RAWorldReader {
  //!Simple struct for reading/representing canvas properties
  private class RACanvas {
    //! The canvas size
    public Dimension size;
    //! The background color
    public Color color;
  }
  
  //! Physical system, which has to be read-in
  private RAWorld W;
  
  //! Constructor from String
  /*! Read the world from a RAR world-description.
    \param Source A RAR world-description
    \throws Exception If the source cannot be interpreted
  */
  public RAWorldReader(String Source) throws Exception {
    read(Source);
  }

  
  //! Constructor
  /*! Read the world from a file containing RAR code.
    \param f Local file that contains the RAR code
    \throws IOException Path is inavlid/isn't a readable file, or its content cannot be interpreted!
  */
  public RAWorldReader(File f) throws IOException {
    // IOExceptions pass through unchanged. Any other exception becomes an IOException carrying
    // only its message.
    try {read(f);} catch (IOException ioe) {throw ioe;} catch (Exception e) {throw new IOException("Cannot load the file "+f+", because:\n\n"+e.getMessage());}
  }
  
  //! Read-in RAR-file and interpret it
  /*!
    \throws Exception If the file cannot be read or interpreted
    \param f Local file that contains the RAR code
  */
  private void read(File f) throws Exception {
    String inputString = "";
    String text = "";
    // initialize the reading process
    FileReader fr = new FileReader(f);
    BufferedReader in = new BufferedReader(fr);
    
    while ((inputString = in.readLine())!=null)
      text += inputString +"\n";
    
    in.close();
    fr.close();
    read(text);
  }
  
  //! Alternative form of read(), using a String data storage
  /*! 
    \throws Exception If the code cannot be interpreted
    \param text RAR code to be interpreted
  */
  private void read(String text) throws Exception {
    // The whole source is lowercased, so keywords, class names and agent names are
    // case-insensitive and stored in lower case. RAWorld still receives the original text.
    String code = RAStringTool.replaceSpaces(text.toLowerCase(), "={}[](),:;</>\n\t", " ");
    //! read canvas
    RACanvas canv = readCanvas( RAStringTool.betweenD("canvas","endcanvas",code).trim() );
    //! read classes
    Vector baseclasses = readClasses( RAStringTool.betweenD("class","endclasses",code).trim() );
    //! read instance
    Vector objs = readInstances( RAStringTool.between("instance","endinstances",code).trim(), baseclasses );
    //! construct world
    W = new RAWorld(text, canv.size, canv.color, baseclasses, objs);
  }
  
  
  //! Evaluate a RAR canvas string annotation
  /*! 
    \throws StringIndexOutOfBoundsException If the canvas size is missing
    \throws NumberFormatException Invalid number.
    \param str String to be interpreted
  */
  private RACanvas readCanvas(String str) throws StringIndexOutOfBoundsException, NumberFormatException {
    // A size is required. A missing color defaults to white. Bad numbers throw
    // NumberFormatException, and components outside 0..255 make Color throw
    // IllegalArgumentException.
    RACanvas C = new RACanvas();
    // read canvas size
    try {
      String[] size = readTokens(str,  "size",  2);
      int x = Integer.parseInt( size[0] );
      int y = Integer.parseInt( size[1] );
      C.size = new Dimension(x,y);
    } catch (StringIndexOutOfBoundsException e) {throw e;}
    // read background color
    try {
      String[] col =  readTokens( str, "color", 3 );
      int r = Integer.parseInt( col[0] );
      int g = Integer.parseInt( col[1] );
      int b = Integer.parseInt( col[2] );
      C.color = new Color(r,g,b);
    } catch (StringIndexOutOfBoundsException e) { // default = white
      C.color = Color.white;
    }
    return C;
  }
  
  //! Extract classes given by passed class-string and add base-agent-classes beforhand
  /*! 
    \throws StringIndexOutOfBoundsException In case an important token is missing
    \param str String to be interpreted
  */
  @SuppressWarnings("unchecked")
  private Vector readClasses(String str) throws StringIndexOutOfBoundsException {
    // Wrapping the text lets the first block and the final delimiter be found by the same search.
    // "endclasses" contains no "class " and so never starts a block.
    String code = "class "+str+" endclasses";
    Vector Obj = new Vector();
    // add the built-in class agent, colored with the default agent color of RAGCache
    RAWorldClass agnt = new RAWorldClass(); 
    agnt.classname = RAAgent.AGENT_CLASS_NAME;
    // The built-in agent goes first, so a user class named "agent" is rejected as a duplicate. Its
    // delay stays 0.0 rather than -1, and its size stays null.
    agnt.color = RAGCache.DEFAULT_AGENT_COLOR; Obj.add( agnt );
    
    // read classes
    int from = -1;
    do {
      from = code.indexOf("class ",from+1);
      if (from==-1)
        break;
      int to = code.indexOf("class ",from+1); // next one
      if (to<0) {
        to = code.indexOf("endclasses",from+1); // end
      }
      // The offset 5 skips the keyword. For example, with from=0 the text after "class" up to the
      // next block is taken.
      String classCode = code.substring(5+from,to<0?(to-5):to);
      // read class code			 
      classCode = classCode.trim();
      // The classes read so far are passed along so readClass can reject duplicate names.
      Obj.add( readClass(classCode, Obj) );
    } while (true);
    return Obj;
  }


  //! Interpret class code
  /*!
    \throws StringIndexOutOfBoundsException In case an important token is missing
    \param str String to be interpreted
  */
  private RAWorldClass readClass(String str, Vector Obj) throws StringIndexOutOfBoundsException, NumberFormatException {
    String code = "class "+str;
    RAWorldClass worldClass = new RAWorldClass();
    // read background color
    try {
      String col[] = readTokens( code, "color", 3 );
      int r = Integer.parseInt( col[0] );
      int g = Integer.parseInt( col[1] );
      int b = Integer.parseInt( col[2] );
      worldClass.color = new Color( r,g,b );
    } catch (StringIndexOutOfBoundsException E) {throw E;}
    // read animation step delay
    try {
      String[] delay = readTokens(code,"delay",1);
      worldClass.delay = Double.parseDouble( delay[0] );
    } catch (StringIndexOutOfBoundsException E) {
      worldClass.delay = -1.0;
    }
    // read modifiers
    try {
      readTokens( code, "fixed", 0 );
      worldClass.isFixed = true;
    } catch (StringIndexOutOfBoundsException E) {worldClass.isFixed = false;}
    try {
      readTokens( code, "massive", 0 );
      worldClass.isMassive = true;
    } catch (StringIndexOutOfBoundsException E) {worldClass.isMassive = false;}
    try {
      readTokens( code, "movable", 0 );
      worldClass.isMovable = true;
    } catch (StringIndexOutOfBoundsException E) {worldClass.isMovable = false;}
    try {
      readTokens( code, "static", 0 );
      worldClass.isStatic = true;
    } catch (StringIndexOutOfBoundsException E) {worldClass.isStatic = false;}
    try {
      readTokens( code, "light", 0 );
      worldClass.isLight = true;
    } catch (StringIndexOutOfBoundsException E) {worldClass.isLight = false;}
    // This read must follow the static and light reads, because a flock always ends up static and
    // never light.
    try {
      readTokens( code, "flock", 0 );
      worldClass.isFlock = true;
      worldClass.isStatic = true;
      worldClass.isLight = false;
    } catch (StringIndexOutOfBoundsException E) {worldClass.isFlock = false;}
    // read size
    try {
      String sz[] = readTokens( code, "size", 2 );
      int w = Integer.parseInt( sz[0] );
      int h = Integer.parseInt( sz[1] );
      worldClass.size = new Dimension(w,h);
    } catch (StringIndexOutOfBoundsException e) {
      // A size is required for fixed and flock classes. Other classes get a null size.
      if (worldClass.isFixed) throw e;
      if (worldClass.isFlock) throw e;
      worldClass.size = null;
    }
    // read shape
    try {
      String ct[] = readTokens( code, "shape", 1 );
      int type = VectorObject.OBJ_RECTANGLE;
      if (ct[0].equals("ellipse"))
        type = VectorObject.OBJ_ELLIPSE;
      worldClass.type = type;
    } catch (StringIndexOutOfBoundsException E) {throw E;}
    // read class name
    try {
      String clname[] = readTokens( code, "class", 1 );
      worldClass.classname = clname[0];
    } catch (StringIndexOutOfBoundsException E) {throw E;}
    // check this class for duplicates and throw exception if so
    boolean res = true;
    try {
      RAWorldObjectFactory.findClass(worldClass.classname, Obj);//Check Class
    } catch (ClassNotFoundException e) {res=false;}
    if (res) {
      // Duplicates are reported as StringIndexOutOfBoundsException. Through the File constructor
      // they surface as IOException.
      throw new StringIndexOutOfBoundsException("Duplicate class definition.");
    }
    return worldClass;
  }


  //! Extract instances
  /*! Read instances taking care of base classes beforehand
    \param str Instance creation code
    \param baseclasses Base classes to be used here
    \throws StringIndexOutOfBoundsException If instance creations aren't written correctly
    \throws ClassNotFoundException Only instances of predefined classes can be integrated
  */
  @SuppressWarnings("unchecked")
  private Vector readInstances(String str, Vector baseclasses) throws StringIndexOutOfBoundsException, ClassNotFoundException {
    String code = "instance "+str+" endinstances";
    Vector Obj = new Vector();
    // read instances of classes
    int from = -1;
    do {
      from = code.indexOf("instance ",from+1);
      if (from==-1)
        break;
      int to = code.indexOf("instance ",from+1); // next one
      if (to<0) {
        to = code.indexOf("endinstances",from+1); // end
      }
      // The offset 9 skips the keyword "instance". All members of a flock are appended in order.
      String instCode = code.substring(9+from,to<0?(to-9):to);
      // read instance code			 
      instCode = instCode.trim();
      RAWorldObject[] Objs = readInstance(instCode, baseclasses);
      for (int i=0;i<Objs.length;i++)
        Obj.add(Objs[i]);
    } while (true);
    return Obj;
  }



  //! Interpret instance-code
  /*!
    \throws StringIndexOutOfBoundsException In case an important token is missing
    \param baseclasses Base-class definitions
    \param str String to be interpreted
    \throws NumberFormatException Invalid number.
    \throws ClassNotFoundException Only instances of predefined classes can be integrated
  */
  private RAWorldObject[] readInstance(String str, Vector baseclasses) throws StringIndexOutOfBoundsException, NumberFormatException, ClassNotFoundException {
    String code = "instance "+str;
    String classname;
    // read class name
    try {
      String inst[] = readTokens( code, "instance", 1 );
      classname = inst[0];
    } catch (StringIndexOutOfBoundsException E) {throw E;}
    // recall class definition
    RAWorldClass C = RAWorldObjectFactory.findClass(classname, baseclasses);
    // read object size
    Dimension Size = C.size;
    try {
      String sz[] = readTokens( code, "size", 2 );
      int w = Integer.parseInt( sz[0] );
      int h = Integer.parseInt( sz[1] );
      // Fixed classes keep their class size and ignore the instance's size. Flocks take the
      // instance size as their area.
      if ((!C.isFixed) || C.isFlock)
        Size = new Dimension(w,h);
    } catch (StringIndexOutOfBoundsException e) {
      // A size may be omitted only when the class provides one and the class is not a flock.
      if (Size==null) throw e;
      if (C.isFlock) throw e;
    }
    // read position of actor
    Point2D.Double U;
    try {
      String pos[] = readTokens( code, "position", 2 );
      int x = Integer.parseInt( pos[0] );
      int y = Integer.parseInt( pos[1] );
      U = new Point2D.Double(x,y);
    } catch (StringIndexOutOfBoundsException e) {throw e;}
    Rectangle2D.Double Area = new Rectangle2D.Double(U.getX(), U.getY(), Size.getWidth(), Size.getHeight()); 
    // read rotation, if given  
    double rotation = 0;
    try {
      String rot[] = readTokens( code, "rotation", 1 );
      rotation = Double.parseDouble( rot[0] );
    } catch (StringIndexOutOfBoundsException e) { }
    // read name, if given  
    String name = C.classname;
    try {
      String nam[] = readTokens( code, "name", 1 );
      name = nam[0];
    } catch (StringIndexOutOfBoundsException e) {
      // A light instance must have an explicit name. Other instances default to their class name.
      if (C.isLight) throw e;// light weight needs a name
    }
    // read flock shape, if given
    String flockshape = "none";
    try {
      String cbtype[] = readTokens( code, "shape", 1 );
      // In an instance, "shape" is the flock outline. Non-flock instances ignore it.
      flockshape = cbtype[0];
    } catch (StringIndexOutOfBoundsException e) {
      if (C.isFlock) throw e; // flock needs a shape
    }
    // read item number, if given
    int counter = 1;
    try {
      String sb[] = readTokens( code, "items", 1 );
      counter = Integer.parseInt( sb[0] );
    } catch (StringIndexOutOfBoundsException e) {
      if (C.isFlock) throw e;	// flock needs a number of items
    }
    // read distribution pattern, if given
    String distribution = "none";
    try {
      String sb[] = readTokens( code, "distribution", 1 );
      distribution = sb[0];
    } catch (StringIndexOutOfBoundsException e) {
      // The default distribution is "normal", although "none" is set above.
      distribution = "normal";// flock distribution
    }
    // allowStatic is true, so static and flock classes can be placed from a file.
    return RAWorldObjectFactory.createInstance(C, name, Area, rotation, flockshape, distribution, counter, true);
  }
  
  //! Helper function for reading instructions
  /*! 
    It looks up keyString in 'str' and extracts as many tokens as specified by numTokens that follow it.
    \return The n (where n=numTokens) tokens after keyString in str.
    \param keyString A keystring before the token's position.
    \param numTokens Number of tokens.
    \param str String to be interpreted
    \throws StringIndexOutOfBoundsException If keyString cannot be found
  */
  private String[] readTokens(String str, String keyString, int numTokens) throws StringIndexOutOfBoundsException {
    // A key with too few following tokens throws NoSuchElementException, which the optional-field
    // handlers do not catch. numTokens 0 is used as a pure presence test.
    String tail = RAStringTool.tailOfStringD(keyString, str).trim();
    String r[] = new String[numTokens];
    StringTokenizer st = new StringTokenizer( tail );
    for (int i=0;i<numTokens;i++)
      r[i] = st.nextToken();
    return r;
  }
  
  //! Return the current world
  /*!
    \return The world that was read
  */
  public RAWorld getWorld() {
    // The world is built by the constructor, so it is set whenever construction succeeded.
    return W;
  }
}

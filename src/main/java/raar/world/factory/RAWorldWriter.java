package raar.world.factory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import raar.world.RAWorld;

/** Auxiliary class for writing a world's source code to a file.
*/
public class RAWorldWriter {
  //! The world whose source code is written
  private RAWorld world;
  
  //! Standard constructor
  /*! Initialize the world-writer to the given world
    \param world World for file-code generation
  */
  public RAWorldWriter(RAWorld world) {
    this.world = world;
  }

  
  //! Write a world file
  /*! Writes the world's source code to the given file.
    \param f File to write to (if missing, it is created)
    \throws Exception If the file cannot be written
  */
  public void write(File f) throws Exception {    
    // FileOutputStream creates or truncates the file. Only a failure to open it propagates,
    // because PrintStream reports later write errors via checkError instead of throwing.
    PrintStream dos = new PrintStream( new FileOutputStream(f) );
    dos.println(world.getSourceCode());
    dos.close();
  }
  
}

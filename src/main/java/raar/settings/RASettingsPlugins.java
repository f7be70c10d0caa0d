/*
 * Stores and loads a plugin list as one serialized Vector in config/plugins.dat, following the
 * same pattern as the last-path settings. Reading never throws; writing replaces the whole file.
 */
package raar.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class RASettingsPlugins {
	public static Vector initFromFile(){
		FileInputStream fileIn = null;
		try{
			fileIn  = new FileInputStream("config"+File.separator+"plugins.dat");
			ObjectInputStream       objIn   = new ObjectInputStream(fileIn);
			// The raw Vector is not checked element by element; wrongly typed entries surface only
			// when callers cast them.
			Vector cmps=(Vector)objIn.readObject();			
			objIn.close();
			fileIn.close();
			return cmps;
		}catch(Exception e){
		}finally{
			// closed on failure too
			try{ if(fileIn!=null) fileIn.close(); }catch(IOException e){}
		}
		// Reached on any failure, including a missing file, which yields an empty list; a stored
		// null is still returned as null.
		return new Vector();
	}
	
	public static void initToFile(Vector cmps){
		try{
			FileOutputStream        fileOut  = new FileOutputStream("config"+File.separator+"plugins.dat");
			ObjectOutputStream       objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(cmps);
			objOut.close();
			fileOut.close();
		}catch(Exception e){}
	}
	
}

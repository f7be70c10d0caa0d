/*
 * Saves and loads the GUI's last used path, the File in the static RAGui.lastPath, by Java
 * serialization to config/settings.slp, resolved against the working directory. Every failure is
 * swallowed, so a missing or unreadable file leaves lastPath as it was.
 */
package raar.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import raar.gui.RAGui;

/**
 * Laatst gebruikte pad van de gui
 */
public class RASettingsLastPath {
	/**
	 * Initialiseer vanuit het bestand
	 */
	public static void initFromFile(){
		FileInputStream fileIn = null;
		try{
			fileIn  = new FileInputStream("config"+File.separator+"settings.slp");
			ObjectInputStream       objIn   = new ObjectInputStream(fileIn);
			// If the file holds a non-File object, the ClassCastException is caught and lastPath
			// keeps its old value.
			RAGui.lastPath=(File)objIn.readObject();			
			objIn.close();
			// Closing again in finally has no further effect on an already closed FileInputStream.
			fileIn.close();		
		}catch(Exception e){
		}finally{
			// closed on failure too
			try{ if(fileIn!=null) fileIn.close(); }catch(IOException e){}
		}
	}
	
	/**
	 * Schrijf naar het bestand
	 */
	public static void initToFile(){
		try{
			// Creates or truncates the file; if the config directory is missing, the exception is
			// swallowed and nothing is written.
			FileOutputStream        fileOut  = new FileOutputStream("config"+File.separator+"settings.slp");
			ObjectOutputStream       objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(RAGui.lastPath);
			objOut.close();
			fileOut.close();
		}catch(Exception e){}
	}
}

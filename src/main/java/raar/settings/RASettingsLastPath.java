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
		// Any failure, including a missing file or a different stored class, is ignored and
		// RAGui.lastPath keeps its current value.
		FileInputStream fileIn1 = null;
		try{
			fileIn1  = new FileInputStream("config"+File.separator+"settings.slp");
			ObjectInputStream       objIn1   = new ObjectInputStream(fileIn1);
			RAGui.lastPath=(File)objIn1.readObject();			
			objIn1.close();
			fileIn1.close();		
		}catch(Exception e1){
		}finally{
			// closed on failure too
			try{ if(fileIn1!=null) fileIn1.close(); }catch(IOException e1){}
		}
	}
	
	/**
	 * Schrijf naar het bestand
	 */
	public static void initToFile(){
		try{
			// The path is relative to the working directory. The config folder is not created
			// here, so without it the write is silently dropped.
			FileOutputStream        fileOut2  = new FileOutputStream("config"+File.separator+"settings.slp");
			ObjectOutputStream       objOut2 = new ObjectOutputStream(fileOut2);
			objOut2.writeObject(RAGui.lastPath);
			objOut2.close();
			fileOut2.close();
		}catch(Exception e1){}
	}
}

package raar.world;

/**
 * Data voor vasthouden en loslaten
 */
class GripData {
	 // Initiele rotatie
	 public double r0;
	 // Afstand
	 public double d;
	 // Initiele hoek
	 public double phi;
	 // Rotatie van het wereldobject
	 public double rw;
	 // Wereldobject
	 public RAWorldObject w;
	 /**
	  * Creeer
	  * @param r0 initiele rotatie
	  * @param d afstand
	  * @param phi initiele hoek
	  * @param rw rotatie van het wereldobject
	  * @param w world object
	  */
	 public GripData(double r0, double d, double phi, double rw, RAWorldObject w){
		 // Fields stay public and mutable for RAGripperTool. Angles are in radians, and d is the
		 // centre-to-centre distance in position units.
		 this.r0=r0;
		 this.d=d;
		 this.phi=phi;
		 this.w=w;
		 this.rw=rw;
	 }
}

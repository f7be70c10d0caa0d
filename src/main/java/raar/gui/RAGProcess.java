/*
 * Renders a process as a box with input connectors on the left and output connectors on the right,
 * and caches one highlighted and one plain ARGB image of it. setProcess sizes both images from the
 * larger of the input and output counts and paints them with drawP. drawP also stores the
 * connector ellipses, in image coordinates, for callers to hit-test. The fill colour depends on
 * the process kind and on public static colours shared by all instances. Because the images are
 * cached, changes to those colours or to the process's ports show only after redraw.
 */
package raar.gui;

import guitools.AntiAlias;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Vector;

import raar.agent.process.RADebuggerProcess;
import raar.agent.process.RAProcess;
import raar.agent.process.RASpecialProcess;
import raar.agent.process.actor.RAActor;
import raar.agent.process.actor.RAFactory;
import raar.agent.process.sensor.RASensor;
import raar.register.RADataType;
import raar.register.RAList;

/**
 * A GUI version of the RA Process.  Holds some information on how the 
 * process is drawn and where to find the in- and outputs. Identifies
 * inputs and outputs with ellipses.
 *
 */

@SuppressWarnings("serial")
public class RAGProcess implements Serializable { 
	
	
	/**
	 * ss is used for normal outlines and lines, sm for connector circles, and sl for the
	 * highlighted box border.
	 */
	private final BasicStroke ss = new BasicStroke(1f);
	private final BasicStroke sm = new BasicStroke(0.8f);
	private final BasicStroke sl = new BasicStroke(3f);
	
	public static final Font ins = new Font("Dialog",Font.PLAIN,9);
	public static final Font prn = new Font("Dialog",Font.BOLD,9);
	
	// colors that might be defined at runtime 
	public static Color foregroundColor = new Color(0,0,0);
	public static Color backgroundColor = new Color(255,255,200);
	public static Color backgroundColorSpecial = new Color(200,200,255);
	public static Color backgroundColorMonitor = new Color(255,200,255);
	public static Color backgroundColorActor = new Color(255,200,200);
	public static Color backgroundColorFactory = new Color(127,0,63);
	public static Color backgroundColorSensor = new Color(180,200,240);
	public static Color backgroundColorSelected = new Color(255,255,255);
	
	public static float alpha = 0.8f;
	
	/**
	 * These are layout sizes in pixels: m is the margin, b the connector line length on each side,
	 * w the box width, and h the height of one port row.
	 */
	static int m = 5; // in window layout
	static int b = 60; // in window layout
	static int w = 70; // in window layout
	static int h = 20; // in window layout
	
	private RAProcess source;
	
	private Shape[] inCircles;
	private Shape[] outCircles;
	private BufferedImage selected;
	private BufferedImage unselected;
	
	public RAGProcess(RAProcess source) { 
		setProcess(source);
	}
	
	private int width;
	private int height;
	public RAProcess getProcess() { return source; }
	public void setProcess(RAProcess source) { 
		this.source = source;
		
		if(this.source.getInputNames() != null)
			inCircles = new Shape[this.source.getInputNames().size()];
		else 
			inCircles = new Shape[0];
		if(this.source.getOutputNames() != null)
			outCircles = new Shape[this.source.getOutputNames().size()];
		else 
			outCircles = new Shape[0];
		
		// With the default layout values this is 5+5+60+60+70 = 200 pixels, and only the height
		// varies.
		width = m + m + b + b + w;
		
		// There is one row per port on the taller side, so 3 inputs and 1 output give 3*20 = 60
		// pixels. A process with no ports still gets one 20-pixel row.
		height = inCircles.length>outCircles.length?inCircles.length:outCircles.length;
		height = height*h;
		if(height==0) // so we still have space for a process
			height = h;
		
		// Both images add margin m above and below the box, so they are height+10 pixels tall.
		selected = new BufferedImage(width,height+m+m,BufferedImage.TYPE_INT_ARGB);
		unselected = new BufferedImage(width,height+m+m,BufferedImage.TYPE_INT_ARGB);
		// Both passes fill the connector arrays with identical shapes, so the second pass simply
		// overwrites the first.
		drawP(true);
		drawP(false);
		
	}
	
	/**
	 * Rebuilds the arrays and images from the process's current ports and the current static
	 * colours.
	 */
	public void redraw() { 
	    this.setProcess(source);
	}
	
	/**
	 * Call redraw() first before using this function 
	 */
	public Image getUnselected() { 
		return unselected;
	}
	
	/**
	 * Call redraw() first before using this function 
	 */
	public Image getSelected() { 
		return selected;
	}
	
	
	
	public int getHeight() { return height; }
	public Shape[] getInputShapes() { return inCircles; }
	public Shape[] getOutputShapes() { return outCircles; }
	
	static int ellipseSize = 4;
	/**
	 * Paints one of the two cached images; useHighLight selects the target image, a brighter fill
	 * and a thicker border.
	 */
	private void drawP(boolean useHighLight) { 
		Vector inputNames = source.getInputNames();
		Vector inputObjects = source.getInputObjects();
		Vector outputNames = source.getOutputNames();
		Vector outputObjects = source.getOutputObjects();
		Graphics2D d = unselected.createGraphics();
		if(useHighLight) { 
			// The plain image's context is not used in this pass.
			d.dispose();
			d = selected.createGraphics();
		} 
		
		
		// SRC with alpha 0 wipes the area to fully transparent; later fills then blend at the
		// shared alpha.
		d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0));
		d.fillRect(0,0,width,height);
		AntiAlias.enableFor(d);
		d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
		
		// The first matching kind wins, so the order of these checks decides the colour when a
		// process matches more than one. A sensor's own colour, if set, beats the default.
		if(source instanceof RAFactory) { 
			d.setColor(backgroundColorFactory);
		} else if(source instanceof RAActor) { 
			d.setColor(backgroundColorActor);
		} else if(source instanceof RASensor) { 
			RASensor q = (RASensor)source;
			Color c = q.getColor();
			if(c != null) { 
				d.setColor(c);
			} else { 
				d.setColor(backgroundColorSensor);
			}
		} else if(source instanceof RADebuggerProcess) {
			d.setColor(backgroundColorMonitor); 
		} else if(source instanceof RASpecialProcess) {
			d.setColor(backgroundColorSpecial);
		} else {
			d.setColor(backgroundColor);
		}
		
		if(useHighLight) { 
		    d.setColor(d.getColor().brighter());
		}

		d.setStroke(useHighLight?sl:ss);
		Rectangle rect = new Rectangle(m+b,m,w,height);
		d.fill(rect);
		d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
		
		// Dark fills, with all channels below 60, get white name text so it stays readable; a
		// sensor colour of (20,20,20) gives white text.
		if(	d.getColor().getRed() < 60 && 
			d.getColor().getGreen() < 60 && 
			d.getColor().getBlue() < 60) {
			d.setColor(Color.white);
		} else { 
		    d.setColor(foregroundColor);	
		}
		
		d.setFont(prn);
		// The name starts 10 pixels into the box and sits roughly at its vertical centre.
		d.drawString(source.getProcessName(),m+b+10,m+4+height/2);
		
		d.setColor(foregroundColor);
		d.draw(rect);
		d.setStroke(ss);
		
		d.setFont(ins);
		if(inputNames != null) { 
		for(int i=0; i<inputNames.size(); i++) { 
			// This is the row centre: with h=20 and m=5, row 0 is at y=15 and row 1 at y=35. The
			// port name is drawn just above it and the type label just below.
			int y = m + this.h*i+this.h/2;
			d.drawString(""+inputNames.get(i),m+ellipseSize+2,y-2);
			// The type label defaults to "any" and expects inputObjects to be at least as long as
			// inputNames. A special process with an accepted type shows that type instead.
			String convert = convert(null);
			if(inputObjects.get(i) != null) { 
				convert = convert(inputObjects.get(i));
			}
			// special processes can consume any kind of data 
			if(source instanceof RASpecialProcess) { 
				RASpecialProcess special = ((RASpecialProcess)source);
				RADataType type2 = special.getAcceptedDataType();
				if(type2 != null) { 
					convert = convert(type2);
				}
			}
			
			d.drawString("["+convert+"]",m+ellipseSize+2,y+9);
			d.drawLine(m+ellipseSize,y,m+b,y);
			// The circle has diameter 8 and is centred on (m, y), for example (5,15) for the first
			// input.
			final Shape circle = new Ellipse2D.Double(m-ellipseSize,y-ellipseSize,
					ellipseSize+ellipseSize,ellipseSize+ellipseSize);
			inCircles[i] = circle;
			d.setStroke(sm);
			d.draw(circle);
			d.setStroke(ss);
		}}
		if(outputNames != null) { 
		for(int i=0; i<outputNames.size(); i++) { 
			int y = m + this.h*i+this.h/2;
			d.drawString(""+outputNames.get(i),m+b+w+ellipseSize+2,y-2);
			String convert = convert(null);
			if(outputObjects.get(i) != null) { 
				convert = convert(outputObjects.get(i));
			}
			// special processes can consume any kind of data 
			if(source instanceof RASpecialProcess) { 
				RASpecialProcess special = ((RASpecialProcess)source);
				RADataType type2 = special.getAcceptedDataType();
				if(type2 != null) { 
					convert = convert(type2);
				}
			}
			
			d.drawString("["+convert+"]",m+b+w+ellipseSize+2,y+9);
			// The output line runs from the box's right edge at x=135 to 4 pixels before the
			// connector centre at x=195.
			d.drawLine(m+w+b,y,m+w+b+b-ellipseSize,y);
			final Shape circle = new Ellipse2D.Double(m+w+b+b-ellipseSize,y-ellipseSize,
					ellipseSize+ellipseSize,ellipseSize+ellipseSize);
			outCircles[i] = circle;
			d.setStroke(sm);
			d.draw(circle);
			d.setStroke(ss);
		}}
		d.dispose();
	}
	
	/**
	 * Maps a value to a short type label by the suffix of its class name; null or unmatched values
	 * give "any". A list recurses on the object returned by typeOfList, so an RAReal element type
	 * gives "list:real".
	 */
	private static String convert(Object o) { 
		String r = "any";
		if(o==null) { return r; }
		String t = o.getClass().getName();
		
		if(t.endsWith("RAReal")) 
			return "real";
		else if(t.endsWith("RAString")) 
			return "string";
		else if(t.endsWith("RAList")) { 
			String p = "list";
			RADataType list = ((RAList)o).typeOfList();
			String m = convert(list);
			p = p+":"+m;
			return p;
		}
		else if(t.endsWith("RAType")) 
			return "type";
		
		
		return r;
	}

}

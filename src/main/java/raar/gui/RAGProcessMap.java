package raar.gui;

import guitools.AntiAlias;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JComponent;

import raar.agent.RAAgent;
import raar.agent.process.RAAgentDependentProcess;
import raar.agent.process.RAPair;
import raar.agent.process.RAProcess;
import raar.agent.process.RASpecialProcess;
import raar.agent.process.actor.RAActor;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.external.RAExternalAgent;
import raar.external.RAExternalSensor;
import raar.graphics.RAGCache;

public class RAGProcessMap extends JComponent {

	public int SNAP = 5;
	public static boolean DRAW_STRAIGHT_LINE = true;
	public static Color BGCOLOR = new Color(255,250,245);
	public static Color RASTERCOLOR = new Color(210,205,200);
	
	private int imageWidth = -1;
	private int imageHeight = -1;
	private int mouseX;
	private int mouseY;
	private final int processWidth = RAGProcess.b + RAGProcess.b + RAGProcess.m + RAGProcess.m + RAGProcess.w;
	
	private BufferedImage bgImage;
	private Image raster;
	private double zoom = 1.0d;

	private RAAgent source;
	private Vector PLs; 
	private PL selected;
	private boolean down = false;
	
	private RAGProcessMap mapComponent;
	private RAGProcess portProcess;
	private int portIndex;
	private Point portLocation;
	private boolean portIsOutput;

	private MapListener mapListener;
	
	@SuppressWarnings("unused")
	private RAGProcessMap() { }

	public RAGProcessMap(RAAgent source, int width, int height) {
		this.mapComponent = this;
		this.mapListener = new MapListener();
		this.mapListener.add();
		setImageSize(width, height, false);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		this.source = source;
		makePLs( );
		drawProcesses();
	}
	
	public RAGProcessMap(RAAgent source, Rectangle bounds) {
		this(source, (int)bounds.getWidth(), (int)bounds.getHeight());
	}
	
	/** 
	 * Gets a saveable representation of the current agent.<br><br>
	 * The RAAgent object that was associated with this map is reset.
	 * 
	 * @throws RAException
	 */
	public RAAgentSaved getSaveableAgent() throws RAException {
		// save the processes and the connections
		int[] x = new int[PLs.size()];
		int[] y = new int[PLs.size()];
		RAProcess[] p = new RAProcess[PLs.size()];
		PL pl;
		int i=0;
		for(i=0; i<PLs.size(); i++) {
			pl = (PL) PLs.get(i);
			x[i] = (int)pl.location.getX(); 
			y[i] = (int)pl.location.getY();
			p[i] = pl.gp.getProcess();
			// remove any references to an agent
			if (p[i] instanceof RAAgentDependentProcess) ((RAAgentDependentProcess)p[i]).removeReferenceToAgent();
		}
		RAPair[] c = new RAPair[source.getConnections().size()];
		for(i=0; i<source.getConnections().size(); i++) {
			c[i] = (RAPair) source.getConnections().get(i);
		}
		source.reset();
		// save colors
		Color color = RAGCache.cache.getAgentColor(getAgent());
		Color trace = RAGCache.cache.getAgentTraceColor(getAgent());
		// save pos & orientation
		double px = getAgent().getPosition().getX();
		double py = getAgent().getPosition().getY();
		double pr = getAgent().getRotation();
		// is this a sim agent or a bot agent?
		boolean sim = !(source instanceof RAExternalAgent);
		return new RAAgentSaved(p, x, y, c, imageWidth, imageHeight, color, trace, px, py, pr, source.getName(), sim);
	}
	
	/** Creates (saves) the specified agent.<br><br>
	 * The RAAgent object that was associated with this map is reset.
	 * 
	 * @throws RAException 
	 */
	public void save(File file) throws RAException {
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(file);
			ObjectOutputStream so = new ObjectOutputStream(fo);
			RAAgentSaved saved = getSaveableAgent();
			so.writeObject(saved);
			so.close();
			fo.close();
			giveReferencesBack(saved);
		} catch (Exception e) {
			if (e instanceof RAException) throw (RAException)e;
			throw new RAException("Could not save the agent because of a file system error.");
		} finally {
			// closed on failure too
			try { if (fo != null) fo.close(); } catch (IOException e) { }
		}
	}
	
	/** Gives the agent's processes in saved, taken away by getSaveableAgent, their reference back. */
	void giveReferencesBack(RAAgentSaved saved) {
		for (int i = 0; i < saved.p.length; i++)
			if (saved.p[i] instanceof RAAgentDependentProcess) ((RAAgentDependentProcess)saved.p[i]).setReferenceToAgent(source);
	}

	/** Loads an agent and returns a new RAGProcessMap with this agent associated. */
	public static RAGProcessMap load(Object object) throws RAException {
		try {
			RAAgentSaved aSaved = (RAAgentSaved) object;
			Vector PLs = new Vector();
			PL pl;
			RAAgent agent;
			if (aSaved.sim) {
				agent = new RAAgent(new Vector(), false);
			} else {
				Vector proc = new Vector();
				for (int i = 0; i < aSaved.p.length; i++) {
					if (aSaved.p[i] instanceof RAExternalSensor) {
						proc.add(aSaved.p[i]);
						pl = new PL(new RAGProcess(aSaved.p[i]), new Point(aSaved.x[i], aSaved.y[i]));
						PLs.add(pl);
						aSaved.p[i] = null;
					}
				}
				RAExternalSensor[] ps = new RAExternalSensor[proc.size()];
				for (int i = 0; i < ps.length; i++) {
					ps[i] = (RAExternalSensor)proc.get(i);
				}
				agent = new RAExternalAgent(ps, false);
				for (int i = 0; i < ps.length; i++) {
					ps[i].setReferenceToAgent(agent);
				}
			}
			agent.setName(aSaved.name);
			for (int i=0; i<aSaved.p.length; i++) {
				if (aSaved.p[i] != null) {
					agent.addProcess(aSaved.p[i]);
					if (aSaved.p[i] instanceof RAAgentDependentProcess) ((RAAgentDependentProcess)aSaved.p[i]).setReferenceToAgent(agent);
					pl = new PL(new RAGProcess(aSaved.p[i]), new Point(aSaved.x[i], aSaved.y[i]));
					PLs.add(pl);
				}
			}
			for (int i=0; i<aSaved.c.length; i++) {
				agent.connect(aSaved.c[i].out, aSaved.c[i].outName, aSaved.c[i].in, aSaved.c[i].inName);
			}
			RAGProcessMap map = new RAGProcessMap(agent, aSaved.w, aSaved.h);
			map.PLs = PLs;
	
			agent.setPosition(new Point2D.Double(aSaved.px, aSaved.py));
			agent.setRotation(aSaved.pr);
			agent.setPR(agent.getPosition(), aSaved.pr);
			RAGCache.cache.setAgentColor(agent, aSaved.color);
			RAGCache.cache.setAgentTraceColor(agent, aSaved.trace);
			return map;
		} catch (Exception e) {
			if (e instanceof RAException) 
				throw (RAException)e;
			else 
				throw new RAException("Could not load the agent, because:\n\n"+e.getMessage());
		}
	}
	
	/** Loads an agent and returns a new RAGProcessMap with this agent associated. */
	public static RAGProcessMap load(File file) throws RAException {
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(file);
			ObjectInputStream si = new ObjectInputStream(fi);
			Object object = si.readObject();
			si.close();
			fi.close();
			return load(object);
		} catch (Exception e) {
			if (e instanceof RAException) 
				throw (RAException)e;
			else 
				throw new RAException("Could not load the agent, because:\n\n"+e.getMessage());
		} finally {
			// closed on failure too
			try { if (fi != null) fi.close(); } catch (IOException e) { }
		}
	}
	
	/** Returns the RAAgent that is being displayed. */
	public RAAgent getAgent() { return source; }

	/** Sets the RAAgent that is being displayed and optionally updates. */
	public void setAgent(RAAgent a, boolean redraw) { source = a; makePLs(); if (redraw) drawProcesses(); }

	/** Sets the RAAgent that is being displayed and updates. */
	public void setAgent(RAAgent a) { setAgent(a, true); }

	/** 
	 * Sets the size of the image on which processes are drawn and updates.<br><br>
	 * If the specified size is <= of the previous area, this methods does nothing. 
	 */
	public void setImageSize(int width, int height) { setImageSize(width, height, true); }

	/** 
	 * Sets the size of the image on which processes are drawn and optionally updates.<br><br>
	 * If the specified size is <= of the previous area, this methods does nothing.
	 */
	public void setImageSize(int width, int height, boolean redraw) {
		if (width > imageWidth || height > imageHeight ) {
			boolean modified = false;
			if (width > imageWidth) { imageWidth = width; modified = true; }
			if (height > imageHeight) { imageHeight = height; modified = true; }
			if (modified) {
				// The image takes the grown size in both directions, never a side that shrank.
				bgImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_3BYTE_BGR);
				this.setPreferredSize(new Dimension((int)(imageWidth/zoom), (int)(imageHeight/zoom)));
				raster = null;
			}
			if (redraw) drawProcesses();
		}
	}
	
	/** Updates the graphical representation of the RAAgent associated with this RAGProcessMap. */
	public void update() {
		Vector processes = source.getProcesses();
		// purge removed processes
		for (int i = PLs.size()-1; i >= 0; i--) {
			if (processes.indexOf(((PL)PLs.get(i)).gp.getProcess()) == -1) PLs.remove(i);
		}
		// check whether we have all processes
		for (int i = 0; i < processes.size(); i++) {
			if (find((RAProcess)processes.get(i)) == null) {
				RAGProcess gp = new RAGProcess((RAProcess)processes.get(i));
				Point location;
				int px = 0;
				int py = 0;
				if (selected == null) {
					px = (int)((getWidth() - processWidth) * Math.random() * 0.5d); 
					py = (int)((getHeight() - gp.getHeight()) * Math.random() * 0.5d);
					px -= px % SNAP;
					py -= py % SNAP;
				} else {
					px = (int)selected.location.getX() + SNAP;
					py = (int)selected.location.getY() + SNAP;
				}
				location = new Point(px, py);
				selected = new PL(gp, location);
				PLs.add(0,selected);
			}
		}
		// redraw
		this.drawProcesses();
	}
	
	/** Stores PLs representing the RAAgent associated with this RAGProcessMap. */
	private void makePLs( ) {
		int a = 0;
		int column = 0;
		int b = 0;
		int py = 0;
		int px = 0;
		PLs = new Vector();
		RAGProcess gp; 
		for (int i = 0; i < source.getProcesses().size(); i++) {
			px = 0;
			py = 0;
			RAProcess p = (RAProcess)source.getProcesses().get(i);
			if (p instanceof RAActor) {
				px = imageWidth - processWidth + RAGProcess.b - 20;
				py = b;
				gp = new RAGProcess(p);
				b += gp.getHeight() + RAGProcess.m;
			} else {				
				gp = new RAGProcess(p);
				py = gp.getHeight() + RAGProcess.m;
				a += py;
				if (a > imageHeight) {
					a = py;
					column += processWidth;
				}
				px = column;
				py = a - py;
			}
			PLs.add(new PL(gp, new Point(px, py)));
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (bgImage != null) {
			Graphics2D g2 = (Graphics2D)g;
			AntiAlias.enableFor(g2);
			AffineTransform t = g2.getTransform();
			double afac = 1.0d/zoom;
			t.scale(afac, afac);
			g2.setTransform(t);
	        g2.drawImage(bgImage, 0, 0, this);
		}
		this.setBounds(new Rectangle(0, 0, (int)(imageWidth/zoom), (int)(imageHeight/zoom)));
	}

	/** Sets a zoom factor used for the user interface. */
	public void setZoomFactor(double factor) { zoom = factor; }

	/** Returns the zoom factor used for the user interface. */
	public double getZoomFactor() { return zoom; }
	
	/** Returns the current size of the area on which we can draw processes. */
	public Dimension getCurrentViewableSize() {
		return new Dimension((int)(imageWidth/zoom), (int)(imageHeight/zoom));
	}

	/** This method is called to notify the RAGProcessMap that processOld has been replaced by processNew and updates. */
	public void notifyProcessReplaced(RAProcess processOld, RAProcess processNew) {
		for (int i = 0; i < PLs.size(); i++) {
			PL pl = (PL)PLs.get(i);
			if (pl.gp.getProcess() == processOld) {
				if (processNew == null) 
					PLs.remove(i);
				else 
					pl.gp.setProcess(processNew);
			}
		}
		update();
	}
	
	/** Returns the RAProcess that is selected or null if no process is selected. */
	public RAProcess getSelectedProcess() { 
		if (selected == null || selected.gp == null) { return null; }
		return selected.gp.getProcess();
	}

	/** Updates the graphical representation. */
	private void drawProcesses() {
		if (bgImage == null) return;
		Graphics2D g2 = (Graphics2D)bgImage.getGraphics();
		AntiAlias.enableFor(g2);
		raster();
		g2.drawImage(raster, 0, 0, this);
		if (source == null) return;
		if (PLs == null) return;
		
		Vector drawAfterPLs = new Vector();
		g2.setColor(Color.black);
		RAPair pair;
		RAProcess out;
		RAProcess in;
		int a;
		PL plOut;
		int b;
		PL plIn;
		for (int i = 0; i < source.getConnections().size(); i++) {
			pair = (RAPair) source.getConnections().get(i); 
			out = pair.out;
			in = pair.in;
			// are we connected with a selected process? then, we draw
			// this connection after the processes, so it appears
			// in front of the cube faces of other processes
			if (selected != null && selected.gp != null && (out == selected.gp.getProcess() || in == selected.gp.getProcess())) {
				drawAfterPLs.add(pair);
			} else {
				a = out.getOutputNames().indexOf((pair.outName));
				plOut = find(out);
				b = in.getInputNames().indexOf(pair.inName);
				plIn = find(in);
				drawConnection(g2, plOut, a, plIn, b);
			}
		}

		PL selectedPl = null;
		for (int i=PLs.size()-1; i>=0; i--) {
			PL pl = (PL)PLs.get(i);
			if (selected != null && selected.gp != null && pl != null && pl.gp != null && selected.gp.getProcess() == pl.gp.getProcess()) {
				selectedPl = pl;
			} else {
				g2.drawImage(pl.gp.getUnselected(), (int)pl.location.getX(), (int)pl.location.getY(), null);
			}
		}

		// if a process is selected, we draw the connections and
		// the process at the end
		for (int i = 0; i < drawAfterPLs.size(); i++) {
			pair = (RAPair) drawAfterPLs.get(i); 
			out = pair.out;
			in = pair.in;
			a = out.getOutputNames().indexOf((pair.outName));
			plOut = find(out);
			b = in.getInputNames().indexOf(pair.inName);
			plIn = find(in);
			drawConnection(g2, plOut, a, plIn, b);
		}
		if (selectedPl != null) {
			g2.drawImage(selectedPl.gp.getSelected(), (int)selectedPl.location.getX(), (int)selectedPl.location.getY(), null);
		}

		// now the port line drawing
		if (portProcess != null) {
			g2.setColor(Color.red);
			int px = (int)(portLocation.getX()*zoom); 
			int py = (int)(portLocation.getY()*zoom); 
			g2.drawLine(px, py, mouseX, mouseY);
			g2.drawOval(px-2,py-2,4,4);
			g2.drawOval(mouseX-2,mouseY-2,4,4);
		}
		
		isAgentEditable(g2);
		
		this.revalidate();
		this.repaint();
	}
	
	/** If the agent is not editable, this method throws a RuntimeException. */
	private void isAgentEditable(Graphics g2) {
		if (!source.isEditable()) {
			throw new RuntimeException("The agent wasn't reset before an edit. This exception should never occur. If it does anyway, please report this to your software provider.");
		}
	}
	
	/** 
	 * Gets the PL object that stores a graphical reperesentation of the specified 
	 * RAProcess object. 
	 * 
	 * If no such representation exists, null is returned. 
	 * */
	private PL find(RAProcess p) {
		for (int i = 0; i < PLs.size(); i++) {
			PL pl = (PL)PLs.get(i);
			if (pl.gp != null && pl.gp.getProcess() == p) return pl;
		}
		return null;
	}
	
	/** Draws a line between an output port and an input port of two RAGProcesses. */
	private void drawConnection(Graphics2D g2, PL plOut, int a, PL plIn, int b) {
		RAGProcess gpOut = plOut.gp;
		RAGProcess gpIn = plIn.gp;
		if (gpOut == null || gpIn == null) return;
		Shape[] outputShp = gpOut.getOutputShapes();
		Shape[] inputShp = gpIn.getInputShapes();
		if (outputShp == null || inputShp == null) return;
		Rectangle r1 = outputShp[a].getBounds();
		Rectangle r2 = inputShp[b].getBounds();
		int offs1x = (int)(r1.getX() + r1.getWidth()/2d);
		int offs2x = (int)(r2.getX() + r2.getWidth()/2d);
		int offs1y = (int)(r1.getY() + r1.getHeight()/2d);
		int offs2y = (int)(r2.getY() + r2.getHeight()/2d);
		int from1x = offs1x + (int)(plOut.location.getX());
		int to1x = offs2x + (int)(plIn.location.getX());
		int from1y = offs1y + (int)(plOut.location.getY());
		int to1y = offs2y + (int)(plIn.location.getY());
		if (DRAW_STRAIGHT_LINE) {
			g2.drawLine(from1x, from1y, to1x, to1y);
		} else {
			int dxm = from1x + (to1x-from1x)/2;
			g2.drawLine(from1x, from1y, dxm, from1y);
			g2.drawLine(dxm, from1y, dxm, to1y);
			g2.drawLine(dxm, to1y, to1x, to1y);
		}
	}
	
	/** Creates the raster drawn in the background, if not yet present. */
	private void raster() {
		if (raster == null) {
			raster = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_3BYTE_BGR);
			Graphics g = raster.getGraphics();
			g.setColor(BGCOLOR);
			g.fillRect(0,0,imageWidth, imageHeight);
			g.setColor(RASTERCOLOR);
			for (int x = 0; x < imageWidth; x+=SNAP*2) {
				g.drawLine(x,0,x,imageHeight);
			}
			for (int y = 0; y < imageHeight; y+=SNAP*2) {
				g.drawLine(0,y,imageWidth,y);
			}
		}
	}
	
	@Override
	public String toString() {
		return "RAGProcessMap[source=" + source + "]";
	}
	private class MapListener extends MouseAdapter implements MouseMotionListener, Serializable {
		private int dx; 
		private int dy;
		public MapListener() {
		}
		public void add() {
			mapComponent.addMouseListener(this);
			mapComponent.addMouseMotionListener(this);
		}
		public void mouseClicked(MouseEvent e) { }
		public void mousePressed(MouseEvent e) { 
			if (portProcess == null) {
				down = true;
				selected = findPLUnder(e.getPoint());
				if (selected != null)  { // we clicked on a process figure
					calcDXY(e);
					update(e);
				} else {
					findPortUnder(e.getPoint());
				}
			} else { 
				findPortUnder(e.getPoint());
			}
		}
		public void mouseReleased(MouseEvent e) { update(e); down = false; }
		public void mouseEntered(MouseEvent e) { }
		public void mouseExited(MouseEvent e) { }
		public void mouseDragged(MouseEvent e) { update(e); }
		public void mouseMoved(MouseEvent e) { 
			mouseX = (int)(e.getX()*zoom);
			mouseY = (int)(e.getY()*zoom);
			if (portProcess != null) update(e);
		}
		/** Finds and returns the PL object under the current mouse position. */
		private PL findPLUnder(Point point) {
			int px = (int)(point.getX()*zoom);
			int py = (int)(point.getY()*zoom);
			for (int i = 0; i < PLs.size(); i++) {
				PL pl = (PL)PLs.get(i);
				int x1 = (int)pl.location.getX();
				int y1 = (int)pl.location.getY();
				int h = pl.gp.getHeight();
				if (	py >= y1 + RAGProcess.m && 
						py <= y1 + RAGProcess.m + h &&
						px >= x1 + RAGProcess.m + RAGProcess.b &&
						px <= x1 + RAGProcess.m + RAGProcess.b + RAGProcess.w) 
				{
					// move pl to top of vector
					PLs.remove(i); PLs.add(0, pl);
					return pl;
				}

			}
			return null;
		}
		public void findPortUnder(Point point) { 
			RAGProcess tmpPortProcess = portProcess;
			int tmpPortIndex = portIndex;
			boolean tmpPortIsOutput = portIsOutput;
			portProcess = null;
			for (int i = 0; i < PLs.size(); i++) {
				PL pl = (PL)PLs.get(i);
				Point2D.Double mousePoint = new Point2D.Double(point.getX()*zoom - pl.location.getX(), point.getY()*zoom - pl.location.getY()); 
				Shape[] shp = pl.gp.getInputShapes();
				if (shp != null) {
					for (int index = 0; index < shp.length; index++) {
						if (shp[index].contains(mousePoint)) { 
							portProcess = pl.gp;
							portLocation = point; 
							portIndex = index; 
							portIsOutput = false;
							break;
						}
					}
				}
				shp = pl.gp.getOutputShapes();
				if (shp != null) {
					for (int index = 0; index < shp.length; index++) {
						if (shp[index].contains(mousePoint)) { 
							portProcess = pl.gp;
							portLocation = point; 
							portIndex = index; 
							portIsOutput = true;
							break;
						}
					}
				}
			}
			if ( (tmpPortProcess != null && portProcess == null) || (tmpPortProcess == null && portProcess != null) ) {  
			} else {
				if (tmpPortProcess != null && portProcess != null) {
					if (tmpPortIsOutput != portIsOutput) { 
						// connect is possible
						try {
							// connect the two ports
							RAProcess source = portProcess.getProcess();
							RAProcess target = tmpPortProcess.getProcess();
							String sn;
							String tn;
							if (!tmpPortIsOutput) {
								sn = (String) source.getOutputNames().get(portIndex);
								tn = (String) target.getInputNames().get(tmpPortIndex);
								mapComponent.source.connect(source,sn,target,tn);
							} else {
								sn = (String) source.getInputNames().get(portIndex);
								tn = (String) target.getOutputNames().get(tmpPortIndex);
								mapComponent.source.connect(target,tn,source,sn);
							}
							if (source instanceof RASpecialProcess) portProcess.redraw();
							if (target instanceof RASpecialProcess) tmpPortProcess.redraw();
						} catch (RAException ex) { error(ex); return; } 
					}
					else { // cant connect inputs with inputs or outputs with outputs
						String say = tmpPortIsOutput ? "output" : "input";
						error( new RAException("You cannot connect two "+say+" ports!\n\nOnly connections between an output port and an input port are allowed.") );
					}
					portProcess = null;
				}
			}
		}
		private void error(Exception e) {
			RAErrorReporter.showErr(e);
			portProcess = null;
			drawProcesses();
		}
		private void update(MouseEvent e) {
			if (selected != null) { 
				if (e.getX() * zoom < 0 || e.getY() * zoom < 0) return;
				int w = bgImage.getWidth();
				int h = bgImage.getHeight();
				if (e.getX() * zoom > w - 32) w+=32;
				if (e.getY() * zoom > h - 32) h+=32;
				if (w != bgImage.getWidth() || h != bgImage.getHeight()) setImageSize(w, h);
				int px = (int)(e.getX()*zoom + dx);
				px -= px % SNAP;
				int py = (int)(e.getY()*zoom + dy);
				py -= py % SNAP;
				selected.location = new Point(px, py);
			}
			drawProcesses();
		}
		private void calcDXY(MouseEvent e) {
			if (selected == null) return;
			dx = -(int)(e.getX()*zoom - selected.location.getX());
			dy = -(int)(e.getY()*zoom - selected.location.getY());
		}
	}
}

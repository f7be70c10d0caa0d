package raar.gui;

import guitools.GuiInit;
import guitools.Tools;
import guitools.components.SimpleGridBagPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import raar.agent.RAAgent;
import raar.engine.RAEngineObserver;
import raar.engine.RAEngine_Simulator;
import raar.engine.RAPulse;
import raar.engine.RAPulseObserver;
import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.world.RAWorld;
import raar.world.factory.RAWorldReader;

import vectorimage.GVectorImage;
import vectorimage.VectorImageException;

/**
 * Simulator frame.
 */
public class RAGSimFrame extends JInternalFrame implements RAEngineObserver
{
	/** How often per second to redraw the screen. */
	public static int UPDATES_PER_SECOND=25;
	/** What smoothing to use for drawing. */
	public static boolean ANTI_ALIAS=true;
	
	/** Thread which controls screen updates. */
	private ScreenThread screenThread;
	
	/** Content pane. */
	private JPanel contentPane2;
	
	/** Generated vector image. */
	private GVectorImage image;
	
	/** Simulator. */
	private RAEngine_Simulator sim;
	
	/** Counter. */
	private JLabel counter=new JLabel("0 ");
	/** Textfield for stopping after some time. */
	private JTextField countText;
	
	/** Button to stop. */
	private JButton bStop;
	
	/** Button to start or pause. */
	private JToggleButton bPlay;
	
	/** Icon for play button. */
	private ImageIcon iplay=
		new ImageIcon(
			"images"+File.separator+"icons"+File.separator+"sim_play.gif");

	/** Icon for pause button. */
	private ImageIcon ipause=
		new ImageIcon(
			"images"+File.separator+"icons"+File.separator+"sim_pause.gif");

	/** Show performance measures. */
	private JLabel lPerformance1,lPerformance2;
	
	/** Is the frame locked to editing? */
	private boolean locked=false;
	
	/** Has the frame just been rewinded? */
	private boolean rewinded=true;
	
	/** Initialise the simulation frame. */
	public RAGSimFrame()
	{
		super("Simulator world");
		
		Tools.makeInternalFrame(this);
		
		// So we don't keep larger frame for smaller images
		setResizable(false);
		Container contentPane=getContentPane();
		
		// Make toolbar
		JToolBar toolbar=new JToolBar("Simulation controls");
		toolbar.setLayout(new BorderLayout());
		toolbar.setBorder(null);
		JPanel tbPanel=new SimpleGridBagPanel(1);
		JPanel tbButtonPanel=new JPanel(new GridLayout(1,0,0,0));
		tbButtonPanel.setBorder(null);
		
		bStop=new JButton(new ImageIcon(
			"images"+File.separator+"icons"+File.separator+"sim_stop.gif"));
		Tools.makeMenuButton(bStop);
		bStop.setHorizontalAlignment(SwingConstants.CENTER);
		bStop.setBorder(new EmptyBorder(5,5,5,5));
		bStop.setToolTipText(
			"Rewind the simulation. "+
			"Rewinds all the agents and the map, "+
			"putting them back into initial state.");
		bStop.setFocusPainted(false);
		bStop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { pressRewind(); }				
		});
		// Rewind stays disabled until the first play enables it.
		bStop.setEnabled(false);
		JPanel p2=new JPanel(new GridLayout(1,1,0,0));
		p2.add(bStop);
		tbButtonPanel.add(p2);
		
		bPlay=new JToggleButton(iplay);
		Tools.makeMenuButton(bPlay);
		bPlay.setHorizontalAlignment(SwingConstants.CENTER);
		bPlay.setBorder(new EmptyBorder(5,5,5,5));
		bPlay.setSelectedIcon(ipause);
		bPlay.setToolTipText(
			"Run (or pause) the simulation. You can also press Ctrl-Alt-Space.");
		bPlay.setFocusPainted(false);
		bPlay.setMnemonic(' ');
		
		bPlay.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { pressPlay(); }				
		});
		p2=new JPanel(new GridLayout(1,1,0,0));
		p2.add(bPlay);
		tbButtonPanel.add(p2);
		tbPanel.add(tbButtonPanel);
		toolbar.add(tbPanel,BorderLayout.WEST);
		
		// Pause.
		JPanel tbRoundsPanel=new JPanel(new BorderLayout());
		tbRoundsPanel.setBorder(null);

		JPanel tbRoundsPanel2=new SimpleGridBagPanel(1);
		JLabel tbRoundsLabel1=new JLabel("  Pause after ");
		tbRoundsLabel1.setFont(GuiInit.FONT);
		tbRoundsPanel2.add(tbRoundsLabel1);
		countText=new JTextField(5);
		countText.setBorder(new LineBorder(SystemColor.controlShadow));
		countText.setBackground(SystemColor.control);
		countText.setForeground(SystemColor.controlText);
		countText.setFont(GuiInit.FONT);
		countText.setToolTipText(
			"Specify a number of rounds or leave blank to let the simulation "+
				"run until you press |<< or ||.");
		countText.setHorizontalAlignment(JTextField.RIGHT);
		JPanel pTemp2=new JPanel(); pTemp2.add(countText); tbRoundsPanel2.add(pTemp2);
		JLabel tbRoundsLabel2=new JLabel("rounds  ");
		tbRoundsLabel2.setFont(GuiInit.FONT);
		
		JPanel tbRoundsPanel3=new JPanel(new BorderLayout());
		tbRoundsPanel3.add(tbRoundsPanel2,BorderLayout.WEST);
		tbRoundsPanel.add(tbRoundsPanel3,BorderLayout.EAST);
		toolbar.add(tbRoundsPanel,BorderLayout.CENTER);
		
		toolbar.add(new JSeparator(JSeparator.HORIZONTAL),BorderLayout.SOUTH);		
		contentPane.add(toolbar,BorderLayout.NORTH);

		// Normal content pane
		contentPane2=new JPanel(new BorderLayout());
		JPanel redo=new JPanel(new BorderLayout());
		redo.setBorder(new CompoundBorder(
			new EmptyBorder(5,5,5,5),new BevelBorder(BevelBorder.LOWERED)));
		redo.add(contentPane2);
		// IF we just use 'redo' then for small maps it fills out the frame,
		// so instead we wrap it in this.
		JPanel redo2=new JPanel(new BorderLayout());
		redo2.add(redo,BorderLayout.WEST);
		contentPane.add(redo2,BorderLayout.CENTER);

		// Status bar
		Font statusFont=GuiInit.FONT_SMALL;
		
		// Keep the "Round: N" form with a space before the number; _play and the screen pulse
		// parse the round back out of this text.
		counter=new JLabel("Round: 0");
		counter.setFont(statusFont);
		
		lPerformance1=new JLabel("Runs: ??fps");
		lPerformance1.setFont(statusFont);

		lPerformance2=new JLabel("Draw: ??fps");
		lPerformance2.setFont(statusFont);

		JPanel status=new JPanel(new GridLayout(1,3,10,10));
		status.add(counter);
		status.add(lPerformance1);
		status.add(lPerformance2);

		JPanel status2=new JPanel(new BorderLayout());
		status2.add(status,BorderLayout.EAST);
		status2.add(new JSeparator(),BorderLayout.NORTH);

		contentPane.add(status2,BorderLayout.SOUTH);

		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosing(InternalFrameEvent e)
			{
				tryCloseFrame();
			}
		});
	}

	/** Tries to close the frame cleanly. */
	public boolean tryCloseFrame()
	{
		// This is called from the closing listener before the default close operation takes
		// effect. Dispose is set first so the frame closes, and CANCEL switches it back to
		// do-nothing so the frame stays open.
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

		// Ensure the user knows they're closing the wrong window
		if(sim!=null && sim.getWorld().getAgents()!=null &&
			sim.getWorld().getAgents().size()>0)
		{
			int save=JOptionPane.showConfirmDialog(RAGui.getCurrentGui(),
				"This will result in the current world being closed.\n"+
					"Do you want to close all agents in this world as well?",
				"Question",JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
			if(save==JOptionPane.CANCEL_OPTION)
			{
				// Reset so a later close attempt asks again.
				setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
				return false;
			}
			// Only NO keeps the agents and just takes them out of the world. Any other answer
			// except CANCEL, including dismissing the dialog, falls through and removes the agents
			// completely.
			if(save==JOptionPane.NO_OPTION)
			{
				Vector w=sim.getWorld().getAgents();
				// Always takes the first remaining agent
				for(int i=0;i<w.size();)
				{
					RAGui.getCurrentGui().removeAgentFromWorld((RAAgent)w.get(i));
				}
			}
			else
			{
				Vector w=sim.getWorld().getAgents();
				// Always takes the first remaining agent
				for(int i=0;i<w.size();)
				{
					RAGui.getCurrentGui().removeAgentCompletely((RAAgent)w.get(i));
				}
			}
		}
		return true;
	}
	
	/** Before disposing, go back to editing mode. */
	public void dispose()
	{
		// Only a running simulation is rewound; sim is cleared after super.dispose so nothing uses
		// it once the frame is gone.
		if(sim!=null && sim.running()) _stop();
		super.dispose();
		sim=null;
		RAGui.getCurrentGui().notifySimFrameClosed();
	}
	
	/** When you press the PLAY button. */
	public void pressPlay()
	{
		// The one button toggles: pause while running, otherwise play.
		if(sim!=null && sim.running()) _pause();
		else _play();
		RAGui.getCurrentGui().determineSafeMode();
	}
	
	/** When you press the PAUSE button. */
	public void pressPause()
	{
		// Unlike pressPlay, this expects sim to be set.
		if(sim.running()) _pause();
		RAGui.getCurrentGui().determineSafeMode();
	}
	
	/** When you press the REWIND button. */
	public void pressRewind()
	{
		_stop();
		RAGui.getCurrentGui().determineSafeMode();
	}

	/** Do the changes for unpausing. */
	private void _play()
	{
		if(sim==null)
		{
			RAErrorReporter.showErr("","No simulation world loaded.");
			return;
		}
		
		RAWorld world=sim.getWorld();
		if(world==null)
		{
			RAErrorReporter.showErr("","No simulation world loaded.");
			return;
		}

		// If we have rewinded, start from 0, else start from wherever we paused
		long startRound=0;
		String temp=counter.getText();
		// The start round is read back from the counter label, taking everything after its first
		// space, so "Round: 42" resumes at 42 and a rewind, which resets the label to 0, starts
		// from 0. This parse sits outside the try below, so a label without a space before the
		// number would throw here.
		startRound=Long.parseLong(temp.substring(temp.indexOf(" ")).trim());
		
		try
		{
			long r=Long.parseLong(countText.getText());
			if(r<1)
			{
				RAErrorReporter.showErr("","How am I supposed to run "+r+" rounds...\n"+
					"\nInstead I will just start running and you'll have to press the "+
					"|| key to stop me.");
				countText.setText("");
				// Rethrowing sends a non-positive count down the same path as a blank or
				// non-numeric field: the field is cleared and the run has no round limit.
				throw new NumberFormatException("");
			}
			// A new simulator is built on every play, bounded to r rounds and continuing from
			// startRound.
			sim=new RAEngine_Simulator(world,r,startRound);
		}
		catch(NumberFormatException e)
		{
			countText.setText("");
			sim=new RAEngine_Simulator(world,startRound);
		}
		
		try
		{
			// setIcon can throw PropertyVetoException. Any failure here is ignored so the run
			// still starts.
			RAGui.getCurrentGui().editor.setVisible(false);
			RAGui.getCurrentGui().editor.setIcon(false);
		}
		catch(Exception e) {}

		rewinded=false;
		locked=true;
		sim.setOwner(this);
		sim.start();
		
		// Run screenthread which is used to update internal value
		screenThread=new ScreenThread();
		screenThread.startRound=startRound;
		screenThread.start();
		
		bStop.setEnabled(true);
	}
	
	/** Do the changes for pausing. */
	private void _pause()
	{
		// Guard so a second pause on a halted simulator does not stop the screen thread again.
		if(!sim.running()) return;

		sim.pause();

		screenThread.stopIt();
		
		locked=false;
	}
	
	/** Do the changes for stopping. */
	private void _stop()
	{
		try
		{
			sim.rewind();
			screenThread.stopIt();
		}
		catch(RAException e)
		{
			RAErrorReporter.showErr("","Could not stop the simulator.");
			return;
		}
		
		// Resetting the label to 0 is what makes the next play start from round 0.
		notifyCurrentRound(0);
		redraw(false);

		locked=false;
		rewinded=true;
		// setSelected fires no action event, so this only brings back the play icon and does not
		// call pressPlay.
		bPlay.setSelected(false);
	}
	
	public void show()
	{
		setSize(400,300);
		super.show();
		// Once shown, the zoom is reset to 1 and the frame is packed to fit the image.
		if(image!=null) sizeForFactor(1);
	}

	/** Loads a new background image for simulation from a world file.
	 * @throws RAException	
	 */
	public void loadBackgroundImage(File source) throws RAException
	{
		RAWorldReader wr;
		try
		{
			wr=new RAWorldReader(source);
			loadBackgroundImage(wr.getWorld());
		}
		catch (IOException e)
		{
			// Only IOException is turned into RAException here; the String overload below converts
			// any exception.
			throw new RAException("Cannot display this world.");
		}
	}
	

	/** Loads a new background image for simulation from a world file.
	 * @throws RAException	
	 */
	public void loadBackgroundImage(String source) throws RAException
	{
		RAWorldReader wr;
		try
		{
			wr=new RAWorldReader(source);
			loadBackgroundImage(wr.getWorld());
		}
		catch (Exception e)
		{
			throw new RAException("Cannot display this world.");
		}
	}

	/** Loads a new background image for simulation from a world object.
	 * @throws RAException	
	 */
	public void loadBackgroundImage(RAWorld world)
		throws RAException
	{
		try
		{
			// Keep old zoom factor if any
			double dOldZoom;
			// Without an earlier image the new one starts at zoom 1.
			if(image!=null) dOldZoom=image.getZoomFactor();
			else dOldZoom=1;
			
			// Make the actual image
			image=new GVectorImage(world);
		
			// Also create the simulator while we're at it (so we can cope with
			// simulator calls before we get set to sim first).
			sim=new RAEngine_Simulator(world,0);
			
			// Put the image on the screen			
			contentPane2.removeAll();
			
			JPanel wrapper=new JPanel(new BorderLayout());
			wrapper.add(image,BorderLayout.CENTER);
			JScrollPane scroller=new JScrollPane(wrapper);
			scroller.setBorder(null);
			
			contentPane2.add(scroller,BorderLayout.CENTER);
	
			// Set up size
			image.setZoomFactor(dOldZoom);
			redraw(true);
		}
		catch (VectorImageException e)
		{
			throw new RAException("Cannot display this world.");
		}
	}

	/** Sets the image zoom to the specified factor of the world size.
	 * 
	 * @param dFactor Desired zoom factor relative to the world
	 */
	private void sizeForFactor(double dFactor)
	{
		try
		{
			image.setZoomFactor(dFactor);
			redraw(true);
		}
		catch(VectorImageException e)
		{
			RAErrorReporter.showErr("",e.getMessage());
		}
	}
	
	/** Set the simulation to the simulator.
	 * @param sim Simulation object 
	 * @throws RAException
	 */
	public void setSimulation(RAEngine_Simulator sim) throws RAException
	{
		this.sim=sim;
		
		// No repack, so the frame keeps its size when a simulator is swapped in.
		redraw(false);
	}

	/** Called with the current round number. */
	public void notifyCurrentRound(long currentRound)
	{
		// Update the counter
		counter.setText("Round: "+currentRound);
		// Revalidate so the label can grow when the round number gains digits.
		counter.validate();
	}
	
	/** Called if the simulator finishes its run without an interruption. */
	public void notifyFinished()
	{
		screenThread.stopIt();
		redraw(false);
		
		// Allow it the be edited again
		locked=false;
		// Unselecting brings back the play icon without triggering another play.
		bPlay.setSelected(false);
		RAGui.getCurrentGui().determineSafeMode();
	}
	
	/** Returns the simulator currently in use. */
	public RAEngine_Simulator getSimulation()
	{
		return sim;
	}
	
	/** Gets the current displayed image. */
	public GVectorImage getVisibleImage() { return image; }
	
	/** @return TRUE if the frame is locked to editing. */
	public boolean isLocked()
	{
		return locked;
	}

	/** Redraw the simulator world on the screen.
	 * @param repack If true, will do pack() to fit window to new image.
	 */
	public void redraw(boolean repack)
	{
		try
		{
			if(image!=null)
			{
				// The anti-alias flag is applied again on every redraw, so changes to ANTI_ALIAS
				// take effect at the next redraw.
				image.setAntiAliassed(ANTI_ALIAS);
			}
		}
		catch(VectorImageException e)
		{
			RAErrorReporter.showErr("","Cannot (re-)draw the simulator world.");
		}
		
		// Repack to new size
		if(repack) pack();
		
		validate();
	}
		
	private class ScreenThread implements RAPulseObserver
	{
		/** Pulse timer. */
		private RAPulse pulse;
		
		/** The round this play resumed from; the rate counts only the rounds after it. */
		private long startRound;
		
		/** Starts up the thread. */
		public void start()
		{
			// Long.MAX_VALUE pulses means redraws go on until stopIt is called or pulse() returns
			// false.
			pulse=new RAPulse(this,UPDATES_PER_SECOND,Long.MAX_VALUE);
			pulse.start();
		}
		
		/** Called whenever a pulse is received.
		 * @return True if pulsing should continue
		 */
		public boolean pulse()
		{
			// Make changes to panel
			try
			{
				image.updateImage();
				
				// Update FPS counter
				String temp=counter.getText();
				// Rounds and draws per second use the same label parse; the 1 added to the elapsed
				// milliseconds stops a division by zero on the first pulse. For example, 500
				// rounds after 1999 ms gives 500*1000/2000 = 250fps.
				long r1=Long.parseLong(temp.substring(temp.indexOf(" ")).trim())-startRound;
				long rn=System.currentTimeMillis();
				
				lPerformance1.setText("Runs: "+
					((int)((r1)*1000/(1+rn-pulse.getStartTime())))+"fps");
				lPerformance2.setText("Draw: "+
					((int)((pulse.getPulses())*1000/(1+rn-pulse.getStartTime())))+"fps");
			}
			catch(VectorImageException e)
			{
				RAErrorReporter.showErr("",
					"Could not redraw the simulator world.");
				// Returning false ends the pulses after a draw failure, so the error is not
				// repeated at every update.
				return false;
			}
			return true;
		}
		
		/** Called when this pulse ends anywhere. */
		public void end() {}
		
		/** Stops this thread immediately. */
		public void stopIt()
		{
			pulse.stopIt();
		}
	}

}

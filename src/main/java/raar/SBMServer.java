package raar;

import guitools.GuiInit;
import guitools.Tools;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import raar.exception.RAErrorReporter;
import raar.exception.RAException;
import raar.external.RAExternalAgentInterface;
import raar.external.RAExternalAgentProtocol;
import raar.register.RADataType;

/**
* The <code>SBMServer</code> class is a server application that handles
* external clients using the external agent API.
* <p>
* The SBMServer can be used to present robots as agents to the system equipped
* with the methods <code>connect()</code>, <code>disconnect()</code>,
* <code>robotGo(double,double)</code>, and <code>getSensorValue()</code>.
* <p>
* The SBMServer can be started with or without the agent control panel GUI.
* The server is given the class name of the robot, as in
* <code>java SBMServer MyRobot</code>, where "MyRobot" is a
* <code>RAExternalAgentInterface</code> class.
*/

public class SBMServer implements RAExternalAgentProtocol
{
	/** 
	* <code>SBMServer.main(String[] args).</code>
	*/
	public static void main(String[] args)
	{
		// Assigned only after the constructor, and with it the whole server run, has returned.
		me = new SBMServer(args);
	}

	/** Error message shown when the robot model cannot be loaded. */
	private static String ERROR_CANNOT_LOAD_ROBOT_MODEL =
        "Could not load robot model. Please provide a valid robot\n" +
        "model class as the first argument, for example:\n\n" +
        "\tjava SBMServer MyRobot\n";

	/** Set this to TRUE to display control panel. */
	private static boolean showControlPanel = true;

	// variable definitions ----------------------------------------------------

	/** The running server instance. */
	private static SBMServer me;

	/** Class name of the robot. */
	private static String robotClassName;

	/** The server is running and not shutting down. */
	private boolean serverRunning = false;
	/** Client socket status. */
	private boolean socketRunning = false;
	/** Avoid restoring the server when it's going down. Used by panic(). */
	private boolean dontRestore = false;

	/** The socket that listens for clients. */
	private ServerSocket serverSocket;
	/** The socket that we use to communicate with the client. */
	private Socket socket;

	private ObjectInputStream in;
	private ObjectOutputStream out;
	/** The robot. */
	private RAExternalAgentInterface robot;

	private int port = 2500;
	/** Used to pause the system <code>delay</code> milliseconds after each agent_go command. */
	private int delay = 0;
    
	// GUI variable definitions ------------------------------------------------

	private JTextArea text;

	/**
	* Instantiates a new SBMServer where <code>args[0]</code>
	* is the path to the <code>RAExternalAgentInterface</code> class.
	*/
	private SBMServer(String[] args)
	{
		// 1) load the robot (or error, if fail)...
		// 2) try opening a new ServerSocket

		if (showControlPanel) createControlPanel();

		try
		{
			robotClassName = args[0];
		}
		catch (Exception e)
		{
			// With the panel, robotClassName stays null. startServer then fails on
			// robotClassName.trim() and reports the load error in the window.
			mayClose = true;
			if (!showControlPanel) exit(-1);
		}

		// Runs the accept loop on the calling thread, so the constructor returns only after the
		// server stops.
		startServer();
	}

	
	private void startServer()
	{
		// flush output, remove this if you don't want to clear screen on startup
		if (showControlPanel) text.setText("");

		// create robot object
		print("Initializing robot model... ");
		try
		{
			robot = (RAExternalAgentInterface)
			new ClassLoader().loadRobotClass(robotClassName.trim()).newInstance();
			println("[OK]");
		}
		catch (Exception e)
		{
			println("[FAIL]\n\n" + ERROR_CANNOT_LOAD_ROBOT_MODEL + "\n"
			+ "Error given: " + e);
			exit(-1);
			// Reached only with the control panel, because otherwise exit() ends the VM. Stopping
			// re-enables Start so loading can be retried.
			bStop();
			return;
		}

		// get server address & port
		try
		{
			FileReader r = new FileReader("config" + File.separator + "host.dat");
			BufferedReader br = new BufferedReader(r);
			// The first line of host.dat is skipped and the second holds the port. A missing or
			// malformed file leaves the default of 2500.
			br.readLine();
			// The file is closed before the port is parsed.
			String portLine = br.readLine();
			br.close();
			r.close();
			port = Integer.parseInt(portLine);
		}
		catch (Exception e)
		{}

		// get server delay
		try
		{
			FileReader r = new FileReader("config" + File.separator + "serverdelay.dat");
			BufferedReader br = new BufferedReader(r);
			// A missing or malformed serverdelay.dat leaves delay at 0, which means no pause.
			delay = Integer.parseInt(br.readLine());
			br.close();
			r.close();
		}
		catch (Exception e)
		{}

		// create new ServerSocket
		print("Creating server socket... ");
		try
		{
			serverSocket = new ServerSocket(port);
			serverRunning = true;

			println("  [OK]\n\n\tServer IP [" +
					InetAddress.getLocalHost().getHostAddress() + "]");
			println("\tPort      [" + port + "]\n");
		}
		catch (IOException e)
		{
			println("  [FAIL]\n\nCould not listen on port [" + port + "]");
			exit(-1);
			return;
		}

		// look for panic keys
		if (!showControlPanel)
		{
			// Reads a single line only. PANIC and X are matched case-insensitively; anything else
			// ends this thread with no action.
			new Thread() { public void run() { try {

				BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
				String input = r.readLine();
				
				if (input.toUpperCase().equals("PANIC"))
				{
					panic(true);
				}
				else
				if (input.toUpperCase().equals("X"))
				{
					panic(false);	
				}
			}
			catch (Exception e) {} }}.start();

			println("Enter X to shutdown the server.\n");
		}

		// 0) accept the client
		// 1) process new client
		while (serverRunning)
		{
			// accept socket
			try
			{
				acceptSocket();
			}
			catch (Exception e)
			{
				// panic() sets dontRestore before closing serverSocket, so the accept failure it
				// causes ends the loop instead of triggering recreation.
				if (dontRestore) return;

				println("Serious error:\n" + e.getMessage());

				print("Attempting to create a new server socket... ");
				try
				{
					serverSocket.close();
					serverSocket = new ServerSocket(port);
					println("[OK]");
					// Recreation is tried only once per failure; a second failure ends the server.
					acceptSocket();
				}
				catch (Exception ex)
				{
					println("[FAIL]\nReason: " + ex.getMessage());
					println("Server must now shutdown, sorry.");
					exit(-1);
					return;
				}
			}

			try
			{
				Object obj;
				// Runs until disconnect_agent clears socketRunning, or until the client sends
				// null. The outer loop then accepts the next client on the same server socket.
				while (socketRunning && (obj = in.readObject()) != null)
				{
					if (obj instanceof String)
					{
						processMessage((String)obj);
					}
					else
					{
						sendError("That was just plain spam, get lost!");
					}
				}
			}
			catch (SocketException e)
			{
			    println("Lost the socket connection to the client.\nTrying to disconnect robot and client.");
			    // Goes through the normal disconnect path to stop the robot and close the streams;
			    // any failure there is ignored.
			    try {processMessage(DISCONNECT_AGENT);} catch (Exception ex) {}
			}
			catch (Exception e)
			{
			    println("Fatal client error: "+e.getMessage()+"\nTrying to disconnect robot and client.");
			    try {processMessage(DISCONNECT_AGENT);} catch (Exception ex) {}
			}
		}
		exit(0);
	}


	private void panic(boolean really)
	{
        if (really) println("\nPanic keys pressed, trying to kill all processes...");
        // Both loops test these flags, so they are cleared before the sockets are closed.
        socketRunning = false;
        serverRunning = false;
        dontRestore = true;

		// disconnect robot
		new Thread() { public void run() { try {
            if (robot != null) robot.disconnect();
            robot = null;
        }
        catch (Exception e)
        {
            println("Could not disconnect the robot!");
        }}}.start();

		try
		{
		    if (socket != null && !socket.isClosed())
		    {
                // The client is told about the shutdown before its streams are closed.
                sendMessage(new PANIC());
		    }
		}
		catch (Exception e)
		{
		    println("Could not send shutdown message to client!");
		}

        try
        {
            if (socket != null && !socket.isClosed())
            {
                in.close();
                out.close();
                socket.close();
            }
        }
        catch (Exception e)
        {
            println("Could not close the client socket!");
        }
        
        try
        {
            if (serverSocket != null) serverSocket.close();
        }
        catch (Exception e)
        {
            println("Could not close the server socket!");
        }

        println("Server stopped.");
        // Ends with status -1 for both PANIC and X.
        exit(-1);
	}

	
	private void acceptSocket() throws IOException
	{
		socket = serverSocket.accept();
		socketRunning = true;

		// The output stream is built first. The ObjectInputStream constructor blocks until the
		// client's stream header arrives, and if both sides built their input stream first, both
		// would wait forever. A client that drops or sends no valid header is closed and skipped,
		// and the server socket goes on to the next one.
		try
		{
			out = new ObjectOutputStream(socket.getOutputStream());
			in = new ObjectInputStream(socket.getInputStream())
			{
				// Only java.lang.String may be deserialized from a client; any other class, including
				// arrays and collections, fails here before an instance is built. The read loop then
				// catches this as a fatal client error and disconnects.
				protected Class resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException
				{
					if (!String.class.getName().equals(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(),
							"Unexpected class in client stream");
					}
					return super.resolveClass(desc);
				}

				// Dynamic proxies are always refused, so a proxy can never reach processMessage.
				protected Class resolveProxyClass(String[] interfaces)
					throws IOException, ClassNotFoundException
				{
					throw new InvalidClassException("Unexpected proxy class in client stream");
				}
			};
		}
		catch (IOException e)
		{
			println("Client dropped before its streams were set up: " + e.getMessage());
			socketRunning = false;
			socket.close();
		}
	}

	
	private void processMessage(String msg) throws IOException
	{
    	// process message
		if (msg.startsWith(CONNECT_AGENT))
		{
		    print("Connect robot... ");
			try
			{
				robot.connect();
				sendMessage(OK);
				println("[OK]");
			}
			catch (Exception e)
			{
				println("[FAIL]");
				sendError(e);
			}
		}
		else
		if (msg.startsWith(GET_SENSORS))
		{
			try
			{
				String[] ids      = robot.getSensorIDs();
				Hashtable table = new Hashtable();

				for (int i=0; i < ids.length; i++) {
					RADataType value = robot.getSensorValue(ids[i]);
					// Hashtable rejects null keys and values, so one sensor returning null fails
					// the whole get_sensors request.
					table.put(ids[i], value);
				}

				sendMessage(table);
			}
     		catch (Exception e)
            {
                sendError("Failed getting the sensor values!");
            }
		}
		else
		if (msg.startsWith(AGENT_GO))
		{
		    try
		    {
		        String ms = msg.substring(AGENT_GO.length());
		        // Expects "agent_go[x,t]". For example, "agent_go[0.5,2.0]" gives mx "0.5" and mt
		        // "2.0". A missing comma or bracket, or an unparsable number, throws and is
		        // reported to the client as an error.
		        String mx = ms.substring(0, ms.indexOf(","));
		        String mt = ms.substring(ms.indexOf(",")+1, ms.indexOf("]"));
		        
		        robot.robotGo(Double.parseDouble(mx),
		                      Double.parseDouble(mt));
		                           
                if (delay > 0)
                {
                    synchronized(this)
                    {
                        // Waiting holds back the "ok" reply, so the client cannot send its next
                        // command until delay milliseconds have passed. Nothing notifies this
                        // monitor.
                        wait(delay);
                    }
                }				
                
				sendMessage(OK);
		    }
     		catch (Exception e)
            {
                e.printStackTrace();
                sendError("Failed executing the agent_go command!");
            }
		}
		else
		if (msg.startsWith(DISCONNECT_AGENT))
		{
			print("Disconnect robot... ");
			try
			{
				robot.disconnect();
				// The reply is written before the streams are closed below.
				sendMessage(OK);
				println("   [OK]");
			}
			catch (Exception e)
			{
				sendError("Could not disconnect the robot!");
				println("   [FAIL]");
			}

			print("Close communication... ");
			try
			{
				// Cleared before closing so the read loop stops instead of reading from a closed
				// stream.
				socketRunning = false;
				in.close();
				out.close();
				socket.close();
				println("[OK]");
			}
			catch (Exception e)
			{
				sendError("Could not close communication to the client!");
				println("[FAIL]");
			}
		}
		else
		if (msg.startsWith(SHUTDOWN_SERVER))
		{
			// Both loops end here, also with the control panel, and the closed server socket is
			// not recreated.
			socketRunning = false;
			serverRunning = false;
			dontRestore = true;
			try
			{
			    serverSocket.close();
			} catch (IOException e)
			{
			    println("Server socket not neatly closed!");
			}
    		println("Server closed.\n");
			// Without the control panel the process ends here.
			exit(0);
		}
		else
		{
			sendError("Stop spamming me, please.\n" +
			          "I don't understand your blathering :)");
		}
	}

	
	private void sendMessage(Object msg)
	{
		try
		{
			// Write failures are ignored, so the client may get no reply at all.
			out.writeObject(msg);
		}
		catch (IOException e) {}
	}

	
	private void sendError(String text)
	{
		sendError(new RAException(text));
	}

	
	private void sendError(Throwable t)
	{
        System.out.println("Sending error: ");
        t.printStackTrace();
        System.out.println();

        try
        {
            // we don't really need this line, but if it throws an exception
            // we know something is wrong and we replace the message with
            // a "server error" instead.
            t.getMessage().trim().substring(0,1);
        }
        catch (Exception e)
        {
            t = new RAException("SB-MASE server error; please consult the server output!");
        }
        
		try
		{
			out.writeObject(new ERROR(t));
		}
		catch (IOException e) {}
	}
	
	private void print(String msg)
	{
		if (showControlPanel)
		{
			append(msg);
		}
		else
		{ 
			System.out.print(msg);
		}
    }

	private void println(String msg)
    {
        if (showControlPanel)
        {
            append(msg+"\n");
        }
        else
        { 
            System.out.println(msg);
        }
    }
    
    private void exit(int state)
    {
        if (showControlPanel)
        {
            // With the panel the VM keeps running; this only allows the window to be closed.
            mayClose = true;
        }
        else
        {
            System.exit(state);
        }
    }




	// GUI --------------------------------------------------------------------

	private boolean mayClose = false;
	private JButton bStop;
	private JButton bStart;

	private void createControlPanel()
	{
        GuiInit.init();

		final JFrame control = new JFrame("SB-MASE Server Control Panel");
		control.setIconImage(new ImageIcon("images"+File.separator+"icons"+File.separator+"raar32.gif").getImage());
		control.setSize(440, 330);
		Tools.centerWindow(control);

		JPanel pMain = new JPanel(new BorderLayout());
		JPanel pTop  = new JPanel(new BorderLayout());
		JPanel pButt = new JPanel(new GridLayout(1,0,5,5));
		pButt.setBorder(new EmptyBorder(5,5,5,5));

		JButton bClear = new JButton("Clear");
		       bClear.setFocusPainted(false);
		       pButt.add(bClear);
		bStart = new JButton("Start");
		       bStart.setFocusPainted(false);
		       bStart.setEnabled(false);
		       pButt.add(bStart);
		bStop  = new JButton("Stop");
		       bStop.setFocusPainted(false);
		       pButt.add(bStop);
    	pTop.add(pButt, BorderLayout.EAST);
    	pTop.add(new JSeparator(), BorderLayout.SOUTH);
    	pMain.add(pTop, BorderLayout.NORTH);

		text = new JTextArea();
               text.setEditable(false);
        text.setFont(new Font("Monospaced", Font.PLAIN, 11));
		JScrollPane ss = new JScrollPane(text);
		       ss.setBorder(new BevelBorder(BevelBorder.LOWERED));
		JPanel pScroll = new JPanel(new GridLayout(1,1));
		       pScroll.setBorder(new EmptyBorder(5,5,5,5));
		       pScroll.add(ss);
		pMain.add(pScroll, BorderLayout.CENTER);

		control.setContentPane(pMain);

		control.addWindowListener(new WindowAdapter() {
		  
		      public void windowClosing(WindowEvent e) {
                // Closing is refused while a client is connected and the server has not been
                // stopped.
                if (!mayClose && socketRunning)
                {
                    RAErrorReporter.showErr("Warning", "You cannot close this window before you've stopped the server.");
                    control.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                }
                else
                {
                    control.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    System.exit(0);
                }
		      }
		  });

		bClear.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) { text.setText(""); }});
		bStart.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) { bStart(); }});
		bStop.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) { bStop(); }});

		control.show();

	}
	
	
	private void bStart()
	{
		// start server
        if (mayClose && !socketRunning)
        {
            // The server runs on its own thread so its blocking accept loop does not freeze the
            // Swing event thread.
            new Thread() { public void run()
                    {
                        startServer();
                    }
            }.start();
            bStop.setEnabled(true);
            bStart.setEnabled(false);
            // Closing is refused again while a client of the restarted server is connected.
            mayClose = false;
        }
        else
        {
            RAErrorReporter.showErr("Warning", "You cannot restart the server before you've stopped it.");
        }
	}
	
	
	private void bStop()
	{
        // Stop is refused while a client is connected, so a connected robot is never torn down
        // from the panel.
        if (socketRunning)
        {
            RAErrorReporter.showErr("Warning", "You cannot stop the server because there is a client connected to it at the moment. Disconnect the client and then try again.");
        }
        else
        {
            panic(false);
            bStop.setEnabled(false);
            bStart.setEnabled(true);
            mayClose = true;
        }
	}
	
	private void append(String msg)
	{
		text.setText(text.getText() + msg);
	}

}

/*
 * Drives a serial-port robot through text commands and caches its eight sensor readings. connect
 * opens and configures the port, registers this object as the port's event listener, then requests
 * a first reading. serialEvent runs on the port's event thread and parses any reply beginning with
 * "n" into the irs array, which getSensorValue then reads. robotGo and disconnect send "D"
 * commands through sendCommand, which writes to the stream obtained in connect, so connect must
 * succeed before any command or sensor read.
 */
package aldafen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import raar.exception.RAException;
import raar.external.RAExternalAgentInterface;
import raar.register.RADataType;
import raar.register.RAReal;

public class Aldafen implements Serializable, RAExternalAgentInterface, SerialPortEventListener, CommPortOwnershipListener
{
    public static final int BASE_SPEED = 5;
    
    private String port = "COM1";
    private OutputStream os;
    private InputStream is;
    private CommPortIdentifier portId;
    private SerialPort sPort;
    /**
     * Set true only once connect has finished configuring the port. disconnect returns at once
     * while it is false, so a second disconnect does nothing.
     */
    private boolean open;
    
    private int maxSpeed;
    
    /**
     * Raw readings for sensors "1" to "8" at indexes 0 to 7. setIRs creates the array, serialEvent
     * fills it on the port's event thread, and getSensorValue reads it.
     */
    private double[] irs;
    
    // counts sensor reads; the IR values are refreshed every 8 reads
    private static int sensorReads = 0;
    
    /**
     * Constructs an instance of Aldafen with maxspeed set to BASE_SPEED.
     */
    public Aldafen()
    {
        this.maxSpeed = BASE_SPEED;
    }
    
    /**
     * Constructs an instance of Aldafen with maxSpeed set to maxSpeed.
     *
     * @param maxSpeed int
     */
    public Aldafen(int maxSpeed)
    {
        this.maxSpeed = maxSpeed;
    }
    
    public void ownershipChange(int type)
    {
        
    }

    /**
     * Every step after the port is opened closes the port before throwing, so a failed connect
     * does not leave the port held. The input stream is fetched before data events are enabled,
     * because serialEvent reads from it.
     */
    public void connect() throws RAException
    {
        // get port identifier
        try
        {
            portId = CommPortIdentifier.getPortIdentifier(port);
        }
        catch (NoSuchPortException e)
        {
            throw new RAException("Aldafen connect error: \n" +
                                  "port [" + port + "] does not exist!");
        }
        
        // open port
        try
        {
            // open waits up to 30000 ms for the port to become free before throwing
            // PortInUseException.
            sPort = (SerialPort) portId.open("SB-MASE server app", 30000);
        }
        catch (PortInUseException e)
        {
            throw new RAException("Aldafen connect error: \n" +
                                  "port [" + port + "] is in use!");
        }
        
        // set port parameters
        try
        {
            // 9600 baud, eight data bits, two stop bits and no parity, which must match the
            // robot's side of the line.
            sPort.setSerialPortParams(
                    9600,                        // baudrate
                    SerialPort.DATABITS_8,        // datawidth
                    SerialPort.STOPBITS_2,        // stopbits
                    SerialPort.PARITY_NONE);    // parity
        }
        catch (UnsupportedCommOperationException e)
        {
            sPort.close();
            throw new RAException(
                    "Aldafen connect error: \n"
                        + "port ["
                        + port
                        + "] cannot be set to the right parameters!");
        }

        // disable flow control mode
        try
        {
            sPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
        }
        catch (UnsupportedCommOperationException e)
        {
            sPort.close();
            throw new RAException(
                    "Aldafen connect error: \n"
                        + "port ["
                        + port
                        + "] cannot be set to the right parameters!");
        }
        
        // set I/O streams
        try
        {
            os = sPort.getOutputStream();
            is = sPort.getInputStream();
        }
        catch (IOException e)
        {
            sPort.close();
            throw new RAException(
                    "Aldafen connect error: \n"
                        + "port ["
                        + port
                        + "] cannot be used for communication!");
        }
        
        // add event listener
        try
        {
            sPort.addEventListener(this);
        }
        catch (TooManyListenersException e)
        {
            sPort.close();
            throw new RAException(
                    "Aldafen connect error: \n"
                        + "port ["
                        + port
                        + "] cannot be used; too many listeners!");
        }
        // Only data-available events are handled in serialEvent; break interrupts are delivered
        // but fall through its switch.
        sPort.notifyOnDataAvailable(true);
        sPort.notifyOnBreakInterrupt(true);
        
        // enable receive timeout of 30 milliseconds
        try
        {
            // Bounds how long each read in serialEvent's loop waits for further bytes.
            sPort.enableReceiveTimeout(30);
        }
        catch (UnsupportedCommOperationException e)
        {
            sPort.close();
            throw new RAException(
                    "Aldafen connect error: \n"
                        + "port ["
                        + port
                        + "] cannot be set to the right parameters!");
        }
        
        portId.addPortOwnershipListener(this);
        // open is set before setIRs, so if the first request fails, disconnect can still release
        // the port.
        open = true;
        setIRs();   
    }
    
    /**
     * Allocates the array before sending the request so that serialEvent has somewhere to store
     * the reply. It then sleeps 1 s to let the reply arrive; an interrupt silently cuts the wait
     * short.
     */
    private void setIRs() throws RAException
    {
        irs = new double[8];
        
        sendCommand("N\n");
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
        }
    }
    
    /**
     * Reads until read returns -1, mapping carriage returns to '\n'. Only a reply starting with
     * "n" is used: it is split on commas, the first token is dropped and the next eight are parsed
     * into irs, with trim removing line ends. For example "n,12,0,5,..." sets irs[0]=12, irs[1]=0
     * and irs[2]=5. Other replies are discarded, and an IOException abandons the event.
     */
    public void serialEvent(SerialPortEvent ev)
    {
        StringBuffer inputBuffer = new StringBuffer();
        int newData = 0;

        switch (ev.getEventType())
        {
            case SerialPortEvent.DATA_AVAILABLE :
                while (newData != -1)
                {
                    try
                    {
                        newData = is.read();
                        if (newData == -1)
                            break;
                        if ('\r' == (char) newData)
                        {
                            inputBuffer.append('\n');
                        }
                        else
                        {
                            inputBuffer.append((char) newData);
                        }
                    }
                    catch (IOException ex)
                    {
                        return;
                    }
                }
                
                String response = new String(inputBuffer);
                
                if (response.startsWith("n"))
                {
                    StringTokenizer st = new StringTokenizer(response, ",");
                    
                    st.nextToken();
                    for (int i = 0; i < 8; i++)
                    {
                        int sensorValue = Integer.parseInt(st.nextToken().trim());
                        irs[i] = sensorValue;
                    }
                }

                break;
        }
    }

    /**
     * Sends a stop command before releasing the port. Both streams are closed before the port; an
     * IOException there throws with the port still open and open still true.
     */
    public void disconnect() throws RAException
    {
        if (!open)
            return;
        
        sendCommand("D,0,0");

        // release IO
        if (sPort != null)
        {
            try
            {
                os.close();
                is.close();
            }
            catch (IOException e)
            {
                throw new RAException(
                        "Aldafen disconnect error: disabling communication failed!");
            }
            sPort.close();
            portId.removePortOwnershipListener(this);
        }

        open = false;
    }

    /**
     * speed is scaled by 127 and truncated, so 0.5 gives 63 for both wheels. A nonzero angle first
     * spins in place, with wheels -10,10 for a negative angle or 10,-10 for a positive one, for m
     * ms, then drives at s. m reduces to |angle|*166.42/0.16, so -0.5 gives 520 ms. The caller
     * blocks for the whole turn.
     */
    public void robotGo(double speed, double angle) throws RAException
    {
        int s = (int) (speed * 127);
        
        if (angle == 0)
            sendCommand("D," + s + "," + s + "\n");
        else
        {
            int m = (int)(Math.PI*Math.abs(angle)*166.42/
                (Math.PI*0.32/2));

            if (angle < 0)
            {
                sendCommand("D,-10,10\n");
            }
            else
                sendCommand("D,10,-10\n");
            
            try
            {
                Thread.sleep(m);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            sendCommand("D," + s + "," + s);
        }
    }

    /**
     * getSensorValue parses these back into array indexes, so they must stay "1" to "8".
     */
    public String[] getSensorIDs() throws RAException
    {
        return new String[] {"1", "2", "3", "4", "5", "6", "7", "8"};
    }

    public RADataType getSensorValue(String id) throws RAException
    {
        // sensorReads is static, so the count is shared by all instances. Every 8th call,
        // including the first, requests fresh values and waits 75 ms for them; the other calls
        // return cached values.
        if (sensorReads % 8 == 0)
        {
            sendCommand("N\n");
            
            try
            {
                Thread.sleep(75);
            }
            catch (InterruptedException e)
            {
            }
        }
        
        sensorReads++;
        
        // An id of "3" reads irs[2]; an id outside 1 to 8 throws.
        double data = irs[Integer.parseInt(id) - 1];
        
        // Raw values are divided by 1024, so 512 becomes 0.5.
        return new RAReal(data / 1024);
    }

    /**
     * A newline is appended to every command, so a command that already ends in "\n" goes out with
     * two.
     */
    private void sendCommand(String comstring) throws RAException
    {
        comstring += "\n";
        
        try
        {
            // Each char is written as one byte, its low 8 bits. Any exception, including a null
            // stream before connect, is printed and reported to the caller.
            for (int i = 0; i < comstring.length(); i++)
                os.write(comstring.charAt(i));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RAException("Aldafen error: \n" +
                                  "the command could not be sent to port [" + port + "]!");
        }
    }

    /**
     * Manual test. It connects and turns with speed 0 and angle -0.5 (wheels -10,10 for 520 ms,
     * then stopped), then waits for a key. The second read consumes the line end, and the port is
     * disconnected only if the first key is '0'. All exceptions are swallowed.
     */
    public static void main(String[] args) throws RAException
    {
        try
        {
            Aldafen khep = new Aldafen();

            khep.connect();

            khep.robotGo(0, -0.5);

            int i = System.in.read();
            System.in.read();
            System.out.println("You entered " + i);
            if (i == '0')
            {
                khep.disconnect();
            }
        }
        catch (Exception e)
        {
        }
    }

}

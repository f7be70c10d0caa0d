/* Stand-in for the javax.comm serial port API (the robot behind the port is a device): only what aldafen.Aldafen calls.
 * The port stands for a Khepera robot. To the command line "N" it answers "n," and eight integer
 * readings, taken from the system property khepera.readings (eight comma-separated integers, 0 by
 * default), and tells its listener with a DATA_AVAILABLE event on another thread; read() gives -1
 * once nothing is left. Drive commands ("D,left,right") are printed. */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPort {

    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_2 = 2;
    public static final int PARITY_NONE = 0;
    public static final int FLOWCONTROL_NONE = 0;

    private String name;
    private boolean open = true;
    private SerialPortEventListener listener;
    private boolean notifyOnData;
    private StringBuffer toHost = new StringBuffer();
    private StringBuffer fromHost = new StringBuffer();

    SerialPort(String name) {
        this.name = name;
    }

    boolean isOpen() {
        return open;
    }

    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
    }

    public void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException {
    }

    public void enableReceiveTimeout(int milliseconds) throws UnsupportedCommOperationException {
    }

    public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
        if (this.listener != null) {
            throw new TooManyListenersException();
        }
        this.listener = listener;
    }

    public void notifyOnDataAvailable(boolean enable) {
        notifyOnData = enable;
    }

    public void notifyOnBreakInterrupt(boolean enable) {
    }

    public InputStream getInputStream() throws IOException {
        return new InputStream() {
            public int read() {
                synchronized (toHost) {
                    if (toHost.length() == 0) {
                        return -1;
                    }
                    char c = toHost.charAt(0);
                    toHost.deleteCharAt(0);
                    return c;
                }
            }
        };
    }

    public OutputStream getOutputStream() throws IOException {
        return new OutputStream() {
            public void write(int b) {
                if (b == '\n' || b == '\r') {
                    command(fromHost.toString().trim());
                    fromHost.setLength(0);
                }
                else {
                    fromHost.append((char) b);
                }
            }
        };
    }

    public void close() {
        open = false;
        listener = null;
    }

    private void command(String line) {
        if (line.startsWith("D")) {
            System.out.println(name + " drive: " + line);
        }
        else if (line.equals("N")) {
            synchronized (toHost) {
                toHost.append("n,").append(System.getProperty("khepera.readings", "0,0,0,0,0,0,0,0")).append("\r\n");
            }
            final SerialPortEventListener l = listener;
            if (notifyOnData && l != null) {
                new Thread() {
                    public void run() {
                        l.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
                    }
                }.start();
            }
        }
    }
}

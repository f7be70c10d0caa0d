/* Stand-in for the javax.comm serial port API (the robot behind the port is a device): only what aldafen.Aldafen calls. */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

    public static final int DATA_AVAILABLE = 1;

    private int eventType;

    public SerialPortEvent(SerialPort source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}

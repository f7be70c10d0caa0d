/* Stand-in for the javax.comm serial port API (the robot behind the port is a device): only what aldafen.Aldafen calls.
 * The only port is COM1, where a simulated Khepera robot answers (see SerialPort). */
package javax.comm;

public class CommPortIdentifier {

    private String name;
    private SerialPort owned;

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
        if (!"COM1".equals(name)) {
            throw new NoSuchPortException();
        }
        return new CommPortIdentifier(name);
    }

    public SerialPort open(String owner, int timeout) throws PortInUseException {
        if (owned != null && owned.isOpen()) {
            throw new PortInUseException();
        }
        owned = new SerialPort(name);
        return owned;
    }

    public void addPortOwnershipListener(CommPortOwnershipListener listener) {
    }

    public void removePortOwnershipListener(CommPortOwnershipListener listener) {
    }
}

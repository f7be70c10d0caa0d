/* Stand-in for the javax.comm serial port API (the robot behind the port is a device): only what aldafen.Aldafen calls. */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
}

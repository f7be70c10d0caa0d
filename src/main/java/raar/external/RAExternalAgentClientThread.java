package raar.external;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import raar.exception.RAException;

/**
 * Thread that handles the socket communication between an external agent
 * and its server.
 */

class RAExternalAgentClientThread extends Thread implements RAExternalAgentProtocol
{
    private Socket socket;
    private RAExternalAgent client;
    private ObjectInputStream in;
    private ObjectOutputStream out;
    private boolean socketRunning;

    public RAExternalAgentClientThread(Socket socket, RAExternalAgent client)
    throws IOException
    {
        super();
        this.socket = socket;
        this.client = client;

        out = new ObjectOutputStream(socket.getOutputStream());
        in = new ObjectInputStream(socket.getInputStream())
        {
            // Only the classes of the server's replies may be deserialized; any other class, and
            // any proxy, fails here before an instance is built, and the read loop then ends.
            protected Class resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException
            {
                Class c = super.resolveClass(desc);
                if (!isReplyType(c))
                    throw new InvalidClassException(desc.getName(), "Unexpected class in server stream");
                return c;
            }

            protected Class resolveProxyClass(String[] interfaces)
                throws IOException, ClassNotFoundException
            {
                throw new InvalidClassException("Unexpected proxy class in server stream");
            }
        };
    }

    /**
     * Tells whether the given class may occur in a server's reply: strings, the table of sensor
     * values with this program's data types, and the errors of the JDK or of this program, with
     * their stack traces and lists of suppressed errors. Arrays are judged by their element type.
     */
    private static boolean isReplyType(Class c)
    {
        while (c.isArray())
            c = c.getComponentType();
        String name = c.getName();
        return c.isPrimitive() || c == Object.class || c == String.class
            || c == Hashtable.class || c == Vector.class || c == ArrayList.class
            || c == StackTraceElement.class || name.startsWith("raar.")
            || name.equals("java.util.Collections$EmptyList")
            || name.startsWith("java.util.Collections$Unmodifiable")
            || (Throwable.class.isAssignableFrom(c) && name.startsWith("java."));
    }

    public void run()
    {
        try
        {
            Object msg;
            socketRunning = true;
            while (socketRunning)
            {
                try
                {
                    msg = null;
                    if (in != null)
                        if ((msg = in.readObject()) != null)
                            messageReceived(msg);
                }
                catch (Exception err)
                {
                    System.out.print("This client is a stupid idiot: ");
                    err.printStackTrace();
                    // A closed or broken stream, such as the end of stream when the server closes
                    // the connection, cannot be read on.
                    if (err instanceof IOException)
                    {
                        socketRunning = false;
                        client.shutdownSuccessful();
                        synchronized (client)
                        {
                            client.notifyAll();
                        }
                    }
                }
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
            client.messageReceived(
                new ERROR(
                    new RAException("Error in communication; trying to reset!")));
        }
    }

    public synchronized void sendMessage(String s) throws IOException
    {
        out.writeObject(s);
    }

    public synchronized void sendObject(Object s) throws IOException
    {
        out.writeObject(s);
    }

    public synchronized void messageReceived(Object o)
    {
        client.messageReceived(o);
        synchronized (client)
        {
            client.notifyAll();
        }
    }

    public synchronized void shutdown()
    {
        socketRunning = false;
        try
        {
            in.close();
            out.close();
            socket.close();
            client.shutdownSuccessful();
            synchronized (client)
            {
                client.notifyAll();
            }
        }
        catch (IOException e)
        {
        }
    }
}

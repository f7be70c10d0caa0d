package raar.external;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;

import raar.exception.RAException;

/**
 * Thread that handles the socket communication between an external agent
 * and its server.
 */

class RAExternalAgentClientThread extends Thread implements RAExternalAgentProtocol
{
    private RAExternalAgentClientThread me;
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
        me = this;

        out = new ObjectOutputStream(socket.getOutputStream());
        in = new ObjectInputStream(socket.getInputStream());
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
                    if (err instanceof SocketException)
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

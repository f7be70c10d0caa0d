package raar.external;

import java.io.Serializable;

/**
 * This interface describes the protocol that a client and server should
 * adhere to behave correctly with respect to a given external agent.
 * Commands are written to an ObjectOutputStream as strings.
 */
public interface RAExternalAgentProtocol extends Serializable
{
	// Important: Do not change anything here unless you have thought about
	// the impact it will have on previously compiled clients!
    public static final String OK = "ok",
                               CONNECT_AGENT = "connect_agent",
                               DISCONNECT_AGENT = "disconnect_agent",
                               GET_SENSORS = "get_sensors",
                               AGENT_GO = "agent_go[",
                               SHUTDOWN_SERVER = "shutdown_server";

    static class ERROR implements Serializable { public Throwable s; public ERROR(Throwable x) {s = x;} }

    static class PANIC extends ERROR { public PANIC() {super(new Exception("Panic key pressed!"));} }
}

/*
 * Keeps per-agent display data (process map, agent shape, agent colour, trace colour and trace) in
 * five tables keyed by agent, shared through the single static instance. Each getter looks the
 * agent up and, when nothing is stored, builds a default (a new object or a default colour),
 * stores it and returns it, so later calls get that same value. Setters ignore a null agent, so a
 * getter called with null builds a fresh default each time and never stores it.
 */
package raar.graphics;

import java.awt.Color;
import java.util.Hashtable;

import raar.agent.RAAgent;
import raar.gui.RAGProcessMap;
import raar.gui.RAGui;
import raar.vectorimagex.RAGAgentShape;
import raar.vectorimagex.RAGAgentTrace;

public class RAGCache
{
    public static final RAGCache cache = new RAGCache();
    
    /**
     * These fallbacks are returned by getAgentColor and getAgentTraceColor for an agent with no
     * stored colour.
     */
    public static final Color DEFAULT_AGENT_COLOR = new Color(0xBF,0x1F,0x1F);
    public static final Color DEFAULT_TRACE_COLOR = new Color(0xE3,0xBF,0x1F);
    
    /**
     * Hashtable rejects null values, so passing a null object or colour to any setter with a
     * non-null agent throws NullPointerException.
     */
    private Hashtable AG_PMs = new NHashtable();
    private Hashtable AG_ASs = new NHashtable();
    private Hashtable AG_ACs = new NHashtable();
    private Hashtable AG_TCs = new NHashtable();
    private Hashtable AG_ATs = new NHashtable();
    
    /**
     * A plain Hashtable throws NullPointerException on a null key; this get returns null instead,
     * which lets every getter accept a null agent.
     */
    private class NHashtable extends Hashtable
    {
        public Object get(Object key)
        {
            if(key == null) return null;
            return super.get(key);
        }
    }
    
    public void setProcessMap(RAAgent agent,RAGProcessMap gm)
    {
        if(agent != null)
        {
            AG_PMs.put(agent,gm);
        }
    }
    
    public RAGProcessMap getProcessMap(RAAgent agent)
    {
        RAGProcessMap gm = (RAGProcessMap)AG_PMs.get(agent);
        if(gm == null)
        {
            // A map that has not been stored yet is built at the editor's default size.
            gm = new RAGProcessMap(agent,RAGui.ew,RAGui.eh);
            setProcessMap(agent,gm);
        }
        return gm;
    }
    
    public void setAgentShape(RAAgent agent,RAGAgentShape as)
    {
        if(agent != null)
        {
            AG_ASs.put(agent,as);
        }
    }
    
    public RAGAgentShape getAgentShape(RAAgent agent)
    {
        RAGAgentShape as = (RAGAgentShape)AG_ASs.get(agent);
        if(as == null)
        {
            as = new RAGAgentShape(agent);
            setAgentShape(agent,as);
        }
        return as;
    }
    
    public void setAgentColor(RAAgent agent,Color ac)
    {
        if(agent != null)
        {
            AG_ACs.put(agent,ac);
        }
    }
    
    public Color getAgentColor(RAAgent agent)
    {
        Color ac = (Color)AG_ACs.get(agent);
        if(ac == null)
        {
            // Storing the default means a later setAgentColor overwrites an entry rather than
            // creating one.
            ac = DEFAULT_AGENT_COLOR;
            setAgentColor(agent,ac);
        }
        return ac;
    }
    
    public void setAgentTraceColor(RAAgent agent,Color ac)
    {
        if(agent != null)
        {
            AG_TCs.put(agent,ac);
        }
    }
    
    public Color getAgentTraceColor(RAAgent agent)
    {
        Color ac = (Color)AG_TCs.get(agent);
        if(ac == null)
        {
            ac = DEFAULT_TRACE_COLOR;
            setAgentTraceColor(agent,ac);
        }
        return ac;
    }
    
    public void setAgentTrace(RAAgent agent,RAGAgentTrace at)
    {
        if(agent != null)
        {
            AG_ATs.put(agent,at);
        }
    }
    
    public RAGAgentTrace getAgentTrace(RAAgent agent)
    {
        RAGAgentTrace at = (RAGAgentTrace)AG_ATs.get(agent);
        if(at == null)
        {
            at = new RAGAgentTrace(agent);
            setAgentTrace(agent,at);
        }
        return at;
    }
}

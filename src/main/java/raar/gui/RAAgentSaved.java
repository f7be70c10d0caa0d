/*
 * Serializable record of one agent's saved state. The processes in p are matched by index to
 * positions in x and y, and c holds the pairs. The record also keeps w and h, the agent and trace
 * colours, px, py, pr, the name and the sim flag. The constructor stores each argument as given,
 * and toString lists each process as name@x,y, then the pairs, then the scalar fields.
 */
package raar.gui;

import java.awt.Color;
import java.io.Serializable;

import raar.agent.process.RAPair;
import raar.agent.process.RAProcess;

class RAAgentSaved implements Serializable
{
    public RAProcess[] p;
    public int[]       x;
    public int[]       y;
    public RAPair[]    c;
    public int         w;
    public int         h;
    public Color       color;
    public Color       trace;
    public double      px;
    public double      py;
    public double      pr;
    public String      name;
    public boolean     sim;
    
    public RAAgentSaved(
            RAProcess[] p, 
            int[]       x,
            int[]       y,
            RAPair[]    c,
            int         w, 
            int         h, 
            Color       color,
            Color       trace,
            double      px,
            double      py,
            double      pr,
            String      name,
            boolean     sim
            )
    {
        this.p = p;
        this.x = x;
        this.y = y;
        this.c = c;
        this.w = w;
        this.h = h;
        this.color = color;
        this.trace = trace;
        this.px = px;
        this.py = py;
        this.pr = pr;
        this.name = name;
        this.sim = sim;
    }
    
    public String toString()
    {
        String s = "AgentSaved[\n(";
        // The loop is bounded by p.length and indexes x and y with the same i, so x and y must be
        // at least as long as p; a null p or c throws NullPointerException here.
        for(int i=0;i<p.length;i++)
        {
            s += "("+p[i].getProcessName()+"@"+x[i]+","+y[i]+"), ";
        }
        s += ")\n(";
        for(int i=0;i<c.length;i++)
        {
            s += c[i]+", ";
        }
        s += ")\n(w="+w+", h="+h+", color="+color+", trace="+trace+", px="+px+", py="+py+" pr="+pr+" name="+name+" sim?"+sim+")";
        return s;
    }
}

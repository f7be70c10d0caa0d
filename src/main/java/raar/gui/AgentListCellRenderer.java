/*
 * Draws each agent in a list as its name, indented by two spaces and coloured with the agent's
 * cached colour. An unselected cell shows coloured text on the list background; a selected cell is
 * filled with that colour and uses the list background as its text colour.
 */
package raar.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import raar.agent.RAAgent;
import raar.graphics.RAGCache;

class AgentListCellRenderer extends DefaultListCellRenderer
{
    public AgentListCellRenderer()
    {
        super();
        setOpaque(true);
    }
    
    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
    {
        // Passing false for cellHasFocus means the default focus border is never drawn.
        DefaultListCellRenderer cell = (DefaultListCellRenderer)super.getListCellRendererComponent(list,value,index,isSelected,false);
        
        // Every list value must be an RAAgent, otherwise this cast throws ClassCastException.
        RAAgent a = (RAAgent)value;
        
        String name = a.getName();
        // The index is zero-based, so a blank name at index 2 is shown as "[unnamed-agent-3]".
        if(name == null || name.trim().length() == 0)
            name = "[unnamed-agent-"+(index+1)+"]";
        
        cell.setText("  "+name);
        
        Color c = RAGCache.cache.getAgentColor(a);
        if(isSelected)
        {
            cell.setBackground(c);
            cell.setForeground(list.getBackground());
        }
        else
        {
            cell.setForeground(c);
            cell.setBackground(list.getBackground());
        }
        
        return cell;
    }
}

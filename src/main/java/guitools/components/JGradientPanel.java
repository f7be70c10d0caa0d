/*
 * Paints a vertical gradient over whatever JPanel paints, drawing one horizontal line per pixel
 * row. The top row uses (r1,g1,b1) and the colour moves toward (r2,g2,b2) further down; the
 * defaults run from (180,200,240) toward white.
 */
package guitools.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JGradientPanel extends JPanel {
   
    int r1, r2, g1, g2, b1, b2;
    
    public JGradientPanel() {
        this(new BorderLayout(), 180, 200, 240, 255, 255, 255);
    }

    public JGradientPanel(LayoutManager layout) {
        this(layout, 180, 200, 240, 255, 255, 255);
    }
    
    public JGradientPanel(LayoutManager layout, int r1, int g1, int b1, int r2, int g2, int b2) {
        super(layout);
        this.r1 = r1; this.g1 = g1; this.b1 = b1;
        this.r2 = r2; this.g2 = g2; this.b2 = b2;
    }
   
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (int i = 0; i < getHeight(); i++) {
            // Integer interpolation: with height 100, row 50 gets r = 180 + 75*50/100 = 217. The
            // last row is height-1, so the end colour is only approached. Channels outside 0..255
            // make the Color constructor throw.
            int r = r1 + (r2 - r1) * i / getHeight();
            int gr = g1 + (g2 - g1) * i / getHeight();
            int b = b1 + (b2 - b1) * i / getHeight();
            g.setColor(new Color(r, gr, b));
            g.drawLine(0, i, getWidth(), i);
        }
    }
   
}

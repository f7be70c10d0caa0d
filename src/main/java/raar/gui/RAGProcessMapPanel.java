/*
 * Wraps a process map in a panel that pins it to the top-left corner. On each repaint at zoom
 * factor 1 it stretches the map's image to the panel's size, minus twice the margin (currently 0).
 * It then takes its own preferred size from the map's viewable size and revalidates.
 */
package raar.gui;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JPanel;

public class RAGProcessMapPanel extends JPanel {

	private RAGProcessMap map;
	private int margin = 0;

	public RAGProcessMapPanel(RAGProcessMap map) {
		super();
		setMap(map);
	}

	public void setMap(RAGProcessMap m) {
		this.map = m;
		removeAll();
		setLayout(new BorderLayout());

		JPanel fl = new JPanel(new BorderLayout());
		fl.add(m, BorderLayout.NORTH);
		add(fl, BorderLayout.WEST);
	}

	public RAGProcessMap getMap() {
		return map;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (map != null)
			if (map.getZoomFactor() == 1)
				map.setImageSize((int) getBounds().getWidth() - 2 * margin, (int) getBounds().getHeight() - 2 * margin);
		setPreferredSize(map.getCurrentViewableSize());
		revalidate();
		validate();
	}

}

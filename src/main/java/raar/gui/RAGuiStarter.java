package raar.gui;

import guitools.Tools;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

/** A quick and inelegant class for the starter screen of RAGui. */
class RAGuiStarter {

	private static JWindow starterWindow;

	/** Display the splash screen. */
	public static void showStarters(ImageIcon img) {
		starterWindow = new JWindow();
		// The window is sized to the image before centring, so centring uses the final size.
		starterWindow.setSize(img.getIconWidth(),img.getIconHeight());
		Tools.centerWindow(starterWindow);
		JLabel intro = new JLabel(img);

		intro.setBorder(new LineBorder(Color.black,1,false));
		starterWindow.getContentPane().add(intro);
		starterWindow.show();
	}

	/** Kill the startup banner. */
	public static void hideStarters() {
		// showStarters must have run first, otherwise starterWindow is still null.
		starterWindow.dispose();
	}
}

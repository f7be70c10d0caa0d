/*
 * Toolbar button with a 2-pixel margin, no focus ring and no border, styled through
 * Tools.makeMenuButton.
 */
package raar.gui;

import guitools.Tools;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

class ToolButton extends JButton {

	public ToolButton(Icon icon) {
		this("", icon);
	}
	public ToolButton(String altText, Icon icon) {
		super(altText, icon);
		setMargin(new Insets(2, 2, 2, 2));
		setFocusPainted(false);
		Tools.makeMenuButton(this);
		setBorder(null);
	}

}

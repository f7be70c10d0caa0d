/*
 * Gives a file chooser a type description and an icon for the five extensions declared in
 * RAGFileUtils. Both methods match on the lowercased extension, so "map.SBW" is treated as an sbw
 * file. For a file with no extension or an unknown one they return null, and a null from a
 * FileView makes the chooser use its default description or icon.
 */
package raar.gui.filetools;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

public class RAGFileView extends FileView {

	/**
	 * Each view loads its icons once, from paths relative to the working directory.
	 */
	ImageIcon sbaIcon = new ImageIcon("images/icons/agent16.gif");
	ImageIcon sbpIcon = new ImageIcon("images/icons/process16.gif");
	ImageIcon sbsIcon = new ImageIcon("images/icons/newsensor16.gif");
	ImageIcon sbwIcon = new ImageIcon("images/icons/world16.gif");
	ImageIcon sbvIcon = new ImageIcon("images/icons/image16.gif");

	@Override
	public String getTypeDescription(File f) {
		// The extension is null when the name has no dot, starts with its only dot, or ends in a
		// dot.
		String ext = RAGFileUtils.getExtension(f);
		String description = null;
		if (ext != null) {
			if (ext.equals(RAGFileUtils.sba))
				description = "SB-MASE Agent";
			else if (ext.equals(RAGFileUtils.sbp))
				description = "SB-MASE Process";
			else if (ext.equals(RAGFileUtils.sbs))
				description = "SB-MASE Sensor";
			else if (ext.equals(RAGFileUtils.sbw))
				description = "SB-MASE Simulator World";
			else if (ext.equals(RAGFileUtils.sbv))
				description = "SB-MASE Simulator World Background";
		}
		return description;
	}

	@Override
	public Icon getIcon(File f) {
		String ext = RAGFileUtils.getExtension(f);
		Icon icon = null;
		if (ext != null) {
			if (ext.equals(RAGFileUtils.sba)) {
				icon = sbaIcon;
			} else if (ext.equals(RAGFileUtils.sbp)) {
				icon = sbpIcon;
			} else if (ext.equals(RAGFileUtils.sbs)) {
				icon = sbsIcon;
			} else if (ext.equals(RAGFileUtils.sbw)) {
				icon = sbwIcon;
			} else if (ext.equals(RAGFileUtils.sbv)) {
				icon = sbvIcon;
			}
		}
		return icon;
	}
}

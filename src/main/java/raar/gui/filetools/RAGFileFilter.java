package raar.gui.filetools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and the files of one of the simulator's extensions, described as RAGFileView
 * describes it.
 */
public class RAGFileFilter extends FileFilter {

	private String ext;
	private String description;

	public RAGFileFilter(String ext) {
		this.ext = ext;
		this.description = new RAGFileView().getTypeDescription(new File("file." + ext));
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || ext.equals(RAGFileUtils.getExtension(f));
	}

	@Override
	public String getDescription() {
		return description;
	}
}

package raar.gui.filetools;

import java.io.File;

public class RAGFileUtils {

	public final static String sba = "sba";
	public final static String sbp = "sbp";
	public final static String sbs = "sbs";
	public final static String sbw = "sbw";
	public final static String sbv = "sbv";

	public static String getExtension(File f) {
		return getExtension(f.getName());
	}

	public static String getExtension(String f) {
		String ext = null;
		int i = f.lastIndexOf('.');

		// There is no extension when the dot is first or last. The result is lower-cased, so
		// "Map.SBW" gives "sbw".
		if (i > 0 &&  i < f.length() - 1)
			ext = f.substring(i + 1).toLowerCase();
		return ext;
	}
	public static String getPath(String f) {
		// A separator at the start gives the empty path; no separator gives the whole string.
		int si = f.lastIndexOf("/");
		si = (si >= 0) ? si : f.length();
		int si2 = f.lastIndexOf(File.separator);
		si2 = (si2 >= 0) ? si2 : f.length();
		si = (si < si2) ? si : si2;
		return f.substring(0, si);
	}
	public static String getFilename(String f) {
		String p = RAGFileUtils.getPath(f);
		String ext = RAGFileUtils.getExtension(f);
		// f must have an extension. Without one, getExtension returns null and this line throws. A
		// bare name has no path and separator to skip.
		int start = (p.length() < f.length()) ? p.length() + 1 : 0;
		return f.substring(start, f.length() - ext.length() - 1);
	}
}

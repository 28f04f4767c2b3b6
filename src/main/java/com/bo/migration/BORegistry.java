package com.bo.migration;

/**
 * Install folders of the program. Each folder is read from a system property; without it the
 * folder that ships with the program is used, relative to the working directory.
 */
public final class BORegistry {

	/** Folder of rct.txt (version) and rct.ini (Windows AD log-on settings). */
	public static final String CONFIG_FOLDER_PROPERTY = "bo.config.folder";

	/** Folder that holds one sub-folder of help files per language, e.g. "en". */
	public static final String HELP_FOLDER_PROPERTY = "bo.help.folder";

	/** Folder of the program's classes; its RCT_LAN sub-folder holds the language packs. */
	public static final String CLASS_FOLDER_PROPERTY = "bo.class.folder";

	private BORegistry() {
	}

	public static String getDefaultConfigFolder() {
		return System.getProperty(CONFIG_FOLDER_PROPERTY, "install/config");
	}

	public static String getDefaultHelpFolder() {
		return System.getProperty(HELP_FOLDER_PROPERTY, "install/help");
	}

	public static String getDefaultClassFolder() {
		return System.getProperty(CLASS_FOLDER_PROPERTY, "install/classes");
	}
}

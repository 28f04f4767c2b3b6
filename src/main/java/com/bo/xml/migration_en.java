package com.bo.xml;

import java.util.ListResourceBundle;

/**
 * English. The log-on window's Language dialog offers a language when the class
 * com.bo.xml.migration_<lang> loads; this one holds no texts of its own, so each is read from its
 * parent, migration.properties.
 */
public class migration_en extends ListResourceBundle {

	protected Object[][] getContents() {
		return new Object[0][];
	}
}

package com.bo.migration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable holder of the conversion status map (document id to status), written to and
 * read from the conversion status file by MigrationConversionStatus.
 */
public class MigrationMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap m_map;

	public MigrationMap(HashMap map) {
		m_map = map;
	}

	public HashMap getMap() {
		return m_map;
	}
}

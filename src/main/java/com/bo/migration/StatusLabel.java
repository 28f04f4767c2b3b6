/*
 * Shows a migration status as an icon-only label and remembers the numeric status it was built
 * with.
 */
package com.bo.migration;

import javax.swing.Icon;
import javax.swing.JLabel;

/** a label with an icon representing a migration status */
public class StatusLabel extends JLabel
{
	static Icon m_full = MigrationUtilities.getIcon("fully_migrated.gif");
	static Icon m_partial = MigrationUtilities.getIcon("partially_migrated.gif");
	static Icon m_not = MigrationUtilities.getIcon("not_migrated.gif");
	public final static int NONE = 0;
	public final static int FULL = 1;
	public final static int PARTIAL = 2;
	public final static int NOT = 4;
	public final static int CANCELED = 8;
	/**
	 * The four flags are distinct bits, so ALL is 1 + 2 + 4 + 8 = 15.
	 */
	public final static int ALL = FULL+PARTIAL+NOT+CANCELED;
	private int m_iStatus;

	public StatusLabel(int status)
	{
		// NONE gives no icon, FULL and PARTIAL their own icons, and every other value, including
		// CANCELED and ALL, the not-migrated icon.
		super("", status == NONE ? null : status == FULL ? m_full : status == PARTIAL ? m_partial : m_not,LEFT);
		m_iStatus = status;
	}
	
	public int status()
	{
		return m_iStatus;
	}
}

package com.bo.migration;

/**
 *
 * The exception class that allows migration tool to inform GUI about errors and to log them
 * 
 */
public class MigrationException extends Exception {

	public static final int REP = 0;
	public static final int WQY = 1;
	
	/**
	 * Either REP or WQY.
	 */
	private int m_iType;
	private String m_sLog;
	
	
	/**
	 * Constructor for the class
	 * 
	 * @param type is one of the types defined in this class, REP or WQY
	 * @param log is the string that should be written in log file
	 */
	public MigrationException (int type, String log) {
		m_iType = type;
		m_sLog = log;
	}
	
	/**
	 * Returns the type
	 */
	public int getType () {
		return m_iType;
	}
	
	/**
	 * Returns the log
	 */
	public String getLog () {
		return m_sLog;
	}
}

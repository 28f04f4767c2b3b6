/*
 * Collects the shared constants of the migration code: fixed folder and category ids, logon path
 * fragments, button names and a session key, plus nested groups of codes for conversion status,
 * comparison results, document types, overwrite answers, object types, BOUMP return codes and log
 * levels. Classes reach them through the interface name or by implementing it. Only values are
 * defined here, with no behaviour.
 */
package com.bo.migration;

public interface MigrationConstants {
	
	int FAVORITE_ROOT_FOLDER_ID = 18;
	int PUBLIC_ROOT_FOLDER_ID = 23;
	int INBOX_ROOT_FOLDER_ID = 48;
	
	/**
	 * These ids are negative and each is distinct, so none collides with the positive root folder
	 * and category ids above.
	 */
	int HOME_FOLDER_ID = -9;
	int USERS_FOLDER_ID = -9999;
	int OTHER_USERS_FOLDER_ID = -99999;
	int MY_FOLDER_ID = -99;
	int HOME_CATEGORY_ID = -999;
	int PUBLIC_CATEGORY = 1;
	int FAVORITE_CATEGORY = 2;
	
	int PUBLIC_ROOT_CATEGORY_ID = 45;
	int FAVORITE_ROOT_CATEGORY_ID = 47;

	/**
	 * Both parents share the value 95, so comparing a folder id against these two cannot tell them
	 * apart.
	 */
	int UNIVERSE_ROOT_FOLDER_PARENT_ID = 95;
	int DATA_CONNECTION_ROOT_FOLDER_PARENT_ID = 95;
	String PUBLISH_BUTTON = "publish";
	
	String NEXT_BUTTON = "next";
	
	String Jupiter_Logon = "/businessobjects/enterprise115/desktoplaunch/InfoView";
	String Titan_Logon = "/InfoViewApp";
	String Aurora_Logon = "/BOE/BI";
	
	String PORTAL_SESSION = "PORTAL SESSION";

	/**
	* Define the status constants.
	*/
	public interface STATUS
	{
		/**
		 * CANCELED shares -1 with the value the conversion status map's getStatus returns for an
		 * id it has no entry for.
		 */
		int CANCELED  = -1;
		int PROGRESS  = 0;
		int OK        = 1;
		int FAILED    = 2;
		int WARNING   = 3;
		int FHSQL     = 4;
		int ERROR     = 5;
		int EMPTY     = 6;
	}

	/**
	* Define the comparison status constant.
	*/
	public interface COMPARE
	{
		/**
		 * Stored as short, numbered 1 to 7 with no gaps.
		 */
		short COMPARE_INSERTED   = 1;
		short COMPARE_REMOVED    = 2;
		short COMPARE_MODIFIED   = 3;
		short COMPARE_IDENTICAL  = 4;
		short COMPARE_UNK        = 5;
		short COMPARE_MANNUAL    = 6;
		short COMPARE_EXCEPTION  = 7;
	}

	/**
	 * Desktop and Web document types.
	 */
	public interface DOCUMENTTYPES
	{
		int DESKI = 0;
		int WEBI = 1;
		int PDF = 2;
		int EXCEL = 3;
		int RTF = 4;
		int TEXT = 5;
	}

	 /**
	 * Define the overwrite flag constants.
	 */
	public interface OVERWRITE
	{
		/**
		 * UNDEFINED (-1) lies outside the four answers 0 to 3, so it can mark that no answer has
		 * been given yet.
		 */
		int UNDEFINED  = -1;
		int YES        = 0;
		int YESFORALL  = 1;
		int NO         = 2;
		int NOFORALL   = 3;
	}
	
	/**
	 * Repository and WebIntelligence object type constants.
	 */
	public interface OBTYPE
	{
		int REP = 313;
		int WID = 261;
	}

    /**
     * BOUMP return codes.
     */
    public interface BOUMP
    {
        /**
         * 0 is success, 1 a warning, 2 to 7 distinct failures, and -1 (below) means the document
         * was not converted.
         */
        int BOUMP_OK = 0;
        // Warnings only.
        int BOUMP_WARNING = 1;
        int BOUMP_FAIL = 2;
        int BOUMP_FAIL_UMP = 3;
        int BOUMP_FAIL_WEBI = 4;
        int BOUMP_FAIL_FC = 5;
        int BOUMP_FAIL_FHSQL_ONLY = 6;
        int BOUMP_FAIL_ROXML_GENERATION = 7;
        int BOUMP_NOT_CONVERTED = -1;
    }
	
	/**
	 * Log levels.
	 */
	public interface Logger
    {
        /**
         * Levels run from OFF at 0 up to ALL at 5, with each step admitting more detail.
         */
        int ALL_LEVEL = 5;
        int DEBUG_LEVEL = 4;
        int INFO_LEVEL = 3;
        int WARNING_LEVEL = 2;
        int ERROR_LEVEL = 1;
        int OFF_LEVEL = 0;
    }
}

/*
 * Welcome page: a choice page built with the welcome id, a title key and two option keys, passing
 * null as its last argument.
 */
package com.bo.migration;

public class MigrationWelcomePage extends MigrationChoicePage
{
	public static final String WELCOME_PAGE_ID = "WELCOME_PAGE";
	
	
	public MigrationWelcomePage()
	{
		super(WELCOME_PAGE_ID, "MIGTOOL_TYPE_SELECT_TITLE", new String[] { "MIGTOOL_TYPE_SELECT_REP",
				"MIGTOOL_TYPE_SELECT_WEBI6" }, null);
	}


	
}

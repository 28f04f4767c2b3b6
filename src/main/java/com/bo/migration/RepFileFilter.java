package com.bo.migration;

import java.io.File;
import java.io.FileFilter;

/** 
 * This class is a file filter class to filter out all BO reports (.rep) 
 * from other types of files from the file system. 
 */

public class RepFileFilter implements FileFilter
{
	/** 
	 * This method is used to determine whether or not a file passed to it is
	 * a BO report by examining the extension of the file.
	 * 	
     * @param filePath file to be evaluated
	 * @return boolean value, true if a file is a BO report else false
	 */ 	
	@Override
	public boolean accept(File filePath)
    {
		boolean isBOReport = false;
    	if(filePath.getName().endsWith(".rep")) {
    		isBOReport = true;
    	}		
        return isBOReport;
    }
}

package com.bo.migration;

import java.io.File;

/**
 * Pairs a .rep source with its WID and target folder. rowId appears only in toString.
 */
public class StandAloneMigrationFileSet {
	//Reference to the .rep file
	File rep;
	File wid;
	
	//Absolute path of the target (absolute path for where the WID is going to be saved later)
	String absoluteTargetPath;
	
	int rowId;
	
	boolean CreateSubFolder; 
	
	public StandAloneMigrationFileSet(File rep, File wid, int rowNum){		
		this.rowId = rowNum;
		
		//This are the pertinent properties for constructing the migration file set
		this.rep = rep;
		this.wid = wid;
		//Initially, the absolute target path is equal to the absolute path of the file parent folder
		//The user might want to migrate it to a different location
		this.absoluteTargetPath = rep.getParentFile().getAbsolutePath();
		this.CreateSubFolder = false;
	}
	
	public void setCreateSubFolder(boolean bCreateSubFolder){
		this.CreateSubFolder = bCreateSubFolder;
	}
	
	public boolean getCreateSubFolder(){
		return CreateSubFolder;
	}
	
	/**
	 * Update the target path with the new path as defined by the user
	 * @param rep
	 * @param targetDir
	 */
	public void setTargetPath(File rep, File targetDir){
		// Only the file names are compared, not their folders, and a call for a different rep
		// leaves the target unchanged.
		if (this.rep.getName().equals(rep.getName())){
			this.absoluteTargetPath = targetDir.getAbsolutePath();
		}
	}
	
	/**
	 * Update the target path with the newly selected path
	 * @param targetDir
	 */
	public void setTargetPath(File targetDir){
		this.absoluteTargetPath = targetDir.getAbsolutePath();
	}
	
	/**
	 * Reset target path to the default value (file's parent path)
	 */
	public void resetTargetPath(){
		// Restores the same default the constructor sets.
		this.absoluteTargetPath = rep.getParentFile().getAbsolutePath();
	}
	
	public File getRepFile(){
		return rep;
	}
	
	public File getWIDFile(){
		return wid;
	}
	
	public String getTargetPath(){
		return absoluteTargetPath; 
	}
	
	public String toString(){
		return "Row: " + this.rowId + "\nREP: " + rep.getName() + "\nWID: " + wid.getName() + "\nSource Dir: " + rep.getParentFile().getAbsolutePath() + "\nTarget Dir: " + absoluteTargetPath;
	}
}

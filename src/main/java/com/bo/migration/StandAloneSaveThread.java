package com.bo.migration;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Moves the WID of each file set checked in the table to its target, and deletes the .temp file of
 * each unchecked set. wstatus must be set before run starts.
 */
public class StandAloneSaveThread extends Thread
{
	//Collection of file sets
	private Collection cfileSets;
	//Model to validate all the saveable files
	private MigrationTableModel m_publishModel;
	//Name under which the current WID is saved
	private String strRenamefile;
	MigrationStatus wstatus;
	private MigrationTool migTool = null;
	/**
	 * Starts at -1, before any prompt. Answers 1 and 3 suppress later prompts for the rest of the
	 * run, and 2 or 3 skip saving an existing file.
	 */
	int overwrite = MigrationConstants.OVERWRITE.UNDEFINED;
	private Vector vsubFolder;	
	
	public StandAloneSaveThread(Collection fileSets, MigrationTableModel publishModel)
	{
		cfileSets = fileSets;
		m_publishModel = publishModel;
	}

	public void run()
	{
		//The page drops its reference when the dialog closes, so the dialog is kept here
		MigrationStatus wstatus = this.wstatus;
		StandAloneMigrationFileHandler fileHandler = new StandAloneMigrationFileHandler();
		
		//Goes through each entry in the collection of file sets
		Iterator itr = cfileSets.iterator();
		String path = null;
		while (itr.hasNext()){
			StandAloneMigrationFileSet fileSet = (StandAloneMigrationFileSet)itr.next(); 
			File repFile = fileSet.getRepFile();
			
			//Migrates the wid only for the marked and saveable entries
			if(isSaveable(repFile)){
				boolean targetExists = false;
				//Traces for saving the wid file to a new location
				System.out.println("Is Checked for saving, attempting to save the wid to a new location...");
				wstatus.addLine( strRenamefile, LocMessages.label("MIGTOOL_STATUS_SAVEING"));	
				
				// path is recomputed only for sub-folder sets and is read only in that branch.
				if(fileSet.getCreateSubFolder()){
					vsubFolder = new Vector();
					getParentFolder(repFile);
					path = CreateSubFolderPath(fileSet.getTargetPath());
				}			
				//Target file, used to check whether the WID already exists there
				File f = null;
				if (fileSet.getCreateSubFolder()){
					String targetPath = path.toString()  + File.separator + strRenamefile;
					// If the path fails the pattern, f stays null and an existing file is treated
					// as absent.
					if (targetPath.matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){
						f = new File(targetPath);
					}
				}
				else{
					String targetPath = fileSet.getTargetPath() + File.separator + strRenamefile;
					if (targetPath.matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){
						f = new File(targetPath);
					}	
				}					
				
				if(f != null){
					if(f.exists() == true)
						targetExists = true;
					else
						targetExists = false;
				}
				//If a file with this name already exists... we'll have to overwrite it
				if(targetExists && overwrite != MigrationConstants.OVERWRITE.YESFORALL && overwrite != MigrationConstants.OVERWRITE.NOFORALL){
					// Prompts only when the target exists and no remembered answer of 1 or 3 is in
					// effect.
					overwrite = MigrationUtilities.overwrite(migTool, LocMessages.label("MIGTOOL_DOCMENU_TITLE") + 
								" " + strRenamefile + " " + 
								LocMessages.label("MIGTOOL_DOCUMENT_ALREADY_EXIST"));
				}
				if(targetExists && (overwrite == MigrationConstants.OVERWRITE.NO || overwrite == MigrationConstants.OVERWRITE.NOFORALL)){
					wstatus.setStatus(LocMessages.label("MIGTOOL_STATUS_NOT_SAVED"), MigrationConstants.STATUS.FAILED);
				}
				else {						
					//Saves the physical file on the disk
					if (fileHandler.saveFile(fileSet, strRenamefile))
						//If save is completed with no problems, we change the label of the wstatus table
						wstatus.setStatus(LocMessages.label("MIGTOOL_STATUS_SAVE_COMPLETED"), MigrationConstants.STATUS.OK);
					else
						wstatus.setStatus(LocMessages.label("MIGTOOL_STATUS_NOT_SAVED"), MigrationConstants.STATUS.FAILED);
				}
				System.out.print("...done");	
				System.out.println();						
			}
			else{
				System.out.println("File " + repFile.getName() + " is not checked for saving and was not saved");
				//We delete the .temp file that belongs to the .rep file
				File del = new File(repFile.getPath().substring(0, (repFile.getPath().length()-4)) + ".temp");
				del.delete();
			}
		}

		
		//AT the end of this process, we set the finished flag
		wstatus.finished();
	}
	
	/**
	 * Method for knowing if a given file has been checked for saving by looking in the m_publishModel
	 * @param file
	 * @return true if the file is checked for saving
	 */
	private boolean isSaveable(File file){
		boolean isSaveable = false;
		
		// Rows are matched by rep name in column 3 and source folder in column 4. Column 2 holds a
		// JLabel with the output name, and column 0 holds either a Boolean checkbox or a JLabel for
		// rows that cannot be saved. When rows repeat, the last matching row decides.
		for(int i=0; i<m_publishModel.getRowCount(); i++){
			String repName = (String)m_publishModel.getValueAt(i, 3);
			if(file.getName().equals(repName) && file.getParent().equals(m_publishModel.getValueAt(i, 4))){
				Object obj = m_publishModel.getValueAt(i, 0);
				strRenamefile = ((JLabel) m_publishModel.getValueAt(i, 2)).getText();
				if(obj instanceof JLabel){
					isSaveable = false;
				}
				else{
					isSaveable = ((Boolean)obj).booleanValue();
				}
			}
		}
		return isSaveable;
	}

	public void setMigrationTool(MigrationTool theMigTool){
		migTool = theMigTool;
	}
	
  	/**
	 * Getting the parent folder path 
	 * @param rep report File
	 */
	private void getParentFolder(File rep)	
	{
		try 
		{
		  File tempFile = new File(rep.getParentFile().toString());			
		  // Same ancestor walk as the file handler, nearest folder first.
		  if (tempFile.getName().toString().length() != 0){
		    vsubFolder.add(tempFile.getName());
		    getParentFolder(tempFile);
		  } 
		} catch (NullPointerException e) { 
          e.printStackTrace();}
	}
	
  	/**
	 * Creating a sub directory path using vsubFolder vector
	 * @param path wid path
	 */
	private String CreateSubFolderPath(String path)
	{
	  String tpath = path;		
	  // Only builds the string, e.g. T with [b, a] gives T/a/b. saveFile creates the folders.
	  for (int i = vsubFolder.size() -1; i >= 0 ; i--) {
		tpath = tpath + File.separator + vsubFolder.elementAt(i).toString();
	  }
	  return tpath;
	}
}

package com.bo.migration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Moves a migrated WID into its target folder, optionally recreating the rep's folder chain
 * beneath the target.
 */
public class StandAloneMigrationFileHandler implements Serializable {
	
	private Vector vsubFolder;
	
	//recursive loop to keep a list of directories under name vsubFolder
	private void getParentFolder(File rep)	
	{
		try {
			// Collects ancestor folder names nearest first, stopping at a root whose name is
			// empty, e.g. C:\a\b\x.rep gives [b, a]. A missing parent throws NullPointerException,
			// which is caught and ends the walk.
			File tempFile = new File(rep.getParentFile().toString());			
			if (tempFile.getName().toString().length() != 0){
				vsubFolder.add(tempFile.getName());
				getParentFolder(tempFile);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	//creating a sub directory path using vsubFolder vector
	private String CreateSubFolder(String path)
	{
		String subFolderPath = "";
		String tpath = path;
		File SubFolder = null;
		// Iterates from the end so outer folders come first, e.g. target T with [b, a] gives
		// T/a/b. Plain mkdir is enough because each parent was made in the previous step.
		for (int i = vsubFolder.size() -1; i >= 0; i--) {
			subFolderPath = tpath + File.separator + vsubFolder.elementAt(i).toString();
			if (subFolderPath.matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){
				SubFolder = new File(tpath + File.separator + vsubFolder.elementAt(i).toString());
			}
			if (SubFolder != null){
				if (!SubFolder.exists())
					SubFolder.mkdir();
			}
			if (SubFolder != null){
				tpath = SubFolder.getPath();
			}
		}
		return tpath;
	}
	
	//saving method; false when the WID could not be moved to its target
	public boolean saveFile(StandAloneMigrationFileSet fileSet, String strRenamefile){
		String subFolderName = "";
		File wid = fileSet.getWIDFile();
		String path = fileSet.getTargetPath();
		
		if(fileSet.getCreateSubFolder()){
			vsubFolder = new Vector();
			File rep = fileSet.getRepFile();
				
				if (rep.getParentFile()!= null){
					if (rep.getParentFile().isDirectory()){
						getParentFolder(rep);
						path = CreateSubFolder(path);		
						//saving the updated WID to the target path
						path = path + File.separator + strRenamefile;
					}
				}
		}//create sub folder
		else
			//saving the updated WID to the target path	
			path = path + File.separator + strRenamefile;
		
		System.out.println("Saving to: "+path);
		
		File newWidFile = null;
		
		// A destination exists only if the full path matches the pattern; otherwise nothing is
		// deleted or moved. An existing file is deleted first, then Files.move moves the WID, to
		// another drive too, where renameTo fails.
		if (path.matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")){
			newWidFile = new File(path);
		}		
		//If newWidFile already exists, we'll delete it first
		if(newWidFile != null)
			if(newWidFile.exists())
				newWidFile.delete();

		//We'll save the file
		if(newWidFile != null)
			try {
				Files.move(wid.toPath(), newWidFile.toPath());
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		return false;
	}

	/**
	 * Errors are printed, not thrown, so callers cannot tell whether the write happened.
	 */
	private void writeToTarget(Object obj, String fileName, String path) {
		File outputFile = new File(path, fileName);
		try {
			FileOutputStream file_out = new FileOutputStream(outputFile);
			ObjectOutputStream obj_out_stream = new ObjectOutputStream(file_out);
			obj_out_stream.writeObject(obj);
			obj_out_stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file cannot be opened, read or deserialized.
	 */
	public Object readSource(File file) {
		Object result = null;
		try {
			FileInputStream file_in = new FileInputStream(file);
			ObjectInputStream obj_in_stream = new ObjectInputStream(file_in);
			result = obj_in_stream.readObject();
			obj_in_stream.close();
		} catch (FileNotFoundException e) {
			System.out.println("Could not find Source .rep");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result; 
	}
}

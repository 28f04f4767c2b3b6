package com.bo.migration;

import com.bo.repo_proxy.serialization.WIDocumentSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * MigrationConversionStatus is to store the status of each .wid
 * that have been converted.
 * MigrationConversionStatus manage the reading, the saving and the editing of this status.
 * Each status correspond to a document, so a HashMap is used.
 * The key is the document id or the hash code of the document name.
 */

public class MigrationConversionStatus {
	private final Logger _logger 					 = Logger.getLogger(MigrationConversionStatus.class);
	private final String  RCT 						 = "AYJLfyp9mYhDpDcAQzil1EE";
	private final String  conversionStatusFileName 	 = "ConversionStatus";
	private MigrationApp  _migapp                    = null;
	private HashMap       _map                       = null;
	private File          _binFile                   = null;
	private int           _id                        = -1;
	private int           _parentFolderId		     = -1;
	private File          userTempDir				 = null;
	
	/**
	 * Workgroup mode always uses a single offline file. Otherwise there is one file per
	 * destination CMS name.
	 */
	MigrationConversionStatus (MigrationApp app) {
		_migapp = app;
		_map = new HashMap();
		
		if (!MigrationApp.isWorkGroupMode) {
			init();
		}
		else {
			initOffline();
		}
	}
	
	/**
	 * Initialize the map from the local status file
	 * of the destination CMS, if it exists.
	 */
	
	private void init() {
		String filePath = null;
		
		// The parent folder id only reaches the spec, whose name is used only in the error
		// message.
		_parentFolderId = _migapp.getRCTFolder(RCT).folderId;
		WIDocumentSpec conversionStatusSpec =new WIDocumentSpec();
		conversionStatusSpec.newName = conversionStatusFileName;
		conversionStatusSpec.parentId = _parentFolderId;
		
		
		filePath = _migapp.getUserFolder()+"/conversionStatus_"+_migapp.getDestinationCMSName()+".wid";
		
		// A path is read only if it starts with a letter or a separator. Otherwise _binFile stays null and the
		// map starts empty.
		if (filePath.matches("^[/\\\\A-Za-z][A-Za-z0-9.-]*[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$")) {

			_binFile = new File(filePath);									
			
			if (_binFile != null && _binFile.exists()) {
				FileOutputStream fos = null;
				try	{
					// read the stored map
					if (_binFile.exists()) {
						// On success the stored map replaces the empty one. Any failure, including
						// a rejected class, is logged and the map stays empty.
						ObjectInputStream ois = openStatusStream(_binFile);												
						MigrationMap mm = (MigrationMap) ois.readObject();
						_map = mm.getMap();
					}
					else {
						_binFile.createNewFile(); 
					}												
				}
				catch (Exception e) {
					_logger.error("Can't get " + conversionStatusSpec.newName + " from CMS temp folder ");
					_logger.debug(e.getMessage());					
				}
			}	
		}
	}
	
	/**
	 * Create if not existing and initialize the map
	 * from the offline status file.
	 */
	private void initOffline() {
		userTempDir = _migapp.getUserFolder();
		WIDocumentSpec conversionStatusSpec = new WIDocumentSpec();
		conversionStatusSpec.newName = conversionStatusFileName;
		conversionStatusSpec.parentId = _parentFolderId;
		
		_binFile = new File(_migapp.getUserFolder()+"/conversionStatus_Offline.wid");
		
		if (_binFile!=null) {
			FileOutputStream fos = null;
			try	{
				if (_binFile.exists()) {
					ObjectInputStream ois = openStatusStream(_binFile);												
					MigrationMap mm = (MigrationMap) ois.readObject();
					_map = mm.getMap();
				}
				else {
					// The new file is empty. Reading it on the next run ends in an exception that
					// is logged, and the map starts empty.
					_binFile.createNewFile(); 
				}												
			}
			catch (Exception e) {
				System.out.println("MigrationConversionStatus.initOffline(): " + e.getMessage());
				_logger.error("Can't get " + conversionStatusSpec.newName + " from CMS temp folder ");
				_logger.debug(e.getMessage());					
			}
		}						
	}
	
	/**
	 * Set the value(status) of conversion in the map
	 * The value(status) can correspond to :
	 * <LI> PROGRESS
	 * <LI> OK
	 * <LI> FAILED                  
	 * <LI> WARNING
	 * <LI> FHSQL                   
	 * <LI> ERROR
	 * <LI> EMPTY
     * @param id
     * @param status
     */
	
	public void setStatus(int id, int status) {
		// ids share one key space with the name hash codes used by setStatus(String, int). An id
		// equal to a name's hashCode overwrites that name's status.
		_map.put(new Integer(id), new Integer(status));
		System.out.println("MigrationConversionStatus.setStatus(): "+status);
	}
	
	public int getStatus(int id) {
		if (_map.containsKey(new Integer(id))) {
			return ((Integer)_map.get(new Integer(id))).intValue();
		}
		else {
			// -1 means no status has been recorded for this id.
			return -1;
		}
	}
	
	/**
	 * Open the status file for reading; only the classes that make up
	 * a stored status map are accepted.
	 */
	private static ObjectInputStream openStatusStream(File f) throws IOException {
		return new ObjectInputStream(new FileInputStream(f)) {
			protected Class resolveClass(ObjectStreamClass desc)
				throws IOException, ClassNotFoundException {
				Class cls = super.resolveClass(desc);
				// isAssignableFrom also admits superclasses of these three classes. This is needed
				// because an Integer's stream form also names Number.
				if (cls.isAssignableFrom(MigrationMap.class)
					|| cls.isAssignableFrom(HashMap.class)
					|| cls.isAssignableFrom(Integer.class)) {
					return cls;
				}
				// Any other class stops the read. The exception reaches the caller's catch.
				throw new InvalidClassException(desc.getName(), "Unexpected class in status file");
			}
		};
	}
	
	/**
	 * Save the status map to the local status file.
	 */
	private void saveStatus() {
		try	{
			// create a file output stream linked to the file
			FileOutputStream fos = new FileOutputStream (_binFile);
			// Create the object output stream to handle the file
			ObjectOutputStream oos = new ObjectOutputStream (fos);
			// write the object (serialize it)
			oos.writeObject (new MigrationMap(_map));
			oos.flush();
			oos.close();
			//close the output stream
	 		fos.close();
	 		
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
					
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Status changes stay in memory until this is called.
	 */
	public void publishStatus() {		
		saveStatus();		
		
	}
	
	
	public void setStatus(String name, int status) {
		System.out.println("MigrationConversionStatus.setStatus(): "+status);
		// name must be non-null. Two names with the same hash code share one status.
		_map.put(new Integer(name.hashCode()), new Integer(status));		
	}
	
	public int getStatus(String name) {
		if (_map.containsKey(new Integer(name.hashCode()))) {
			return ((Integer)_map.get(new Integer(name.hashCode()))).intValue();
		}
		else {
			return -1;
		}
	}
	
	
	
	
}

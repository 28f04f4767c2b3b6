/*
 * Represents a repository folder. The serialization-based constructor copies the name, id,
 * parents, owner, dates and object type, and registers the folder in a static id-to-Folder map
 * shared by all instances. The static getFolderNameByID and getParentsId then look folders up by
 * id and return null for ids never registered, so a folder must be built from its serialization
 * object before those lookups can find it.
 */
package com.bo.migration;

import java.util.Date;
import java.util.HashMap;

/**
 * Basic Folder object
 *
 */
public class Folder {

    
    String _name = null;
    int _id = 0;
    int _docCount = 0;
    int[] _parentsId = null;
    private String _ownerName;
    private int _ownerId;
    private Date _creationDate;
    private Date _lastUpdateDate;
    private int _repoObjectType;

    /**
     * Keyed by Integer folder id; a later folder with the same id replaces the earlier entry.
     */
    private static HashMap _id2Folder = new HashMap();

    private boolean isUserFolder = false;


    public Folder() {
    }

    public Folder(String name) {
	_name = name;
    }

    /**
     * With a null argument all fields keep their defaults and nothing is registered; the other two
     * constructors never register either.
     */
    public Folder(com.bo.repo_proxy.serialization.Folder f) {
	if (f != null){
    	    _name = f.folderName;
            _id = f.folderId;
            _parentsId = f.parentIds;
            _ownerId = f.ownerId;
            _ownerName = f.ownerName;
            // Repository dates are in seconds; multiplying by 1000L converts them to milliseconds
            // in long arithmetic.
            _creationDate = new Date(f.creationDate*1000L);
            _lastUpdateDate = new Date(f.lastUpdateDate*1000L);
            _repoObjectType = f.repoObjectType;
	    _id2Folder.put(new Integer(_id), this);
	} 
    }

    public String getName() {
	return _name;
    }

    public int getDocCount() {
	return _docCount;
    }

    public void setDocCount(int i) {
	_docCount = i;
    }

    public int getId() {
	return _id;
    }

    public void setId(int theId) {
	_id = theId;
    }

    public String toString() {
	return _name;
    }

    /**
     * Return creator id of the folder same as owner id
     */
    public int getOwnerId() {
	return _ownerId;
    }

    /**
     * Set creator id of the folder
     * 
     * @param id
     */
    public void setOwnerId(int id) {
	_ownerId = id;
    }

    /**
     * Return creator name of the folder same as owner name
     */
    public String getOwnerName() {
	return _ownerName;
    }

    /**
     * Set creator's name
     * 
     * @param name
     */
    public void setOwnerName(String name) {
	_ownerName = name;
    }

    /**
     * Return creation date
     * 
     * @return null if not set
     */
    public Date getCreationDate() {
	return _creationDate;
    }

    /**
     * Set creation date
     * 
     * @param d
     */
    public void setCreationDate(Date d) {
	_creationDate = d;
    }

    /**
     * Return last update date
     * 
     * @return null if not set
     */
    public Date getLastUpdateDate() {
	return _lastUpdateDate;
    }
    
    
    public int[] getParentsId(){
	return _parentsId;
    }
    
    public void setUserFolder(boolean bo){
	isUserFolder = bo;
    }
    
    /**
     * Matches either the public root folder id or object type 23; isPersonalFolder and
     * isInboxFolder follow the same pattern with their own root id and type.
     */
    public boolean isCorporateFolder(){
	return (_id==MigrationConstants.PUBLIC_ROOT_FOLDER_ID || _repoObjectType==23);
    }

    public boolean isPersonalFolder(){
	return (_id==MigrationConstants.FAVORITE_ROOT_FOLDER_ID || _repoObjectType==18);
    }
    
    public boolean isInboxFolder(){
	return (_id==MigrationConstants.INBOX_ROOT_FOLDER_ID || _repoObjectType==48);
    }

    public boolean isUserFolder(){
	return isUserFolder;
    }
    
    public static String getFolderNameByID(int id){
	if (_id2Folder.containsKey(new Integer(id))){
	    return ((Folder)_id2Folder.get(new Integer(id))).getName();
	} else {
	    return null;
	}
    }

    /**
     * Returns the array the registered folder holds, not a copy.
     */
    public static int[] getParentsId(int folderId) {
        if (_id2Folder.containsKey(new Integer(folderId))) {
    	    return ((Folder)_id2Folder.get(new Integer(folderId))).getParentsId();
	} else {
	    return null;
	}
    }
}

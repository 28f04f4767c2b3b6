package com.bo.migration;

import java.util.Date;

/**
 * Class for retriving the Category details
 * 
 */
class Category {
	/**
	 * Plain holder of category data; most fields are public and read directly by callers.
	 */
	public int m_iCatId;
    public String m_sName;
    public int m_iRepoObjectType;
    public int m_iOwnerId;
    public String m_sOwnerName;
    private Date m_dCreationDate;
    private Date m_dLastUpdateDate;
    public int m_iDocCount;
    public String m_sCatPath;
    public int m_iParentId;
    public int m_iLevel;
    public int[] m_iParentIds;
    public int[] m_idocIds;
    private String m_internalName;
    /**
     * Constructor
     * @param name of the category
     */
    public Category(String name) {
        m_iCatId = 0;
        m_sName = name;
        m_internalName = m_sName;
    }
    
    /**
     * Root placeholder: id 0 and a localized label as its name.
     */
    public Category() {
        m_iCatId = 0;
        m_sName = LocMessages.label("MIGTOOL_TREE_ROOT");
        m_internalName = m_sName;
    }


    public Category(com.bo.repo_proxy.serialization.Category c)
    {
    	
		m_iCatId = c.categId;
		m_sName = c.name;
		m_internalName = m_sName;
        m_iRepoObjectType = c.repoObjectType; // Corporate categories are of type 45
        m_iOwnerId = c.ownerId;
        m_sOwnerName = c.ownerName;
        // Times arrive in seconds. Widening to long before multiplying avoids int overflow:
        // 1,000,000,000 s becomes 1,000,000,000,000 ms.
        m_dCreationDate = new Date((long)c.creationDate * 1000);
        m_dLastUpdateDate = new Date((long)c.lastUpdateDate
				* 1000);
        // docIds must be non-null; the document count is its length.
        m_iDocCount = c.docIds.length;
        m_sCatPath = c.path;
        m_iParentId = c.parentId;
        // These arrays are shared with c, not copied, so changes to one show in the other.
        m_iParentIds = c.parentIds;
        m_idocIds = c.docIds;
    }

    /**
     * This method return the category Id
     * @return category Id
     */
    public int getId() {
        return m_iCatId;
    }

    /**
     * This method set new category id
     * @param theCatId new category id
     */
    public void setId(int theCatId) {
        m_iCatId = theCatId;
    }

    /**
     * Returns the internal name of the category
     * @return the internal name
     */
    public String toString() {
        // Returns the internal name, which can differ from m_sName after setInternalName.
        return m_internalName;
    }

    /**
     * Root category
     * @return root category
     */
    static Category rootCategory() {
        return new Category();
    }

    /**
    * Set the internal name
    * @param name
    */
    public void setInternalName(String name) {
        m_internalName = name;
    }

    /**
     * returns internal name
     * @return internalname
     */
    public String getInternalName() {
        return m_internalName;
    }

    /**
     * returns boolean value of the corporate category
     * @return true/false
     */
    boolean isCorporateCategory() {
        // 45 counts whether it appears as the id or as the repository object type.
        return m_iCatId == MigrationConstants.PUBLIC_ROOT_CATEGORY_ID || m_iRepoObjectType  == 45;
    }

    /**
     * returns bollean value of personal category
     * @return  true/false
     */
    boolean isPersonalCategory() {
        // 47 counts whether it appears as the id or as the repository object type.
        return m_iCatId == MigrationConstants.FAVORITE_ROOT_CATEGORY_ID || m_iRepoObjectType  == 47;
    }
    
    /**
     * Returns Creation date
     * @return creation date
     */
    public Date getCreationDate() {
    	return m_dCreationDate;
    }
    
    /**
     * Returns Last Update date
     * @return last update date
     */
    public Date getLastUpdateDate() {
    	return m_dLastUpdateDate;
    }
}

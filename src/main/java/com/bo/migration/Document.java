/*
 * Holds a migration-tool view of one repository document, built from a serialization Document.
 * When type() is 1, the full FCDocument metadata is copied; otherwise the type becomes 2 and only
 * the id, name, prompts and universe ids come from the WIDocument. Groups, categories, the
 * parent-folder label and the conversion status are set afterwards through setters.
 */
package com.bo.migration;

import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.WIDocument;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

class Document {

	String m_sNameID;

	String m_sName;

	int m_iDocId;

	/**
	 * 1 for documents built from an FCDocument, 2 otherwise; isFCDoc and isWQYDoc test these
	 * values.
	 */
	int m_iDocType;

	/**
	 * Set only in the type-1 branch, so it stays null for type-2 documents.
	 */
	Date m_dDate;

	String m_sDomainName;

	int m_parentId;

	String m_sAuthor;

	int m_iOwnerID;

	int m_iSize;

	String m_sComments;

	String m_sKeywords;

	String m_sDescription;

	boolean m_bRead;

	String m_sFileIcon;

	String m_sTypeName;

	String[] m_categories;

	int[] m_folderIds;

	int[] m_corporateCategoriesId;

	int[] m_personalCategoriesId;

	String[] m_corporateCategories;

	String[] m_personalCategories;

	String[] m_groups;

	boolean m_bROO;

	Vector m_assignees;

	boolean m_bDisplayParentFolder;

	String m_sParentFolder;

	String m_cuid;

	protected int m_conversionStatus = -1;

	protected boolean m_refreshOnOpen = false; // by default

	protected boolean m_isSchedulable = false; // by default

	protected boolean m_isPromptUserViewing = false; // by default

	protected Collection m_prompts = null;

	protected boolean m_hasPrompts = false;
	protected int[] m_unvIds = null; // no prompting => an empty array (LEN==0)

	boolean m_bDisplayDomain;

	/**
	 * type() must agree with the runtime class: 1 must come with an FCDocument and anything else
	 * with a WIDocument, or the cast throws ClassCastException.
	 */
	public Document(com.bo.repo_proxy.serialization.Document d) {
		if (d.type() == 1) {
			FCDocument fcDoc = (FCDocument) d;
			m_iDocId = fcDoc.docId;
			m_sName = fcDoc.name;
			m_iDocType = fcDoc.type();
			// lastUpdateDate is in seconds; the long literal keeps the product in long arithmetic,
			// so 2,000,000,000 s becomes 2,000,000,000,000 ms without overflow.
			m_dDate = new Date(fcDoc.lastUpdateDate * 1000L);
			m_parentId = fcDoc.parentId;

			m_sAuthor = fcDoc.ownerName;
			m_iOwnerID = fcDoc.ownerId;
			m_iSize = fcDoc.size;
			m_sComments = fcDoc.comments;
			m_sKeywords = fcDoc.keywords;
			m_sDescription = fcDoc.description;
			m_bRead = false; // TODO: read categories !!!
			// hashCode is not overridden in this class, so this id follows the object's identity
			// hash rather than docId.
			m_sNameID = "D" + hashCode();
			m_groups = new String[0];
			m_personalCategoriesId = fcDoc.favCategIds;
			m_corporateCategoriesId = fcDoc.corpCategIds;

			m_folderIds = fcDoc.parentIds();

			m_bDisplayParentFolder = false;
			m_sParentFolder = "";
			m_cuid = d.getCuid();
			// Conversion status not yet known
			m_conversionStatus = -1;
			m_isSchedulable = fcDoc.isSchedulable;
			m_isPromptUserViewing = fcDoc.isPromptUserViewing;
			m_refreshOnOpen = fcDoc.refreshOnOpen;
			m_hasPrompts = fcDoc.hasPrompts;
			m_prompts = fcDoc.prompts;
			m_unvIds = fcDoc.unvIds;
		} else { // WEBI
			m_iDocType = 2;
			WIDocument WiDoc = (WIDocument) d;
			m_iDocId = WiDoc.docId;
			m_sName = WiDoc.name;
			m_prompts = WiDoc.prompts;
			m_unvIds = WiDoc.unvIds;

		}
	}

	/**
	 * Set the allowed group_names for this doc
	 *
	 * @param groups
	 *            a Vector of String containing the allowed group names
	 */
	public void setGroups(Vector groups) {
		// Every element must be a String or the cast throws; an empty Vector yields an empty
		// array.
		m_groups = new String[groups.size()];
		for (int i = 0; i < m_groups.length; i++) {
			m_groups[i] = (String) groups.elementAt(i);
		}
	}

	public void setCategories(String[] c) {
		// Null becomes an empty array; before the first call the field itself is still null.
		m_categories = c != null ? c : new String[0];
	}

	public boolean isFCDoc() {
		return m_iDocType == 1;
	}

	public boolean isWQYDoc() {
		return m_iDocType == 2;
	}

	public String toString() {
		if (displayParentFolder()) {
			return new String("<html>" + m_sName + " <i>(" + parentFolderName()
					+ ")</i></html>");
		} else {
			return m_sName;
		}
	}

	protected String parentFolderName() {
		return m_sParentFolder;
	}

	public void parentFolderName(String parentFolderName) {
		m_sParentFolder = parentFolderName;
	}

	public void displayParentFolder(boolean b) {
		m_bDisplayParentFolder = b;
	}

	public boolean displayParentFolder() {
		return m_bDisplayParentFolder;
	}

	public String getCuid() {
		// The constructor sets m_cuid only for type-1 documents, so type-2 ones report an empty
		// string unless the field is assigned later.
		return (m_cuid == null ? "" : m_cuid);
	}

	public int getConversionStatus() {
		return m_conversionStatus;
	}

	public void setConversionStatus(int status) {
		m_conversionStatus = status;
	}

	public int getId() {
		return m_iDocId;
	}

	public boolean isFHSQLDocument() {
		// True when no universe ids are present, whether the array is null or empty.
		return (m_unvIds == null || m_unvIds.length == 0) ? true : false;
	}
}

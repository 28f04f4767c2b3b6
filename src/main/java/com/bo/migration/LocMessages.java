/*
 * Loads the message bundle for a language and turns message keys into display text. init must run
 * before label, because it sets the bundle and fills the table of error-code suffixes that label
 * appends. label falls back to m_common and then to the key itself when the bundle has no entry,
 * so a missing key still yields readable text.
 */
package com.bo.migration;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * This class used to load the proper properties file according to the
 * configured language. Provides init methods to set the language and a
 * label method to find the proper value of a label.
 */
public class LocMessages {

	private static Logger _logger = Logger.getLogger(LocMessages.class);
	
	private static HashMap<String, String> m_errCodeList;

	private static ResourceBundle m_resource = null;

	private static ResourceBundle m_common = null;

	private static Locale m_locale = null;

	/**
	 * Suffixes appended to the text of these keys; any other key gets an empty suffix.
	 */
	static void loadErrorCode() {
		m_errCodeList = new HashMap<String, String>();
		    m_errCodeList.put("MIGTOOL_ERRMSG_UNKNOWN", " (RCT 00001)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_MIGRATION_CANCELED", " (RCT 00011)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_CANTSTARTBOUMP", " (RCT 00013)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_PUBLISHING", " (RCT 00014)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_CMSNOTFOUND_SRC", " (RCT 00016)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_CMSNOTFOUND_DEST", " (RCT 00017)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_UNKNOWNUSER_SRC", " (RCT 00018)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_UNKNOWNUSER_DEST", " (RCT 00019)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_INCORRECTPASS_SRC", " (RCT 00020)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_INCORRECTPASS_DEST", " (RCT 00021)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_BADLOGIN_SRC", " (RCT 00022)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_BADLOGIN_DEST", " (RCT 00023)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_BAD_SOURCE", " (RCT 00024)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_BAD_DESTINATION", " (RCT 00025)");
		    m_errCodeList.put("MIGTOOL_ERRMSG_AUDITCONNECTION", " (RCT 00026)");
		// common error
	        m_errCodeList.put("MIGTOOL_ERRMSG_UNABLE_OPEN", " (RCT 00027) :");
	        m_errCodeList.put("MIGTOOL_ERRMSG_FILE_NOTFOUND", " (RCT 00028) :");
	        m_errCodeList.put("MIGTOOL_ERRMSG_INVALID_FILENAME", " (RCT 00029) :");
	        // login error
	        m_errCodeList.put("MIGTOOL_ERRMSG_INVALID_LOGIN"," (RCT 00030) :");
	}

	/**
	 * Splits at the first underscore, e.g. "fr_CA" gives language "fr" and country "CA"; without
	 * an underscore the country is empty.
	 */
	static void init(String lang) {
		Locale _locale;
		if (lang != null && lang.indexOf("_") != -1) {
			_locale = new Locale(lang.substring(0, lang.indexOf("_")), lang
					.substring(lang.indexOf("_") + 1));
		} else {
			_locale = new Locale(lang, "");
		}
		m_locale = _locale;
		init(_locale);
	}

	static Locale getLocale() {
		return m_locale;
	}

	static void init(Locale l) {
		// get Language,Country from the locale
		boolean isResourceLoaded = false;
		try {
			
			// The language and country of l ("fr_CA", or "fr_" with no country) are used in this
			// first attempt; a variant is dropped.
			String lang = l.getLanguage() + "_" + l.getCountry();
			Locale locale = null;
			if (lang != null && lang.indexOf("_") != -1) {
				locale = new Locale(lang.substring(0, lang.indexOf("_")), lang
						.substring(lang.indexOf("_") + 1));
			} else {
				locale = new Locale(lang, "");
			}
			m_locale = locale;
			m_resource = ResourceBundle.getBundle("com.bo.xml.migration", locale);
			Locale.setDefault(locale);
			isResourceLoaded = true;
		} catch (Exception e) {
			isResourceLoaded = false;
		}
		// Second attempt uses l unchanged, variant included; if that also fails the English bundle
		// is loaded. The JVM default locale is set to whichever locale loaded.
		if (!isResourceLoaded) {
			try {
				m_resource = ResourceBundle.getBundle("com.bo.xml.migration", l);
				Locale.setDefault(l);
			} catch (Exception e) {
				Locale.setDefault(Locale.ENGLISH);
				m_resource = java.util.ResourceBundle.getBundle(
						("com.bo.xml.migration"), Locale.ENGLISH);
			}
		}
		// The code table is rebuilt on every init, so repeated calls leave one fresh map.
		loadErrorCode();
	}

	static String labelCode(String id) {
		String errCode = m_errCodeList.get(id);
		if (errCode != null) {
			return errCode;
		}
		return "";

	}

	/**
	 * Example: a key present in the bundle, such as MIGTOOL_ERRMSG_UNKNOWN, returns its text
	 * followed by " (RCT 00001)"; a key found nowhere is logged and returned as the key plus its
	 * suffix.
	 */
	static String label(String id) {
		// Retrieve the value of the key from the resource bundle
		try {
			return m_resource.getString(id)+labelCode(id);
		} catch (Exception e) {
			try {
				return m_common.getString(id);
			} catch (Exception ex) {
				_logger.error(ex.getMessage());
			}
			return id + labelCode(id);
		}
	}
}

/*
 * Stand-in (not the original comparison utilities): the comparison engine's texts (the
 * difference descriptions) for the locale given to init. English only in this stand-in.
 */
package com.bo.rcomp.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.bo.rcomp.exception.CompareException;

public class PropertiesReader
{
    private static final PropertiesReader INSTANCE = new PropertiesReader();

    private final Map<String, String> m_texts = new HashMap<String, String>();
    private Locale m_locale = Locale.ENGLISH;

    private PropertiesReader()
    {
        m_texts.put("report.renamed", "Report ''{0}'' is named ''{1}'' in the converted document");
        m_texts.put("cell.missing", "Report ''{0}'': ''{1}'' is missing in the converted document");
        m_texts.put("cell.added", "Report ''{0}'': ''{1}'' is only in the converted document");
    }

    public static PropertiesReader getInstance()
    {
        return INSTANCE;
    }

    /** Chooses the locale of the texts. */
    public void init(Locale locale) throws CompareException
    {
        if (locale == null)
            throw new CompareException("Comparison has failed for an unknown reason");
        m_locale = locale;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    /** The text of key with its arguments filled in. */
    public String text(String key, Object... args)
    {
        String pattern = m_texts.get(key);
        if (pattern == null)
            return key;
        MessageFormat f = new MessageFormat(pattern, m_locale);
        return f.format(args);
    }
}

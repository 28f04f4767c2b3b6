package com.bo.migration;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter built from a pattern such as "*.xml": folders, and files whose name ends
 * with the pattern's extension (any case).
 */
public class MigrationFileFilter extends FileFilter
{
	private String m_pattern;

	private String m_extension;

	public MigrationFileFilter(String pattern)
	{
		m_pattern = pattern;
		m_extension = pattern.substring(pattern.lastIndexOf('*') + 1).toLowerCase();
	}

	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith(m_extension);
	}

	@Override
	public String getDescription()
	{
		return m_pattern;
	}
}

package com.bo.migration;

import java.io.File;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Converts the local .rep files chosen on a select page, one after the other. Each file's WID is
 * written beside it as a .temp file, which the save page picks up. The caller fills docs, presets
 * status to -1 and errors to "cancelled", and sets wstatus before start.
 */
public class StandAloneMigrationThread extends Thread
{
	//Files to convert
	File docs[];
	//Engine result per file: 0 converted, 1 partially, others not converted
	int status[];
	Exception errors[];
	MigrationStatus wstatus;
	boolean running;
	private MigrationApp m_migapp;
	private MigrationTool migTool = null;
	private boolean m_calc;
	private boolean m_convertText;
	private static Logger m_logger = Logger.getLogger(StandAloneMigrationThread.class);

	public StandAloneMigrationThread(MigrationApp migapp, int mode, TableModel model, int n, boolean calc, boolean convertAll, boolean convertText)
	{
		m_migapp = migapp;
		m_calc = calc;
		m_convertText = convertText;
		docs = new File[n];
		status = new int[n];
		errors = new Exception[n];
	}

	public void run()
	{
		//The page drops its reference when the dialog closes, so the dialog is kept here
		MigrationStatus dialog = wstatus;
		running = true;
		m_migapp.startBOUMP();
		for (int i = 0; i < docs.length && running; i++){
			dialog.addLine(docs[i].getName(), LocMessages.label("MIGTOOL_STATUS_MIGRATING"));
			m_logger.info("converting file: " + docs[i].getPath());
			status[i] = m_migapp.convertREP(docs[i], m_calc, false, m_convertText);
			errors[i] = null;
			//This dialog shows these files with the publish icons, so only the codes 1 to 3 fit
			if (status[i] == MigrationConstants.BOUMP.BOUMP_OK)
				dialog.setStatus(MigrationThread.statusLabel(status[i]), MigrationConstants.STATUS.OK);
			else if (status[i] == MigrationConstants.BOUMP.BOUMP_WARNING)
				dialog.setStatus(MigrationThread.statusLabel(status[i]), MigrationConstants.STATUS.WARNING);
			else
				dialog.setStatus(MigrationThread.statusLabel(status[i]), MigrationConstants.STATUS.FAILED);
		}
		dialog.finished();
	}

	public void setMigrationTool(MigrationTool theMigTool){
		migTool = theMigTool;
	}
}

package com.bo.migration;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.util.List;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Converts the repository documents chosen on the select page, one after the other, the way the
 * batch loop of MigrationApp.main does. Each converted WID is published into the user's temp
 * folder of the destination CMS, so the audit, comparison and publish pages find its id there.
 * The caller fills docs, presets status to -1 and errors to "cancelled", and sets wstatus.
 */
public class MigrationThread extends Thread
{
    //foundation logger
    private static ILogger LOG = LoggerManager.getLogger(MigrationThread.class);

    /** documents to convert (a document is followed by its chosen instances) */
    Document docs[];
    /** engine result per document: 0 converted, 1 partially, 6 free-hand SQL, others not converted */
    int status[];
    /** error per document, null once it was converted and published without one */
    Exception errors[];
    /** migrate the document data too; a null slot takes the calc flag */
    Boolean data[];

    /**migration tool*/
    MigrationTool m_migtool;
    /**migration application*/
    MigrationApp m_migapp;
    /** the select page's table: column 1 holds the folder or category of each row */
    TableModel m_model;
    /**migration status*/
    MigrationStatus wstatus;
    /**this flag onwards the processing */
    boolean running;
    /** compares the converted documents; the audit page starts it */
    ComparisonHelper comparisonHelper;
    /** free-hand SQL documents chosen in the MigrationFHSQLStatus dialog */
    List m_fhsqlDocs;

    private boolean m_calc;
    private boolean m_convertText;

    //log4j logger
    private static Logger m_logger = Logger.getLogger(MigrationThread.class);

    public MigrationThread(MigrationApp migapp, int mode, TableModel model, int n, boolean calc, boolean convertAll, boolean convertText)
    {
        m_migapp = migapp;
        m_model = model;
        m_calc = calc;
        m_convertText = convertText;
        docs = new Document[n];
        status = new int[n];
        errors = new Exception[n];
        data = new Boolean[n];
    }

    public void setMigrationTool(MigrationTool migtool)
    {
        m_migtool = migtool;
    }

    public void setFHSQLDocs(List fhsqlDocs)
    {
        m_fhsqlDocs = fhsqlDocs;
    }

    /**
     * Label shown in the status dialog for an engine result. m_migstatus holds the results 0 to 5
     * and 7 at their own index, and the free-hand SQL result at 8.
     */
    static String statusLabel(int result)
    {
        if (result == MigrationConstants.BOUMP.BOUMP_FAIL_FHSQL_ONLY)
            return LocMessages.label(MigrationApp.m_migstatus[8]);
        return LocMessages.label(MigrationApp.m_migstatus[result]);
    }

    @Override
    public void run()
    {
        // The select page drops its reference as soon as the dialog closes (Cancel closes it at
        // once), so the dialog is kept here.
        MigrationStatus dialog = wstatus;
        running = true;
        compact();
        m_migapp.startBOUMP();
        com.bo.repo_proxy.serialization.Folder tempFolder = m_migapp.getUserTempFolder();

        for (int i = 0; i < docs.length && running; i++)
        {
            Document doc = docs[i];
            dialog.addLine(doc, LocMessages.label("MIGTOOL_STATUS_MIGRATING"));
            try
            {
                m_logger.info("converting document: " + doc.m_sName);
                status[i] = m_migapp.convertREP(doc, data[i] == null ? m_calc : data[i].booleanValue(), false, m_convertText);
                errors[i] = null;
                // the tree shows (or hides) the document by the status of this very object
                doc.setConversionStatus(status[i]);
                if (status[i] <= MigrationConstants.BOUMP.BOUMP_WARNING)
                    m_migapp.publishWID(m_migapp.getWIDFile(doc), doc.m_iDocId, doc.m_sName, tempFolder.folderId, true);
            }
            catch (Exception ex)
            {
                LOG.error("An Exception occured", ex);
                errors[i] = ex;
            }
            if (errors[i] != null)
                // the dialog counts code 6 as an exception
                dialog.setStatus(LocMessages.label("MIGRATION_STATUS_EXCEPTION"), MigrationConstants.STATUS.EMPTY);
            else if (status[i] == MigrationConstants.BOUMP.BOUMP_OK)
                dialog.setStatus(statusLabel(status[i]), MigrationConstants.STATUS.OK);
            else if (status[i] == MigrationConstants.BOUMP.BOUMP_WARNING)
                dialog.setStatus(statusLabel(status[i]), MigrationConstants.STATUS.WARNING);
            else if (status[i] == MigrationConstants.BOUMP.BOUMP_FAIL_FHSQL_ONLY)
                dialog.setStatus(statusLabel(status[i]), MigrationConstants.STATUS.FHSQL);
            else
                dialog.setStatus(statusLabel(status[i]), MigrationConstants.STATUS.FAILED);
        }

        try
        {
            comparisonHelper = new ComparisonHelper(m_migapp);
        }
        catch (Exception e)
        {
            LOG.error("An Exception occured", e);
        }
        dialog.finished();
    }

    /**
     * The select page sizes the arrays by the instances ticked in the instance dialog, and fills
     * only those of listed documents, so trailing slots may be empty. They are dropped here, as
     * every reader expects a document in each slot.
     */
    private void compact()
    {
        int n = 0;
        for (int i = 0; i < docs.length; i++)
            if (docs[i] != null)
                n++;
        if (n == docs.length)
            return;
        Document[] d = new Document[n];
        int[] s = new int[n];
        Exception[] e = new Exception[n];
        Boolean[] b = new Boolean[n];
        for (int i = 0, j = 0; i < docs.length; i++)
        {
            if (docs[i] != null)
            {
                d[j] = docs[i];
                s[j] = status[i];
                e[j] = errors[i];
                b[j] = data[i];
                j++;
            }
        }
        docs = d;
        status = s;
        errors = e;
        data = b;
    }
}

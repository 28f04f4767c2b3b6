/*
 * Stand-in (not the real BIAR SDK): makes the live-to-live pipe that copies exported objects
 * from the source CMS store into the destination CMS store (see LiveToLivePipe).
 */
package com.businessobjects.sdk.biar;

import com.businessobjects.sdk.biar.internal.ExportOptions;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.StoreEnterpriseSession;

public class BIARFactory
{
    private static final BIARFactory FACTORY = new BIARFactory();

    public static BIARFactory getFactory() throws BIARException
    {
        return FACTORY;
    }

    public IExportOptions createExportOptions() throws BIARException
    {
        return new ExportOptions();
    }

    public IImportOptions createImportOptions() throws BIARException
    {
        return new IImportOptions()
        {
        };
    }

    public ILiveToLivePipe createLiveToLivePipe(IEnterpriseSession src, IEnterpriseSession dest, IExportOptions exportOptions, IImportOptions importOptions) throws BIARException
    {
        if (!(src instanceof StoreEnterpriseSession) || !(dest instanceof StoreEnterpriseSession))
            throw new BIARException("Both ends of a live-to-live pipe must be sessions of this SDK");
        try
        {
            ExportOptions opts = exportOptions instanceof ExportOptions ? (ExportOptions) exportOptions : new ExportOptions();
            return new LiveToLivePipe(((StoreEnterpriseSession) src).getCmsSession().store(),
                                      ((StoreEnterpriseSession) dest).getCmsSession().store(), opts);
        }
        catch (SDKException e)
        {
            throw new BIARException(e.getMessage(), e);
        }
    }
}

/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.businessobjects.sdk.biar;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IExporter
{
    void export(IInfoObject object) throws BIARException;

    void finish() throws BIARException;

    void close() throws BIARException;
}

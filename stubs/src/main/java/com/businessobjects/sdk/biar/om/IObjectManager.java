/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.businessobjects.sdk.biar.om;

import com.businessobjects.sdk.biar.BIARException;

public interface IObjectManager
{
    void commit() throws BIARException;

    void dispose() throws BIARException;
}

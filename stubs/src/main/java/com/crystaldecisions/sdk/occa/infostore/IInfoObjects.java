/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoObjects
{
    int size();

    Object get(int i);

    IInfoObject copy(IInfoObject source, int mode) throws SDKException;

    void delete(IInfoObject object);
}

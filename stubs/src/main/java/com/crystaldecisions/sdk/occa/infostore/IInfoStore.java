/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoStore
{
    IInfoObjects query(String query) throws SDKException;

    IInfoObjects newInfoObjectCollection() throws SDKException;

    void commit(IInfoObjects objects) throws SDKException;
}

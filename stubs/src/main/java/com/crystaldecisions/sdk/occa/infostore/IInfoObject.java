/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Date;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject
{
    int getID();

    String getCUID() throws SDKException;

    String getRUID() throws SDKException;

    String getKind() throws SDKException;

    String getTitle() throws SDKException;

    void setTitle(String title) throws SDKException;

    int getParentID() throws SDKException;

    void setParentID(int id) throws SDKException;

    String getParentCUID() throws SDKException;

    Date getUpdateTimeStamp() throws SDKException;

    IProperties properties();

    IProcessingInfo getProcessingInfo() throws SDKException;

    ISchedulingInfo getSchedulingInfo() throws SDKException;
}

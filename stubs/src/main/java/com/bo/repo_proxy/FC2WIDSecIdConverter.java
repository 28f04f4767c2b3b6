/*
 * Stand-in (not the real repository proxy): part of the in-process, file-backed CMS store
 * used by the migration program.
 */
package com.bo.repo_proxy;

/** Maps the rights of a desktop report (source type) to those of a web document (destination type). */
public class FC2WIDSecIdConverter
{
    private final int srcObType;
    private final int destObType;

    public FC2WIDSecIdConverter(int srcObType, int destObType)
    {
        this.srcObType = srcObType;
        this.destObType = destObType;
    }

    public int getSourceObjectType()
    {
        return srcObType;
    }

    public int getDestinationObjectType()
    {
        return destObType;
    }
}

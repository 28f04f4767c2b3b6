/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.businessobjects.sdk.biar.internal;

import com.businessobjects.sdk.biar.IExportOptions;

public class ExportOptions implements IExportOptions
{
    private boolean includeSecurity;
    private boolean includeDependencies;
    private boolean allowMixedVersions;
    private BestOfReleaseVersionPolicy versionPolicy;

    public void setIncludeSecurity(boolean b) { includeSecurity = b; }
    public boolean isIncludeSecurity() { return includeSecurity; }
    public void setIncludeDependencies(boolean b) { includeDependencies = b; }
    public boolean isIncludeDependencies() { return includeDependencies; }
    public void setAllowMixedVersions(boolean b) { allowMixedVersions = b; }
    public boolean isAllowMixedVersions() { return allowMixedVersions; }
    public void setVersionPolicy(BestOfReleaseVersionPolicy p) { versionPolicy = p; }
    public BestOfReleaseVersionPolicy getVersionPolicy() { return versionPolicy; }
}

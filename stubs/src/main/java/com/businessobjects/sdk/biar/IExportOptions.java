/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.businessobjects.sdk.biar;

public interface IExportOptions
{
}

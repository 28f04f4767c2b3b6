/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.crystaldecisions.sdk.properties;

public interface IProperty
{
    String getName();

    Object getValue();
}

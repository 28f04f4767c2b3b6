/*
 * Stand-in (not the real enterprise SDK): part of the in-process CMS store used by the
 * migration program.
 */
package com.businessobjects.sdk.biar.internal;

public class BestOfReleaseVersionPolicy
{
    private final byte level;

    public BestOfReleaseVersionPolicy(byte level)
    {
        this.level = level;
    }

    public byte getLevel()
    {
        return level;
    }
}

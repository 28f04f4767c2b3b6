/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

public class SessionInfo implements java.io.Serializable
{
    private final String logonToken;
    private final String version;
    private final String locale;
    private boolean valid = true;

    public SessionInfo(String logonToken, String version, String locale)
    {
        this.logonToken = logonToken;
        this.version = version;
        this.locale = locale;
    }

    public String logonToken()
    {
        return logonToken;
    }

    public String version()
    {
        return version;
    }

    public String locale()
    {
        return locale;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean v)
    {
        valid = v;
    }

    public String toString()
    {
        return "SessionInfo[" + logonToken + ", version " + version + "]";
    }
}

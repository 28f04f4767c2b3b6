/*
 * Stand-in (not the real repository proxy): repository data object, only the members the
 * migration program uses.
 */
package com.bo.repo_proxy.serialization;

/** Log-on parameters. */
public class SessionSpec implements java.io.Serializable
{
    private String domain;
    private String userName;
    private String userPass;
    private String authMode;
    private String clientType;
    private boolean mustLogoff;
    private String appName;
    private boolean withAcl;
    private String logonToken;

    public void domain(String d) { domain = d; }
    public String domain() { return domain; }
    public void userName(String u) { userName = u; }
    public String userName() { return userName; }
    public void userPass(String p) { userPass = p; }
    public String userPass() { return userPass; }
    public void authMode(String a) { authMode = a; }
    public String authMode() { return authMode; }
    public void setClientType(String t) { clientType = t; }
    public String getClientType() { return clientType; }
    public void mustLogoff(boolean b) { mustLogoff = b; }
    public boolean mustLogoff() { return mustLogoff; }
    public void appName(String a) { appName = a; }
    public String appName() { return appName; }
    public void withAcl(boolean b) { withAcl = b; }
    public boolean withAcl() { return withAcl; }
    public void logonToken(String t) { logonToken = t; }
    public String logonToken() { return logonToken; }

    public String toString()
    {
        return "SessionSpec[domain=" + domain + ", user=" + userName + ", auth=" + authMode + ", app=" + appName + "]";
    }
}

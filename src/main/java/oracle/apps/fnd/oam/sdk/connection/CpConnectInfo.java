/*
 * Bundles the thirteen values a connection was opened with as public, mutable string fields. The
 * constructor takes them in declaration order, and since every parameter is a String, swapped
 * arguments still compile and land in the wrong fields.
 */
package oracle.apps.fnd.oam.sdk.connection;

/**
 * What a connection was opened with. Equality is identity: the object is the key of its
 * connection.
 */
public class CpConnectInfo
{
    public String service;
    public String sessionID;
    public String user;
    public String password;
    public String gwyuid;
    public String fndnam;
    /**
     * The Example and DBConnectionTest key the Bridge entry and the session's DBSID_KEY by this
     * value.
     */
    public String SID;
    public String dbHost;
    public String dbPort;
    public String guestUserPwd;
    public String serverId;
    public String twoTask;
    public String appsJdbcUrl;

    public CpConnectInfo(String pService, String pSessionID, String pUser, String pPassword,
                         String pGwyuid, String pFndnam, String pSID, String pDBHost, String pDBPort,
                         String pGuestUserPwd, String pServerId, String pTwoTask, String pAppsJdbcUrl)
    {
        service      = pService;
        sessionID    = pSessionID;
        user         = pUser;
        password     = pPassword;
        gwyuid       = pGwyuid;
        fndnam       = pFndnam;
        SID          = pSID;
        dbHost       = pDBHost;
        dbPort       = pDBPort;
        guestUserPwd = pGuestUserPwd;
        serverId     = pServerId;
        twoTask      = pTwoTask;
        appsJdbcUrl  = pAppsJdbcUrl;
    }

    public void setTwoTask(String pTwoTask)
    {
        twoTask = pTwoTask;
    }
}

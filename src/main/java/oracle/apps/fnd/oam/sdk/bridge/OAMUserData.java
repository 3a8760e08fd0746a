package oracle.apps.fnd.oam.sdk.bridge;

/**
 * The user's data kept in the session under oracle.apps.fnd.oam.oamUserData.
 */
public class OAMUserData
{
    private OAMLogin m_login;

    public OAMUserData(OAMLogin pLogin)
    {
        m_login = pLogin;
    }

    public OAMLogin getOAMLogin()
    {
        return m_login;
    }
}

/*
 * Carries one Bridge, fixed at construction, and hands back that same object.
 */
package oracle.apps.fnd.oam.sdk.bridge;

public class OAMLogin
{
    private Bridge m_bridge;

    public OAMLogin(Bridge pBridge)
    {
        m_bridge = pBridge;
    }

    public Bridge getBridge()
    {
        return m_bridge;
    }
}

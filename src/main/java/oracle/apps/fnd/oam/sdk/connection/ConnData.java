package oracle.apps.fnd.oam.sdk.connection;

/**
 * The key of a cached connection.
 */
public class ConnData
{
    public CpConnectInfo info;

    public ConnData(CpConnectInfo pInfo)
    {
        info = pInfo;
    }
}

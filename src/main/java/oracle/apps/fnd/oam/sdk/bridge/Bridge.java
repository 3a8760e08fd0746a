/*
 * Maps each DBSID to one CpConnectInfo in a Hashtable: setting a DBSID again replaces its entry,
 * an unknown one reads as null, and a null DBSID or info throws NullPointerException.
 */
package oracle.apps.fnd.oam.sdk.bridge;

import java.util.Hashtable;

import oracle.apps.fnd.oam.sdk.connection.CpConnectInfo;

/**
 * Holds a login's apps database credentials by DBSID.
 */
public class Bridge
{
    private Hashtable m_appsDBCredentials = new Hashtable();

    public CpConnectInfo getAppsDBCredentials(String pDBSID)
    {
        return (CpConnectInfo)m_appsDBCredentials.get(pDBSID);
    }

    public void setAppsDBCredentials(String pDBSID, CpConnectInfo pConInfo)
    {
        m_appsDBCredentials.put(pDBSID, pConInfo);
    }
}

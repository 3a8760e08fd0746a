package oracle.apps.fnd.oam.sdk.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.apps.fnd.oam.sdk.util.logger.Logger;

/**
 * A pooled connection: the driver connection DBConnection keeps for a CpConnectInfo, reopened
 * through DBConnection when it was closed.
 */
public class CpConnection
{
    public static final String clNm = "oracle.apps.fnd.oam.sdk.connection.CpConnection";
    private CpConnectInfo m_info;
    private Connection m_conn;
    private long m_lastUsed;

    public CpConnection(CpConnectInfo info)
    {
        m_info = info;
        m_conn = DBConnection.getDBConnection(info);
        userTouch();
    }

    public Statement createStatement()
        throws SQLException
    {
        userTouch();
        return new CpStatement(m_conn.createStatement(), this);
    }

    void userTouch()
    {
        m_lastUsed = System.currentTimeMillis();
    }

    /**
     * Returns true when the driver connection was closed and has been reopened, false when it is
     * open.
     */
    synchronized boolean checkConnection()
        throws SQLException
    {
        if (m_conn != null && !m_conn.isClosed())
        {
            return false;
        }
        m_conn = DBConnection.getDBConnection(m_info);
        if (m_conn == null)
        {
            throw new SQLException("No connection to " + m_info.service + " for client " + m_info.sessionID);
        }
        return true;
    }

    Connection getConnection()
    {
        return m_conn;
    }

    void filterException(SQLException ex)
    {
        Logger.println(clNm, ex, 3);
    }

    String getDataBaseName()
    {
        return m_info.SID;
    }

    void internal_close()
        throws SQLException
    {
        m_conn.close();
    }
}

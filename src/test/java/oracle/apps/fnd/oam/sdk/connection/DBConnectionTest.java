/*
 * Checks DBConnection's pooling, CpConnection and CpStatement against the database at CONN_STR.
 * Each test obtains connections through connect(), which first gives the request a fresh session.
 * tearDown closes every pooled connection so none carries into the next test. JUnit builds a new
 * instance per test, so m_request starts each test without a session.
 */
package oracle.apps.fnd.oam.sdk.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.apps.fnd.oam.sdk.bridge.Bridge;
import oracle.apps.fnd.oam.sdk.bridge.OAMLogin;
import oracle.apps.fnd.oam.sdk.bridge.OAMUserData;
import oracle.bali.share.collection.ArrayMap;
import oracle.cabo.servlet.BajaContext;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Runs against the stand-in database that stubs/oracle-db starts.
 */
public class DBConnectionTest
{
    /**
     * In host:port:SID form; the SID field of the resulting info is expected to be PROD.
     */
    private static final String CONN_STR = "localhost:5432:PROD";
    // Not the user's own schema apps, which PostgreSQL would choose anyway
    private static final String APPS_SCHEMA = "public";

    private final MockHttpServletRequest m_request = new MockHttpServletRequest();
    private final BajaContext m_bc = () -> m_request;

    private CpConnectInfo connect() throws Exception
    {
        // Gives the request a new session before each connection; without one, createNewConnection
        // is expected to return null, as the first assertion of
        // createNewConnectionRefusesBadRequests shows.
        m_request.setSession(new MockHttpSession());
        return DBConnection.createNewConnection(m_bc, "apps", "apps", CONN_STR, APPS_SCHEMA);
    }

    @After
    public void tearDown() throws SQLException
    {
        // Closes every pooled connection, so a connection opened by one test can't be handed to
        // the next.
        DBConnection.destroyAllConnections();
    }

    @Test
    public void createNewConnectionOpensSessionInAppsSchema() throws Exception
    {
        CpConnectInfo lInfo = connect();
        assertEquals("PROD", lInfo.SID);
        Connection lConn = DBConnection.getDBConnection(lInfo);
        // Expects auto-commit off and the session's current schema set to the schema argument,
        // here public.
        assertFalse(lConn.getAutoCommit());
        ResultSet lRs = lConn.createStatement().executeQuery("select current_schema()");
        lRs.next();
        assertEquals(APPS_SCHEMA, lRs.getString(1));
    }

    @Test
    public void createNewConnectionRefusesBadRequests() throws Exception
    {
        // No session has been set yet, so this call is expected to give null rather than throw.
        assertNull(DBConnection.createNewConnection(m_bc, "apps", "apps", CONN_STR, "apps"));
        m_request.setSession(new MockHttpSession());
        // { password, apps schema }: an empty schema, then a wrong password
        for (String[] lArgs : new String[][] { { "apps", "" }, { "wrong", "apps" } })
        {
            try
            {
                // Both cases must raise SQLException; catching it and going on lets the loop check
                // the next pair.
                DBConnection.createNewConnection(m_bc, "apps", lArgs[0], CONN_STR, lArgs[1]);
                fail("no SQLException for password " + lArgs[0] + ", schema " + lArgs[1]);
            } catch (SQLException e)
            {
            }
        }
    }

    @Test
    public void getDBConnectionReopensClosedAndRefusesUnknown() throws Exception
    {
        CpConnectInfo lInfo = connect();
        Connection lConn = DBConnection.getDBConnection(lInfo);
        // While the connection is open, the same object comes back; once it is closed, a new open
        // one is expected instead.
        assertSame(lConn, DBConnection.getDBConnection(lInfo));
        lConn.close();
        Connection lReopened = DBConnection.getDBConnection(lInfo);
        assertNotSame(lConn, lReopened);
        assertFalse(lReopened.isClosed());
        assertNull(DBConnection.getDBConnection(null));
        // CpConnectInfo keeps Object's identity equality, so a fresh info, even one with matching
        // or all-null fields, was never registered and gives null.
        assertNull(DBConnection.getDBConnection(new CpConnectInfo(null, null, null, null, null, null, null,
                                                                  null, null, null, null, null, null)));
    }

    @Test
    public void destroyConnectionDropsTheSessionsConnection() throws Exception
    {
        CpConnectInfo lInfo = connect();
        Connection lConn = DBConnection.getDBConnection(lInfo);
        Bridge lBridge = new Bridge();
        // Builds the session the way a login does: the Bridge maps the SID to lInfo, and the map
        // names that SID under DBSID_KEY.
        lBridge.setAppsDBCredentials(lInfo.SID, lInfo);
        ArrayMap lMap = new ArrayMap();
        lMap.put("oracle.apps.fnd.oam.sdk.common.OAMHandler.DBSID_KEY", lInfo.SID);
        m_request.getSession().setAttribute("oracle.apps.fnd.oam.oamUserData", new OAMUserData(new OAMLogin(lBridge)));
        m_request.getSession().setAttribute("oracle.apps.fnd.oam.sdk.common.OAMHandler.CURRENT_APPS_INFO_KEY", lMap);

        DBConnection.destroyConnection(m_bc);
        assertTrue(lConn.isClosed());
        assertNull(DBConnection.getDBConnection(lInfo));
    }

    @Test
    public void destroyAllConnectionsClosesEvery() throws Exception
    {
        CpConnectInfo lFirst = connect();
        CpConnectInfo lSecond = connect();
        Connection lConn = DBConnection.getDBConnection(lFirst);
        DBConnection.destroyAllConnections();
        assertTrue(lConn.isClosed());
        assertNull(DBConnection.getDBConnection(lFirst));
        // Both infos must be unknown afterwards, not only the one whose connection was fetched.
        assertNull(DBConnection.getDBConnection(lSecond));
    }

    @Test
    public void cpStatementRunsSqlAndLogsItsTime() throws Exception
    {
        Statement lStmt = new CpConnection(connect()).createStatement();
        PrintStream lErr = System.err;
        ByteArrayOutputStream lLog = new ByteArrayOutputStream();
        // Captures System.err, where Logger.printSQLPerformance writes the timing lines;
        // auto-flush makes each line reach the buffer at once.
        System.setErr(new PrintStream(lLog, true));
        try
        {
            // A statement that yields no result set makes execute return false; the insert reports
            // 2 rows, and their sum is 1 + 2 = 3.
            assertFalse(lStmt.execute("create temporary table t(n int) on commit preserve rows"));
            assertEquals(2, lStmt.executeUpdate("insert into t values (1), (2)"));
            ResultSet lRs = lStmt.executeQuery("select sum(n) from t");
            lRs.next();
            assertEquals(3, lRs.getInt(1));
        } finally
        {
            // Restored in finally so a failed assertion does not leave System.err redirected for
            // later tests.
            System.setErr(lErr);
        }
        // Logger prints the database name, here the SID PROD, then class.method, the elapsed ms
        // and the SQL text.
        assertTrue(lLog.toString().contains("PROD " + CpStatement.sClNm + ".executeQuery "));
        assertTrue(lLog.toString().contains(" ms: insert into t values (1), (2)"));
    }

    @Test
    public void cpStatementReopensClosedConnectionAndPassesErrorsOn() throws Exception
    {
        CpConnection lConn = new CpConnection(connect());
        Statement lStmt = lConn.createStatement();
        // Closes the driver connection underneath the statement; the next query is expected to run
        // anyway on a reopened one.
        lConn.getConnection().close();
        ResultSet lRs = lStmt.executeQuery("select 1");
        lRs.next();
        assertEquals(1, lRs.getInt(1));
        try
        {
            lStmt.executeQuery("select * from no_such_table");
            fail("no SQLException");
        } catch (SQLException e)
        {
            // the driver's own: undefined table
            assertEquals("42P01", e.getSQLState());
        }
    }

    @Test
    public void idleCacheDestroyClosesConnection() throws Exception
    {
        CpConnectInfo lInfo = connect();
        CpConnection lConn = new CpConnection(lInfo);
        IdleCache lCache = new IdleCache();
        // ConnData keeps identity equality, so ObjCache's hashtable finds the entry only through
        // this same lKey object.
        ConnData lKey = new ConnData(lInfo);
        lCache.putObj(lKey, lConn);
        lCache.destroyObj(lKey);
        assertTrue(lConn.getConnection().isClosed());
    }
}

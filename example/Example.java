/*
 * The README's example: does a web page's part during a request.
 * Arguments: DBC file, database user, password, SQL to run.
 */
import java.sql.ResultSet;

import oracle.apps.fnd.oam.sdk.bridge.Bridge;
import oracle.apps.fnd.oam.sdk.bridge.OAMLogin;
import oracle.apps.fnd.oam.sdk.bridge.OAMUserData;
import oracle.apps.fnd.oam.sdk.connection.CpConnectInfo;
import oracle.apps.fnd.oam.sdk.connection.CpConnection;
import oracle.apps.fnd.oam.sdk.connection.DBConnection;
import oracle.apps.fnd.oam.sdk.connection.DBSettings;
import oracle.bali.share.collection.ArrayMap;
import oracle.cabo.servlet.BajaContext;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class Example
{
    public static void main(String[] args) throws Exception
    {
        DBSettings lSettings = new DBSettings();
        if (!lSettings.load(args[0]))
        {
            throw new IllegalArgumentException("cannot read " + args[0]);
        }
        System.out.println("DB_HOST=" + lSettings.getDBHost() + " DB_PORT=" + lSettings.getDBPort()
                           + " DB_NAME=" + lSettings.getDBName() + " FNDNAM=" + lSettings.getFndnam()
                           + " TWO_TASK=" + lSettings.getTwoTask() + " APPL_SERVER_ID=" + lSettings.getServerId()
                           + " APPS_JDBC_URL=" + lSettings.getAppsJDBCUrl());

        // The request with its session, as the servlet container hands it to a page
        MockHttpServletRequest lRequest = new MockHttpServletRequest();
        lRequest.setSession(new MockHttpSession());
        // BajaContext has one method, so a lambda serves; every call hands back this same mock
        // request and thus the session set above.
        BajaContext lBc = () -> lRequest;

        // Joins host, port and name with colons, so DB_HOST db1, DB_PORT 1521 and DB_NAME PROD
        // give db1:1521:PROD.
        String lConnStr = lSettings.getDBHost() + ":" + lSettings.getDBPort() + ":" + lSettings.getDBName();
        // Opens the connection as user args[1] with password args[2], passing FNDNAM as the apps
        // schema; the SID of the returned CpConnectInfo then keys the session entries below.
        CpConnectInfo lInfo = DBConnection.createNewConnection(lBc, args[1], args[2], lConnStr, lSettings.getFndnam());
        System.out.println("SID=" + lInfo.SID);

        // What a login registers in the session
        Bridge lBridge = new Bridge();
        lBridge.setAppsDBCredentials(lInfo.SID, lInfo);
        ArrayMap lAppsInfo = new ArrayMap();
        // The map entry and both session attributes use literal key strings; DBConnectionTest sets
        // the same ones before it calls destroyConnection.
        lAppsInfo.put("oracle.apps.fnd.oam.sdk.common.OAMHandler.DBSID_KEY", lInfo.SID);
        lRequest.getSession().setAttribute("oracle.apps.fnd.oam.oamUserData", new OAMUserData(new OAMLogin(lBridge)));
        lRequest.getSession().setAttribute("oracle.apps.fnd.oam.sdk.common.OAMHandler.CURRENT_APPS_INFO_KEY", lAppsInfo);

        // CpConnection fetches the pooled driver connection for lInfo in its constructor, so it
        // has to come after createNewConnection and before destroyConnection.
        ResultSet lRs = new CpConnection(lInfo).createStatement().executeQuery(args[3]);
        int lColumns = lRs.getMetaData().getColumnCount();
        while (lRs.next())
        {
            StringBuilder lRow = new StringBuilder();
            for (int i = 1; i <= lColumns; i++)
            {
                // Columns are numbered from 1, and a tab goes before every column but the first. A
                // row (7, 'x') prints 7, a tab, then x, and a SQL NULL prints as null.
                lRow.append(i > 1 ? "\t" : "").append(lRs.getString(i));
            }
            System.out.println(lRow);
        }

        DBConnection.destroyConnection(lBc);
        // Once destroyConnection has dropped the connection, getDBConnection gives null, so "none"
        // is the expected output.
        System.out.println("connection after destroyConnection: "
                           + (DBConnection.getDBConnection(lInfo) == null ? "none" : "still open"));
    }
}

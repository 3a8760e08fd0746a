package oracle.apps.fnd.oam.sdk.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CpDbQuery
{
    /**
     * Returns the database's global name as {name, domain}, split at the first dot; the domain is
     * null when there is none.
     */
    public static String[] getDBNameAndDomain(Connection pCon) throws SQLException
    {
        final Statement lStmt = pCon.createStatement();
        try
        {
            final ResultSet lRs = lStmt.executeQuery("select global_name from global_name");
            lRs.next();
            final String lName = lRs.getString(1);
            final int lDot = lName.indexOf('.');
            return lDot < 0 ? new String[] { lName, null }
                            : new String[] { lName.substring(0, lDot), lName.substring(lDot + 1) };
        } finally
        {
            lStmt.close();
        }
    }
}

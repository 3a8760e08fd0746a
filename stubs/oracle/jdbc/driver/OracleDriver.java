/*
 * Stand-in for the Oracle thin JDBC driver: the database server behind jdbc:oracle:thin:@ URLs can't
 * be had, so this driver hands those URLs on to the PostgreSQL stand-in (see stubs/oracle-db).
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver
{
    private static final String PREFIX = "jdbc:oracle:thin:@";
    // host:port:SID, or [//]host:port/service
    private static final Pattern URL = Pattern.compile("(?://)?([^:/]+):(\\d+)[:/](\\w+)");
    private static final Pattern SET_SCHEMA =
        Pattern.compile("(?i)\\s*alter\\s+session\\s+set\\s+current_schema\\s*=\\s*(\\w+)\\s*");

    static
    {
        try
        {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Matcher m = URL.matcher(url.substring(PREFIX.length()));
        if (!m.matches())
            throw new SQLException("Invalid connect string: " + url);
        final Connection conn = DriverManager.getConnection(
            "jdbc:postgresql://" + m.group(1) + ":" + m.group(2) + "/" + m.group(3), info);
        return (Connection)Proxy.newProxyInstance(OracleDriver.class.getClassLoader(),
            new Class[] { Connection.class }, (proxy, method, args) ->
            {
                if (args != null && args.length > 0 && args[0] instanceof String)
                {
                    // Rewrites alter session set current_schema into a PostgreSQL search_path with
                    // public appended; the real Oracle driver passes this statement to the
                    // database as written.
                    Matcher s = SET_SCHEMA.matcher((String)args[0]);
                    if (s.matches())
                        args[0] = "set search_path to " + s.group(1) + ", public";
                }
                try
                {
                    return method.invoke(conn, args);
                } catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            });
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        // Fixed at 1.0 here; the real driver reports its own release numbers.
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}

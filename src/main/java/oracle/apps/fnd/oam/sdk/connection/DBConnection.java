/*
 * Holds one JDBC connection opened from a user name, password, connect string and apps schema, and
 * keeps every such holder in a static Hashtable keyed by CpConnectInfo. createNewConnection builds
 * a holder for the caller's existing HTTP session, opens it, reads the database name and registers
 * it under a new CpConnectInfo, which it returns. getDBConnection later looks that key up and
 * reopens the holder's connection under a lock if it is missing or closed. Each open sets the
 * session's current schema and turns auto-commit off, and closes the connection again if either
 * step fails. A connection is closed when its holder is unbound from a session, finalized, or
 * removed by destroyConnection or destroyAllConnections.
 */
package oracle.apps.fnd.oam.sdk.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import oracle.apps.fnd.oam.sdk.bridge.Bridge;
import oracle.apps.fnd.oam.sdk.bridge.OAMUserData;
import oracle.apps.fnd.oam.sdk.common.OAMHandler;
import oracle.apps.fnd.oam.sdk.util.CpDbQuery;
import oracle.apps.fnd.oam.sdk.util.JavaUtil;
import oracle.apps.fnd.oam.sdk.util.logger.Logger;
import oracle.bali.share.collection.ArrayMap;
import oracle.cabo.servlet.BajaContext;

/**
 * The is the class holding the database connection object.
 * Whenever user logins, this class is used to hold the connection
 * in a session.
 * All connections are kept in a static table keyed by CpConnectInfo.
 */

public final class DBConnection
implements HttpSessionBindingListener
{
    public static final String RCS_ID="$Header: DBConnection.java 115.4 2004/07/27 19:34:21 devuser2 noship $";
    //Variables
    private Connection m_Conn   = null;
    /**
     * The credentials, connect string and schema are kept so that initialize can reopen the
     * connection later without the caller supplying them again.
     */
    private String m_username   = null;
    private String m_password   = null;
    private String m_connstring = null;
    private String m_appsschema = null;

    /**
     * Shared by all sessions and threads. Lookups depend on how CpConnectInfo defines equals and
     * hashCode.
     */
    private static Hashtable m_connectionsTable = new Hashtable();

    /**
     * Role name that _validateRestrictedModeRole requires among the session's enabled roles.
     */
    private static final String AD_PATCH_MONITOR_ROLE = "AD_PATCH_MONITOR_ROLE";
    /**
     * Session attribute and map key that destroyConnection uses to find the database SID of the
     * current apps instance.
     */
    private static final String CURRENT_APPS_INFO_KEY = "oracle.apps.fnd.oam.sdk.common.OAMHandler.CURRENT_APPS_INFO_KEY";
    private static final String DBSID_KEY             = "oracle.apps.fnd.oam.sdk.common.OAMHandler.DBSID_KEY";

    public static final String clNm = "oracle.apps.fnd.oam.sdk.connection.DBConnection";
    
    // Constructors
    /**
     * Constructor
     */
    private DBConnection ( String pUserName, String pPassword, String pConnstring, String pAppsSchema )
    {
        // Private, so holders are created only by createNewConnection. No connection is opened
        // until initialize runs.
        m_username   = pUserName;
        m_password   = pPassword;
        m_connstring = pConnstring;
        m_appsschema = pAppsSchema;
    }

    /**
     * Returns null before the first initialize. After a close it returns the closed connection,
     * which getDBConnection detects with isClosed.
     */
    private Connection getConnection()
    {
        return m_Conn;
    }
    /**
     * Method called when object is bound to session
     */
    public void valueBound(HttpSessionBindingEvent event)
    {
    }
    /**
     * Method called when object is unbound from the session
     */
    public void valueUnbound(HttpSessionBindingEvent event)
    {
        // Closes the connection but leaves the entry in the static table. A later getDBConnection
        // for that key reopens it. Close failures are logged and swallowed.
        String mthd = "DBConnection.valueUnbound";
        Logger.println( mthd, "Being removed from session", 3);
        if (m_Conn != null)
        {
            try
            {
                m_Conn.close();
                Logger.println( mthd, "Closed Connection", 3);
            } catch (SQLException e1)
            {
            	Logger.println( mthd, "Unable to close connection", 3);
            }
        }
    }

    /**
     * Same close-and-log behaviour as valueUnbound. m_Conn keeps referring to the closed
     * connection.
     */
    public void closeConnection()
    {
        String mthd = "DBConnection.closeConnection";
        Logger.println( mthd, "Being removed from session", 3);
        if (m_Conn != null)
        {
            try
            {
                m_Conn.close();
                Logger.println( mthd, "Closed Connection", 3);
            } catch (SQLException e1)
            {
            	Logger.println( mthd, "Unable to close connection", 3);
            }
        }
    }

    private void initialize ( ) throws ClassNotFoundException, SQLInvalidCredentialsException, SQLException
    {
        final String msgCntx = clNm + ".initialize";
        
        // Prefix the thin driver URL unless the connect string already has it
        final String lurl = m_connstring != null ? (m_connstring.indexOf("jdbc:oracle:thin:@") == 0) ? m_connstring : "jdbc:oracle:thin:@"+m_connstring:m_connstring;
        Logger.println(msgCntx, "m_connstring="+m_connstring, 0);
        Logger.println(msgCntx, "lurl="+lurl, 0);
        // Loads the Oracle driver class. If it is not on the classpath, this throws
        // ClassNotFoundException before any connection is attempted.
        Class.forName( "oracle.jdbc.driver.OracleDriver" );
        //Get connection
        m_Conn = DriverManager.getConnection( lurl, m_username, m_password );
        try
        {
            //Set current SQL schema
            _setCurrentSchema();
            // Auto-commit is off, so work done on this connection stays uncommitted until a caller
            // commits.
            m_Conn.setAutoCommit( false );
        } catch (SQLException e1)
        {
            Logger.println(e1, 1);
            Logger.println( "DBCONN: ERROR During initialize: Calling closeConnection() ", 1 );
            // Closes the just-opened connection so that a failed schema or auto-commit step leaves
            // no open session. The original exception is then rethrown.
            closeConnection();
            throw e1;
        }
    }

    /**
     * Closes the connection only if it exists and is still open. Any error is logged rather than
     * thrown.
     */
    protected void finalize()
    {
        try
        {
            if ( (m_Conn != null) && (! m_Conn.isClosed()) )
            {
                m_Conn.close();
                Logger.println("DBConnection.finalize: ", "Closed Connection", 3);
            }
        } catch (SQLException e1)
        {
        	Logger.println(e1, 3);
        }
    }

    /**
     * getSession(false) never creates a session. Without one, nothing is opened and null is
     * returned. If initialize fails, its exception propagates and nothing is added to the table.
     */
    public static CpConnectInfo createNewConnection (BajaContext bc, String pUsername, String pPassword, String pConnStr, String pAppsSchema)
        throws ClassNotFoundException, SQLInvalidCredentialsException, SQLException
    {
        CpConnectInfo retu = null;
        HttpSession pSess = bc.getServletRequest().getSession(false);

        if (pSess != null)
        {
            DBConnection lDBCon = new DBConnection( pUsername, pPassword, pConnStr, pAppsSchema );
            lDBCon.initialize();
            Connection lCon = lDBCon.getConnection();
            String lDBName = null;
            // The connection is not stored yet, so it is closed here if naming it fails
            try
            {
                // The holder is not in the table yet, so this failure path must close the
                // connection itself. No other code could reach it.
                lDBName = getDBName(lCon);
            } catch (SQLException e1)
            {
                lDBCon.closeConnection();
                throw e1;
            }
            
            // A new key object is built from the session id, credentials, connect string and
            // database name. The caller must keep the returned key to fetch the connection later.
            retu = addToConnectionsTable(pSess.getId(), pUsername, pPassword, pConnStr, lDBName, lDBCon);

            Logger.println("**CREATED NEW DATABASE CONNECTION**", 3);
        }else
        {
            Logger.println("createNewConnection: ", "Null Session, Could not create new connection", 3);
        }

        return retu;
    }

    /**
     * Rebuilds the key from the user's session data through the Bridge for the current database
     * SID. The removal succeeds only if that key equals the one stored at creation.
     */
    public static void destroyConnection(BajaContext bc) throws SQLException
    { 
        OAMUserData lUserData = (OAMUserData)OAMHandler.getSessionObject(bc, "oracle.apps.fnd.oam.oamUserData");
        Bridge lBridge = lUserData.getOAMLogin().getBridge();
        
        final ArrayMap lMap = (ArrayMap)OAMHandler.getSessionObject(bc, CURRENT_APPS_INFO_KEY);
        final String lDBSID = (String)lMap.get(DBSID_KEY);  
        final CpConnectInfo lConInfo = lBridge.getAppsDBCredentials(lDBSID);
        DBConnection lDBConn = (DBConnection)m_connectionsTable.remove(lConInfo);
        
        if( lDBConn != null )
        {
            lDBConn.closeConnection();
        }else
        {
            Logger.println("Null - lConn", 0);   
        }
    }

    /**
     * Empties the whole static table and closes each removed holder's connection, whatever session
     * it belongs to.
     */
    public static void destroyAllConnections() throws SQLException
    {
        final Enumeration lEnum = m_connectionsTable.keys();
        while( lEnum.hasMoreElements() )
        {
            final CpConnectInfo lConInfo = (CpConnectInfo)lEnum.nextElement();
            final DBConnection lDBConn = (DBConnection)m_connectionsTable.remove(lConInfo);
            lDBConn.closeConnection();            
        }
    }
    
    /**
     * Returns null when the key is null, no holder is registered, or reopening fails. Reopen
     * errors are only logged, never thrown.
     */
    public static Connection getDBConnection (CpConnectInfo pConInfo)
    {
        DBConnection lDBConn = null;
        Connection retu = null;

        if (pConInfo != null)
        {
            lDBConn = (DBConnection)m_connectionsTable.get(pConInfo);
            if( lDBConn != null )
            {
                // Requests for the same key share this object; the lock lets only one reopen it
                synchronized( lDBConn )
                {
                    retu = lDBConn.getConnection();
                    try
                    {
                        // A null or closed connection is reopened with the stored credentials.
                        // Otherwise the existing connection is returned as is.
                        if( (retu == null) || retu.isClosed() )
                        {
                            lDBConn.initialize();
                            retu = lDBConn.getConnection();
                        }
                    } catch (ClassNotFoundException e1)
                    {
                        Logger.println("DBCONN: getDBConnection: ", e1, 3);
                    } catch (SQLException e2)
                    {
                        Logger.println("DBCONN: getDBConnection: ", e2, 3);
                    } catch (SQLInvalidCredentialsException e3)
                    {
                        Logger.println("DBCONN: getDBConnection: ", e3, 3);
                    }
                }
            }else
            {
                Logger.println("DBCONN: getDBConnection: ", "DBConnection object not found in session, unable to get Connection", 3);
            }           
        }else
        {
            Logger.println("DBCONN: getDBConnection: ", "Null CpConnectInfo, Could not get connection", 3);
        }

        return retu;
    }
    
    /**
     * The connect string fills both the first and twelfth constructor arguments. The SID and
     * two-task fields are then set to the database name read from the live connection.
     */
    private static CpConnectInfo addToConnectionsTable( String pSessionId, String pDBUserId
                                                      , String pDBUserPassword, String pConnStr
                                                      , String pDBName, DBConnection pConn
                                                      ) 
    {
        CpConnectInfo lConInfo = new CpConnectInfo( pConnStr, pSessionId, pDBUserId, pDBUserPassword
                                                  , null, null, null, null, null
                                                  , null, null, pConnStr, null
                                                  );
        lConInfo.SID = pDBName;
        lConInfo.setTwoTask( pDBName );
                
        // Hashtable.put replaces any entry whose key is equal to this one.
        m_connectionsTable.put(lConInfo, pConn);
        return lConInfo;        
    }  
          
    /**
     * Takes the first element of the name-and-domain pair, which is the name without the domain.
     */
    private static String getDBName( Connection pCon ) throws SQLException
    {        
        final String retu[] = CpDbQuery.getDBNameAndDomain(pCon);
        return retu[0];
    }
    
    //Methods
    /**
     * This methods validates restricted mode role and throws
     * SQLInvalidCredentialsException if it unsuccessful
     */
    private void _validateRestrictedModeRole() throws SQLException, SQLInvalidCredentialsException
    {
        // The role name is bound to the :1 placeholder. Finding no row means the role is not
        // enabled, which is reported as SQLInvalidCredentialsException with code 0.
        final String lSql = "Select role from session_roles where role = :1";
        PreparedStatement lStmt = null; 
        try
        {
            lStmt = m_Conn.prepareStatement( lSql );
            lStmt.setString( 1, AD_PATCH_MONITOR_ROLE );
            final ResultSet lRs = lStmt.executeQuery();
            if (! lRs.next())
            {
                Logger.println("DBCONN: ERROR: AD_PATCH_MONITOR_ROLE is not granted. ", 3);
                throw new SQLInvalidCredentialsException( "Not authorized to login to OAM Restricted Mode", 0 );
            }
            lRs.close();
            lStmt.close();
            lStmt = null;
        } catch (SQLException e1)
        {
            Logger.println(e1, 3);
            throw e1;
        } catch (SQLInvalidCredentialsException e2)
        {
            Logger.println(e2, 3);
            throw e2;
        } finally
        {
            // Reached with a non-null statement only when an exception or the missing-role throw
            // skipped the normal close.
            if( lStmt != null )
            {
                try
                {
                    lStmt.close();
                }  catch (SQLException ex) {}
            }
        }            
    }
    
    private void _setCurrentSchema() throws SQLException
    {
        // The schema is appended as text because an identifier cannot be a bind variable. For
        // example, "APPS" gives "alter session set current_schema = APPS".
        String lSql = "alter session set current_schema = ";
        if( JavaUtil.isNullOrEmpty( m_appsschema ) == false )
        {
            PreparedStatement lStmt = null; 
            try
            {
                lSql = lSql + m_appsschema;
                lStmt = m_Conn.prepareStatement( lSql );
                lStmt.execute();
                lStmt.close();
                lStmt = null;
                Logger.println( "DBCONN: Set the current schema to " + m_appsschema, 3);
            } catch (SQLException e1)
            {
                Logger.println(e1, 3);
                throw e1;
            } finally
            {
                if( lStmt != null )
                {
                    try
                    {
                        lStmt.close();
                    }  catch (SQLException ex) {}
                }
            }
        }else
        {
            Logger.println( "ERROR: unable to set current schema as appsschema is Null", 3);
            // A null or empty schema is an error. initialize treats it like any other SQLException
            // and closes the connection.
            throw new SQLException(" m_appsschema is null or not set ");
        }
    }
}

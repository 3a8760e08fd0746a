package oracle.apps.fnd.oam.sdk.connection;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import oracle.apps.fnd.oam.sdk.util.logger.Logger;

/**
 * This class is used to get the DBC common settings for a AOL database such as
 * Gateway username , Gateway username's password etc.
 */
public class DBSettings
{
    public static final String RCS_ID="$Header: DBSettings.java 115.4 2004/08/02 19:53:51 devuser2 noship $";
    /**
     * Keys and values are stored trimmed. Each getter returns null when its key was never loaded.
     */
    Properties mProps = null;
    public boolean _debug = true;
//Constructors
    public DBSettings()
    {
        mProps = new Properties();        
    }
    
    //Getters
    
    /**
     * Returns the Gateway username.
     * @return Gateway username as a String
     */
    public String getGwyuid() 
    {
        return (String) mProps.get("GWYUID");
    }

    /**
     * Returns the FNDNAM setting.
     * @return FNDNAM value as a String
     */
    public String getFndnam() 
    {
        return (String) mProps.get("FNDNAM");

    }

    /**
     * Returns the oracle TWO_TASK
     * @return returns all the information required to connect to the database in TWO_TASK format.
     */
    public String getTwoTask() {
        return (String) mProps.get("TWO_TASK");
    }

	/**
	 * Returns the database port. 
	 * @return database port as a var_char.
	 */
	public String getDBPort() 
	{
        return (String) mProps.get("DB_PORT");
	}

	/**
	 * Returns the database host. 
	 * @return database host as a var_char.
	 */
	public String getDBHost() 
	{
        return (String) mProps.get("DB_HOST");
	}

	/**
	 * Returns the database name. 
	 * @return database name as a var_char.
	 */
	public String getDBName() 
	{
        return (String) mProps.get("DB_NAME");
	}

	/**
	 * Returns the guest user password. 
	 * @return guest user password as a var_char.
	 */
	public String getGuestUsrPwd() 
	{
        return (String) mProps.get("GUEST_USER_PWD");
	}

	/**
	 * Returns the application server id. 
	 * @return application serverid as a var_char.
	 */
	public String getServerId() 
	{
        return (String) mProps.get("APPL_SERVER_ID");
	}

	/**
	 * Returns the jdbc url for apps connections.
	 * @return jdbc url as a var_char.
	 */
	public String getAppsJDBCUrl() 
	{
        return (String) mProps.get("APPS_JDBC_URL");
	}

	/**
	 * Returns false for a null file name or any read failure, and true otherwise. Repeated loads
	 * merge into the same table, and a later file overwrites duplicate keys.
	 */
	public boolean load(String pFileName)
	{       
        if( pFileName == null )
            return false;
        // The stream is closed on every path, a failed read or parse included
        try ( final FileInputStream lFIS = new FileInputStream(pFileName) )
        {
            Properties ltempProp = new Properties();
            Logger.println( "Loading DBC file", 0);
            ltempProp.load(lFIS);
            Enumeration lEnum = ltempProp.keys();
            if( lEnum != null )
            {                
                while( lEnum.hasMoreElements() ) 
                {
                    final String lKey   = (String)lEnum.nextElement();
                    final String lValue = (String)ltempProp.get(lKey);
                    // Properties.load keeps trailing blanks on values, so the trim makes "x " and
                    // "x" read the same.
                    mProps.put( lKey.trim(), lValue.trim() );
                    // Values may hold passwords, so only the key is logged
                    Logger.println("lKey=" + lKey, 0);
                }                 
            }
            return true;
        } catch (IOException e) 
        {
            Logger.println("OAM", "FILE_NOT_READABLE", 
                        3);
            Logger.println("FILE", pFileName, 3);
            Logger.println(e, 3);
            return false;
        }
	}
}

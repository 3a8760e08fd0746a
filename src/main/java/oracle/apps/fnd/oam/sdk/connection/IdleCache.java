/*
 * Cache of CpConnection objects, built on ObjCache with the flag set to false. When an entry is
 * destroyed, its connection is closed through internal_close. A close failure is logged with the
 * ConnData key's service and session ID instead of being thrown. stopMonitor does nothing here.
 */
package oracle.apps.fnd.oam.sdk.connection;

import java.sql.SQLException;

import oracle.apps.fnd.oam.sdk.common.cache.ObjCache;
import oracle.apps.fnd.oam.sdk.util.logger.Logger;

public class IdleCache
    extends ObjCache
{
    public static final String RCS_ID="$Header: IdleCache.java 115.2 2003/10/16 16:53:16 devuser1 noship $";
    public IdleCache()
    {
        super(false);

    }

    public void stopMonitor()
    {

    }

    protected void internal_destroyObj(Object obj,
                                       Object infoKey)
    {
        // The info key is expected to be ConnData and the cached object a CpConnection. Either
        // cast fails otherwise.
        ConnData data = (ConnData)infoKey;
        try
        {
            ((CpConnection)obj).internal_close();
        }
        catch(SQLException e)
        {
            Logger.println("Failed to close connection to "+ data.info.service+" for client "+
                 data.info.sessionID,
                3);
        }
    }
    
}

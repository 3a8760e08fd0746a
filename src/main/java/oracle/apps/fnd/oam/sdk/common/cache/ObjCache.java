package oracle.apps.fnd.oam.sdk.common.cache;

import java.util.Hashtable;

/**
 * Holds objects by key. A destroyed entry is removed and handed to internal_destroyObj.
 */
public abstract class ObjCache
{
    private Hashtable m_objs = new Hashtable();

    /**
     * pMonitor asks for a monitor of idle entries; no cache here asks for one, so none is written.
     */
    public ObjCache(boolean pMonitor)
    {
    }

    public void putObj(Object infoKey, Object obj)
    {
        m_objs.put(infoKey, obj);
    }

    public void destroyObj(Object infoKey)
    {
        final Object lObj = m_objs.remove(infoKey);
        if (lObj != null)
        {
            internal_destroyObj(lObj, infoKey);
        }
    }

    public abstract void stopMonitor();

    protected abstract void internal_destroyObj(Object obj, Object infoKey);
}

package oracle.apps.fnd.oam.sdk.common;

import javax.servlet.http.HttpSession;

import oracle.cabo.servlet.BajaContext;

public class OAMHandler
{
    /**
     * Returns the attribute of the request's existing session, or null when there is no session.
     */
    public static Object getSessionObject(BajaContext bc, String pKey)
    {
        final HttpSession lSess = bc.getServletRequest().getSession(false);
        return lSess == null ? null : lSess.getAttribute(pKey);
    }
}

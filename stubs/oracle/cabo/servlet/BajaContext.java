/*
 * Stand-in for the UI framework's request context, which can't be had here: it hands the
 * servlet request of the page being served.
 */
package oracle.cabo.servlet;

import javax.servlet.http.HttpServletRequest;

public interface BajaContext
{
    HttpServletRequest getServletRequest();
}

/*
 * Checked exception carrying a message and an integer error code. The code defaults to 0 and is
 * read back with getErrorCode.
 */
package oracle.apps.fnd.oam.sdk.connection;

public class InvalidArgumentException
    extends Exception
{
    public static final String RCS_ID="$Header: InvalidArgumentException.java 115.2 2003/10/16 16:53:17 devuser1 noship $";
    private int m_code = 0;

    public InvalidArgumentException(String msg,
                                    int code)
    {
        super(msg);
        m_code = code;
    }

    public int getErrorCode()
    {
        return m_code;
    }
}

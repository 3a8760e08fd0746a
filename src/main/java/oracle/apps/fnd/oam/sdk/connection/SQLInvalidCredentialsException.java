package oracle.apps.fnd.oam.sdk.connection;

/**
 * Checked exception for credentials the database refuses. It is not a SQLException, so callers
 * catch it apart.
 */
public class SQLInvalidCredentialsException
    extends InvalidArgumentException
{
    public SQLInvalidCredentialsException(String msg,
                                          int code)
    {
        super(msg, code);
    }
}

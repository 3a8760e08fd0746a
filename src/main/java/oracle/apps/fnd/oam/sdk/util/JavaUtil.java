/*
 * True for null or a zero-length string; a blank " " gives false.
 */
package oracle.apps.fnd.oam.sdk.util;

public class JavaUtil
{
    public static boolean isNullOrEmpty(String pStr)
    {
        return pStr == null || pStr.length() == 0;
    }
}

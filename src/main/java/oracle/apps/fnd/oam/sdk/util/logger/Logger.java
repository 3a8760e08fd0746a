/*
 * Writes diagnostics to System.err. Every println overload funnels into the first one, which puts
 * the level in brackets; a context is joined on with a colon, and a Throwable goes through
 * String.valueOf, so a null one prints as null.
 */
package oracle.apps.fnd.oam.sdk.util.logger;

/**
 * Writes one line a message on System.err, with its level.
 */
public class Logger
{
    public static void println(String msg, int level)
    {
        System.err.println("[" + level + "] " + msg);
    }

    public static void println(String context, String msg, int level)
    {
        println(context + ": " + msg, level);
    }

    public static void println(Throwable t, int level)
    {
        println(String.valueOf(t), level);
    }

    public static void println(String context, Throwable t, int level)
    {
        println(context, String.valueOf(t), level);
    }

    public static void printSQLPerformance(String dbName, String className, String methodName, String sql,
                                           PerformanceMetric start, PerformanceMetric end)
    {
        // The elapsed time is end minus start, so metrics made at 1000 and 1042 ms log 42 ms;
        // passing them in reverse gives a negative figure.
        System.err.println("[SQL] " + dbName + " " + className + "." + methodName + " "
                           + (end.getTime() - start.getTime()) + " ms: " + sql);
    }
}

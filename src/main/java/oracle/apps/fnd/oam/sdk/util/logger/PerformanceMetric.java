package oracle.apps.fnd.oam.sdk.util.logger;

/**
 * Records the time at which it is made.
 */
public class PerformanceMetric
{
    private long m_time = System.currentTimeMillis();

    public long getTime()
    {
        return m_time;
    }
}

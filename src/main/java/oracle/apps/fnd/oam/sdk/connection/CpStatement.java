/*
 * Wraps a JDBC Statement created from a CpConnection and forwards each Statement call to it. Every
 * call first reports activity through the connection's userTouch, and any SQLException is handed
 * to the connection's filterException before being rethrown unchanged. Only the three
 * single-argument execute methods also call checkConnection; when it returns true they build a new
 * statement from the connection's current underlying Connection before running the SQL. Those
 * three methods are synchronized and, while COLLECT_PERFORMANCE_DATA is set, take
 * PerformanceMetric snapshots around the driver call and pass them to Logger with the database
 * name. The other members are plain delegates that act on whatever statement m_stmt holds at that
 * moment.
 */
package oracle.apps.fnd.oam.sdk.connection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import oracle.apps.fnd.oam.sdk.util.logger.Logger;
import oracle.apps.fnd.oam.sdk.util.logger.PerformanceMetric;

class CpStatement implements Statement
{
  public static final String RCS_ID="$Header: CpStatement.java 115.2 2003/10/16 16:53:13 devuser1 noship $";

  /**
   * The wrapped driver statement. It is replaced when an execute method sees a reopened
   * connection, and set to null by internal_close.
   */
  protected Statement m_stmt;
  /**
   * Owning connection, used for activity touches, reopen checks, exception filtering and the
   * database name. Set to null by internal_close.
   */
  private CpConnection m_conn;
  private String m_dataBaseName;
  /**
   * Static and non-final, so one assignment turns timing and logging on or off for every
   * CpStatement at once.
   */
  public static boolean COLLECT_PERFORMANCE_DATA = true;
  /**
   * Class name passed to Logger as the source of each performance record.
   */
  public static final String sClNm = "oracle.apps.fnd.oam.sdk.connection.CpStatement";
  
  /**
   * Package-private. The caller supplies both the open statement and the connection that owns it.
   */
  CpStatement(Statement stmt, CpConnection conn)
  {
    m_stmt = stmt;
    m_conn = conn;
  }

  protected void userTouch()
  {
    m_conn.userTouch();
  }

  protected boolean checkConnection()
    throws SQLException
  {
    return m_conn.checkConnection();
  }

  protected void filterException(SQLException ex)
  {
    m_conn.filterException(ex);
  }

  /**
   * Closes the wrapped statement and then drops both references, so the instance cannot be used
   * afterwards. If the driver's close throws, the references stay set.
   */
  protected void internal_close()
    throws SQLException
  {
    m_stmt.close();
    m_stmt = null;
    m_conn = null;
  }

  /**
   * Touches the connection, lets it reopen if needed, and then runs the query on the current
   * statement. Being synchronized keeps a reopen from swapping m_stmt while another thread runs a
   * synchronized execute on this object.
   */
  public synchronized ResultSet executeQuery(String sql)
    throws SQLException
  {
    String lMthdNm = "executeQuery";
    m_conn.userTouch();
    boolean bReopened = m_conn.checkConnection();

    if (bReopened)
    {
      // The new statement starts with driver defaults. Limits set earlier through setMaxRows,
      // setQueryTimeout, setFetchSize and the like are not copied to it.
      m_stmt = m_conn.getConnection().createStatement();
    }

    try
    {
      // The start snapshot is taken right before the driver call and the end snapshot right after
      // it, so the logged interval covers only the execution itself.
      PerformanceMetric lStartMetric = null;
      if (COLLECT_PERFORMANCE_DATA)
      {
        lStartMetric = new PerformanceMetric();
      }
      ResultSet rs = m_stmt.executeQuery(sql);
      if (COLLECT_PERFORMANCE_DATA)
      {
        PerformanceMetric lEndMetric = new PerformanceMetric();
        // This is skipped when execution throws, because the catch block is entered first, so
        // failed statements produce no performance record.
        Logger.printSQLPerformance(getDataBaseName(), sClNm, lMthdNm, sql, lStartMetric, lEndMetric);
      }
      return rs;
    } catch (SQLException ex) {
      // The connection gets to see the error first. The caller still receives the same exception
      // object.
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public synchronized int executeUpdate(String sql)
    throws SQLException
  {
    // This label, parentheses included, is what appears in the performance log for updates.
    String lMthdNm = "executeUpdate()";
    m_conn.userTouch();
    boolean bReopened = m_conn.checkConnection();

    if (bReopened)
      m_stmt = m_conn.getConnection().createStatement();
    try
    {
      PerformanceMetric lStartMetric = null;
      if (COLLECT_PERFORMANCE_DATA)
      {
        lStartMetric = new PerformanceMetric();
      }
      // The row count comes straight from the driver, so its meaning for DDL or for statements
      // that affect no rows follows the driver.
      int count = m_stmt.executeUpdate(sql);
      if (COLLECT_PERFORMANCE_DATA)
      {
        PerformanceMetric lEndMetric = new PerformanceMetric();
        Logger.printSQLPerformance(getDataBaseName(), sClNm, lMthdNm, sql, lStartMetric, lEndMetric);
      }
      return count;
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public synchronized boolean execute(String sql)
    throws SQLException
  {
    String lMthdNm = "execute(String sql)";
    m_conn.userTouch();
    boolean bReopened = m_conn.checkConnection();

    if (bReopened)
    {
      m_stmt = m_conn.getConnection().createStatement();
    }

    try
    {
      PerformanceMetric lStartMetric = null;
      if (COLLECT_PERFORMANCE_DATA)
      {
        lStartMetric = new PerformanceMetric();
      }
      // Following JDBC, true means the first result is a ResultSet; false means an update count or
      // no result.
      boolean bResultSet = m_stmt.execute(sql);
      if (COLLECT_PERFORMANCE_DATA)
      {
        PerformanceMetric lEndMetric = new PerformanceMetric();
        Logger.printSQLPerformance(getDataBaseName(), sClNm, lMthdNm, sql, lStartMetric, lEndMetric);
      }
      return bResultSet;
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * Not synchronized. It touches the connection and then releases the statement through
   * internal_close.
   */
  public void close()
    throws SQLException
  {
    m_conn.userTouch();
    internal_close();
  }

  /**
   * This getter and the delegates after it touch the connection and filter exceptions, but they
   * never check or reopen the connection. They therefore act on the statement created most
   * recently.
   */
  public int getMaxFieldSize()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getMaxFieldSize();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void setMaxFieldSize(int max)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.setMaxFieldSize(max);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int getMaxRows()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getMaxRows();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void setMaxRows(int max)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.setMaxRows(max);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void setEscapeProcessing(boolean enable)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.setEscapeProcessing(enable);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int getQueryTimeout()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getQueryTimeout();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * The timeout applies only to the current wrapped statement. It is lost if a later execute
   * recreates the statement after a reopen.
   */
  public void setQueryTimeout(int seconds)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.setQueryTimeout(seconds);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * Not synchronized, so it can run while another thread is inside a synchronized execute method
   * and cancel that statement.
   */
  public void cancel()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.cancel();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public SQLWarning getWarnings()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getWarnings();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void clearWarnings()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.clearWarnings();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void setCursorName(String name)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.setCursorName(name);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * Returns the result of whichever statement ran last. After a reopen, that is the replacement
   * statement.
   */
  public ResultSet getResultSet()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getResultSet();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int getUpdateCount()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getUpdateCount();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean getMoreResults()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getMoreResults();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void setFetchDirection(int direction)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.setFetchDirection(direction);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int getFetchDirection()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getFetchDirection();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void setFetchSize(int rows)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.setFetchSize(rows);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int getFetchSize()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getFetchSize();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int getResultSetConcurrency()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getResultSetConcurrency();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int getResultSetType()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getResultSetType();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * Commands build up on the current wrapped statement. An execute(String) call that triggers a
   * reopen before executeBatch would start from a fresh statement with an empty batch.
   */
  public void addBatch(String sql)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.addBatch(sql);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void clearBatch()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.clearBatch();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int[] executeBatch()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.executeBatch();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * Returns the driver's Connection that owns the wrapped statement, not the CpConnection wrapper.
   */
  public Connection getConnection()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getConnection();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean getMoreResults(int current)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getMoreResults(current);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public ResultSet getGeneratedKeys()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getGeneratedKeys();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * Unlike executeUpdate(String), this overload does no reopen check, records no timing and is not
   * synchronized. The same holds for the other key-returning execute overloads below.
   */
  public int executeUpdate(String sql, int autoGeneratedKeys)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.executeUpdate(sql, autoGeneratedKeys);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int executeUpdate(String sql, int[] columnIndexes)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.executeUpdate(sql, columnIndexes);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int executeUpdate(String sql, String[] columnNames)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.executeUpdate(sql, columnNames);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean execute(String sql, int autoGeneratedKeys)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.execute(sql, autoGeneratedKeys);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean execute(String sql, int[] columnIndexes)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.execute(sql, columnIndexes);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean execute(String sql, String[] columnNames)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.execute(sql, columnNames);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public int getResultSetHoldability()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.getResultSetHoldability();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean isClosed()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.isClosed();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void setPoolable(boolean poolable)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.setPoolable(poolable);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean isPoolable()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.isPoolable();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public void closeOnCompletion()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      m_stmt.closeOnCompletion();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean isCloseOnCompletion()
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.isCloseOnCompletion();
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * Delegates, so unwrapping reaches the driver's statement. isWrapperFor below likewise answers
   * for the wrapped statement, not for CpStatement itself.
   */
  public <T> T unwrap(Class<T> iface)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.unwrap(iface);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  public boolean isWrapperFor(Class<?> iface)
    throws SQLException
  {
    m_conn.userTouch();

    try
    {
      return m_stmt.isWrapperFor(iface);
    } catch (SQLException ex) {
      m_conn.filterException(ex);
      throw ex;
    }
  }

  /**
   * Read from the connection on every call. Used only as the database label in performance
   * records.
   */
  protected String getDataBaseName()
  {
    return m_conn.getDataBaseName();
  }
  
}

package peltanex.jdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXObjectFactory;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.types.helpers.CharEncodingFactory;

/**
 * Runs one SQL string at a time and keeps at most one open result set; every execute variant and
 * close() first closes the previous one.
 */
public class Statement implements java.sql.Statement {
	protected ConnectionControl		connectionControl;
	protected TBXObjectFactory		layer;
	/**
	 * maxRows and maxFieldSize are handed to each ResultSet when it is created, so changing them
	 * later leaves already open result sets unaffected.
	 */
	protected int						maxRows = 0;
	protected int						maxFieldSize = 0;
	protected String					cursorName = "";
	protected Object					lastResult = null;
	private boolean		      escapeProcessing = true;
	private int							timeout = 30;
	private	SQLWarningQueue		mWarningQueue = new SQLWarningQueue();
	protected CharEncodingFactory	mCharEncodingFactory;	
	private ResultSet					openResultSet;

	// we support static cursor name generation
	private static int	cursorNameCounter = 0;
	private static		Object cursorNameSema = new Object();	

	private		TBJDBCLog	mLog;

	/**
	 * Hands out cursor names C0 up to C9999999 and then wraps, e.g. the call returning "C9999999"
	 * resets the counter so the next call returns "C0".
	 */
	protected static
	String				getUniqueCursorName() {
		// The lock is static and shared, so statements created concurrently never read the same
		// counter value.
		synchronized(cursorNameSema) {
			String name = "C" + cursorNameCounter;
			if(cursorNameCounter >= 9999999) {
				cursorNameCounter = 0;
			}
			else {
				cursorNameCounter++;
			} 
			return name;
		}		
	}

	public Statement(ConnectionControl conCtrl, TBJDBCLog logTo) throws SQLException {
		mLog = logTo;
		mLog.logJDBCMethodCall(this, null, new Object[]{conCtrl});
		connectionControl = conCtrl;
		mCharEncodingFactory = conCtrl.getCharEncodingFactory();
		layer = conCtrl.getObjectFactory();
		// Every statement gets its own generated cursor name; setCursorName replaces it for result
		// sets opened afterwards.
		cursorName = getUniqueCursorName();
		escapeProcessing = conCtrl.getDefaultEscapeProcessing();
		mLog.logJDBCReturnValue(this, null, null);
	}

	protected java.sql.ResultSet executeMetadataQuery(String sql) throws SQLException {
		return executeQuery(sql, true);
	}

	protected java.sql.ResultSet executeQuery(	String sql, boolean isMetaDataQuery) throws SQLException {

		mLog.logJDBCMethodCall(this, "executeQuery", new Object[]{sql});

		// clear our warnings
		mWarningQueue.clearWarnings();

		// make sure there is no current result
		closeCurrentResultSet();
		lastResult = null;

		// try to start a transaction
		if (!isMetaDataQuery) {
			// Metadata queries skip auto-commit handling entirely, so within this branch the
			// argument is always 2.
			connectionControl.tryAutoCommit(isMetaDataQuery ? ConnectionControl.CMT_METADATAQUERY : ConnectionControl.CMT_SELECTQUERY);
		}

		// escape processing
		if(escapeProcessing) {
			sql = new TBNativeSQL(sql).getNativeSQL();
		}

		// new query object
		TBXQueryIf query = layer.getQuery(sql,mLog);
		TBXCursorIf cursor;
		// open cursor
		try {
			cursor = query.open(connectionControl.getTransaction(), connectionControl.getConnection());
		} 
		catch(SQLException sqe) {
			// On a failed open the auto-commit step still runs, and the throw in finally makes the
			// caller see the original SQLException even if that step fails.
			try {
				connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
			} 
			finally {
				throw sqe;
			}
		}		

		ResultSet rs;
		// new result set
		rs = new ResultSet(  connectionControl, cursor, maxRows, maxFieldSize,
							 cursorName, this, mLog);

		// Recorded before returning so the next execute, getMoreResults or close() closes this
		// result set.
		setCurrentResultSet(rs);

		// metadata query trick
		rs.setMetaDataResult(isMetaDataQuery);

		mLog.logJDBCReturnValue(this, "executeQuery", rs);

		return rs;
	}

	public java.sql.ResultSet executeQuery(	String sql) throws SQLException {
		return executeQuery(sql, false);
	}

	protected void setCurrentResultSet(ResultSet rs) {
		openResultSet = rs;
	}

	/**
	 * Errors while closing the old result set are swallowed, and the reference is cleared in every
	 * case.
	 */
	protected void closeCurrentResultSet() {
		if (openResultSet != null) try {
			openResultSet.close();
		}
		catch (SQLException e) {}
		finally {
			openResultSet = null;
		}
	}

	public int executeUpdate(String sql) throws SQLException {
		mLog.logJDBCMethodCall(this, "executeUpdate", new Object[]{ sql });
	
		// clear our warnings
		mWarningQueue.clearWarnings();

		// make sure there is no current result
		closeCurrentResultSet();
		lastResult = null;

		// Parsed from the SQL as given, before escape conversion, so positioned-statement
		// detection and the cursor name come from the caller's text.
		SQLParser pSQL = new SQLParser(sql);

		if (escapeProcessing) {
			sql = new TBNativeSQL(pSQL).getNativeSQL();
		}

		// new query object
		TBXQueryIf query = layer.getQuery(sql, mLog);

		Object result;

		// Positioned update or delete acts on the cursor registered under the upper-cased name and
		// always reports one affected row.
		if(pSQL.isPositionedStatement()) {
			// positioned update or delete, no need for autocommit
			TBXCursorIf	dc = connectionControl.getCursorByName(pSQL.getCursorName().toUpperCase(), true);
			if(pSQL.isPositionedDelete()) {
				dc.deletePositioned();
			}
			else {
				dc.updatePositioned(query);
			}
			result = new Integer(1);
		}
		else {
			// try to start a transaction
			connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
			// Same pattern as in executeQuery: auto-commit step, then the original exception is
			// rethrown.
			try {
				result = query.run(connectionControl.getTransaction(), connectionControl.getConnection());
			}
			catch(SQLException sqe) {
				try {
					connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
				}
				finally {
					throw sqe;
				}
			}
			// optionally commit
			connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
		}
		
		int intResult = 0;
		// A null result counts as 0 rows; any non-Integer result raises TBException 30009 instead
		// of a ClassCastException.
		if (result != null) try  {
			intResult = ((Integer) result).intValue();
		}
		catch (ClassCastException e) {
			throw new TBException(TBErrorConst.SELECT_STATEMENT_IN_EXECUTEUPDATE);
		}
		mLog.logJDBCReturnValue(this, "executeUpdate", new Integer(intResult));

		return intResult;
	}
	/**
	 * Implements {@link java.sql.Statement#close()}.
	 **/
	public void close() throws SQLException {
		mLog.logJDBCMethodCall(this, "close", null);
		closeCurrentResultSet();
		mLog.logJDBCReturnValue(this, "close", null);
	}

	/**
	 * Implements {@link java.sql.Statement#getMaxFieldSize()}.
	 **/
	public int getMaxFieldSize() throws SQLException {
		mLog.logJDBCMethodCall(this, "getMaxFieldSize", null);
		mLog.logJDBCReturnValue(this, "getMaxFieldSize",
														new Integer(maxFieldSize));
		return maxFieldSize;
	}

	/**
	 * Implements {@link java.sql.Statement#setMaxFieldSize(int)}.
	 **/
	public void setMaxFieldSize(int max) throws SQLException {
		mLog.logJDBCMethodCall(this, "setMaxFieldSize",
														new Object[]{new Integer(max)});
		maxFieldSize = max;
		mLog.logJDBCReturnValue(this, "setMaxFieldSize", null);
	}

	/**
	 * Implements {@link java.sql.Statement#getMaxRows()}.
	 **/
	public int getMaxRows() throws SQLException {
		mLog.logJDBCMethodCall(this, "getMaxRows", null);
		mLog.logJDBCReturnValue(this, "getMaxRows", new Integer(maxRows));
		return maxRows;
	}

	/**
	 * Implements {@link java.sql.Statement#setMaxRows(int)}.
	 **/
	public void setMaxRows(int max) throws SQLException {
		mLog.logJDBCMethodCall(this, "setMaxRows", new Object[]{ new Integer(max) });
		maxRows = max;
		mLog.logJDBCReturnValue(this, "setMaxRows", null);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		mLog.logJDBCMethodCall(this, "setEscapeProcessing", new Object[]{ new Boolean(enable) });
		escapeProcessing = enable;
		mLog.logJDBCReturnValue(this, "setEscapeProcessing", null);
	}

	public int getQueryTimeout() throws SQLException {
		mLog.logJDBCMethodCall(this, "getQueryTimeout", null);
		mLog.logJDBCReturnValue(this, "getQueryTimeout", new Integer(timeout));
		return timeout;
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		mLog.logJDBCMethodCall(this, "setQueryTimeout",	new Object[]{ new Integer(seconds) });
		timeout = seconds;
		mLog.logJDBCReturnValue(this, "setQueryTimeout", null);
	}

	public void cancel() throws SQLException {
		mLog.logJDBCMethodCall(this, "cancel", null);
		mLog.logJDBCReturnValue(this, "cancel", null);
	}

	public SQLWarning getWarnings() throws SQLException {
		mLog.logJDBCMethodCall(this, "getWarnings", null);
		SQLWarning warn = mWarningQueue.getWarnings();
		mLog.logJDBCReturnValue(this, "getWarnings", warn);
		return warn;
	}

	public void clearWarnings() throws SQLException {
		mLog.logJDBCMethodCall(this, "clearWarnings", null);
		mWarningQueue.clearWarnings();
		mLog.logJDBCReturnValue(this, "clearWarnings", null);
	}

	protected SQLWarningQueue getWarningQueue() {
		return mWarningQueue;
	}

	public void setCursorName(String name) throws SQLException {
		mLog.logJDBCMethodCall(this, "setCursorName", new Object[]{name});
		cursorName = name;
		mLog.logJDBCReturnValue(this, "setCursorName", null);
	}

	/**
	 * True only when lastResult holds something other than an Integer, which after execute() means
	 * a result set; null and update counts give false.
	 */
	protected boolean getLastResultType()
	{
		if(lastResult == null) return false;

		try {
			Integer intObj = (Integer)lastResult;
			return false;
		}
		catch(ClassCastException cce) {
			return true;
		}
	}

	/**
	 * The execute() method is the most general method to execute a SQL statement. It can execute a
	 * SQL statement with any number of Result Sets and update counts. The getResultSet() and
	 * getUpdateCount() methods can be used to retrieve a Result Set or an update count. The method
	 * getMoreResults() can be used to move from one Result Set or update count to another. The
	 * method getMoreResults() returns TRUE if the next result is a Result Set counter otherwise it
	 * returns FALSE. getUpdateCount can then be used to check if the next result was an update, if
	 * not we have reached the last result.
	 * If a driver does not support multiple Result Sets or update counters per execution, this
	 * method behaves exactly the same as the standard statement execute methods.
	 **/
	public boolean execute(String sqstr) throws SQLException
	{
		mLog.logJDBCMethodCall(this, "execute", new Object[] {sqstr});

		closeCurrentResultSet();
		lastResult = null;

		// The query is built here only to read its class; executeQuery or executeUpdate builds it
		// again and runs it.
		int		qc = layer.getQuery(sqstr, mLog).getQueryClass();

		// query class 42 delivers a result set
		if(qc == TBXQueryIf.MQLCL)
			lastResult = executeQuery(sqstr);
		else
			lastResult = new Integer(executeUpdate(sqstr));

		boolean execReturn = getLastResultType();
		mLog.logJDBCReturnValue(this, "execute", new Boolean(execReturn));
		return execReturn;
	}




	/**
	 * The getResultSet method returns the current result as a Result Set when not null.
	 * getResultSet and getUpdateCount should be used to check that the last statement was executed.
	 * This method should be called only once per result.
	 **/
	public java.sql.ResultSet getResultSet() throws SQLException
	{
		mLog.logJDBCMethodCall(this, "getResultSet", null);
		java.sql.ResultSet	retObj = null;

		if(getLastResultType()) {
			retObj = (java.sql.ResultSet)lastResult;
		}
		mLog.logJDBCReturnValue(this, "getResultSet", retObj);
		return retObj;
	}

	/**
	 * The getUpdateCount method returns the current result as an int when not null.
	 * getResultSet and getUpdateCount should be used to check that the last statement was
	 * executed. This method should be called only once per result.
	 **/
	public int getUpdateCount() throws SQLException
	{
		mLog.logJDBCMethodCall(this, "getUpdateCount", null);
		// -1 means there is no update count, either because the last result was a result set or
		// because nothing is pending.
		int		retval = -1;

		if((!getLastResultType()) && (lastResult != null)) {
			retval = ((Integer)lastResult).intValue();
		}

		mLog.logJDBCReturnValue(this, "getUpdateCount", new Integer(retval));
		return retval;
	}

	/**
	 * The getMoreResults method checks to see if another result is available.
	 * The method should be used as follows:
	 * 1) execute the current statement
	 * 2) check to see if the statement was executed by getResultSet() or getUpdateCount()
	 * 3) retrieve the result
	 * 4) check for more data using getMoreResults method
	 * 5) if more data repeat step 1.
	 **/
	public boolean getMoreResults() throws SQLException
	{
		mLog.logJDBCMethodCall(this, "getMoreResults", null);
		// at the moment, we do not care of this - we support just one result
		// per statement so forget it
		closeCurrentResultSet();
		// Only one result per statement exists, so clearing it makes a following getUpdateCount
		// return -1 and ends the caller's result loop.
		lastResult = null;
		mLog.logJDBCReturnValue(this, "getMoreResults", new Boolean(false));
		return false;
	}

	public void addBatch(String sql) throws SQLException {
		throw new TBException(TBErrorConst.JDBC_NO_BATCH_UPDATES);
	}

	public void clearBatch() throws SQLException {
		throw new TBException(TBErrorConst.JDBC_NO_BATCH_UPDATES);
	}

	public int[] executeBatch() throws SQLException {
		throw new TBException(TBErrorConst.JDBC_NO_BATCH_UPDATES);
	}

	public java.sql.Connection getConnection() throws SQLException {
		return connectionControl.getJDBCConnection();
	}

	public void setFetchDirection(int direction) throws SQLException {

	}

	public int getFetchDirection() throws SQLException {
		return java.sql.ResultSet.FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException {

	}

	public int getFetchSize() throws SQLException {
		return 0;
	}

	public int getResultSetConcurrency() throws SQLException {
		return java.sql.ResultSet.CONCUR_READ_ONLY;
	}

	public int getResultSetType() throws SQLException {
		return java.sql.ResultSet.TYPE_FORWARD_ONLY;
	}

	public boolean getMoreResults(int current) throws SQLException {
		return getMoreResults();
	}

	public java.sql.ResultSet getGeneratedKeys() throws SQLException {
		return null;
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return 0;
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return 0;
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return 0;
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return false;
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return false;
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return false;
	}

	public int getResultSetHoldability() throws SQLException {
		return 0;
	}

	public boolean isClosed() throws SQLException {
		return false;
	}

	public void setPoolable(boolean poolable) throws SQLException {

	}

	public boolean isPoolable() throws SQLException {
		return false;
	}

	public void closeOnCompletion() throws SQLException {

	}

	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
}

package peltanex.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Forward-only, read-only result set over a TBX cursor. The cursor is registered with the
 * ConnectionControl under the statement's cursor name, so positioned statements can find it;
 * close() closes and removes it and runs the auto-commit step.
 */
public class ResultSet implements java.sql.ResultSet {
	private ConnectionControl	connectionControl;
	private TBXCursorIf			cursor;
	private int					maxRows;
	private int					maxFieldSize;
	private String				cursorName;
	private Statement			statement;
	private TBJDBCLog			mLog;
	private SQLWarningQueue		mWarningQueue = new SQLWarningQueue();

	/**
	 * A metadata result skips the auto-commit step on close, as Statement skips it when opening
	 * a metadata query; closing it thus never commits the user's work or closes his cursors.
	 */
	private boolean				metaDataResult = false;
	private boolean				closed = false;
	private boolean				lastWasNull = false;
	/** rows delivered by next(); next() stops at maxRows (0: no limit) */
	private int					rowCount = 0;
	private boolean				maxRowsReached = false;

	public ResultSet(ConnectionControl connectionControl, TBXCursorIf cursor, int maxRows,
			int maxFieldSize, String cursorName, Statement statement, TBJDBCLog log) throws SQLException {
		mLog = log;
		mLog.logJDBCMethodCall(this, null, new Object[]{cursor, Integer.valueOf(maxRows),
				Integer.valueOf(maxFieldSize), cursorName, statement});
		this.connectionControl = connectionControl;
		this.cursor = cursor;
		this.maxRows = maxRows;
		this.maxFieldSize = maxFieldSize;
		this.cursorName = cursorName;
		this.statement = statement;
		try {
			connectionControl.addCursor(cursor, cursorName);
		} catch (SQLException e) {
			// name already in use (30022): the cursor is not handed out, so it is closed here
			try {
				cursor.close(true);
			} catch (SQLException e2) {}
			throw e;
		}
		mLog.logJDBCReturnValue(this, null, null);
	}

	protected void setMetaDataResult(boolean isMetaDataResult) {
		metaDataResult = isMetaDataResult;
	}

	private void checkClosed() throws SQLException {
		if (closed)
			throw new TBException(TBErrorConst.CURSOR_CLOSED);
	}

	public boolean next() throws SQLException {
		mLog.logJDBCMethodCall(this, "next", null);
		checkClosed();
		boolean ok = false;
		if (maxRows > 0 && rowCount >= maxRows) {
			maxRowsReached = true;
		} else {
			ok = cursor.eval();
			if (ok)
				rowCount++;
		}
		mLog.logJDBCReturnValue(this, "next", Boolean.valueOf(ok));
		return ok;
	}

	public void close() throws SQLException {
		mLog.logJDBCMethodCall(this, "close", null);
		if (!closed) {
			closed = true;
			try {
				cursor.close(true);
			} finally {
				connectionControl.removeCursor(cursor);
			}
			if (!metaDataResult)
				connectionControl.tryAutoCommit(ConnectionControl.CMT_CLOSECURSOR);
		}
		mLog.logJDBCReturnValue(this, "close", null);
	}

	public boolean wasNull() throws SQLException {
		mLog.logJDBCMethodCall(this, "wasNull", null);
		mLog.logJDBCReturnValue(this, "wasNull", Boolean.valueOf(lastWasNull));
		return lastWasNull;
	}

	/**
	 * The value of the column on the current row, null for SQL NULL (wasNull then gives true).
	 */
	private TBObject getValue(String method, int col) throws SQLException {
		mLog.logJDBCMethodCall(this, method, new Object[]{Integer.valueOf(col)});
		checkClosed();
		TBObject o = cursor.getObject(col);
		lastWasNull = (o == null || o.isNull());
		return lastWasNull ? null : o;
	}

	private Object ret(String method, Object value) {
		mLog.logJDBCReturnValue(this, method, value);
		return value;
	}

	/**
	 * maxFieldSize applies to the character and binary columns only.
	 */
	private boolean isLimited(int col) throws SQLException {
		if (maxFieldSize <= 0)
			return false;
		int t = cursor.getColumnTBType(col);
		return t == TBConst.TB__CHAR || t == TBConst.TB__VARCHAR || t == TBConst.TB__BINCHAR
				|| t == TBConst.TB__BLOB;
	}

	private Object limit(int col, Object v) throws SQLException {
		if (v == null || !isLimited(col))
			return v;
		if (v instanceof String && ((String) v).length() > maxFieldSize)
			return ((String) v).substring(0, maxFieldSize);
		if (v instanceof byte[] && ((byte[]) v).length > maxFieldSize)
			return Arrays.copyOf((byte[]) v, maxFieldSize);
		if (v instanceof InputStream)
			return new TBMaxInputStream((InputStream) v, maxFieldSize);
		return v;
	}

	public String getString(int c) throws SQLException {
		TBObject o = getValue("getString", c);
		return (String) ret("getString", o == null ? null : limit(c, o.getString()));
	}

	public boolean getBoolean(int c) throws SQLException {
		TBObject o = getValue("getBoolean", c);
		return ((Boolean) ret("getBoolean", Boolean.valueOf(o != null && o.getBoolean()))).booleanValue();
	}

	public byte getByte(int c) throws SQLException {
		TBObject o = getValue("getByte", c);
		return ((Byte) ret("getByte", Byte.valueOf(o == null ? 0 : o.getByte()))).byteValue();
	}

	public short getShort(int c) throws SQLException {
		TBObject o = getValue("getShort", c);
		return ((Short) ret("getShort", Short.valueOf(o == null ? 0 : o.getShort()))).shortValue();
	}

	public int getInt(int c) throws SQLException {
		TBObject o = getValue("getInt", c);
		return ((Integer) ret("getInt", Integer.valueOf(o == null ? 0 : o.getInt()))).intValue();
	}

	public long getLong(int c) throws SQLException {
		TBObject o = getValue("getLong", c);
		return ((Long) ret("getLong", Long.valueOf(o == null ? 0 : o.getLong()))).longValue();
	}

	public float getFloat(int c) throws SQLException {
		TBObject o = getValue("getFloat", c);
		return ((Float) ret("getFloat", Float.valueOf(o == null ? 0 : o.getFloat()))).floatValue();
	}

	public double getDouble(int c) throws SQLException {
		TBObject o = getValue("getDouble", c);
		return ((Double) ret("getDouble", Double.valueOf(o == null ? 0 : o.getDouble()))).doubleValue();
	}

	public BigDecimal getBigDecimal(int c) throws SQLException {
		TBObject o = getValue("getBigDecimal", c);
		return (BigDecimal) ret("getBigDecimal", o == null ? null : o.getBigDecimal());
	}

	/**
	 * @deprecated as in java.sql.ResultSet; the value is rounded half up to the scale.
	 */
	public BigDecimal getBigDecimal(int c, int scale) throws SQLException {
		BigDecimal bd = getBigDecimal(c);
		return bd == null ? null : bd.setScale(scale, RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int c) throws SQLException {
		TBObject o = getValue("getBytes", c);
		return (byte[]) ret("getBytes", o == null ? null : limit(c, o.getBytes()));
	}

	public Date getDate(int c) throws SQLException {
		TBObject o = getValue("getDate", c);
		return (Date) ret("getDate", o == null ? null : o.getDate());
	}

	public Time getTime(int c) throws SQLException {
		TBObject o = getValue("getTime", c);
		return (Time) ret("getTime", o == null ? null : o.getTime());
	}

	public Timestamp getTimestamp(int c) throws SQLException {
		TBObject o = getValue("getTimestamp", c);
		return (Timestamp) ret("getTimestamp", o == null ? null : o.getTimestamp());
	}

	public InputStream getAsciiStream(int c) throws SQLException {
		TBObject o = getValue("getAsciiStream", c);
		return (InputStream) ret("getAsciiStream", o == null ? null : limit(c, o.getAsciiStream()));
	}

	/**
	 * @deprecated as in java.sql.ResultSet
	 */
	public InputStream getUnicodeStream(int c) throws SQLException {
		TBObject o = getValue("getUnicodeStream", c);
		return (InputStream) ret("getUnicodeStream", o == null ? null : limit(c, o.getUnicodeStream()));
	}

	public InputStream getBinaryStream(int c) throws SQLException {
		TBObject o = getValue("getBinaryStream", c);
		return (InputStream) ret("getBinaryStream", o == null ? null : limit(c, o.getBinaryStream()));
	}

	public Reader getCharacterStream(int c) throws SQLException {
		TBObject o = getValue("getCharacterStream", c);
		return (Reader) ret("getCharacterStream", o == null ? null : o.getCharacterStream());
	}

	public Object getObject(int c) throws SQLException {
		TBObject o = getValue("getObject", c);
		return ret("getObject", o == null ? null : limit(c, o.getObject()));
	}

	/**
	 * Custom type maps are not supported (30201); without one this is getObject(int).
	 */
	public Object getObject(int c, Map<String, Class<?>> map) throws SQLException {
		if (map != null && !map.isEmpty())
			throw new TBException(TBErrorConst.JDBC_NO_CUSTOM_MAPPING_ALLOWED);
		return getObject(c);
	}

	/** The calendar is not used. */
	public Date getDate(int c, Calendar cal) throws SQLException { return getDate(c); }
	public Time getTime(int c, Calendar cal) throws SQLException { return getTime(c); }
	public Timestamp getTimestamp(int c, Calendar cal) throws SQLException { return getTimestamp(c); }

	public String getString(String l) throws SQLException { return getString(findColumn(l)); }
	public boolean getBoolean(String l) throws SQLException { return getBoolean(findColumn(l)); }
	public byte getByte(String l) throws SQLException { return getByte(findColumn(l)); }
	public short getShort(String l) throws SQLException { return getShort(findColumn(l)); }
	public int getInt(String l) throws SQLException { return getInt(findColumn(l)); }
	public long getLong(String l) throws SQLException { return getLong(findColumn(l)); }
	public float getFloat(String l) throws SQLException { return getFloat(findColumn(l)); }
	public double getDouble(String l) throws SQLException { return getDouble(findColumn(l)); }
	public BigDecimal getBigDecimal(String l) throws SQLException { return getBigDecimal(findColumn(l)); }
	/** @deprecated as in java.sql.ResultSet */
	public BigDecimal getBigDecimal(String l, int scale) throws SQLException { return getBigDecimal(findColumn(l), scale); }
	public byte[] getBytes(String l) throws SQLException { return getBytes(findColumn(l)); }
	public Date getDate(String l) throws SQLException { return getDate(findColumn(l)); }
	public Time getTime(String l) throws SQLException { return getTime(findColumn(l)); }
	public Timestamp getTimestamp(String l) throws SQLException { return getTimestamp(findColumn(l)); }
	public InputStream getAsciiStream(String l) throws SQLException { return getAsciiStream(findColumn(l)); }
	/** @deprecated as in java.sql.ResultSet */
	public InputStream getUnicodeStream(String l) throws SQLException { return getUnicodeStream(findColumn(l)); }
	public InputStream getBinaryStream(String l) throws SQLException { return getBinaryStream(findColumn(l)); }
	public Reader getCharacterStream(String l) throws SQLException { return getCharacterStream(findColumn(l)); }
	public Object getObject(String l) throws SQLException { return getObject(findColumn(l)); }
	public Object getObject(String l, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(l), map); }
	public Date getDate(String l, Calendar cal) throws SQLException { return getDate(findColumn(l)); }
	public Time getTime(String l, Calendar cal) throws SQLException { return getTime(findColumn(l)); }
	public Timestamp getTimestamp(String l, Calendar cal) throws SQLException { return getTimestamp(findColumn(l)); }

	/**
	 * Column labels are compared regardless of case; an unknown one raises 30007.
	 */
	public int findColumn(String label) throws SQLException {
		mLog.logJDBCMethodCall(this, "findColumn", new Object[]{label});
		checkClosed();
		int n = cursor.getColumnCount();
		for (int i = 1; i <= n; i++) {
			if (cursor.getColumnName(i).equalsIgnoreCase(label)) {
				mLog.logJDBCReturnValue(this, "findColumn", Integer.valueOf(i));
				return i;
			}
		}
		throw TBException.getTBException(TBErrorConst.UNKNOWN_COLUMN, new String[]{label});
	}

	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		mLog.logJDBCMethodCall(this, "getMetaData", null);
		checkClosed();
		return (ResultSetMetaData) ret("getMetaData", new ResultSetMetaData(cursor, mLog));
	}

	public SQLWarning getWarnings() throws SQLException {
		mLog.logJDBCMethodCall(this, "getWarnings", null);
		return (SQLWarning) ret("getWarnings", mWarningQueue.getWarnings());
	}

	public void clearWarnings() throws SQLException {
		mLog.logJDBCMethodCall(this, "clearWarnings", null);
		mWarningQueue.clearWarnings();
		mLog.logJDBCReturnValue(this, "clearWarnings", null);
	}

	protected SQLWarningQueue getWarningQueue() {
		return mWarningQueue;
	}

	public String getCursorName() throws SQLException {
		mLog.logJDBCMethodCall(this, "getCursorName", null);
		return (String) ret("getCursorName", cursorName);
	}

	public java.sql.Statement getStatement() throws SQLException {
		mLog.logJDBCMethodCall(this, "getStatement", null);
		return (java.sql.Statement) ret("getStatement", statement);
	}

	// position queries; after next() stopped at maxRows the result set counts as after the last row

	public boolean isBeforeFirst() throws SQLException {
		mLog.logJDBCMethodCall(this, "isBeforeFirst", null);
		checkClosed();
		return ((Boolean) ret("isBeforeFirst", Boolean.valueOf(cursor.isBeforeFirst()))).booleanValue();
	}

	public boolean isAfterLast() throws SQLException {
		mLog.logJDBCMethodCall(this, "isAfterLast", null);
		checkClosed();
		return ((Boolean) ret("isAfterLast", Boolean.valueOf(maxRowsReached || cursor.isAfterLast()))).booleanValue();
	}

	public boolean isFirst() throws SQLException {
		mLog.logJDBCMethodCall(this, "isFirst", null);
		checkClosed();
		return ((Boolean) ret("isFirst", Boolean.valueOf(!maxRowsReached && cursor.isFirst()))).booleanValue();
	}

	public boolean isLast() throws SQLException {
		mLog.logJDBCMethodCall(this, "isLast", null);
		checkClosed();
		boolean last = !maxRowsReached && (maxRows > 0 && rowCount == maxRows ? cursor.isOnRow() : cursor.isLast());
		return ((Boolean) ret("isLast", Boolean.valueOf(last))).booleanValue();
	}

	public int getRow() throws SQLException {
		mLog.logJDBCMethodCall(this, "getRow", null);
		checkClosed();
		return ((Integer) ret("getRow", Integer.valueOf(maxRowsReached ? 0 : cursor.getRow()))).intValue();
	}

	// JDBC 2: forward only (30204), fetch direction (30200) and size (30202), read only (30207)

	public void beforeFirst() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY); }
	public void afterLast() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY); }
	public boolean first() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY); }
	public boolean last() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY); }
	public boolean absolute(int row) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY); }
	public boolean relative(int rows) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY); }
	public boolean previous() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY); }
	public void refreshRow() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY); }

	public void setFetchDirection(int direction) throws SQLException {
		if (direction != FETCH_FORWARD)
			throw TBException.getTBException(TBErrorConst.JDBC_INVALID_FETCH_DIRECTION, new String[]{Integer.toString(direction)});
	}

	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException {
		if (rows < 0 || (maxRows > 0 && rows > maxRows))
			throw TBException.getTBException(TBErrorConst.JDBC_INVALID_FETCH_SIZE, new String[]{Integer.toString(rows)});
	}

	public int getFetchSize() throws SQLException {
		return 0;
	}

	public int getType() throws SQLException {
		return TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	public boolean rowUpdated() throws SQLException { return false; }
	public boolean rowInserted() throws SQLException { return false; }
	public boolean rowDeleted() throws SQLException { return false; }

	public void insertRow() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateRow() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void deleteRow() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void cancelRowUpdates() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void moveToInsertRow() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void moveToCurrentRow() throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }

	public void updateNull(int c) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBoolean(int c, boolean x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateByte(int c, byte x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateShort(int c, short x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateInt(int c, int x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateLong(int c, long x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateFloat(int c, float x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateDouble(int c, double x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBigDecimal(int c, BigDecimal x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateString(int c, String x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBytes(int c, byte[] x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateDate(int c, Date x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateTime(int c, Time x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateTimestamp(int c, Timestamp x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateAsciiStream(int c, InputStream x, int length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBinaryStream(int c, InputStream x, int length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateCharacterStream(int c, Reader x, int length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateObject(int c, Object x, int scale) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateObject(int c, Object x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNull(String l) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBoolean(String l, boolean x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateByte(String l, byte x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateShort(String l, short x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateInt(String l, int x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateLong(String l, long x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateFloat(String l, float x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateDouble(String l, double x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBigDecimal(String l, BigDecimal x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateString(String l, String x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBytes(String l, byte[] x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateDate(String l, Date x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateTime(String l, Time x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateTimestamp(String l, Timestamp x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateAsciiStream(String l, InputStream x, int length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBinaryStream(String l, InputStream x, int length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateCharacterStream(String l, Reader x, int length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateObject(String l, Object x, int scale) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateObject(String l, Object x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateRef(int c, Ref x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateRef(String l, Ref x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBlob(int c, Blob x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBlob(String l, Blob x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateClob(int c, Clob x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateClob(String l, Clob x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateArray(int c, Array x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateArray(String l, Array x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateRowId(int c, RowId x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateRowId(String l, RowId x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNString(int c, String x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNString(String l, String x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNClob(int c, NClob x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNClob(String l, NClob x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateSQLXML(int c, SQLXML x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateSQLXML(String l, SQLXML x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNCharacterStream(int c, Reader x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNCharacterStream(String l, Reader x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateAsciiStream(int c, InputStream x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBinaryStream(int c, InputStream x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateCharacterStream(int c, Reader x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateAsciiStream(String l, InputStream x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBinaryStream(String l, InputStream x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateCharacterStream(String l, Reader x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBlob(int c, InputStream x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBlob(String l, InputStream x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateClob(int c, Reader x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateClob(String l, Reader x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNClob(int c, Reader x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNClob(String l, Reader x, long length) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNCharacterStream(int c, Reader x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNCharacterStream(String l, Reader x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateAsciiStream(int c, InputStream x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBinaryStream(int c, InputStream x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateCharacterStream(int c, Reader x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateAsciiStream(String l, InputStream x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBinaryStream(String l, InputStream x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateCharacterStream(String l, Reader x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBlob(int c, InputStream x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateBlob(String l, InputStream x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateClob(int c, Reader x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateClob(String l, Reader x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNClob(int c, Reader x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }
	public void updateNClob(String l, Reader x) throws SQLException { throw new TBException(TBErrorConst.JDBC_RESULTSET_READONLY); }

	public boolean isClosed() throws SQLException {
		return closed;
	}

	// not supported

	public Ref getRef(int c) throws SQLException {
		return null;
	}

	public Ref getRef(String l) throws SQLException {
		return null;
	}

	public Blob getBlob(int c) throws SQLException {
		return null;
	}

	public Blob getBlob(String l) throws SQLException {
		return null;
	}

	public Clob getClob(int c) throws SQLException {
		return null;
	}

	public Clob getClob(String l) throws SQLException {
		return null;
	}

	public Array getArray(int c) throws SQLException {
		return null;
	}

	public Array getArray(String l) throws SQLException {
		return null;
	}

	public URL getURL(int c) throws SQLException {
		return null;
	}

	public URL getURL(String l) throws SQLException {
		return null;
	}

	public RowId getRowId(int c) throws SQLException {
		return null;
	}

	public RowId getRowId(String l) throws SQLException {
		return null;
	}

	public int getHoldability() throws SQLException {
		return 0;
	}

	public NClob getNClob(int c) throws SQLException {
		return null;
	}

	public NClob getNClob(String l) throws SQLException {
		return null;
	}

	public SQLXML getSQLXML(int c) throws SQLException {
		return null;
	}

	public SQLXML getSQLXML(String l) throws SQLException {
		return null;
	}

	public String getNString(int c) throws SQLException {
		return null;
	}

	public String getNString(String l) throws SQLException {
		return null;
	}

	public Reader getNCharacterStream(int c) throws SQLException {
		return null;
	}

	public Reader getNCharacterStream(String l) throws SQLException {
		return null;
	}

	public <T> T getObject(int c, Class<T> type) throws SQLException {
		return null;
	}

	public <T> T getObject(String l, Class<T> type) throws SQLException {
		return null;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
}

package peltanex.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.TBXStoredQueryIf;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

/**
 * A statement stored on the server (STORE) at creation; parameters are numbered from 1 and
 * bound as TBObjects of the type the server expects for them. close() drops the stored query.
 */
public class PreparedStatement extends Statement implements java.sql.PreparedStatement {
	private TBXStoredQueryIf	storedQuery;
	/** the statement as given; decides on positioned update and delete */
	private SQLParser			parser;
	private TBJDBCLog			mLog;

	private interface ValueSetter {
		void set(TBObject value) throws SQLException;
	}

	public PreparedStatement(ConnectionControl connectionControl, String sql, TBJDBCLog log) throws SQLException {
		super(connectionControl, log);
		mLog = log;
		mLog.logJDBCMethodCall(this, null, new Object[]{connectionControl, sql});
		parser = new SQLParser(sql);
		// escape processing first, as Statement does; a new statement has the connection's default
		if (connectionControl.getDefaultEscapeProcessing())
			sql = new TBNativeSQL(parser).getNativeSQL();
		storedQuery = layer.storeQuery(sql, connectionControl.getConnection(), mLog);
		mLog.logJDBCReturnValue(this, null, null);
	}

	/**
	 * Runs the auto-commit step after a failed execution; the caller throws the original error
	 * even if that step fails.
	 */
	private SQLException afterFailure(SQLException sqe) {
		try {
			connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
		} catch (SQLException e) {}
		return sqe;
	}

	public java.sql.ResultSet executeQuery() throws SQLException {
		mLog.logJDBCMethodCall(this, "executeQuery", null);
		getWarningQueue().clearWarnings();
		closeCurrentResultSet();
		lastResult = null;
		connectionControl.tryAutoCommit(ConnectionControl.CMT_SELECTQUERY);
		TBXCursorIf cursor;
		try {
			cursor = storedQuery.open(connectionControl.getTransaction());
		} catch (SQLException sqe) {
			throw afterFailure(sqe);
		}
		ResultSet rs = new ResultSet(connectionControl, cursor, maxRows, maxFieldSize, cursorName, this, mLog);
		setCurrentResultSet(rs);
		mLog.logJDBCReturnValue(this, "executeQuery", rs);
		return rs;
	}

	/**
	 * update/delete ... where current of NAME acts on the cursor open under NAME and counts one
	 * row; everything else runs in the current transaction with the auto-commit steps.
	 */
	public int executeUpdate() throws SQLException {
		mLog.logJDBCMethodCall(this, "executeUpdate", null);
		getWarningQueue().clearWarnings();
		closeCurrentResultSet();
		lastResult = null;
		Object result;
		if (parser.isPositionedStatement()) {
			TBXCursorIf dc = connectionControl.getCursorByName(parser.getCursorName().toUpperCase(), true);
			if (parser.isPositionedDelete())
				dc.deletePositionedStored(storedQuery);
			else
				dc.updatePositionedStored(storedQuery);
			result = Integer.valueOf(1);
		} else {
			connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
			try {
				result = storedQuery.run(connectionControl.getTransaction());
			} catch (SQLException sqe) {
				throw afterFailure(sqe);
			}
			connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
		}
		int count = 0;
		if (result != null) {
			if (!(result instanceof Integer))
				throw new TBException(TBErrorConst.SELECT_STATEMENT_IN_EXECUTEUPDATE);
			count = ((Integer) result).intValue();
		}
		mLog.logJDBCReturnValue(this, "executeUpdate", Integer.valueOf(count));
		return count;
	}

	/**
	 * Query class 42 delivers a result set and runs through executeQuery, everything else
	 * through executeUpdate, as Statement.execute(String) does.
	 */
	public boolean execute() throws SQLException {
		mLog.logJDBCMethodCall(this, "execute", null);
		if (storedQuery.getQueryClass() == TBXQueryIf.MQLCL)
			lastResult = executeQuery();
		else
			lastResult = Integer.valueOf(executeUpdate());
		boolean isResultSet = getLastResultType();
		mLog.logJDBCReturnValue(this, "execute", Boolean.valueOf(isResultSet));
		return isResultSet;
	}

	public void close() throws SQLException {
		super.close();
		storedQuery.close();
	}

	public void clearParameters() throws SQLException {
		mLog.logJDBCMethodCall(this, "clearParameters", null);
		storedQuery.clearParameters();
		mLog.logJDBCReturnValue(this, "clearParameters", null);
	}

	/**
	 * A parameter the server gives no type for takes the TB type of the JDBC type.
	 */
	private void bindNull(int i, int sqlType) throws SQLException {
		int type = storedQuery.getExpectedType(i);
		if (type == TBConst.TB__UNDEFTYPE || type == TBConst.TB__NULLTYP) {
			TBTypeMapEntry e = TBTypeProperties.mapToTB(sqlType);
			type = (e == null) ? TBConst.TB__NULLTYP : e.getTBType();
		}
		storedQuery.setNull(i, type);
	}

	/**
	 * Makes a TBObject of the parameter's expected type, or of the type that fits x if the
	 * server expects none, lets the setter put x on it and binds it. A TBObject x is bound as it
	 * is, a null x binds NULL.
	 */
	private void setParameter(String method, int i, Object x, ValueSetter setter) throws SQLException {
		mLog.logJDBCMethodCall(this, method, new Object[]{Integer.valueOf(i), x});
		if (x == null) {
			bindNull(i, Types.NULL);
		} else {
			TBObject o;
			if (x instanceof TBObject) {
				o = (TBObject) x;
			} else {
				int type = storedQuery.getExpectedType(i);
				if (type == TBConst.TB__UNDEFTYPE || type == TBConst.TB__NULLTYP)
					type = TBTypeProperties.getTBType(x);
				o = TypeToClass.getInstance(type, mCharEncodingFactory);
				setter.set(o);
			}
			if (o.isNull())
				storedQuery.setNull(i, o.getTBType());
			else
				storedQuery.setObject(i, o);
		}
		mLog.logJDBCReturnValue(this, method, null);
	}

	public void setNull(int i, int sqlType) throws SQLException {
		mLog.logJDBCMethodCall(this, "setNull", new Object[]{Integer.valueOf(i), Integer.valueOf(sqlType)});
		bindNull(i, sqlType);
		mLog.logJDBCReturnValue(this, "setNull", null);
	}

	public void setNull(int i, int sqlType, String typeName) throws SQLException {
		setNull(i, sqlType);
	}

	public void setBoolean(int i, boolean x) throws SQLException {
		setParameter("setBoolean", i, Boolean.valueOf(x), o -> o.setBoolean(x));
	}

	public void setByte(int i, byte x) throws SQLException {
		setParameter("setByte", i, Byte.valueOf(x), o -> o.setByte(x));
	}

	public void setShort(int i, short x) throws SQLException {
		setParameter("setShort", i, Short.valueOf(x), o -> o.setShort(x));
	}

	public void setInt(int i, int x) throws SQLException {
		setParameter("setInt", i, Integer.valueOf(x), o -> o.setInt(x));
	}

	public void setLong(int i, long x) throws SQLException {
		setParameter("setLong", i, Long.valueOf(x), o -> o.setLong(x));
	}

	public void setFloat(int i, float x) throws SQLException {
		setParameter("setFloat", i, Float.valueOf(x), o -> o.setFloat(x));
	}

	public void setDouble(int i, double x) throws SQLException {
		setParameter("setDouble", i, Double.valueOf(x), o -> o.setDouble(x));
	}

	public void setBigDecimal(int i, BigDecimal x) throws SQLException {
		setParameter("setBigDecimal", i, x, o -> o.setBigDecimal(x));
	}

	public void setString(int i, String x) throws SQLException {
		setParameter("setString", i, x, o -> o.setString(x));
	}

	public void setBytes(int i, byte[] x) throws SQLException {
		setParameter("setBytes", i, x, o -> o.setBytes(x));
	}

	public void setDate(int i, Date x) throws SQLException {
		setParameter("setDate", i, x, o -> o.setDate(x));
	}

	public void setTime(int i, Time x) throws SQLException {
		setParameter("setTime", i, x, o -> o.setTime(x));
	}

	public void setTimestamp(int i, Timestamp x) throws SQLException {
		setParameter("setTimestamp", i, x, o -> o.setTimestamp(x));
	}

	public void setAsciiStream(int i, InputStream x, int length) throws SQLException {
		setParameter("setAsciiStream", i, x, o -> o.setAsciiStream(x, length));
	}

	/**
	 * @deprecated as in java.sql.PreparedStatement
	 */
	public void setUnicodeStream(int i, InputStream x, int length) throws SQLException {
		setParameter("setUnicodeStream", i, x, o -> o.setUnicodeStream(x, length));
	}

	public void setBinaryStream(int i, InputStream x, int length) throws SQLException {
		setParameter("setBinaryStream", i, x, o -> o.setBinaryStream(x, length));
	}

	public void setCharacterStream(int i, Reader x, int length) throws SQLException {
		setParameter("setCharacterStream", i, x, o -> o.setCharacterStream(x, length));
	}

	/** Without a length the stream is read to its end (length -1). */
	public void setAsciiStream(int i, InputStream x, long length) throws SQLException { setAsciiStream(i, x, (int) length); }
	public void setBinaryStream(int i, InputStream x, long length) throws SQLException { setBinaryStream(i, x, (int) length); }
	public void setCharacterStream(int i, Reader x, long length) throws SQLException { setCharacterStream(i, x, (int) length); }
	public void setAsciiStream(int i, InputStream x) throws SQLException { setAsciiStream(i, x, -1); }
	public void setBinaryStream(int i, InputStream x) throws SQLException { setBinaryStream(i, x, -1); }
	public void setCharacterStream(int i, Reader x) throws SQLException { setCharacterStream(i, x, -1); }

	/** The calendar is not used. */
	public void setDate(int i, Date x, Calendar cal) throws SQLException { setDate(i, x); }
	public void setTime(int i, Time x, Calendar cal) throws SQLException { setTime(i, x); }
	public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException { setTimestamp(i, x); }

	/**
	 * Takes a TBObject as it is and the Java classes that have a setter; any other class
	 * raises 30027.
	 */
	public void setObject(int i, Object x) throws SQLException {
		if (x == null)					setNull(i, Types.NULL);
		else if (x instanceof TBObject)	setParameter("setObject", i, x, null);
		else if (x instanceof String)		setString(i, (String) x);
		else if (x instanceof BigDecimal)	setBigDecimal(i, (BigDecimal) x);
		else if (x instanceof Integer)	setInt(i, ((Integer) x).intValue());
		else if (x instanceof Short)		setShort(i, ((Short) x).shortValue());
		else if (x instanceof Byte)		setByte(i, ((Byte) x).byteValue());
		else if (x instanceof Long)		setLong(i, ((Long) x).longValue());
		else if (x instanceof Float)		setFloat(i, ((Float) x).floatValue());
		else if (x instanceof Double)		setDouble(i, ((Double) x).doubleValue());
		else if (x instanceof Boolean)	setBoolean(i, ((Boolean) x).booleanValue());
		else if (x instanceof byte[])		setBytes(i, (byte[]) x);
		else if (x instanceof Timestamp)	setTimestamp(i, (Timestamp) x);
		else if (x instanceof Time)		setTime(i, (Time) x);
		else if (x instanceof Date)		setDate(i, (Date) x);
		else
			throw TBException.getTBException(TBErrorConst.JDBC_CANNOT_SET_OBJECT, new String[]{x.getClass().getName()});
	}

	/** The target type is not used; the value is bound as setObject(int, Object) binds it. */
	public void setObject(int i, Object x, int targetSqlType) throws SQLException { setObject(i, x); }
	public void setObject(int i, Object x, int targetSqlType, int scale) throws SQLException { setObject(i, x); }

	public void addBatch() throws SQLException {
		throw new TBException(TBErrorConst.JDBC_NO_BATCH_UPDATES);
	}

	// not supported

	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		return null;
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return null;
	}

	public void setRef(int i, Ref x) throws SQLException {

	}

	public void setBlob(int i, Blob x) throws SQLException {

	}

	public void setClob(int i, Clob x) throws SQLException {

	}

	public void setArray(int i, Array x) throws SQLException {

	}

	public void setURL(int i, URL x) throws SQLException {

	}

	public void setRowId(int i, RowId x) throws SQLException {

	}

	public void setNString(int i, String x) throws SQLException {

	}

	public void setNCharacterStream(int i, Reader x, long length) throws SQLException {

	}

	public void setNCharacterStream(int i, Reader x) throws SQLException {

	}

	public void setNClob(int i, NClob x) throws SQLException {

	}

	public void setNClob(int i, Reader x, long length) throws SQLException {

	}

	public void setNClob(int i, Reader x) throws SQLException {

	}

	public void setClob(int i, Reader x, long length) throws SQLException {

	}

	public void setClob(int i, Reader x) throws SQLException {

	}

	public void setBlob(int i, InputStream x, long length) throws SQLException {

	}

	public void setBlob(int i, InputStream x) throws SQLException {

	}

	public void setSQLXML(int i, SQLXML x) throws SQLException {

	}
}

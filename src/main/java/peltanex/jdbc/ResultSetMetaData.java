/*
 * Answers JDBC column-metadata questions for one TBXCursorIf and logs each answering method's call
 * and return value through TBJDBCLog. Getters that need the column's TypeInfo go through info,
 * which logs the call and fetches it, and then through a ret overload, which logs the result and
 * hands it back. Names and the JDBC type come straight from the cursor, so those getters log their
 * own call. Several getters return fixed values without reaching the cursor or the log.
 */
package peltanex.jdbc;

import java.sql.SQLException;

import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.types.TypeInfo;

/**
 * Describes the columns of a result set through its TBX cursor: names from the query
 * descriptor, JDBC types through TBTypeProperties, the rest through the column's TypeInfo.
 */
public class ResultSetMetaData implements java.sql.ResultSetMetaData {
	/**
	 * Every column answer is read from this cursor; it is set only in the constructor.
	 */
	private TBXCursorIf		cursor;
	private TBJDBCLog		mLog;

	public ResultSetMetaData(TBXCursorIf cursor, TBJDBCLog log) {
		// The log is assigned before its first use on the next line, so a null log throws
		// NullPointerException here.
		mLog = log;
		mLog.logJDBCMethodCall(this, null, new Object[]{cursor});
		this.cursor = cursor;
		mLog.logJDBCReturnValue(this, null, null);
	}

	/**
	 * Logs the call under the caller's method name, then fetches the TypeInfo; the column index is
	 * passed on unchecked, so any out-of-range error comes from the cursor.
	 */
	private TypeInfo info(String method, int column) throws SQLException {
		mLog.logJDBCMethodCall(this, method, new Object[]{Integer.valueOf(column)});
		return cursor.getTypeInfo(column);
	}

	/**
	 * Boxes the value only for logging and returns it unchanged, so a getter can log and return in
	 * one expression.
	 */
	private int ret(String method, int value) {
		mLog.logJDBCReturnValue(this, method, Integer.valueOf(value));
		return value;
	}

	private boolean ret(String method, boolean value) {
		mLog.logJDBCReturnValue(this, method, Boolean.valueOf(value));
		return value;
	}

	private String ret(String method, String value) {
		mLog.logJDBCReturnValue(this, method, value);
		return value;
	}

	public int getColumnCount() throws SQLException {
		mLog.logJDBCMethodCall(this, "getColumnCount", null);
		return ret("getColumnCount", cursor.getColumnCount());
	}

	public String getColumnName(int column) throws SQLException {
		mLog.logJDBCMethodCall(this, "getColumnName", new Object[]{Integer.valueOf(column)});
		return ret("getColumnName", cursor.getColumnName(column));
	}

	/**
	 * The label is the column name, as the query descriptor has no other.
	 */
	public String getColumnLabel(int column) throws SQLException {
		mLog.logJDBCMethodCall(this, "getColumnLabel", new Object[]{Integer.valueOf(column)});
		// Reads the same cursor name as getColumnName but logs it under its own method name.
		return ret("getColumnLabel", cursor.getColumnName(column));
	}

	public int getColumnType(int column) throws SQLException {
		mLog.logJDBCMethodCall(this, "getColumnType", new Object[]{Integer.valueOf(column)});
		// mapToJDBC tries a DATETIME column's entries in order: a spec from DD to YY gives DATE,
		// SS to HH gives TIME, and any other range, e.g. MS to YY, falls through to TIMESTAMP; a
		// TB type with no entries gives Types.OTHER.
		return ret("getColumnType", TBTypeProperties.mapToJDBC(cursor.getColumnTBType(column),
				cursor.getTSpec(column)));
	}

	public String getColumnTypeName(int column) throws SQLException {
		return ret("getColumnTypeName", info("getColumnTypeName", column).getTypeName());
	}

	public int getPrecision(int column) throws SQLException {
		return ret("getPrecision", info("getPrecision", column).getPrecision());
	}

	public int getScale(int column) throws SQLException {
		return ret("getScale", info("getScale", column).getScale());
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		// Reuses the TypeInfo precision, so this always equals getPrecision for the same column.
		return ret("getColumnDisplaySize", info("getColumnDisplaySize", column).getPrecision());
	}

	/**
	 * TypeInfo's DatabaseMetaData.typeNullable* values equal the columnNullable* values.
	 */
	public int isNullable(int column) throws SQLException {
		return ret("isNullable", info("isNullable", column).getNullable());
	}

	public boolean isSigned(int column) throws SQLException {
		// Signed is the negation of the unsigned attribute.
		return ret("isSigned", !info("isSigned", column).getUnsignedAttribute());
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return ret("isCaseSensitive", info("isCaseSensitive", column).getCaseSensitive());
	}

	public boolean isSearchable(int column) throws SQLException {
		// Any searchability other than typePredNone counts, so typePredChar gives true as well as
		// typeSearchable.
		return ret("isSearchable", info("isSearchable", column).getSearchable()
				!= java.sql.DatabaseMetaData.typePredNone);
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return ret("isAutoIncrement", info("isAutoIncrement", column).getAutoIncrement());
	}

	/**
	 * Returns a constant; this getter and the ones below it do not consult the cursor and log
	 * nothing.
	 */
	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	public String getSchemaName(int column) throws SQLException {
		return "";
	}

	public String getTableName(int column) throws SQLException {
		return "";
	}

	public String getCatalogName(int column) throws SQLException {
		return "";
	}

	public boolean isReadOnly(int column) throws SQLException {
		return false;
	}

	public boolean isWritable(int column) throws SQLException {
		return true;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	public String getColumnClassName(int column) throws SQLException {
		return null;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
}

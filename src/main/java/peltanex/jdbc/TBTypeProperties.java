package peltanex.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Maps between TB types and JDBC types.
 * <ul>
 * <li>up map: TB type (Integer) -> Vector of TBTypeMapEntry, the JDBC types a column of that
 * type reports. An entry with a spec (DATETIME ranges) is taken for a column whose spec has the
 * same low and high field; otherwise the first entry without a spec is taken.</li>
 * <li>down map: the TB type for each JDBC type, ordered by JDBC type code as getTypeInfo lists
 * them.</li>
 * </ul>
 */
public class TBTypeProperties {

	private static Hashtable	typeUpMap = new Hashtable();
	private static Vector		typeDownMap = new Vector();

	// DATETIME ranges: field 0 ms ... 6 year
	private static final TSpec	DATE_SPEC = new JDBCTSpec(TBConst.TB__DATETIME, TBConst.TB__DD, TBConst.TB__YY, 0, 0, 0);
	private static final TSpec	TIME_SPEC = new JDBCTSpec(TBConst.TB__DATETIME, TBConst.TB__SS, TBConst.TB__HH, 0, 0, 0);
	private static final TSpec	TIMESTAMP_SPEC = new JDBCTSpec(TBConst.TB__DATETIME, TBConst.TB__MS, TBConst.TB__YY, 0, 0, 0);

	static {
		up(TBConst.TB__INTEGER, Types.INTEGER, null);
		up(TBConst.TB__SMALLINT, Types.SMALLINT, null);
		up(TBConst.TB__TINYINT, Types.TINYINT, null);
		up(TBConst.TB__NUMERIC, Types.NUMERIC, null);
		up(TBConst.TB__NUMERIC, Types.DECIMAL, null);
		up(TBConst.TB__FLOAT, Types.REAL, null);
		up(TBConst.TB__DOUBLE, Types.DOUBLE, null);
		up(TBConst.TB__DOUBLE, Types.FLOAT, null);
		up(TBConst.TB__CHAR, Types.CHAR, null);
		up(TBConst.TB__VARCHAR, Types.VARCHAR, null);
		up(TBConst.TB__BOOL, Types.BIT, null);
		up(TBConst.TB__BOOL, Types.BOOLEAN, null);
		up(TBConst.TB__BINCHAR, Types.BINARY, null);
		up(TBConst.TB__BINCHAR, Types.VARBINARY, null);
		up(TBConst.TB__BLOB, Types.LONGVARBINARY, null);
		up(TBConst.TB__BLOB, Types.BLOB, null);
		up(TBConst.TB__DATETIME, Types.DATE, DATE_SPEC);
		up(TBConst.TB__DATETIME, Types.TIME, TIME_SPEC);
		up(TBConst.TB__DATETIME, Types.TIMESTAMP, null);
		up(TBConst.TB__TIMESPAN, Types.OTHER, null);
		up(TBConst.TB__NULLTYP, Types.NULL, null);

		down(Types.BIT, TBConst.TB__BOOL, null);
		down(Types.TINYINT, TBConst.TB__TINYINT, null);
		down(Types.LONGVARBINARY, TBConst.TB__BLOB, null);
		down(Types.VARBINARY, TBConst.TB__BINCHAR, null);
		down(Types.BINARY, TBConst.TB__BINCHAR, null);
		down(Types.NULL, TBConst.TB__NULLTYP, null);
		down(Types.CHAR, TBConst.TB__CHAR, null);
		down(Types.NUMERIC, TBConst.TB__NUMERIC, null);
		down(Types.DECIMAL, TBConst.TB__NUMERIC, null);
		down(Types.INTEGER, TBConst.TB__INTEGER, null);
		down(Types.SMALLINT, TBConst.TB__SMALLINT, null);
		down(Types.FLOAT, TBConst.TB__DOUBLE, null);
		down(Types.REAL, TBConst.TB__FLOAT, null);
		down(Types.DOUBLE, TBConst.TB__DOUBLE, null);
		down(Types.VARCHAR, TBConst.TB__VARCHAR, null);
		down(Types.BOOLEAN, TBConst.TB__BOOL, null);
		down(Types.DATE, TBConst.TB__DATETIME, DATE_SPEC);
		down(Types.TIME, TBConst.TB__DATETIME, TIME_SPEC);
		down(Types.TIMESTAMP, TBConst.TB__DATETIME, TIMESTAMP_SPEC);
		down(Types.OTHER, TBConst.TB__TIMESPAN, null);
		down(Types.BLOB, TBConst.TB__BLOB, null);
	}

	private static void up(int tbType, int jdbcType, TSpec spec) {
		Integer key = new Integer(tbType);
		Vector v = (Vector) typeUpMap.get(key);
		if (v == null) {
			v = new Vector();
			typeUpMap.put(key, v);
		}
		v.addElement(new TBTypeMapEntry(jdbcType, tbType, spec));
	}

	private static void down(int jdbcType, int tbType, TSpec spec) {
		typeDownMap.addElement(new TBTypeMapEntry(jdbcType, tbType, spec));
	}

	public static Hashtable getTypeUpMap() {
		return typeUpMap;
	}

	public static Vector getTypeDownMap() {
		return typeDownMap;
	}

	/**
	 * The java.sql.Types value of a type name as CONVERT takes it, with or without "SQL_" and
	 * in any case, e.g. SQL_INTEGER or integer. An unknown name raises 30019.
	 */
	public static int getSQLType(String jdbcTypeName) throws SQLException {
		String name = jdbcTypeName.trim().toUpperCase();
		if (name.startsWith("SQL_"))
			name = name.substring(4);
		try {
			return Types.class.getField(name).getInt(null);
		} catch (Exception e) {
			throw TBException.getTBException(TBErrorConst.JDBC_INVALID_JDBC_TYPE, new String[]{jdbcTypeName});
		}
	}

	/**
	 * The down map entry for a JDBC type, null if the type has none.
	 */
	public static TBTypeMapEntry mapToTB(int jdbcType) {
		for (int i = 0; i < typeDownMap.size(); i++) {
			TBTypeMapEntry e = (TBTypeMapEntry) typeDownMap.elementAt(i);
			if (e.getJDBCType() == jdbcType)
				return e;
		}
		return null;
	}

	/**
	 * The JDBC type a column of the given TB type and spec reports; Types.OTHER for a TB type
	 * without entries.
	 */
	public static int mapToJDBC(int tbType, TSpec spec) {
		Vector v = (Vector) typeUpMap.get(new Integer(tbType));
		if (v == null)
			return Types.OTHER;
		for (int i = 0; i < v.size(); i++) {
			TBTypeMapEntry e = (TBTypeMapEntry) v.elementAt(i);
			TSpec es = e.getTypeSpec();
			if (es == null || (spec != null && es.getLowf() == spec.getLowf()
					&& es.getHighf() == spec.getHighf()))
				return e.getJDBCType();
		}
		return ((TBTypeMapEntry) v.elementAt(0)).getJDBCType();
	}

	/**
	 * The TB type that fits a Java value, for a parameter the server gives no type for. A
	 * TBObject keeps its own type; a class without a TB type raises 30027.
	 */
	public static int getTBType(Object x) throws SQLException {
		if (x instanceof TBObject)				return ((TBObject) x).getTBType();
		if (x instanceof String)				return TBConst.TB__VARCHAR;
		if (x instanceof Integer)				return TBConst.TB__INTEGER;
		if (x instanceof Short)					return TBConst.TB__SMALLINT;
		if (x instanceof Byte)					return TBConst.TB__TINYINT;
		if (x instanceof Long || x instanceof BigDecimal)	return TBConst.TB__NUMERIC;
		if (x instanceof Float)					return TBConst.TB__FLOAT;
		if (x instanceof Double)				return TBConst.TB__DOUBLE;
		if (x instanceof Boolean)				return TBConst.TB__BOOL;
		if (x instanceof byte[])				return TBConst.TB__BINCHAR;
		if (x instanceof java.util.Date)		return TBConst.TB__DATETIME;
		if (x instanceof InputStream || x instanceof Reader)
												return TBConst.TB__BLOB;
		throw TBException.getTBException(TBErrorConst.JDBC_CANNOT_SET_OBJECT,
				new String[]{x == null ? "null" : x.getClass().getName()});
	}
}

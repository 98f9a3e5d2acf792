package peltanex.tbx.types.helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;

/**
 * Base of the number types (TINYINT, SMALLINT, INTEGER, NUMERIC, FLOAT, DOUBLE, BOOL): the value
 * is kept as a BigDecimal (null for NULL) that each type brings into its own range and form in
 * {@link #adapt(BigDecimal)}. Reading converts to any Java number, boolean (not 0), String and
 * BigDecimal; reading NULL gives 0, false or null.
 * <p>
 * Errors: a string that is no number raises 30028 (value, from type, to type); a value outside
 * the range of the target raises 19004 (value, type). Integer targets drop the fraction
 * (toward zero).
 */
public abstract class TBNumberBase extends TBObjectBase
{
	protected BigDecimal value = null;

	/** Checks v against the range of this type and returns it in the form the type keeps. */
	protected abstract BigDecimal adapt(BigDecimal v) throws SQLException;

	protected void set(BigDecimal v) throws SQLException
	{
		value = adapt(v);
	}

	/** adapt for the integer types: drops the fraction, raises 19004 outside min..max. */
	protected BigDecimal integral(BigDecimal v, long min, long max) throws SQLException
	{
		return BigDecimal.valueOf(toLong(v, min, max, getTypeName()));
	}

	/** 19004: value is not in the range of type. */
	public static TBException outOfRange(String value, String type)
	{
		return TBException.getTBException(TBErrorConst.STRING_OUT_OF_RANGE, new String[] {value, type});
	}

	/** Parses s as a number; 30028 (s, fromType, toType) if it is none. */
	public static BigDecimal parse(String s, String fromType, String toType) throws SQLException
	{
		try
		{
			return new BigDecimal(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw TBException.getTBException(TBErrorConst.JDBC_NUMBER_PARSE_EXCEPTION, new String[] {s, fromType, toType});
		}
	}

	/** v without fraction, 19004 (v, type) if outside min..max. */
	public static long toLong(BigDecimal v, long min, long max, String type) throws SQLException
	{
		BigDecimal t = v.setScale(0, RoundingMode.DOWN);
		if (t.compareTo(BigDecimal.valueOf(min)) < 0 || t.compareTo(BigDecimal.valueOf(max)) > 0)
			throw outOfRange(v.toPlainString(), type);
		return t.longValue();
	}

	public static float toFloat(BigDecimal v) throws SQLException
	{
		float f = v.floatValue();
		if (Float.isInfinite(f)) throw outOfRange(v.toString(), "float");
		return f;
	}

	public static double toDouble(BigDecimal v) throws SQLException
	{
		double d = v.doubleValue();
		if (Double.isInfinite(d)) throw outOfRange(v.toString(), "double");
		return d;
	}

	public boolean isNull() throws SQLException
	{
		return value == null;
	}

	public void setNull() throws SQLException
	{
		value = null;
	}

	public String getString() throws SQLException
	{
		return value == null ? null : value.toPlainString();
	}

	public void setString(String s) throws SQLException
	{
		if (s == null) value = null;
		else set(parse(s, "String", getTypeName()));
	}

	public boolean getBoolean() throws SQLException
	{
		return value != null && value.signum() != 0;
	}

	public void setBoolean(boolean b) throws SQLException
	{
		set(b ? BigDecimal.ONE : BigDecimal.ZERO);
	}

	public byte getByte() throws SQLException
	{
		return value == null ? 0 : (byte) toLong(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "byte");
	}

	public void setByte(byte v) throws SQLException
	{
		set(BigDecimal.valueOf(v));
	}

	public short getShort() throws SQLException
	{
		return value == null ? 0 : (short) toLong(value, Short.MIN_VALUE, Short.MAX_VALUE, "short");
	}

	public void setShort(short v) throws SQLException
	{
		set(BigDecimal.valueOf(v));
	}

	public int getInt() throws SQLException
	{
		return value == null ? 0 : (int) toLong(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "int");
	}

	public void setInt(int v) throws SQLException
	{
		set(BigDecimal.valueOf(v));
	}

	public long getLong() throws SQLException
	{
		return value == null ? 0 : toLong(value, Long.MIN_VALUE, Long.MAX_VALUE, "long");
	}

	public void setLong(long v) throws SQLException
	{
		set(BigDecimal.valueOf(v));
	}

	public float getFloat() throws SQLException
	{
		return value == null ? 0 : toFloat(value);
	}

	public void setFloat(float v) throws SQLException
	{
		if (Float.isNaN(v) || Float.isInfinite(v)) throw outOfRange(Float.toString(v), getTypeName());
		set(new BigDecimal(Float.toString(v)));
	}

	public double getDouble() throws SQLException
	{
		return value == null ? 0 : toDouble(value);
	}

	public void setDouble(double v) throws SQLException
	{
		if (Double.isNaN(v) || Double.isInfinite(v)) throw outOfRange(Double.toString(v), getTypeName());
		set(BigDecimal.valueOf(v));
	}

	public BigDecimal getBigDecimal() throws SQLException
	{
		return value;
	}

	public void setBigDecimal(BigDecimal v) throws SQLException
	{
		if (v == null) value = null;
		else set(v);
	}
}

/*
 * Holds a CHAR value as encoded bytes and reaches every other Java type through its String form.
 * Getters decode the bytes with the factory from getCharEncoding, then parse the text with
 * TBNumberBase helpers, a temporary TBBool or a temporary TBDatetime. Setters format the value as
 * a String and encode it. Stream setters wrap the input in a converter to the character encoding
 * and hand it to setBinaryStream, which buffers the whole stream. The bytes are decoded with
 * whatever factory is set when they are read, so the same bytes can give a different String under
 * another encoding.
 */
package peltanex.tbx.types;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBNumberBase;
import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * CHAR value: the bytes of the string in the character encoding (null for NULL), as sent in
 * tuples. Numbers, booleans and dates are read by parsing the string (without surrounding
 * blanks): a string that is no number raises 30028, no boolean or date 19003, a number outside
 * the target's range 19004. They are written as their String form. Stream lengths are not used:
 * a stream is read to its end.
 */
public class TBChar extends TBObjectBase
{
	/**
	 * Only ever replaced, never changed in place; getBytes and setBytes copy it, so callers cannot
	 * alter the stored value.
	 */
	private byte[] value = null;

	public int getTBType()
	{
		return TBConst.TB__CHAR;
	}

	public boolean isNull() throws SQLException
	{
		// An empty string encodes to a zero-length array, which is not NULL.
		return value == null;
	}

	public void setNull() throws SQLException
	{
		value = null;
	}

	/** The String, or null for NULL. */
	public Object getObject() throws SQLException
	{
		return getString();
	}

	public String getString() throws SQLException
	{
		return isNull() ? null : getCharEncoding().getString(value);
	}

	public void setString(String s) throws SQLException
	{
		// A null String gives null bytes from CharEncodingFactory.getBytes, so this also sets
		// NULL.
		value = getCharEncoding().getBytes(s);
	}

	public byte[] getBytes() throws SQLException
	{
		return isNull() ? null : value.clone();
	}

	public void setBytes(byte[] b) throws SQLException
	{
		value = (b == null) ? null : b.clone();
	}

	private BigDecimal number(String javaType) throws SQLException
	{
		// Callers check isNull first, since getString gives null for NULL; javaType is named as
		// the target type in the 30028 error.
		return TBNumberBase.parse(getString(), getTypeName(), javaType);
	}

	public boolean getBoolean() throws SQLException
	{
		if (isNull()) return false;
		// TBBool.setString accepts "true"/"false" in any case or a number, where non-zero is true:
		// " 2 " is trimmed, parsed as 2 and kept as 1, so the result is true.
		TBBool b = new TBBool();
		b.setString(getString());
		return b.getBoolean();
	}

	public byte getByte() throws SQLException
	{
		// The fraction is dropped before the range check: "12.9" gives 12, and "200" raises 19004
		// because it exceeds 127, so the cast never truncates.
		return isNull() ? 0 : (byte) TBNumberBase.toLong(number("byte"), Byte.MIN_VALUE, Byte.MAX_VALUE, "byte");
	}

	public short getShort() throws SQLException
	{
		return isNull() ? 0 : (short) TBNumberBase.toLong(number("short"), Short.MIN_VALUE, Short.MAX_VALUE, "short");
	}

	public int getInt() throws SQLException
	{
		return isNull() ? 0 : (int) TBNumberBase.toLong(number("int"), Integer.MIN_VALUE, Integer.MAX_VALUE, "int");
	}

	public long getLong() throws SQLException
	{
		return isNull() ? 0 : TBNumberBase.toLong(number("long"), Long.MIN_VALUE, Long.MAX_VALUE, "long");
	}

	public float getFloat() throws SQLException
	{
		// toFloat raises 19004 only when the value overflows to infinity; a very small value such
		// as "1e-50" reads as 0.0.
		return isNull() ? 0 : TBNumberBase.toFloat(number("float"));
	}

	public double getDouble() throws SQLException
	{
		return isNull() ? 0 : TBNumberBase.toDouble(number("double"));
	}

	public BigDecimal getBigDecimal() throws SQLException
	{
		// The scale is kept as written: "1.50" gives a BigDecimal of scale 2.
		return isNull() ? null : number("BigDecimal");
	}

	/**
	 * The stored text is Java's own form, e.g. setDouble(0.1) stores "0.1" and setFloat(1e10f)
	 * stores "1.0E10"; number() reads such exponent forms back.
	 */
	public void setBoolean(boolean v) throws SQLException { setString(String.valueOf(v)); }
	public void setByte(byte v) throws SQLException { setString(String.valueOf(v)); }
	public void setShort(short v) throws SQLException { setString(String.valueOf(v)); }
	public void setInt(int v) throws SQLException { setString(String.valueOf(v)); }
	public void setLong(long v) throws SQLException { setString(String.valueOf(v)); }
	public void setFloat(float v) throws SQLException { setString(String.valueOf(v)); }
	public void setDouble(double v) throws SQLException { setString(String.valueOf(v)); }
	/**
	 * toPlainString keeps the exponent out of the text: 1E+3 is stored as "1000".
	 */
	public void setBigDecimal(BigDecimal v) throws SQLException { setString(v == null ? null : v.toPlainString()); }
	public void setDate(Date v) throws SQLException { setString(v == null ? null : v.toString()); }
	public void setTime(Time v) throws SQLException { setString(v == null ? null : v.toString()); }
	public void setTimestamp(Timestamp v) throws SQLException { setString(v == null ? null : v.toString()); }

	/** The string as DATETIME (date, time or timestamp form, see TBDatetime.setString); 19003 if it is none. */
	private TBDatetime datetime(String javaType) throws SQLException
	{
		String s = getString();
		TBDatetime d = new TBDatetime();
		try
		{
			// Any parse error is turned into NULL, so a bad string and a string that gives NULL
			// both end in the same 19003, named with the requested Java type.
			d.setString(s);
		}
		catch (SQLException e)
		{
			d.setNull();
		}
		if (d.isNull())
			throw TBException.getTBException(TBErrorConst.STRING_CAST_NOT_APPLICABLE, new String[] {s, javaType});
		return d;
	}

	public Date getDate() throws SQLException
	{
		return isNull() ? null : datetime("DATE").getDate();
	}

	public Time getTime() throws SQLException
	{
		return isNull() ? null : datetime("TIME").getTime();
	}

	public Timestamp getTimestamp() throws SQLException
	{
		return isNull() ? null : datetime("TIMESTAMP").getTimestamp();
	}

	public InputStream getAsciiStream() throws SQLException
	{
		return isNull() ? null : getCharEncoding().getASCIIStream(getBinaryStream());
	}

	public InputStream getUnicodeStream() throws SQLException
	{
		return isNull() ? null : getCharEncoding().getUnicodeStream(getBinaryStream());
	}

	public InputStream getBinaryStream() throws SQLException
	{
		// No copy is made; because value is only ever replaced, an open stream keeps the content
		// it started with.
		return isNull() ? null : new ByteArrayInputStream(value);
	}

	public Reader getCharacterStream() throws SQLException
	{
		return isNull() ? null : new StringReader(getString());
	}

	public void setAsciiStream(InputStream in, int length) throws SQLException
	{
		// The chain runs ASCII bytes to characters to bytes in this encoding; the length is not
		// passed on, -1 goes instead.
		setBinaryStream(in == null ? null : getCharEncoding().getASCIIToByteStream(in), -1);
	}

	public void setUnicodeStream(InputStream in, int length) throws SQLException
	{
		setBinaryStream(in == null ? null : getCharEncoding().getUnicodeToByteStream(in), -1);
	}

	public void setCharacterStream(Reader r, int length) throws SQLException
	{
		setBinaryStream(r == null ? null : getCharEncoding().getCharToByteStream(r), -1);
	}

	/** Reads the stream (bytes in the character encoding) to its end; an IOException raises 30012. */
	public void setBinaryStream(InputStream in, int length) throws SQLException
	{
		if (in == null)
		{
			value = null;
			return;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[2048];
		int n;
		try
		{
			while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
		}
		catch (IOException e)
		{
			throw TBException.getTBException(TBErrorConst.STREAM_ERROR, new String[] {toString(), "setBinaryStream: " + e.getMessage()});
		}
		// value is assigned only after the whole stream is read, so a failing stream leaves the
		// old value in place; an empty stream gives an empty, non-NULL value.
		value = os.toByteArray();
	}
}

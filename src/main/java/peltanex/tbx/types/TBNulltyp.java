/*
 * Represents a NULL whose type is unknown: every getter returns null, 0 or false without
 * consulting any state. Setters are not declared here and come from TBObjectBase.
 */
package peltanex.tbx.types;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * The type of a NULL without type: always NULL. It reads as null, 0 or false in every Java
 * type; it takes no value (30032).
 */
public class TBNulltyp extends TBObjectBase
{
	public int getTBType() { return TBConst.TB__NULLTYP; }
	public boolean isNull() { return true; }
	/**
	 * There is no state to clear; the value is NULL already.
	 */
	public void setNull() { }
	public Object getObject() { return null; }
	public String getString() { return null; }
	public boolean getBoolean() { return false; }
	public byte getByte() { return 0; }
	public short getShort() { return 0; }
	public int getInt() { return 0; }
	public long getLong() { return 0; }
	public float getFloat() { return 0; }
	public double getDouble() { return 0; }
	public BigDecimal getBigDecimal() { return null; }
	public byte[] getBytes() { return null; }
	public Date getDate() { return null; }
	public Time getTime() { return null; }
	public Timestamp getTimestamp() { return null; }
	public InputStream getAsciiStream() { return null; }
	public InputStream getUnicodeStream() { return null; }
	public InputStream getBinaryStream() { return null; }
	public Reader getCharacterStream() { return null; }
}

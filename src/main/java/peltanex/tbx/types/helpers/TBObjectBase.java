/*
 * The value classes of the TB types inherit from this abstract base and override only the
 * conversions their type supports. Every get or set method left unchanged throws an SQLException
 * built by readError or writeError, so a wrong conversion reports both the TB type and the Java
 * type. getObject rests on isNull and getBytes, so a type that overrides getBytes also gets
 * getObject. The encoding field is per instance and is kept here for subclasses to read through
 * getCharEncoding.
 */
package peltanex.tbx.types.helpers;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;

/**
 * Base of the value classes: holds the character encoding (the platform encoding until
 * setCharEncoding gives another) and refuses every conversion a type does not override:
 * a getter raises 30033 (TB type name, Java type), a setter 30032 (Java type, TB type name).
 */
public abstract class TBObjectBase implements TBObject
{
	/**
	 * Each instance starts with the platform encoding; setCharEncoding replaces it with whatever
	 * factory it is given.
	 */
	private CharEncodingFactory charEncoding = CharEncodingFactory.getPlatformEncoding();

	public void setCharEncoding(CharEncodingFactory factory)
	{
		charEncoding = factory;
	}

	public CharEncodingFactory getCharEncoding()
	{
		return charEncoding;
	}

	/** The name of this value's TB type, e.g. "INTEGER". */
	protected String getTypeName()
	{
		// getTBType comes from TBObject, so the name always matches the code the concrete class
		// reports.
		return TBConst.getTBTypeName(getTBType());
	}

	/** 30033: this type cannot be read as javaType. */
	protected TBException readError(String javaType)
	{
		// The type name comes first and the Java type second; writeError uses the reverse order.
		// An INTEGER value asked for a Date gives 30033 with {"INTEGER", "Date"}.
		return TBException.getTBException(TBErrorConst.TBX_READ_CONVERSION, new String[] {getTypeName(), javaType});
	}

	/** 30032: javaType cannot be written into this type. */
	protected TBException writeError(String javaType)
	{
		// An int written into a BLOB gives 30032 with {"int", "BLOB"}, the reverse order of
		// readError.
		return TBException.getTBException(TBErrorConst.TBX_WRITE_CONVERSION, new String[] {javaType, getTypeName()});
	}

	/** The bytes of the value (byte[], as for BINCHAR and BLOB); other types override it. */
	public Object getObject() throws SQLException
	{
		// isNull is checked first, so a NULL never reaches getBytes. A non-NULL value whose class
		// overrides neither method gets the 30033 for "byte[]".
		return isNull() ? null : getBytes();
	}

	/**
	 * Each method below throws as soon as it is called, and the setters ignore their argument. A
	 * subclass overrides the pairs its type converts.
	 */
	public String getString() throws SQLException { throw readError("String"); }
	public void setString(String val) throws SQLException { throw writeError("String"); }
	public boolean getBoolean() throws SQLException { throw readError("boolean"); }
	public void setBoolean(boolean val) throws SQLException { throw writeError("boolean"); }
	public byte getByte() throws SQLException { throw readError("byte"); }
	public void setByte(byte val) throws SQLException { throw writeError("byte"); }
	public short getShort() throws SQLException { throw readError("short"); }
	public void setShort(short val) throws SQLException { throw writeError("short"); }
	public int getInt() throws SQLException { throw readError("int"); }
	public void setInt(int val) throws SQLException { throw writeError("int"); }
	public long getLong() throws SQLException { throw readError("long"); }
	public void setLong(long val) throws SQLException { throw writeError("long"); }
	public float getFloat() throws SQLException { throw readError("float"); }
	public void setFloat(float val) throws SQLException { throw writeError("float"); }
	public double getDouble() throws SQLException { throw readError("double"); }
	public void setDouble(double val) throws SQLException { throw writeError("double"); }
	public BigDecimal getBigDecimal() throws SQLException { throw readError("BigDecimal"); }
	public void setBigDecimal(BigDecimal val) throws SQLException { throw writeError("BigDecimal"); }
	public byte[] getBytes() throws SQLException { throw readError("byte[]"); }
	public void setBytes(byte[] val) throws SQLException { throw writeError("byte[]"); }
	public Date getDate() throws SQLException { throw readError("Date"); }
	public void setDate(Date val) throws SQLException { throw writeError("Date"); }
	public Time getTime() throws SQLException { throw readError("Time"); }
	public void setTime(Time val) throws SQLException { throw writeError("Time"); }
	public Timestamp getTimestamp() throws SQLException { throw readError("Timestamp"); }
	public void setTimestamp(Timestamp val) throws SQLException { throw writeError("Timestamp"); }
	/**
	 * The stream methods name the kind of stream rather than its class in the error, and the
	 * setters ignore length.
	 */
	public InputStream getAsciiStream() throws SQLException { throw readError("AsciiStream"); }
	public void setAsciiStream(InputStream val, int length) throws SQLException { throw writeError("AsciiStream"); }
	public InputStream getUnicodeStream() throws SQLException { throw readError("UnicodeStream"); }
	public void setUnicodeStream(InputStream val, int length) throws SQLException { throw writeError("UnicodeStream"); }
	public InputStream getBinaryStream() throws SQLException { throw readError("BinaryStream"); }
	public void setBinaryStream(InputStream val, int length) throws SQLException { throw writeError("BinaryStream"); }
	/**
	 * Both character-stream methods report "Reader", matching the parameter and return type.
	 */
	public Reader getCharacterStream() throws SQLException { throw readError("Reader"); }
	public void setCharacterStream(Reader val, int length) throws SQLException { throw writeError("Reader"); }
}

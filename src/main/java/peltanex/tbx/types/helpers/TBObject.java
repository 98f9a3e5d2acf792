/*
 * Common accessor set through which values of any TB type are read and written, one getter/setter
 * pair per Java type. Each implementation converts between its stored form and the requested type
 * and decides which pairs it supports. getTBType tells the types apart even where the behaviour is
 * the same, as with TBVarchar and TBChar.
 */
package peltanex.tbx.types.helpers;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A value of a TB type. Every value class implements it; a getter or setter that the type does
 * not support raises TBException 30033 (get) or 30032 (set).
 */
public interface TBObject
{
	/**
	 * A TBConst code such as TB__CHAR or TB__NUMERIC; for TBVarchar it is the only thing that
	 * differs from TBChar.
	 */
	int getTBType();

	/**
	 * In TBChar, TBNumberBase and TBNulltyp, primitive getters return 0 or false for NULL, so this
	 * is the only way to tell NULL from zero.
	 */
	boolean isNull() throws SQLException;

	void setNull() throws SQLException;

	/**
	 * TBChar uses this factory for all its String and stream conversions, so it decides how the
	 * same bytes read back as text.
	 */
	void setCharEncoding(CharEncodingFactory factory);

	CharEncodingFactory getCharEncoding();

	/** The value as the Java object that fits its type best (null for NULL). */
	Object getObject() throws SQLException;

	String getString() throws SQLException;

	void setString(String val) throws SQLException;

	boolean getBoolean() throws SQLException;

	void setBoolean(boolean val) throws SQLException;

	byte getByte() throws SQLException;

	void setByte(byte val) throws SQLException;

	short getShort() throws SQLException;

	void setShort(short val) throws SQLException;

	int getInt() throws SQLException;

	void setInt(int val) throws SQLException;

	long getLong() throws SQLException;

	void setLong(long val) throws SQLException;

	float getFloat() throws SQLException;

	void setFloat(float val) throws SQLException;

	double getDouble() throws SQLException;

	void setDouble(double val) throws SQLException;

	BigDecimal getBigDecimal() throws SQLException;

	void setBigDecimal(BigDecimal val) throws SQLException;

	byte[] getBytes() throws SQLException;

	void setBytes(byte[] val) throws SQLException;

	Date getDate() throws SQLException;

	void setDate(Date val) throws SQLException;

	Time getTime() throws SQLException;

	void setTime(Time val) throws SQLException;

	Timestamp getTimestamp() throws SQLException;

	void setTimestamp(Timestamp val) throws SQLException;

	InputStream getAsciiStream() throws SQLException;

	/**
	 * TBChar reads such streams to their end and does not use the length.
	 */
	void setAsciiStream(InputStream val, int length) throws SQLException;

	InputStream getUnicodeStream() throws SQLException;

	void setUnicodeStream(InputStream val, int length) throws SQLException;

	InputStream getBinaryStream() throws SQLException;

	void setBinaryStream(InputStream val, int length) throws SQLException;

	Reader getCharacterStream() throws SQLException;

	void setCharacterStream(Reader val, int length) throws SQLException;
}

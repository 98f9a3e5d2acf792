/*
 * Holds a fixed binary column value as a private byte array, where null stands for SQL NULL. Bytes
 * are copied both when stored and when handed out, so callers never share the held array. Text and
 * ASCII/Unicode streams are converted through the character encoding from the base class. Every
 * stream setter funnels into setBinaryStream, which reads the whole stream into memory.
 */
package peltanex.tbx.types;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBObjectBase;

public class TBBinchar extends TBObjectBase
{
	/**
	 * Null means SQL NULL; otherwise the stored bytes, which callers never see directly.
	 */
	private byte[] value = null;


	 public boolean isNull() throws SQLException
	 {
		  return (value == null);
	 }

	 public void setNull() throws SQLException
	 {
		  value = null;
	 }

	 public int getTBType()
	 {
		  return TBConst.TB__BINCHAR;
	 }

	 public String getString() throws SQLException
	 {
		  if (isNull())  return null;

		  return getCharEncoding().getString(value);
	 }

	 public byte[] getBytes() throws SQLException
	 {
		  if (isNull()) return null;

		  // Hands out a copy, so a caller that changes the returned array leaves the stored value
		  // unchanged.
		  byte[] bb = new byte[value.length];
		  System.arraycopy(value,0,bb,0,value.length);
		  return bb;
	 }
	 
	 
	 
	 public InputStream getAsciiStream() throws SQLException
	 {
		 if (isNull())  return null;
		 
		 return getCharEncoding().getASCIIStream(getBinaryStream());
	 }
	 
	 public InputStream getUnicodeStream() throws SQLException
	 {
		 if (isNull())  return null;
		 
		 return getCharEncoding().getUnicodeStream(getBinaryStream());
	 }
	 
	 public InputStream getBinaryStream() throws SQLException
	 {
		 if (isNull()) return null;

		 // The stream reads from a fresh copy, so reading it never moves or changes anything held
		 // here.
		 return new ByteArrayInputStream(getBytes());
	 }

	 public void setString(String val) throws SQLException
	 {
		  if (val == null) 
		  {
				value = null;
				return;
		  }

		  value = getCharEncoding().getBytes(val);
	 }

	 public void setBytes(byte[] val) throws SQLException
	 {
		  if (val == null)
		  {
				value = null;
				return;
		  }

		  value = new byte[val.length];
		  System.arraycopy(val,0,value,0,val.length);
	 }

	 public void setAsciiStream(InputStream val, int length) throws SQLException
	 {
		 if (val == null) 
		  {
				value = null;
				return;
		  }

		 // The stream length is passed on as -1; setBinaryStream reads to end of stream either
		 // way.
		 setBinaryStream(getCharEncoding().getASCIIToByteStream(val), -1);
	 }
	 
	 public void setUnicodeStream(InputStream val, int length) throws SQLException
	 {
		 if (val == null) 
		  {
				value = null;
				return;
		  }

		  setBinaryStream(getCharEncoding().getUnicodeToByteStream(val), -1);
  	 }
  	 
  	 public void setBinaryStream(InputStream val, int length) throws SQLException
  	 {
  	 	if (val == null)
		{
			value = null;
			return;
		}
	  	 
		// read all bytes from this stream into the value.
		int n;
		byte[] bytes = new byte[2048];
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		// Reads in 2048-byte chunks until read returns 0 or -1; a 5000-byte stream takes three
		// reads of 2048, 2048 and 904 bytes.
		try
		{
			while ((n = val.read(bytes)) > 0)  os.write(bytes,0,n);
		}
		catch (IOException e)
		{
			throw TBException.getTBException(TBErrorConst.STREAM_ERROR,
			new String[] {toString(),
			  "setBinaryStream: " + e.getMessage()}
			);
		}

		// Assigned only after the whole stream has been read, so an IOException leaves the
		// previous value in place.
		value = os.toByteArray();
  	 }


}

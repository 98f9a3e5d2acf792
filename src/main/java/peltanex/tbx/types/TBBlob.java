/*
 * Holds a large binary value as a BlobStream, where null stands for SQL NULL. Byte and string
 * setters wrap an in-memory copy, and stream setters wrap the caller's stream together with a
 * length. Getters either read the whole content through BlobStream.getByteArray or hand out the
 * held stream itself. Text, ASCII, Unicode and character streams are converted through the
 * character encoding from the base class, and the cursor is passed on to the held stream.
 */
package peltanex.tbx.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.TBObjectBase;

public class TBBlob extends TBObjectBase
{
	/**
	 * Null means SQL NULL; this is also the object that getBinaryStream and getBlobStream return.
	 */
	private BlobStream value = null;

	public TBBlob()
	{
	}

	public void setCursor(TBXCursorIf c)
	{
		// Passed on only while a value is held, so a cursor set while the value is NULL is not
		// kept for a later value.
		if (value != null) value.setCursor(c);
	}


	 public boolean isNull() throws SQLException
	 {
		  return (value == null);
	 }

	 public void setNull() throws SQLException
	 {
		  value = null;
	 }

	 /**
	  * Liefert den TBType der Instanz.
	  * @return den TBType der Instanz
	  */
	 public int getTBType()
	 {
		  return TBConst.TB__BLOB;
	 }


	 public String getString() throws SQLException
	 {
		  if (isNull())  return null;

		  return getCharEncoding().getString(getBytes());
	 }


	public byte[] getBytes() throws SQLException
	{
		if (isNull())  return null;

		byte[] bResult = null;
		try
		{
			// Read failures come back as a TBException with STREAM_ERROR that carries this
			// object's text and the cause's message.
			bResult = value.getByteArray();
		}
		catch (IOException e)
		{
			throw TBException.getTBException(TBErrorConst.STREAM_ERROR,
			new String[] {toString(),
			  "getBytes: " + e.getMessage()}
			);
		}
		return bResult;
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

		// Returns the held stream itself, not a new one, so this object and the caller read from
		// the same stream object.
		return value;
	}

	public BlobStream getBlobStream() throws SQLException
	{
		if (isNull()) return null;

		return value;
	}

	public void setBlobStream(BlobStream val) throws SQLException
	{
		// A null argument makes the value NULL, like setNull.
		value = val;
	}


	public void setString(String val) throws SQLException
	{
		if (val == null)
		{
			value = null;
			return;
		}

		value = new BlobStream(getCharEncoding().getBytes(val));
	}


	public void setBytes(byte[] val) throws SQLException
	{
		if (val == null)
		{
			this.value = null;
			return;
		}

		// The caller's array is copied first, so later changes to it do not reach the stored blob.
		byte[] bb = new byte[val.length];
		System.arraycopy(val, 0, bb, 0, val.length);
		value = new BlobStream(bb);
	}



	public void setAsciiStream(InputStream val, int length) throws SQLException
	{
		 if (val == null) 
		  {
				value = null;
				return;
		  }
		 // The converted stream has no known length, so -1 goes to BlobStream; the character and
		 // Unicode setters do the same.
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

		// The caller's length goes to BlobStream unchanged, along with the stream itself.
		value = new BlobStream(val, length);
	}


	public Reader getCharacterStream() throws SQLException
	{
		if (isNull()) return null;
	 	
		// Decodes the held stream through the character encoding, so reading the reader also reads
		// that stream.
		return getCharEncoding().getInputStreamReader(value);
	}

	public void setCharacterStream(Reader r, int length) throws SQLException
	{
		if (r == null)
		{
			value = null;
			return;
		}

		setBinaryStream(getCharEncoding().getCharToByteStream(r), -1);
	}

}

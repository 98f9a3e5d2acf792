/*
 * Holds one counted byte chunk, used alone or as a piece of TBTypeBl. The length wrapper and the
 * buffer must agree: both constructors and a completed read keep them equal, and writing throws if
 * they differ.
 */
package peltanex.tbx.java.stypes;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 *  Format: I4 followed by that many raw bytes
 */

public class TBTypeBu implements TBStreamInterface, TBType
{
	private static final int READ_CHUNK = 4096;
	private byte[] buffer;
	private TBInteger length;

	public TBTypeBu()
	{
		buffer = new byte[0];
		length = new TBInteger(0);
	}

	public TBTypeBu(byte[] b)
	{
		buffer = b;
		length = new TBInteger(b.length);
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public byte[] getValue()
	{
		return buffer;
	}

    /**
     * Logs each byte as a signed decimal, for example Bu(I4(2), By[](1, -2)).
     */
    public String getLogString(TBXJavaConnection tbcon)
    {
        String str = "Bu(" + length.getLogString(tbcon) + ", By[](";
        for (int i = 0; i < buffer.length; i++)
        {
            str += buffer[i];
            if (i < buffer.length - 1) str += ", ";
        }
        str += "))";
        return str;
    }
    
	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		length.readTBStream(dataStream, tbcon);
		int remaining = length.getValue();
		// A negative count is rejected before anything is allocated.
		if (remaining < 0)
			throw new IOException("Invalid buffer length (TBTypeBu): " + remaining);
		if (remaining <= READ_CHUNK)
		{
			buffer = new byte[remaining];
			if (buffer.length != 0)
				dataStream.readFully(buffer, 0, buffer.length);
			return;
		}
		// Counts above READ_CHUNK are read piece by piece into a growing buffer, so memory follows
		// the bytes that actually arrive; a count of 10000 reads as 4096, 4096, then 1808.
		ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK);
		byte[] chunk = new byte[READ_CHUNK];
		while (remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			dataStream.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		buffer = out.toByteArray();
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		if (length.getValue() != buffer.length)
			throw new IOException("Buffer out of Sync (TBTypeBu)!");
		length.writeTBStream(dataStream, tbcon);
		dataStream.write(buffer, 0, buffer.length);
	}
}

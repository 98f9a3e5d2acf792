/*
 * Carries a byte stream of any length as a series of TBTypeBu chunks ended by one empty chunk.
 * Writing drains the held InputStream in pieces of at most BUFLEN bytes. Reading gathers every
 * chunk into memory and replaces the stream with one over those bytes.
 */
package peltanex.tbx.java.stypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeBl implements TBStreamInterface, TBType
{
	private static final int BUFLEN = 4090;
	private InputStream inStream;
	/**
	 * Only reported and logged; writeTBStream does not read it and sends whatever the stream
	 * yields.
	 */
	private int inStreamLength;
	
	public TBTypeBl()
	{
		this.inStream = new ByteArrayInputStream(new byte[0]);
		this.inStreamLength = 0;
	}
	
	public TBTypeBl(InputStream is, int length)
	{
		this.inStream = is;
		this.inStreamLength = length;
	}

	public InputStream getValue()
	{
		return inStream;
	}

	public int getStreamLength()
	{
		return inStreamLength;
	}

    public String getLogString(TBXJavaConnection tbcon)
    {
        return "Bl(blob of size " + inStreamLength + ")";
    }
    
	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		TBTypeBu bu = new TBTypeBu();
		byte[] buffer;
		
		// Chunks of 4090, 10 and 0 bytes end the loop after the third read and give a 4100-byte
		// value; the empty chunk adds nothing.
		do
		{
			bu.readTBStream(dataStream, tbcon);
			buffer = bu.getValue();
			baos.write(buffer);
		}
		while (buffer.length > 0);
		
		buffer = baos.toByteArray();
		inStream = new ByteArrayInputStream(buffer);
		inStreamLength = buffer.length;
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		int bytesRead = 0;
		byte[] buffer = new byte[BUFLEN];

		// Each pass consumes the stream, and each non-empty read becomes its own chunk sized to
		// the bytes actually read.
		while ((bytesRead = inStream.read(buffer)) > 0)
		{
			byte[] chunk;
			chunk = new byte[bytesRead];
			System.arraycopy(buffer, 0, chunk, 0, bytesRead);
			
			new TBTypeBu(chunk).writeTBStream(dataStream, tbcon);
		}
		
		// Signal, that there are no more TBTypeBu
		buffer = new byte[0];
		new TBTypeBu(buffer).writeTBStream(dataStream, tbcon);
	}
}

/*
 * Holds a fixed number of raw bytes with no length on the wire, so a reader must size it in
 * advance with the int constructor. Writing sends the buffer unchanged.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeBy implements TBStreamInterface, TBType
{
	private byte[] buffer;

	public TBTypeBy(int length)
	{
		buffer = new byte[length];
	}

	public TBTypeBy(byte[] b)
	{
		buffer = b;
	}

	public TBTypeBy(Byte b)
	{
		buffer = new byte[1];
		buffer[0] = b.byteValue();
	}
	
	public byte[] getValue()
	{
		return buffer;
	}

    public String getLogString(TBXJavaConnection tbcon)
    {
        String str = "By[](";
        for (int i = 0; i < buffer.length; i++)
        {
            str += buffer[i];
            if (i < buffer.length - 1) str += ", ";
        }
        str += ")";
        return str;
    }
    
	/**
	 * readFully either fills the whole buffer or throws EOFException if the stream ends first.
	 */
	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		dataStream.readFully(buffer, 0, buffer.length);
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		dataStream.write(buffer, 0, buffer.length);
	}
}

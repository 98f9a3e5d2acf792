/*
 * Holds one signed 16-bit value, moved as two big-endian bytes and logged as I2(value). Reading
 * overwrites it, and it starts at 0.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBShort implements TBStreamInterface, TBType
{
	private short value;

	public TBShort(){}
	public TBShort(short val){value = val;}

    public String getLogString(TBXJavaConnection tbcon)
    {
        return "I2(" + value + ")";
    }
    
	/**
	 * Signed: a wire value with the top bit set comes back negative when widened to int.
	 */
	public short getValue(){return value;}

	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
			throws SQLException, IOException
	{
		value = dataStream.readShort();
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
			throws SQLException, IOException
	{
		dataStream.writeShort(value);
	}
}

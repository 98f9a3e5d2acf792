/*
 * Holds one signed 32-bit integer, moved as four big-endian bytes through DataInput and DataOutput
 * and logged as I4(value). Reading overwrites the value in place.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBInteger implements TBStreamInterface, TBType{
	/**
	 * Package-visible; it is 0 until it is set or read.
	 */
	int value;

	public TBInteger(){};
	public TBInteger(int val)
	{
		value = val;
	}

    public String getLogString(TBXJavaConnection tbcon)
    {
        return "I4(" + value + ")";
    }
	public int getValue(){return value;}

	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		value = dataStream.readInt();
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		dataStream.writeInt(value);
	}
}

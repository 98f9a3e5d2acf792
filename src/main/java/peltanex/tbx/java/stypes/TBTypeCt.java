/*
 * Both counts start at 0 and have no setters, so their values come only from reading a stream.
 * Reading and writing use the same order.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * Format: I4 I4
 * Number of tuples and number of tried tuples.
*/

public class TBTypeCt implements TBStreamInterface, TBType
{
	TBInteger nTuples,
			  tried;

	public TBTypeCt()
	{
		nTuples = new TBInteger();
		tried = new TBInteger();
	}

	public int getNTuples()
	{
		return nTuples.getValue();
	}

	public int getTried()
	{
		return tried.getValue();
	}

    /**
     * Logs as Ct(I4(n), I4(t)), reusing the TBInteger form for each count.
     */
    public String getLogString(TBXJavaConnection tbcon)
	{
		return "Ct(" + nTuples.getLogString(tbcon) + ", " + tried.getLogString(tbcon) + ")";
	}
    
	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		nTuples.readTBStream(dataStream, tbcon);
		tried.readTBStream(dataStream, tbcon);
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		nTuples.writeTBStream(dataStream, tbcon);
		tried.writeTBStream(dataStream, tbcon);
	}
}

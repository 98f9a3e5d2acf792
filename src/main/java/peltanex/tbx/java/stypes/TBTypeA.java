/*
 * The id always follows the host part, in reads and writes alike, and the log nests the host's own
 * form inside A(...).
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;

/**
 *	A is H + TBInteger.
 */

public class TBTypeA extends TBTypeH
{
	TBInteger apId;

	public TBTypeA()
	{
		apId = new TBInteger(0);
	}


	public TBTypeA( byte [] hostAddr, int apid)
	{
		super(hostAddr);
		apId = new TBInteger(apid);
	}

	public int getApId()
	{
		return apId.getValue();
	}

	public void setApId(int apid)
	{
		apId = new TBInteger(apid);
	}

	/**
	 * Builds a fresh object from the current host address and id, so a later setApId on this
	 * object does not change the result's id.
	 */
	public TBTypeA getTaApIdent()
	{
		return new TBTypeA(getHostAddr(), apId.getValue());
	}

	public String getLogString(TBXJavaConnection tbcon)
	{
		return "A(" + super.getLogString(tbcon) + ", " + apId.getLogString(tbcon) + ")";
	}

	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
			throws SQLException, IOException
	{
		super.readTBStream(dataStream, tbcon);
		apId.readTBStream(dataStream, tbcon);
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
			throws SQLException, IOException
	{
		super.writeTBStream(dataStream, tbcon);
		apId.writeTBStream(dataStream, tbcon);
	}

}

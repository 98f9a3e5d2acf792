/*
 * Reading, writing and logging all walk the three parts in the same order, so the layout stays
 * symmetric. The no-argument constructor prepares empty parts for a read, and the other builds
 * them from raw fields for sending.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * Format: TBInteger TBTypeSi TBTypeLa
 */
public class TBTypeBf implements TBStreamInterface, TBType
{
	private TBInteger size;
	private TBTypeSi segid;
	private TBTypeLa laddr;

	public TBTypeBf()
	{
		size = new TBInteger();
		segid = new TBTypeSi();
		laddr = new TBTypeLa();
	}

	/**
	 * The int parameter highAddr goes into laddr together with lowAddr. The segid field is built from
	 * sType, dev and segno.
	 */
	public TBTypeBf(
			int size_val,
			int segno,
			byte sType,
			int highAddr,
			short lowAddr,
			byte dev)
	{
		size = new TBInteger(size_val);
		// TBTypeSi takes sType and dev before segno, which differs from the parameter order of
		// this constructor.
		this.segid = new TBTypeSi(sType, dev, segno);
		laddr = new TBTypeLa(highAddr, lowAddr);
	}

	public String getLogString(TBXJavaConnection tbcon)
	{
		return "Bf(" + size.getLogString(tbcon) +
						", " + segid.getLogString(tbcon) +
						", " + laddr.getLogString(tbcon) + ")";
	}

	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
			throws SQLException, IOException
	{
		size.readTBStream(dataStream, tbcon);
		segid.readTBStream(dataStream, tbcon);
		laddr.readTBStream(dataStream, tbcon);
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
			throws SQLException, IOException
	{
		size.writeTBStream(dataStream, tbcon);
		segid.writeTBStream(dataStream, tbcon);
		laddr.writeTBStream(dataStream, tbcon);
	}
}

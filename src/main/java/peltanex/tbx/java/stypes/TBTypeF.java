/*
 * Carries one tuple field: a 16-bit type, a TBTypeTspec built for that type, an optional flag byte
 * and the field name. Reading, writing and logging all test the connection's comm version the same
 * way, so both ends must agree on it. Read fields are replaced, not merged.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * Format: FS1 TBTypeTspec [BY] TBTypeSt
 *
 * TBTypeF describes TUPLE FIELD DESCRIPTION.
 */
public class TBTypeF implements TBStreamInterface, TBType
{
	/**
	 * Held as an int but carried as a short, so values outside the 16-bit range are truncated on
	 * write and in the log.
	 */
	int fieldtype;
	TBTypeTspec tspec;
	/* Unnamed-field flag; only transferred if the comm version is > 0. */
	byte unnamed;
	String fieldname;

	public TBTypeF()
	{
		fieldtype = 0;
		tspec = new TBTypeTspec(fieldtype);
		unnamed = 1;
		fieldname = "";
	}

	public TBTypeF(int ft, TBTypeTspec tspec, byte unnamed, String fn)
	{
		fieldtype = ft;
		this.tspec = tspec;
		this.unnamed = unnamed;
		fieldname = fn;
	}

	public TBTypeTspec getTspec()
	{
		return tspec;
	}
	
	public String getFieldName()
	{
		return fieldname;
	}
	
	public int getFieldType()
	{
		return fieldtype;
	}

    public String getLogString(TBXJavaConnection tbcon)
	{
		String log = "F(" + new TBShort((short) fieldtype).getLogString(tbcon) + ", "
				+ tspec.getLogString(tbcon) + ", ";
		
		if(tbcon.getCommVersion() > 0)
		{
			log += unnamed + ", ";
		}
		
		log += new TBTypeSt(fieldname).getLogString(tbcon) + ")";

		return log;
	}
    
	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		TBShort s = new TBShort();
		s.readTBStream(dataStream, tbcon);
		fieldtype = s.getValue();
		// The spec is built from the type read just above, so the type must come off the stream
		// first.
		tspec = new TBTypeTspec(fieldtype);
		tspec.readTBStream(dataStream, tbcon);
		if(tbcon.getCommVersion() > 0)
		{
			unnamed = dataStream.readByte();
		}
		else
		{
			// Older comm versions carry no flag byte, so a read defaults it to 0.
			unnamed = 0;
		}
		TBTypeSt st = new TBTypeSt();
		st.readTBStream(dataStream, tbcon);
		fieldname = st.getValue();
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		new TBShort((short) fieldtype).writeTBStream(dataStream, tbcon);
		tspec.writeTBStream(dataStream, tbcon);
		
		if(tbcon.getCommVersion() > 0)
		{
			dataStream.writeByte(unnamed);
		} 
		new TBTypeSt(fieldname).writeTBStream(dataStream, tbcon);
	}
}

/*
 * Array order is wire order: writeTBStream and readTBStream walk the subclass arrays front to
 * back. Send logging happens before writing and receive logging after reading, so logged answers
 * show decoded contents. Output is gated in turn by the log's global switch, its request-name
 * switch, then its values switch.
 */
package peltanex.tbx.java.requests;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.TBLog;
import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;

/**
 * Base class of all requests: serializes the values to send and
 * deserializes the values to receive, logging both.
 */

public abstract class TBRequest implements TBStreamInterface
{
	/**
	 * Returns the TBTypeR request code that is sent with the request.
	 */
	public abstract TBTypeR getRequestCode();

	/**
	 * Either array may be empty. An empty receive array means the answer has no values to read.
	 */
	public abstract TBType[] getValuesToSend(TBXJavaConnection tbcon);
	public abstract TBType[] getValuesToReceive(TBXJavaConnection tbcon);
	
	/**
	 * Builds the list from the back by prefixing each entry. For values a and b it yields "{a},
	 * {b}", and an empty array yields the empty string.
	 */
	public String getParameterLog(TBXJavaConnection tbcon, TBType[] values)
	{
		String s = "";
		for(int i = values.length-1; i >= 0; --i)
		{
			s = "{" + values[i].getLogString(tbcon) + "}" + s; 
			if (i > 0) s = ", " + s;
		}
		return s;
	}
	
	
	public void logSend(TBXJavaConnection tbcon, TBType [] values)
	{
		TBLog transbaselog = tbcon.getLogInstance();
		if(!transbaselog.loggingEnabled())
		{
			return;
		}
		
		if (transbaselog.getTBXRequestLogging())
		{
			transbaselog.println("TB REQUEST SEND " + Request.getRequestName(this.getRequestCode().getValue()));

			if(transbaselog.getTBXRequestValuesLogging())
			{
				transbaselog.println("TB REQUEST VALUES " + getParameterLog(tbcon, values));
			}
		}
	}

	
	public void logReceive(TBXJavaConnection tbcon, TBType [] values)
	{
		TBLog transbaselog = tbcon.getLogInstance();
		if(!transbaselog.loggingEnabled())
		{
			return;
		}
		
		if (transbaselog.getTBXRequestLogging())
		{
			transbaselog.println("TB REQUEST RECEIVE " + Request.getRequestName(this.getRequestCode().getValue()));

			if(transbaselog.getTBXRequestValuesLogging())
			{
				transbaselog.println("TB REQUEST VALUES " + getParameterLog(tbcon, values));
			}
		}
	}

	public void readTBStream(DataInput dataStream,
							TBXJavaConnection tbcon)
							throws SQLException, IOException
	{
		TBType [] valuesToReceive = getValuesToReceive(tbcon);
		for (TBType tbs : valuesToReceive)
			tbs.readTBStream(dataStream, tbcon);

		logReceive(tbcon, valuesToReceive);
	}

	public void writeTBStream(
			DataOutput dataStream,
			TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		TBType [] valuesToSend = getValuesToSend(tbcon);
		// The request name is logged before any write, so it appears even if a later write throws.
		logSend(tbcon, valuesToSend);
		for (TBType tbs : valuesToSend)
			tbs.writeTBStream(dataStream, tbcon);
	}
}

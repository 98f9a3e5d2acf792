/*
 * Sends an update request with a request code, a query string and an integer id, and expects no
 * values back. It overrides both stream methods, so the base class logSend and logReceive do not
 * run for it.
 */
package peltanex.tbx.java.requests;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;

public class TBReqUpdpos extends TBRequest
{
	private TBTypeR request;
	private TBTypeSt query;
	private TBTypeM quid;

	public TBReqUpdpos(
			TBXJavaConnection tbcon,
			int quidVal,
			String queryVal)
	throws SQLException
	{
		request = new TBTypeR(Request.UPDPOS_R);
		query = new TBTypeSt(queryVal);
		quid = new TBTypeM(quidVal);
		// Send Request to Server and listen for answer
		synchronized(tbcon)
		{
			tbcon.send(this);
			tbcon.receive(this);
		}
	}

    public TBTypeR getRequestCode()
    {
        return request;
    }

	public TBType[] getValuesToSend(TBXJavaConnection tbcon)
	{
		return new TBType[]{request, query, quid};
	}
	
	public TBType[] getValuesToReceive(TBXJavaConnection tbcon)
	{
		return new TBType[]{};
	}
	
	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		// Keep this order in step with getValuesToSend so that both describe the same wire layout.
		request.writeTBStream(dataStream, tbcon);
		query.writeTBStream(dataStream, tbcon);
		quid.writeTBStream(dataStream, tbcon);
	}
}

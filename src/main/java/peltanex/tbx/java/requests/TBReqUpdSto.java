/*
 * Builds and sends an update request whose values are a request code, two integer identifiers and
 * a parameter value, and reads no values back. The constructor runs the whole exchange.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeTb;

public class TBReqUpdSto extends TBRequest
{
	private TBTypeR request;
	private TBTypeM statementId;
	private TBTypeM quid;
	private TBTypeTb parameters; 

	public TBReqUpdSto(TBXJavaConnection tbcon,
			int quidVal,
			int statementIdVal,
			TBTypeTb params)
	throws SQLException
	{
		request = new TBTypeR(Request.UPDSTO_R);
		quid = new TBTypeM(quidVal);
		statementId = new TBTypeM(statementIdVal);
		parameters = params;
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
		// This is the wire order: quid goes before statementId, although the constructor takes
		// them the other way round.
		return new TBType[]{request, quid, statementId, parameters};
	}
	
	public TBType[] getValuesToReceive(TBXJavaConnection tbcon)
	{
		return new TBType[]{};
	}
}

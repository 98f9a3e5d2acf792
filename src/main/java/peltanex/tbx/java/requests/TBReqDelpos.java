/*
 * Sends a delete request for a query identifier and reads no values back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/**
 * Class which represents a delete position request.
 */
public class TBReqDelpos extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.DELPOS_R);
	private TBTypeM quid;

	/**
	 * All the work happens in the constructor; it does not call testLogged before sending.
	 */
	public TBReqDelpos( TBXJavaConnection con, int quid ) throws SQLException{
		this.quid = new TBTypeM(quid);
		// The lock keeps the send and receive of this request together.
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}

	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	public TBTypeR getRequestCode(){
		return request;
	}
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		// The wire order is the request code first, then the query identifier.
		return new TBType[]{request, quid};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		return new TBType[]{};
	}
	
}

package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeTs;

/**
 * Class to send an "begin transaction" request.
 */
public class TBReqBT extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.BT_R);
	private TBTypeMt mtaId;
	private TBTypeM taid;
	private TBTypeTs timestamp;
	private TBTypeSh consistency;

	/** 
	 * Sends the request.
	 * @param con The connection to the server.
	 * @param mtaId The server transaction id.
	 * @param taid The transaction id.
	 * @param timestamp the timestamp of the transaction.
	 * @param consistency select the transaction mode.
	 * @throws SQLException if the user is not logged in or the server sents an error.
	 */
	public TBReqBT( 
	  TBXJavaConnection con, 
	  TBTypeMt mtaId, 
	  int taid, 
		TBTypeTs timestamp,
		short consistency)
	  throws SQLException
	{
		// Throws before sending when the session is not logged in.
		con.testLogged();
		this.mtaId = mtaId;
		this.taid = new TBTypeM(taid);
		this.timestamp = timestamp;
		this.consistency = new TBTypeSh(consistency);
		
    // The send and its matching receive must not interleave with another thread's traffic on con.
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
		// Wire order differs from the constructor's parameter order: consistency goes before
		// timestamp.
		return new TBType[]{request, mtaId, taid, consistency, timestamp};
	}
	
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// No values are read back; a failure surfaces as the SQLException thrown by receive.
		return new TBType[]{};
	}
	
}

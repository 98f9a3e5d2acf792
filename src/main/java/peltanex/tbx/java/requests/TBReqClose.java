package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/**
 * Class to send a "close(query)" request.
 */
public class TBReqClose extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.CLOSE_R);
	private TBTypeM quid;

	/** 
	 * Sends the request and reads the answer from the server. 
	 * @param con the connection to the server.
	 * @param quid the query identifier which should will be closed.
	 * @throws SQLException if an error occurs. 
	 */
	public TBReqClose( TBXJavaConnection con, int quid ) throws SQLException{
		// No login check is made here; quid is the only argument.
		this.quid = new TBTypeM(quid);
		// The lock spans send and receive so the reply is paired with this request.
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
		// Wire order: request code, then quid.
		return new TBType[]{request, quid};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// Nothing is read back for a close.
		return new TBType[]{};
	}
	
}

/*
 * Sends a drop request for a single statement identifier and expects no values back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/**
 * Class which represents a drop stored procedure request.
 */
public class TBReqDropSto extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.DROPSTO_R);
	private TBTypeM stmtId;

	/**
	 * The whole exchange runs in the constructor; once it returns, the request has been sent and
	 * its answer read.
	 */
	public TBReqDropSto( TBXJavaConnection con, int stmtId ) throws SQLException{
		this.stmtId = new TBTypeM(stmtId);
		// Locking the connection stops other requests from interleaving between this send and
		// receive.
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
		// Request code first, then the statement identifier, in the order the request is written.
		return new TBType[]{request, stmtId};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		return new TBType[]{};
	}
	
}

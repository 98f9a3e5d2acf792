/*
 * Sends a disconnect request that carries only its request code and expects no values back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;

/**
 * Class for diconnecting from the database.
 *   
 */
public class TBReqDconn extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.DCONN_R);

	/**
	 * Sends the request and reads the answer.
	 * @param con
	 * @throws SQLException
	 */
	public TBReqDconn( TBXJavaConnection con ) throws SQLException{
		// Holding the connection lock keeps this send and its receive paired, so no other request
		// that locks the same connection can interleave on the stream.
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
		return new TBType[]{request};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// Empty, so only the request's own exchange is read back, with no answer fields.
		return new TBType[]{};
	}
	
}

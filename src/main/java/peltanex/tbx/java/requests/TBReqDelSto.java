package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/**
 * Class which represents a delete stored procedure request.
 */
public class TBReqDelSto extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.DELSTO_R);
	private TBTypeM quid;
	private TBTypeM statementId;

	/** 
	 * Sends the request and reads the answer from the server.
	 * 
	 * @param con
	 * @param quid
	 * @param statementId
	 * @throws SQLException
	 */
	public TBReqDelSto( TBXJavaConnection con, int quid, int statementId ) throws SQLException{
		// quid and statementId are both sent as TBTypeM values, in that order.
		this.quid = new TBTypeM(quid);
		this.statementId = new TBTypeM(statementId);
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
		// Wire order: request code, quid, statementId.
		return new TBType[]{request, quid, statementId};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// Nothing is read back.
		return new TBType[]{};
	}
	
}

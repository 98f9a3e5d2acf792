package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTo;

/**
 * Class to execute an DML statement.
 */
public class TBReqDML extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.DML_R);
	private TBTypeSt statement;
	private TBTypeM taid;
	private TBTypeM quid;
	private TBTypeTo timeout;
	private TBTypeSh needalign;
	private TBTypeQd qd = new TBTypeQd();

	/** 
	 * Sends the request to the server and reads the answer. 
	 * @param con the connection to the database.
	 * @param tx the transaction.
	 * @param mql the statement that should be executed.
	 * @param quid the query id
	 * @throws SQLException if an error occurs.
	 */
	public TBReqDML( TBXJavaConnection con, TBXJavaTransaction tx, String mql, int quid ) throws SQLException{
		statement = new TBTypeSt(mql);
		// tx must not be null. taid and timeout are taken from it now, so later changes to tx do
		// not affect this request.
		taid = new TBTypeM(tx.getTaid());
		this.quid = new TBTypeM(quid);
		timeout = new TBTypeTo(tx.getTimeout());
		
		// Always 1 for this request; it is the last value sent.
		needalign = new TBTypeSh((short)1);
		
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}

	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	
	public TBTypeQd getQueryDescriptor(){
		// Filled from the reply by the constructor; it can then be passed to TBReqEval.
		return qd;
	}
	
	public TBTypeR getRequestCode(){
		return request;
	}
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		// Wire order differs from the field order: quid comes after timeout, and needalign comes
		// last.
		return new TBType[]{request, statement, taid, timeout, quid, needalign};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// The query descriptor is the only value read back.
		return new TBType[]{qd};
	}

	
}

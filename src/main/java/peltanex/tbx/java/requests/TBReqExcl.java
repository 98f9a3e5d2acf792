/*
 * Sends an exclusive request carrying a transaction id and a timeout, and reads back a state code
 * and a database list. Both results are filled during the constructor and read afterwards through
 * getState and getDatabaseList.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMl;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;
import peltanex.tbx.java.stypes.TBTypeTo;

/**
 * Class to represent an exclusiv invocation request.
 */
public class TBReqExcl extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.EXCL_R);
	private TBTypeM taid;
	private TBTypeTo timeout;
	
	/**
	 * Created empty up front so that receive has objects to fill.
	 */
	private TBTypeS state = new TBTypeS();
	private TBTypeMl databaseList = new TBTypeMl();

	/** 
	 * Sends the request and reads the answer from the server.
	 * 
	 * @param con
	 * @param taid
	 * @param timeout
	 * @throws SQLException
	 */
	public TBReqExcl( TBXJavaConnection con, int taid, int timeout ) throws SQLException{
		this.taid = new TBTypeM(taid);
		this.timeout = new TBTypeTo(timeout);
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}
	
	public int getState(){
		return state.getValue();
	}
	
	/**
	 * Returns the list object that receive filled, not a copy.
	 */
	public TBTypeMl getDatabaseList(){
		return databaseList;
	}

	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	public TBTypeR getRequestCode(){
		return request;
	}
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		return new TBType[]{request, taid, timeout};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// State is read before the database list; this order must match the order the answer
		// arrives in.
		return new TBType[]{state, databaseList};
	}
	
}

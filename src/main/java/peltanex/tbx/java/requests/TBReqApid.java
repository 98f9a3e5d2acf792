package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeA;
import peltanex.tbx.java.stypes.TBTypeR;

/**
 * Class to read the applicationId from the database server.
 */
public class TBReqApid extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.APID_R);
	/**
	 * Holds the server's answer once the constructor has returned.
	 */
	private TBTypeA appId = new TBTypeA();

	/** 
	 * Sends the request and reads the answer. 
	 * @param con the connection to the server.
	 * @throws SQLException if an error occurs.
	 */
	public TBReqApid( TBXJavaConnection con ) throws SQLException{
		// Send and receive share one lock so the reply is paired with this request. Unlike the
		// transaction requests, no testLogged check comes first.
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}

	/**
	 * @return the application identifier the server answered.
	 */
	public TBTypeA getAppId() {
		return appId;
	}

	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	public TBTypeR getRequestCode(){
		return request;
	}
	/**
	 * Ignored parameter.
	 */
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		// Only the request code is sent; this request has no arguments.
		return new TBType[]{request};
	}
	/**
	 * Ignored parameter.
	 */
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// appId is the only value read back.
		return new TBType[]{appId};
	}
	
}

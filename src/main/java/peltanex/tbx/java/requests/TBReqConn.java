package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeSt;

/**
 * Class to send an connect to database request.
 *   
 */
public class TBReqConn extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.CONN_R);
	private TBTypeSt dbName;
	/**
	 * Holds its default until the reply arrives, so isSingle() is meaningful only after the
	 * constructor returns.
	 */
	private TBTypeSh isSingle = new TBTypeSh();

	/** 
	 * Sends the request to the server and reads the answer.
	 * @param con the connection to the server.
	 * @param dbName the name of the database that should be opened.
	 * @throws SQLException if an error occurs.
	 */
	public TBReqConn( TBXJavaConnection con, String dbName ) throws SQLException{
		this.dbName = new TBTypeSt(dbName);
		// No login check is made here. Send and receive share the connection lock.
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}
	
	/*
	 * Return true if the opened database was a single user database.
	 */
	public boolean isSingle(){
		// Any non-zero reply value counts as single user; only 0 gives false.
		return (isSingle.getValue() != 0);
	}
	
	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	public TBTypeR getRequestCode(){
		return request;
	}
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		// Wire order: request code, then the database name.
		return new TBType[]{request, dbName};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		return new TBType[]{isSingle};
	}
	
}

package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;

/**
 * Class for sending an abort transaction request.
 */
public class TBReqAT extends TBRequest{

	/**
	 * Created per request object. It is always the first value written by getValuesToSend.
	 */
	private TBTypeR	request = new TBTypeR(Request.AT_R);
	private TBTypeMt mtaId;
	private TBTypeM taid;
	private TBTypeS state = new TBTypeS();

	/** 
	 * Send the request and read the answer.
	 * @param con The connection to the server.
	 * @param mtaId The server transaction identifier.
	 * @param taid The transaction id.
	 * @throws SQLException if the user is not logged in or the server sends an error.
	 */
	public TBReqAT( TBXJavaConnection con, TBTypeMt mtaId, int taid ) throws SQLException{
		// Throws before anything is written when the session is not logged in, so nothing is sent
		// in that case.
		con.testLogged();
		this.mtaId = mtaId;
		this.taid = new TBTypeM(taid);

		// Holding the connection's monitor across send and receive keeps another thread's request
		// off the connection in between. The reply read here therefore belongs to this request.
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}
	
    /**
     * Gets the state of the database server.
     * @return
     * <TABLE BORDER CELLSPACING=3><TR><TD><B>Value</B></TD><TD><B>Meaning</B></TR>
     * <TR><TD ALIGN=CENTER>0</TD><TD>OK</TD></TR>
     * <TR><TD ALIGN=CENTER>1</TD><TD>CHANGED</TD></TR>
     * <TR><TD ALIGN=CENTER>2</TD><TD>TIMEOUT</TD></TR>
     * <TR><TD ALIGN=CENTER>3</TD><TD>ABORT</TD></TR>
     * </TABLE>
	 * @throws SQLException if an error occurs.
     */
	public int getState() throws SQLException{
		// Meaningful only after the constructor returns, because receive fills state from the
		// reply.
		return state.getValue();
	}

	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	public TBTypeR getRequestCode(){
		return request;
	}
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		// Wire order: request code, mtaId, taid. Changing it changes the message the server
		// parses.
		return new TBType[]{request, mtaId, taid};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// The reply carries one state value.
		return new TBType[]{state};
	}
	
}

package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;
import peltanex.tbx.java.stypes.TBTypeTo;

/**
 * Class which represents a commit transaction request.
 *   
 */
public class TBReqCT extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.CT_R);
	private TBTypeMt mtaId;
	private TBTypeM taid;
	private TBTypeTo timeout;
	private TBTypeS state = new TBTypeS();

	/** 
	 * Sends the request and reads the answer from the server.
	 * @param con the coonection to the server.
	 * @param mtaId the server transaction id.
	 * @param taid the transaction id.
	 * @param timeout the maximum time to answer this request.
	 * @throws SQLException if an error occurs.
	 */
	public TBReqCT( TBXJavaConnection con, TBTypeMt mtaId, int taid, int timeout ) throws SQLException{
		// Rejects the call before sending when the session is not logged in.
		con.testLogged();
		this.mtaId = mtaId;
		this.taid = new TBTypeM(taid);
		this.timeout = new TBTypeTo(timeout);
		// The lock spans send and receive so the state read belongs to this commit.
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}
	
    /**
     * Gets the state of the transaction.
     * @return
     * <TABLE BORDER CELLSPACING=3><TR><TD><B>Value</B></TD><TD><B>Meaning</B></TR>
     * <TR><TD ALIGN=CENTER>0</TD><TD>OK</TD></TR>
     * <TR><TD ALIGN=CENTER>1</TD><TD>CHANGED</TD></TR>
     * <TR><TD ALIGN=CENTER>2</TD><TD>TIMEOUT</TD></TR>
     * <TR><TD ALIGN=CENTER>3</TD><TD>ABORT</TD></TR>
     * </TABLE>
     * @throws SQLException
	 */
	public int getState() throws SQLException{
		// Returns the value read from the reply. The constructor itself does not inspect it, so
		// callers must check it against the table above.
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
		// Wire order: request code, mtaId, taid, timeout.
		return new TBType[]{request, mtaId, taid, timeout};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// Only the state value is read back.
		return new TBType[]{state};
	}
	
}

package peltanex.tbx.java.requests;

import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeCt;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeTb;

/**
 * Class to send an evaluate query request.
 *   
 */
public class TBReqEval extends TBRequest{
	private TBTypeR request = new TBTypeR(Request.EVAL_R);
	private TBTypeM quid;
	
	
	private TBTypeCt count = new TBTypeCt();
	private TBTypeTb tuple = new TBTypeTb();

	private TBTypeQd queryDesc;
	
	/** 
	 * Sends the request and reads the answer from the server.
	 * @param con the connection to the database.
	 * @param qd the query descriptor of the query that is evaluated.
	 * @throws SQLException if an error occurs.
	 */
	public TBReqEval( TBXJavaConnection con, TBTypeQd qd ) throws SQLException{
		// qd must not be null. Its quid selects the query, and qd is kept to decode tuples later.
		quid = new TBTypeM(qd.getQuid());
		this.queryDesc = qd;
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}
	


  /**
   * Read from the count part of the reply; meaningful only after the constructor returns.
   */
  public int getNTuples(){
    return count.getNTuples();
  }

  public int getTried(){
    return count.getTried();
  }
	
	/**
	 * True, if the ret stream is empty.
	 * @return end of data message was detected.
	 */
	public boolean isEod(){
		// Delegates to the tuple part of the reply.
		return tuple.isEod();
	}

  public Vector getTupleVector() throws SQLException{
    // Decoded on every call with the descriptor given to the constructor.
    return tuple.getTupleVector(queryDesc);
 }
   
	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	  public TBTypeR getRequestCode(){
		return request;
	}
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		return new TBType[]{request, quid};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// count is read before tuple, and this order must match the reply layout.
		return new TBType[]{count, tuple};
	}
	
}

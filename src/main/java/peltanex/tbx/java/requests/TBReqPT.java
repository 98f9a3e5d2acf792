/*
 * Sends a request code with a TBTypeMt id and a transaction id, and reads one state value back.
 * The constructor does the whole exchange under the connection lock.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;

public class TBReqPT extends TBRequest {

    private TBTypeR 	 	request=new TBTypeR(Request.PT_R);
    private TBTypeMt     	mtaId;
    private TBTypeM      	taid;
    
    /**
     * Reply slot; no getter exists, so the state read into it is not visible to callers.
     */
    private TBTypeS      	state=new TBTypeS();

    public TBReqPT(TBXJavaConnection connection, TBTypeMt mtaId, int taid) throws SQLException {
	// Here the fields are set inside the lock rather than before it. They are still in place
	// before send runs, which is the order that matters.
	synchronized (connection) {
	    this.mtaId	   = mtaId;
	    this.taid 	   = new TBTypeM(taid);
	    connection.send(this);
	    connection.receive(this);
	}
    }


    public TBTypeR      getRequestCode() {
	return request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection connection) {
    	TBType[] valuesToSend=new TBType[3];
		valuesToSend[0]=request;
		valuesToSend[1]=mtaId;
		valuesToSend[2]=taid;
		return valuesToSend;
    }


    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
    	TBType[] valuesToReceive=new TBType[1];
		valuesToReceive[0]=state;
    	return valuesToReceive;
    }

}

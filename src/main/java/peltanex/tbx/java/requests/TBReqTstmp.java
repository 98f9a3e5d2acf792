/*
 * Fetches a timestamp for the connection's bound transaction. The constructor first calls
 * testLogged, takes the id from the bound transaction, and then exchanges the code and id for a
 * timestamp and a state under the connection lock. It throws if the returned state is nonzero.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;
import peltanex.tbx.java.stypes.TBTypeTs;

public class TBReqTstmp extends TBRequest {
    private TBTypeR       request=new TBTypeR(Request.TSTMP_R);
    private TBTypeM	  taid;
    private TBTypeTs	  timestamp=new TBTypeTs();
    private TBTypeS	  state=new TBTypeS();

    public TBReqTstmp(TBXJavaConnection connection) throws SQLException {
	// Runs before the bound transaction is read and before anything is sent.
	connection.testLogged();
	taid=new TBTypeM(connection.getBoundTransaction().getTaid());
	synchronized (connection) {
	    connection.send(this);
	    connection.receive(this);
	}
	// Any nonzero state, for example 1, raises TBException with CONFUSION, so a constructed object
	// always carries state 0 and a received timestamp.
	if (state.getValue()!=0)
	    throw new TBException(TBErrorConst.CONFUSION);
    }

    public TBTypeTs getTimestamp() {
	return timestamp;
    }

    public TBTypeR      getRequestCode() {
	return request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection connection) {
	TBType[] valuesToSend=new TBType[2];
	valuesToSend[0]=request;
	valuesToSend[1]=taid;
	return valuesToSend;
    }


    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
	TBType[] valuesToReceive=new TBType[2];
	valuesToReceive[0]=timestamp;
	valuesToReceive[1]=state; 
	return valuesToReceive;
    }

}

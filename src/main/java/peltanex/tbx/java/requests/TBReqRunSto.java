/*
 * Runs a stored statement by its id in a transaction with a parameter tuple. It sends the code,
 * the statement id, the transaction id, the parameters, the timeout and an alignment flag of 1. It
 * receives a query descriptor, a count and a tuple. The constructor does the exchange under the
 * connection lock; getQueryDescriptor and getCount read the first two replies.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeCt;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeTb;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqRunSto extends TBRequest {

    private TBTypeR 	request=new TBTypeR(Request.RUNSTO_R);
    private TBTypeM     stmtId;
    private TBTypeM     taid;
    private TBTypeTb    parameters;
    private TBTypeTo	timeout;
    private TBTypeSh	needalign;

    private TBTypeQd    qd=new TBTypeQd();
    private TBTypeTb    tuple=new TBTypeTb();
    /**
     * Although tuple is declared before count, the reply order comes from getValuesToReceive,
     * where count is read second.
     */
    private TBTypeCt    count=new TBTypeCt();

    public  TBReqRunSto(TBXJavaConnection connection, 
    				TBXJavaTransaction transaction, 
    				int 	stmtId, 
    				TBTypeTb 	parameters) throws SQLException {

		this.stmtId=new TBTypeM(stmtId);
		this.taid=new TBTypeM(transaction.getTaid());
		// The caller's tuple is sent by reference, so it must be complete before construction.
		this.parameters=parameters;
		this.timeout=new TBTypeTo(transaction.getTimeout());
		this.needalign=new TBTypeSh((short)1);
	
		synchronized (connection) {
		    connection.send(this);
		    connection.receive(this);
		}
    }

    public TBTypeQd   getQueryDescriptor() {
	return qd;
    }

    public TBTypeCt   getCount() {
	return count;
    }

    public TBTypeR      getRequestCode() {
	return request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection connection) {
		TBType[] valuesToSend=new TBType[6];
		valuesToSend[0]=request;
		valuesToSend[1]=stmtId;
		valuesToSend[2]=taid;
		valuesToSend[3]=parameters;
		valuesToSend[4]=timeout;
		valuesToSend[5]=needalign;
    	return valuesToSend;
    }


    /**
     * Reply slots follow the order descriptor, count, tuple; the tuple has no getter.
     */
    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
		TBType[] valuesToReceive=new TBType[3];
		valuesToReceive[0]=qd;
		valuesToReceive[1]=count;
		valuesToReceive[2]=tuple;
    	return valuesToReceive;
    }
}

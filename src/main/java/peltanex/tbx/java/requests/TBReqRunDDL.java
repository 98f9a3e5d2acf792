/*
 * Runs one DDL statement text inside a transaction. It sends the code, the statement, the
 * transaction id and the transaction's timeout, and receives a query descriptor. The constructor
 * performs the exchange under the connection lock.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqRunDDL extends TBRequest {

    private TBTypeR 	  request=new TBTypeR(Request.RU_DDL_R);

    private TBTypeSt      statement;
    private TBTypeM 	  taid;
    private TBTypeTo	  timeout;

    /**
     * Reply slot; no getter is defined, so it is filled but not exposed by this class.
     */
    private TBTypeQd      qd=new TBTypeQd();

    public  TBReqRunDDL(TBXJavaConnection connection, TBXJavaTransaction transaction, String statement) throws SQLException {
	this.statement=new TBTypeSt(statement);	
	// Both the id and the timeout are read from the transaction, so a null transaction throws
	// NullPointerException here, before anything is sent.
	this.taid=new TBTypeM(transaction.getTaid());
	this.timeout=new TBTypeTo(transaction.getTimeout());
	synchronized (connection) {
	    connection.send(this);
	    connection.receive(this);
	}
    }

    public TBTypeR      getRequestCode() {
	return request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection connection) {
	TBType[] valuesToSend=new TBType[4];
	valuesToSend[0]=request;
	valuesToSend[1]=statement;
	valuesToSend[2]=taid;
	valuesToSend[3]=timeout;
	return valuesToSend;
    }
 
    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
	TBType[] valuesToReceive=new TBType[1];
	valuesToReceive[0]=qd;
	return valuesToReceive;
    }

}

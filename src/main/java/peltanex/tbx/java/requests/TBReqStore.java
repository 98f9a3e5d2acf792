/*
 * Prepares a statement: it sends the statement text, an id obtained from GlobMtaId and a timeout,
 * and receives a statement id and a query descriptor. The constructor does the exchange under the
 * connection lock. getStatementId then gives an int of the kind that TBReqOpenSto and TBReqRunSto
 * take as their statement id.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.GlobMtaId;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqStore extends TBRequest {

    private TBTypeR       request=new TBTypeR(Request.STORE_R);
    private TBTypeSt      statement;
    private TBTypeMt      globMtaId;
    private TBTypeTo	  timeout;

    /**
     * Created with the no-arg constructor so the reply can fill it; getStatementId reads its value
     * afterwards.
     */
    private TBTypeM       stmtId=new TBTypeM();
    private TBTypeQd      qd=new TBTypeQd();

    public  TBReqStore(TBXJavaConnection connection, 
    		TBXJavaTransaction transaction, String statement) 
    		throws SQLException { 

		this.statement=new TBTypeSt(statement);
		globMtaId=GlobMtaId.getGlobMtaId();
		
		// without a transaction a default timeout is used
		if(transaction==null){
			// Example: with transaction null the timeout sent is 30; otherwise it is the
			// transaction's own. No transaction id is sent, so a null transaction causes no
			// failure.
			this.timeout=new TBTypeTo(30);	
		}
		else{	
			this.timeout=new TBTypeTo(transaction.getTimeout());
		}	
		synchronized (connection) {
		    connection.send(this);
		    connection.receive(this);
		}
    }

    public int 	getStatementId(){
    	return stmtId.getValue();
    }

    public TBTypeQd   getQueryDescriptor() {
    	return qd;
    }

    public TBTypeR      getRequestCode() {
    	return request;
    }

    /**
     * The id from GlobMtaId goes in the third slot, where other requests in this package send a
     * transaction id.
     */
    public TBType[] getValuesToSend(TBXJavaConnection connection) {
		TBType[] valuesToSend=new TBType[4];
		valuesToSend[0]=request;
		valuesToSend[1]=statement;
		valuesToSend[2]=globMtaId;
		valuesToSend[3]=timeout;
    	return valuesToSend;
    }

    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
		TBType[] valuesToReceive=new TBType[2];
		valuesToReceive[0]=stmtId;
		valuesToReceive[1]=qd;
    	return valuesToReceive;
    }
}

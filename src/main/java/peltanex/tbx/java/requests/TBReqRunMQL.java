/*
 * Runs a statement text in a transaction and receives three reply values: a query descriptor, a
 * count and a tuple. It sends the code, the statement, the transaction id, the timeout and an
 * alignment flag of 1, all under the connection lock inside the constructor. getQueryDescriptor
 * and getCount expose the first two reply values.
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
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTb;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqRunMQL extends TBRequest {

    private TBTypeR 	  request=new TBTypeR(Request.RU_MQL_R);

    private TBTypeSt      statement;
    private TBTypeM 	  taid;
    private TBTypeTo	  timeout;
    private TBTypeSh	  needalign;

    private TBTypeQd      qd=new TBTypeQd();
    private TBTypeCt	  count=new TBTypeCt();
    /**
     * Third reply slot; it has no getter, so whatever is read into it stays inside the object.
     */
    private TBTypeTb	  tuple=new TBTypeTb();

    public  TBReqRunMQL(TBXJavaConnection connection, TBXJavaTransaction transaction, String statement) throws SQLException {
	this.statement=new TBTypeSt(statement);	
	this.taid=new TBTypeM(transaction.getTaid());
	this.timeout=new TBTypeTo(transaction.getTimeout());
	// The flag is always 1 in this request.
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
	TBType[] valuesToSend=new TBType[5];
	valuesToSend[0]=request;
	valuesToSend[1]=statement;
	valuesToSend[2]=taid;
	valuesToSend[3]=timeout;
	valuesToSend[4]=needalign;
	return valuesToSend;
    }
 
    /**
     * The reply order is descriptor, count, tuple, and it must match the order in which values
     * arrive.
     */
    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
	TBType[] valuesToReceive=new TBType[3];
	valuesToReceive[0]=qd;
	valuesToReceive[1]=count;
	valuesToReceive[2]=tuple;
    	return valuesToReceive;
    }

}

/*
 * Opens a stored statement by id for a transaction and a query id, passing a parameter tuple, and
 * receives a query descriptor. Values go out as code, statement id, transaction id, query id,
 * parameters, the transaction's timeout and an alignment flag of 1. The constructor does the
 * exchange under the connection lock, and getQueryDescriptor exposes the result.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeTb;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqOpenSto extends TBRequest {

    private TBTypeR 	  request=new TBTypeR(Request.OPSTO_R);
    private TBTypeM       stmtId;
    private TBTypeM       taid;
    private TBTypeM       quid;
    private TBTypeTb      parameters;
    private TBTypeTo	  timeout;
    private TBTypeSh      needalign;

    /**
     * Created empty so the reply has an object to fill; getQueryDescriptor returns this same
     * instance.
     */
    private TBTypeQd      qd=new TBTypeQd();

    public  TBReqOpenSto(TBXJavaConnection connection,
    			TBXJavaTransaction 		transaction,
    			int 					stmtId,
    			int						quid,
    			TBTypeTb 				parameters) throws SQLException {

		this.stmtId	 	= new TBTypeM(stmtId);
		this.taid 	 	= new TBTypeM(transaction.getTaid());
		this.quid 	 	= new TBTypeM(quid);
		// The parameter tuple is stored by reference and sent as given, so the caller must fill it
		// before constructing.
		this.parameters = parameters;
		this.timeout  	= new TBTypeTo(transaction.getTimeout());
		// Set to 1, as in the other requests in this package that send this flag.
		this.needalign  = new TBTypeSh((short)1);
	
		synchronized (connection) {
		    connection.send(this);
		    connection.receive(this);
		}
    }

    public TBTypeQd   getQueryDescriptor() {
	return qd;
    }

    public TBTypeR      getRequestCode() {
	return request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection connection) {
		TBType[] valuesToSend=new TBType[7];
		valuesToSend[0]=request;
		valuesToSend[1]=stmtId;
		valuesToSend[2]=taid;
		valuesToSend[3]=quid;
		valuesToSend[4]=parameters;
		valuesToSend[5]=timeout;
		valuesToSend[6]=needalign;
	return valuesToSend;
    }


    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
	TBType[] valuesToReceive=new TBType[1];
	valuesToReceive[0]=qd;
	return valuesToReceive;
    }
}

/*
 * Asks for a database context to be run. It sends the database name, a context id and a timeout,
 * and receives a port, a process id, the context id and a dedicated flag. The constructor performs
 * the exchange under the connection lock.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBType24;
import peltanex.tbx.java.stypes.TBTypeLo;
import peltanex.tbx.java.stypes.TBTypePd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqRunContext extends TBRequest {

    private TBTypeR 	  request=new TBTypeR(Request.RUN_CONTEXT_R);

    private TBTypeSt      dbName;
    private TBTypeLo      contextID;
	private	TBTypeTo	  tbxTimeout;
	private	TBType24      port=new TBType24();
	private	TBType24      DBpid=new TBType24();
	private	TBTypeLo      dedicated=new TBTypeLo();

    public  TBReqRunContext(TBXJavaConnection connection, String dbName, TBTypeLo contextID, TBTypeTo tbxTimeout) throws SQLException {
	this.dbName=new TBTypeSt(dbName);	
	// The caller's context id object is listed both for sending and for receiving, so one shared
	// object serves both roles and the caller keeps a reference to it.
	this.contextID=contextID;
	this.tbxTimeout=tbxTimeout;
	
	synchronized (connection) {
	    connection.send(this);
	    connection.receive(this);
	}
    }

    public boolean	isDedicated() {
		// Nonzero means dedicated: 0 gives false, and any other value gives true.
		return dedicated.getValue()!=0;
	}
	
    public TBType24	getPort() {
		return port;
	}

    public TBTypePd	getPid() {
		// The process id arrives as a TBType24 and is wrapped in a new TBTypePd on each call.
		return new TBTypePd(DBpid.getValue());
	}
	
    public TBTypeLo	getContextID() {
		return contextID;
	}

    public TBTypeR      getRequestCode() {
	return request;
	}

    public TBType[] getValuesToSend(TBXJavaConnection connection) {
	TBType[] valuesToSend=new TBType[4];
	valuesToSend[0]=request;
	valuesToSend[1]=dbName;
	valuesToSend[2]=contextID;
	valuesToSend[3]=tbxTimeout;
	return valuesToSend;
    }

 
    /**
     * The reply order is port, process id, context id, flag; this differs from the field
     * declaration order.
     */
    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
	TBType[] valuesToReceive=new TBType[4];
	valuesToReceive[0]=port;
	valuesToReceive[1]=DBpid;
	valuesToReceive[2]=contextID;
	valuesToReceive[3]=dedicated;
	return valuesToReceive;
	}

}

/*
 * Asks the peer for connection details by sending a request code and the local machine value. It
 * reads back a port, a multiplexing flag, a database process id, a type and an apln value. The
 * constructor does the whole exchange under the connection lock, so the getters return filled
 * values as soon as the object exists. The reply slots are created at field declaration so that
 * receive has objects to fill.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBType24;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypePd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;

public class TBReqKernel extends TBRequest  {

    private TBTypeR 	request=new TBTypeR(Request.RET_REQ);
    private TBTypeM		localMachine;
    private TBType24	port=new TBType24();
    private TBTypeSh	multiplexed=new TBTypeSh();
    private TBTypePd    db_pid=new TBTypePd();
    private TBTypeM 	type=new TBTypeM();
    private TBTypeM 	apln=new TBTypeM();

    public TBReqKernel(TBXJavaConnection connection) throws SQLException {
	localMachine=new TBTypeM(TBConst.MACHINE);
	synchronized (connection) {
	    connection.send(this);
	    connection.receive(this);
	}
    }


    public TBType24	getPort(){
	return port;
    }

    /**
     * Any nonzero value counts as multiplexed: 0 gives false, while 1 or 2 give true.
     */
    public boolean	isMultiplexed(){
    	return multiplexed.getValue()!=0;
    }
    
    public TBTypePd	getDBpid(){
	return db_pid;
    }
    
    public TBTypeM	getType(){
	return type;
    }
    
    /**
     * @return Returns the apln.
     */
    public TBTypeM getApln() {
        return this.apln;
    }
    public TBTypeR      getRequestCode() {
	return request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection connection) {
	TBType[] valuesToSend=new TBType[2];
	valuesToSend[0]=request;
	valuesToSend[1]=localMachine;
	return valuesToSend;
    }

    /**
     * Five reply slots against two sent values; the order here must match the order in which the
     * reply arrives.
     */
    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
	TBType[] valuesToReceive=new TBType[5];
	valuesToReceive[0]=port;
	valuesToReceive[1]=multiplexed;
	valuesToReceive[2]=db_pid;
	valuesToReceive[3]=type;
    	valuesToReceive[4]=apln;
	return valuesToReceive;
    }

}

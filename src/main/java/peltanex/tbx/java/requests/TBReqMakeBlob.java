/*
 * Creates a named blob from a BlobStream within a transaction. It sends the request code, the
 * name, the transaction id and the blob data in one exchange that the constructor starts under the
 * connection lock. The class overrides the stream methods: writeTBStream writes the four values
 * itself, and readTBStream reads nothing, which matches the empty receive list.
 */
package peltanex.tbx.java.requests;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeBl;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.types.helpers.BlobStream;

public class TBReqMakeBlob extends TBRequest {
    private TBTypeR     request=new TBTypeR(Request.MKBLOB_R);
    private TBTypeSt	blobName;
    private TBTypeM     taid;
    private TBTypeBl	blobPackage;

    public TBReqMakeBlob(TBXJavaConnection connection, 
    		TBXJavaTransaction transaction, BlobStream stream, 
    		String name) throws SQLException {
		blobName      =new TBTypeSt(name);
		taid          =new TBTypeM(transaction.getTaid());
		// The package takes the stream together with the size the stream reports.
		blobPackage=new TBTypeBl(stream,stream.getSize());
		
		synchronized(connection){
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
	valuesToSend[1]=blobName;
	valuesToSend[2]=taid;
	valuesToSend[3]=blobPackage;
	return valuesToSend;
    }


    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
	return new TBType[0];
    }
    
    /**
     * Returns at once, so no reply bytes are consumed by this request.
     */
    @Override
	public void readTBStream(DataInput in, TBXJavaConnection connection)
			throws SQLException, IOException {
    	return;
	}

	@Override
	public void writeTBStream(DataOutput out, TBXJavaConnection connection)
			throws SQLException, IOException {
		// Written in the same order as getValuesToSend: code, name, transaction id, blob. A change
		// to one list must be made in the other too.
		request.writeTBStream(out, connection);
		
		blobName.writeTBStream(out, connection);
		taid.writeTBStream(out, connection);
		blobPackage.writeTBStream(out, connection);
	}

}

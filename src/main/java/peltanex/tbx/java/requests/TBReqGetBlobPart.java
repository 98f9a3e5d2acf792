/*
 * Fetches one slice of a stored blob in a single round trip that the constructor makes. The blob
 * is identified by six attributes copied from a BlobStream, the transaction by its id, and the
 * slice by an offset and a range. After construction the reply sits in blobPackage and is read
 * through getStream and getStreamLength. getValuesToSend and getValuesToReceive hand the
 * connection the outgoing values and the single reply slot.
 */
package peltanex.tbx.java.requests;

import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBInteger;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeBf;
import peltanex.tbx.java.stypes.TBTypeBl;
import peltanex.tbx.java.stypes.TBTypeBy;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.types.helpers.BlobStream;

public class TBReqGetBlobPart extends TBRequest {

    private TBTypeR  	 request=new TBTypeR(Request.GETBLOBPART_R);
    private TBTypeBf     bf;
    private TBTypeM      taid;
    private TBTypeBy	 addrCheck;
    private TBInteger  	 offset;
    private TBInteger  	 range;
    /**
     * Created up front so the reply has an object to fill; both getters read from this same
     * instance.
     */
    private TBTypeBl	 blobPackage=new TBTypeBl();

    public TBReqGetBlobPart(TBXJavaConnection connection, 
    		TBXJavaTransaction transaction, BlobStream stream, 
    		int blobOffset, int blobRange) throws SQLException {

		// Copies six attributes of the stream into one descriptor, in the argument order of
		// TBTypeBf's constructor.
		bf            =new TBTypeBf(stream.getSize(),stream.getSegid(),stream.getStype(),
				stream.getHaddr(),stream.getLaddr(),stream.getDev());
		taid          =new TBTypeM(transaction.getTaid());
		addrCheck     =new TBTypeBy(new Byte((byte)1));
		offset		  =new TBInteger(blobOffset);
		range		  =new TBInteger(blobRange);
		
		// Holding the connection lock keeps this send and its receive together, so another thread
		// that locks the same connection cannot put its own request in between.
		synchronized(connection){
			connection.send(this);
			connection.receive(this);
		}
    }
    public InputStream getStream() {
		return blobPackage.getValue();
    }
    

    public int getStreamLength(){
		return blobPackage.getStreamLength();
    }    
    
    public TBTypeR      getRequestCode() {
	return request;
    }

    /**
     * Entries go out in index order: code, descriptor, transaction id, flag, offset, range.
     */
    public TBType[] getValuesToSend(TBXJavaConnection connection) {
		TBType[] valuesToSend=new TBType[6];
		valuesToSend[0]=request;
		valuesToSend[1]=bf;
		valuesToSend[2]=taid;
		valuesToSend[3]=addrCheck;
		valuesToSend[4]=offset;
		valuesToSend[5]=range;
		return valuesToSend;
    }

    public TBType[] getValuesToReceive(TBXJavaConnection connection) {
		TBType[] valuesToReceive=new TBType[1];
		valuesToReceive[0]=blobPackage;
    	return valuesToReceive;
    }

}

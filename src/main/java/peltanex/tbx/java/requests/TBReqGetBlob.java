package peltanex.tbx.java.requests;

import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeBf;
import peltanex.tbx.java.stypes.TBTypeBl;
import peltanex.tbx.java.stypes.TBTypeBy;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.types.helpers.BlobStream;

/**
 * Class which represents an get blob request.
 */
public class TBReqGetBlob extends TBRequest{

	private TBTypeR request = new TBTypeR(Request.GTBLOB_R);
	private TBTypeBf bf;
	private TBTypeM taid;
	private TBTypeBy addrCheck; // H-addresses assumed
	private TBTypeBl blobPackage = new TBTypeBl(); 

	/** 
	 * Sends the request and reads the answer from the server.
	 * 
	 * @param con the connection to the server.
	 * @param tx the transaction which is used to read the blob.
	 * @param stream stream object which describes the blob. (Position of the blob in the database file)
	 * @throws SQLException if an error occurs.
	 */
	public TBReqGetBlob( TBXJavaConnection con, TBXJavaTransaction tx, BlobStream stream ) throws SQLException{
		// Six values are taken from the stream in this order: size, segid, stype, haddr, laddr,
		// dev.
		bf = new TBTypeBf(stream.getSize(), stream.getSegid(), stream.getStype(), stream.getHaddr(), stream.getLaddr(), stream.getDev());
		// tx must not be null.
		taid = new TBTypeM(tx.getTaid());
		// Always 1 for this request.
		addrCheck = new TBTypeBy(new Byte((byte)1)); 
		synchronized(con){
			con.send(this);
			con.receive(this);
		}		
	}
	
	/**
	 * 
	 * @return the input stream with the needed data;
	 */
	public InputStream getStream(){
		// Meaningful only after the constructor returns; the data comes from the reply.
		return blobPackage.getValue();
	}

	/**
	 * 
	 * @return the length of the stream.
	 */
	public int getStreamLength(){
		return blobPackage.getStreamLength();
	}
	

	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	public TBTypeR getRequestCode(){
		return request;
	}
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		// Wire order: request code, bf, taid, addrCheck.
		return new TBType[]{request, bf, taid, addrCheck};
	}
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		// The blob package is the only value read back.
		return new TBType[]{blobPackage};
	}
	
}

/*
 * Asks the server for its communication version: the request sends the client's own version as a
 * one-element array, and the reply, also a size-prefixed array, is parsed by readTBStream below.
 * After the constructor returns, getCommVersion gives the first value the server sent.
 */
package peltanex.tbx.java.requests;

import java.io.DataInput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBUnsignedShort;

public class TBReqCommvers extends TBRequest
{
	private TBTypeR request = new TBTypeR(Request.COMMVERS_R);
	/**
	 * Starts as the client's version and goes out in the request; readTBStream then overwrites it
	 * with the first value of the reply.
	 */
	private TBUnsignedShort commVersion = new TBUnsignedShort(TBConst.COMMVERSION);
	
	/** 
	 * Sends the request and reads the answer.
	 * @param con The connection to the TB server.
	 * @throws SQLException If an error occurs.
	 */
	public TBReqCommvers( TBXJavaConnection con ) throws SQLException{
		synchronized( con ){
			con.send(this);
			con.receive(this);
		}
	}
	
	/**
	 * commVersion returned by the server.
	 * @return Maximal supported comm version by the server .
	 */
	public int getCommVersion() {
		return commVersion.getValue();
	}

	/* ########################################################################################
	 * 												Interface TBRequest
	 * ########################################################################################
	 */
	public TBTypeR getRequestCode(){
		return request;
	}
	public TBType[] getValuesToSend( @SuppressWarnings("unused") TBXJavaConnection con){
		// The 1 is the element count of the array that carries commVersion.
		return new TBType []{request, new TBUnsignedShort(1), commVersion};
	}
	/**
	 * Lists nothing because the reply is read by readTBStream.
	 */
	public TBType[] getValuesToReceive( @SuppressWarnings("unused") TBXJavaConnection con){
		return new TBType[]{};
	}	
	public void readTBStream( DataInput is, TBXJavaConnection con) throws SQLException, IOException{
		TBUnsignedShort sizeOfArray = new TBUnsignedShort();
		sizeOfArray.readTBStream(is, con);
		// A count of 0 leaves no version to read, so the reply is rejected.
		if( sizeOfArray.getValue() < 1 ){
			throw new IOException("commVersion array on communication channel is to small!");
		}
		commVersion.readTBStream(is, con);
		
		TBUnsignedShort value = new TBUnsignedShort();
		// Element 1 was read above, so the loop starts at 2; a count of 3 reads and discards two
		// more values, so the whole array is consumed from the stream.
		for( int i = 2; i <= sizeOfArray.getValue(); i++ ){
			value.readTBStream(is, con);
		}
	}
}

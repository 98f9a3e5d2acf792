package peltanex.tbx.java.stypes;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.tuple.TBTuple;

/**
 * Tuple buffer: end-of-data flag, section bounds and the buffer holding the tuples.
 *
 * @see TBXJavaConnection 
 */
public class TBTypeTb implements TBStreamInterface,TBType {
	/**
	 * Indicates whether a end of data occured or not.
	 */
	private TBTypeSh eod;
	/**
	 * The upper bound of the section.
	 */
	private TBInteger high;
	/**
	 * The lower bound of the section.
	 */
	private TBInteger low;
	/**
	 * The buffer which contains the data.
	 */
	private TBTypeBu buffer;

	private TBXJavaConnection mConnection=null;

	/**
	 * Creates new empty TBTypeTb object.
	 */
	public TBTypeTb() {
		super();	
		eod = new TBTypeSh();    
		high = new TBInteger();
		low = new TBInteger();
		buffer = new TBTypeBu();
	}
	
	public TBTypeTb(byte[] tuples) {
		super();
		this.eod=new TBTypeSh((short)0);
		this.buffer = new TBTypeBu(tuples);
		this.high = new TBInteger(tuples.length);
		this.low = new TBInteger(0);
	}


	/**
	 * True, if end of stream is reached.
	 */
	public boolean isEod() {
		return eod.getValue()!=0;
	}


	/**
	 * @param desc tuple descriptor
	 * @throws SQLException
	 * @return the TupleVector build from the buffer.
	 */
	public Vector getTupleVector( TBTypeQd desc ) throws SQLException {
	    InputStream bis = new ByteArrayInputStream(buffer.getValue());
	    Vector lResult=new Vector(1,30);
	    try {
	        while ( bis.available() > 0 ) {
	            lResult.addElement( new TBTuple(desc,bis,mConnection) );
	        }	
	    } catch (IOException e) {
            throw new SQLException("Error while getting TupleVector: "+e.getMessage());
	    }
	    return lResult;
	}
	
	public String getLogString(TBXJavaConnection con) {
        String result="Tb(";
        result+=eod.getLogString(con);
        result+=", ";
        result+=high.getLogString(con);
        result+=", ";
        result+=low.getLogString(con);
        result+=", ";
        result+=buffer.getLogString(con);
        result+=")";
        return result;
    }
	
	
	public void readTBStream(DataInput stream, TBXJavaConnection con) throws SQLException,IOException {
	    mConnection = con;
		eod.readTBStream(stream,con);
		high.readTBStream(stream,con);
		low.readTBStream(stream,con);
		buffer.readTBStream(stream,con);
	}

	
	public void writeTBStream(DataOutput stream, TBXJavaConnection con) throws SQLException,IOException {
	    mConnection = con;
		eod.writeTBStream(stream,con);
		high.writeTBStream(stream,con);
		low.writeTBStream(stream,con);
		buffer.writeTBStream(stream,con);
	}
}

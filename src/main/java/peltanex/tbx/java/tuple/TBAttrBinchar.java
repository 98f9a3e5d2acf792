/*
 * Wraps a binary character value and converts it to and from the tuple layout of a four-byte
 * big-endian length followed by that many bytes. A null or empty input leaves the field's initial
 * TBBinchar in place.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBBinchar;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrBinchar extends TBAttr {
	private TBBinchar value=new TBBinchar();
	
	/**
	 * Construct a TBBinchar denoted by an Attribute. 
	 */
	public TBAttrBinchar(TBBinchar theValue) {
		value=theValue;
	}

	public TBObject getValue() throws SQLException {
		return value;
	}

	
	/**
	 * Construct a new TBBinchar and sets the Data to the given byte array.  
	 */
	public TBAttrBinchar(TBXJavaConnection con, byte[] a) throws SQLException {
		super(con);
		if (a==null || a.length==0) { // Not initialized value
			return;
		}
		int theLength=readInteger(a,0);
		// Rejects a length that is negative or longer than what follows the prefix; bytes past it
		// are ignored, so {0,0,0,2,'a','b','c'} yields "ab".
		if (theLength<0 || theLength>a.length-4)
			throw TBException.getTBException(TBErrorConst.TUPLE_BUFFER_PARSE_ERROR,"TBAttrBinchar");
		byte[] b=new byte[theLength];
		System.arraycopy(a,4,b,0,theLength);
		value.setCharEncoding(con.getCharEncodingFactory());
		value.setBytes(b);
	}


	public byte[] getInternalValue( ) throws SQLException {
		if (this.isNull()) 
			return new byte[0];
		byte[] raw = value.getBytes();
		// Only the low 16 bits of the byte count are used, for both the prefix and the copy.
		byte[] ib = new byte[4+(raw.length & 0xFFFF)];
		insertInteger(ib, 0, raw.length & 0xFFFF);
		System.arraycopy(raw, 0, ib, 4, raw.length & 0xFFFF);
		
		return ib;
	}
}

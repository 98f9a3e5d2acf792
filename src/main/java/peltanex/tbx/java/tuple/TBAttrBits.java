/*
 * Wraps a bit string stored as a four-byte bit count followed by the bits packed into whole bytes.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBBits;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrBits extends TBAttr {
	private TBBits value=new TBBits();
	public TBAttrBits( TBBits theValue ) {
		if (theValue!=null)
			value=theValue;	
	} 
	public TBObject getValue() throws SQLException {
		return value;
	}
	public TBAttrBits( TBXJavaConnection con, byte[] a ) throws SQLException {
		super(con);
		if (a==null || a.length==0) { // Not initialized value
			return;
		}
		int length=readInteger(a,0);
		// Bytes needed is the bit count rounded up to eighths, e.g. 10 bits need 2 bytes and so at
		// least 6 in total; the long cast keeps length+7 from overflowing near Integer.MAX_VALUE.
		if (length<0 || ((long)length+7)/8 > a.length-4)
			throw TBException.getTBException(TBErrorConst.TUPLE_BUFFER_PARSE_ERROR,"TBAttrBits");
		byte array[]=new byte[(length+7)/8];
		System.arraycopy(a,4,array,0,array.length);
		this.value=new TBBits(length,array);
		value.setCharEncoding(con.getCharEncodingFactory());
	}
	
	public byte[] getInternalValue( ) throws SQLException {
		if (this.isNull()) 
			return new byte[0];
		byte[] ba = new byte[4+(value.getLength()+7)/8];
		insertInteger( ba, 0, value.getLength() );
		// Copies exactly the rounded-up byte count, so getBitArray must hold at least that many
		// bytes.
		System.arraycopy( value.getBitArray(), 0, ba, 4, ba.length - 4 );
		return ba;
	}
}

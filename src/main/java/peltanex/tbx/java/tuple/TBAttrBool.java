/*
 * Wraps a boolean stored as one byte: any nonzero first byte reads as true, and true or false are
 * written back as 1 or 0.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBBool;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrBool extends TBAttr {
	private TBBool value=new TBBool();
	public TBAttrBool( TBBool theValue ) {
		if (theValue!=null)
			value=theValue;	
	} 
	public TBObject getValue() throws SQLException {
		return value;
	}
	
	public TBAttrBool( TBXJavaConnection con, byte[] a ) throws SQLException {
		super(con);
		if (a==null || a.length==0) { // Not initialized value
			return;
		}
		// Only the first byte is examined; an empty array leaves the initial TBBool untouched.
		value.setBoolean(a[0]!=0);
		value.setCharEncoding(con.getCharEncodingFactory());
	}
		
	public byte[] getInternalValue()  throws SQLException {
		byte[] realArray;
		// A null value is written as an empty array rather than a byte.
		if (isNull()) {
			realArray=new byte[0];
		}
		else {
			realArray=new byte[1];
			realArray[0]=(byte)((value.getBoolean()==true)?1:0);
		}
		return realArray;
	 }
	
}

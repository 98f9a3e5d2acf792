/*
 * Wraps a character value whose concrete class comes from TypeToClass for the given type code; it
 * is read from zero-terminated bytes and written back with a zero appended.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrChar extends TBAttr {
	private TBObject value=null;
	public TBAttrChar( int tbtype ) throws SQLException {
		value=TypeToClass.getInstance(tbtype);
	}

	public TBAttrChar( TBObject theValue ) {
		if (theValue!=null)
			value=theValue;	
	} 
	public TBAttrChar( TBXJavaConnection con, byte[] a, int tbtype ) throws SQLException {
		super(con);
		// The value object is created even for empty input, so getValue then returns an instance
		// of the type's class rather than null.
		value=TypeToClass.getInstance(tbtype);
		if (a==null || a.length==0) { // Not initialized Value
			return;
		}
		int len=a.length;
		int i=0;
		// Copies up to the first zero byte or the array end, so no terminator is required:
		// {'a','b',0,'x'} yields "ab".
		while (i<len && a[i]!=0) {
			i++;
		}
		byte[] bytes= new byte[i];
		System.arraycopy(a,0,bytes,0,i);
		value.setBytes(bytes);
		value.setCharEncoding(con.getCharEncodingFactory());
	}
	public TBObject getValue() throws SQLException {
		return value;
	}
	
	/**
	 * Returns the bytes of the value, terminated by a zero byte.
	 */
	public byte[] getInternalValue() throws SQLException  {
		if (isNull())
			return new byte[0];
		byte ba[] = value.getBytes();
		byte b[]=new byte[ba.length+1];
		System.arraycopy(ba,0,b,0,ba.length);
		b[ba.length]=0; // termination
		return b;
	}

}

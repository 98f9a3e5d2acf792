/*
 * Wraps a datetime stored as a four-byte qualifier followed by seven two-byte fields, 18 bytes in
 * all.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBDatetime;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrDatetime extends TBAttr {
	private TBDatetime value=new TBDatetime();
	public TBAttrDatetime( TBDatetime theValue ) {
		value=theValue;	
	}
	public TBObject getValue() throws SQLException {
		return value;
	}
	
	public TBAttrDatetime( TBXJavaConnection con, byte[] a ) throws SQLException {
		super(con);
		if (a==null || a.length==0) {
			return;
		}
		 int qual=readInteger(a,0);
		 short[] vals=new short[7];
		 // Reads only as many whole shorts as the array holds, up to seven; with 10 bytes,
		 // (10-4)/2 gives three, and the other four stay 0.
		 for (int i=0; i<(a.length-4)/2 && i<7; i++) {
			 vals[i]=readShort(a,4+(i*2));
		 }
		 value=new TBDatetime(qual,vals);
		value.setCharEncoding(con.getCharEncodingFactory());
	}
		
	
	public byte[] getInternalValue()  throws SQLException {
		if (this.isNull())
			return new byte[0];
		byte b[]=new byte[18];
		insertInteger(b,0,value.getQual());
		short dt[]=value.getVal();
		// Writing always emits all seven fields, so getVal must return at least seven.
		for (int i=0; i<7; i++) {
			insertShort(b,4+i*2,dt[i]);		
		}
		return b;
	}
	
}

/*
 * Wraps a blob reference: it is parsed from a fixed 18-byte descriptor into a BlobStream, but
 * written out as the stream's name terminated by a zero byte.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBBlob;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrBlob extends TBAttr {
	TBBlob value=new TBBlob();
	public TBAttrBlob( TBBlob theValue ) throws SQLException {
		value=theValue;	
	}
	public TBObject getValue() throws SQLException {
		return value;
	}
	public TBAttrBlob(TBXJavaConnection con, byte[] array) throws SQLException {
		super(con);
		if (array==null || array.length==0) {  // No initialized value
			return;
		}
		// Layout: segment length at 0, segment id at 4, two flag bytes at 8 and 9, bytes 10 and 11
		// not read, lower bound at 12 and a two-byte difference at 16.
		testArrayLength(array,18);
		int BlobLseg= readInteger(array,0);
		int EsegId = readInteger(array,4);
		byte EsegDel = array[8];
		byte MvBlob	= array[9];
		int BlobStrLowBd = readInteger(array,4+8);
		short BlobStrHiDif = readShort(array,8+8); 
		this.value.setCharEncoding(con.getCharEncodingFactory());
		this.value.setBlobStream(new BlobStream(BlobLseg,EsegId,EsegDel,MvBlob,BlobStrLowBd,BlobStrHiDif));
	}
	
	
	public byte[] getInternalValue() throws SQLException  {
		if (this.isNull())
			return new byte[0];
		// String.getBytes() without arguments uses the platform default charset.
		byte ba[]=value.getBlobStream().getName().getBytes();
		byte b[]=new byte[ba.length+1];
		b[ba.length]=0; // termination
		System.arraycopy(ba,0,b,0,ba.length);
		return b;
	}
}

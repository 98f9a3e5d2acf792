/*
 * Wraps a floating value of a given type code that travels as a zero-terminated text string; the
 * connection constructor creates the typed value, and setValueFromStream later fills it from the
 * stream.
 */
package peltanex.tbx.java.tuple;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrFloat extends TBAttr {
	private int type=TBConst.TB__DOUBLE;
	private TBObject mValue;
	/**
	 * Returns the stored code, so it answers without consulting the value.
	 */
	public int getTBType() {
		return type;
	}
	public TBAttrFloat(int tbtype) throws SQLException {
		type=tbtype;
		mValue=TypeToClass.getInstance(tbtype);
	}
	public TBAttrFloat(TBObject value) throws SQLException {
		type=value.getTBType();
		mValue=value;
	}
	public TBObject getValue() throws SQLException {
		return mValue;
	}

	protected TBAttrFloat(TBXJavaConnection con, byte[] a, int tbtype) throws SQLException {
		super(con);
		type=tbtype;
		mValue=TypeToClass.getInstance(tbtype);
		mValue.setCharEncoding(con.getCharEncodingFactory());
	}

	/**
	 * Reads bytes until a zero, mapping each to the char with the same code, and grows the 50-char
	 * buffer by 10 when full. Returns the bytes consumed including the terminator: "1.5" then zero
	 * gives 4. A leading zero leaves the value unchanged and returns 1; end of stream before a
	 * zero becomes an SQLException.
	 */
	protected int setValueFromStream( InputStream in ) throws SQLException {
		int len=0;
		char[] buffer=new char[50];
		try {
			int c=in.read();
			while (c!=0) { // the value is terminated by a zero byte
				if (c<0)
					throw new IOException("Internal Error in TBTuple: no more bytes on stream");
				if (len==buffer.length) {
					char[] tmp=new char[buffer.length+10];
					System.arraycopy(buffer,0,tmp,0,buffer.length);
					buffer=tmp; 
				}
				buffer[len]=(char)c;
				len++;
				c=in.read();
			}
		} catch (IOException e) {
			throw new SQLException(e.getMessage());
		}
		if (len>0) {
			mValue.setString(new String(buffer,0,len));
		}
		return len+1;
	}
	
	protected byte[] getStringArray() throws SQLException {
		// A null value becomes a lone zero byte, i.e. an empty terminated string.
		if (isNull()) {
			return new byte[] {0};
		}
		String s= mValue.getString();
		byte[] b=new byte[s.getBytes().length+1];
		b[s.getBytes().length]=0;
		System.arraycopy(s.getBytes(),0,b,0,s.getBytes().length);
		return b;
	}
	
	public byte[] getInternalValue()  throws SQLException { 
		if (isNull()) {
			return new byte[0];
		}
		return new byte[8];
	}
}

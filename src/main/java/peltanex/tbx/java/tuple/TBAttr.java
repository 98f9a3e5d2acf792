/*
 * Base for tuple attributes: subclasses supply the decoded value and its wire bytes, while this
 * class answers null and type queries through that value and offers big-endian helpers for reading
 * and writing integers and shorts in byte arrays. The connection stored here is what subclasses
 * use to set the value's character encoding. Every array read or write helper checks the length
 * first and raises a tuple-buffer parse error when the array is too short.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Basic class to access the content of a tuple attribute.
 * Basic class for the explicit types Boolean, Chars, etc...
 */
public abstract class TBAttr implements TBAttribute {
	protected TBXJavaConnection mConnection;

	public TBAttr() {
	}

	
	
	/**
	 * Construct an Attribute bound to the given connection.
	 */
	public TBAttr(TBXJavaConnection con) throws SQLException {
		setConnection(con);
	}
	
	public void setConnection(TBXJavaConnection con) {
		mConnection=con;
	}
	
	/**
	 * Both isNull and getTBType ask the subclass's getValue, so it must not return null.
	 */
	public boolean isNull() throws SQLException {
		return getValue().isNull(); 
	}
	
	public int getTBType() throws SQLException {
		return getValue().getTBType();
	}

    /**
     * Maps a signed byte to 0..255, e.g. -1 (0xFF) becomes 255.
     */
    protected int unsignedInt(byte b)
    {
    	int ub=b;
    	if (ub<0)
    		ub+=256;
    	return ub;
    }  

    /**
     * Reads bytes first..last as one big-endian number; pow is lowered before each shift, so
     * {0x01,0x02} gives (1<<8)+2 = 258.
     */
    protected int toInteger( byte b[], int first, int last ) 
    {
    	int res = 0;
        int pow = (last-first+1)*8;

		for (int i = first; i<=last; i++) {
			res+=(unsignedInt(b[i]) << (pow-=8));
		}
		return res;
    }

    protected short toShort( byte b[], int first, int last ) 
    {
        return (short)toInteger(b, first, last );
    }
    
    /**
     * Returns a longer copy whose added tail bytes are zero.
     */
    protected byte[] expandByBytes(byte a[], int bytesMore)
    {
		byte[] lResult = new byte[a.length+bytesMore];
		System.arraycopy(a,0,lResult,0,a.length);
		return lResult;
    }

    protected int readInteger(byte theBuffer[], int offset) throws SQLException {
     	// Needs bytes offset through offset+3; the check throws before any index is touched.
     	testArrayLength(theBuffer,offset+4);
        return (unsignedInt(theBuffer[0+offset]) << 24) 
        		+ (unsignedInt(theBuffer[1+offset]) << 16) 
        		+ (unsignedInt(theBuffer[2+offset]) <<  8) 
        		+ (unsignedInt(theBuffer[3+offset]) <<  0);
    }

    protected short readShort(byte theBuffer[], int offset) throws SQLException {
     	testArrayLength(theBuffer,offset+2);
        return (short)((unsignedInt(theBuffer[0+offset]) <<  8) 
        				+ (unsignedInt(theBuffer[1+offset]) <<  0));
    }

    protected void insertInteger(byte buffer[], int offset, int theInt) throws SQLException 
    {
    	testArrayLength(buffer,offset+4);
		buffer[offset+0] = (byte)((theInt & ((0xFF<<24))) >> 24);
		buffer[offset+1] = (byte)((theInt & ((0xFF<<16))) >> 16); 
		buffer[offset+2] = (byte)((theInt & ((0xFF<<8 ))) >> 8); 
		buffer[offset+3] = (byte)((theInt & ((0xFF<<0 ))) >> 0);
    }

    protected void insertShort(byte buffer[], int offset, short theShort) throws SQLException 
    {
    	testArrayLength(buffer,offset+2);
		// theShort widens to int with its sign, but each mask keeps only the wanted byte.
		buffer[offset+0] = (byte)((theShort & ((0xFF<<8))) >> 8);
		buffer[offset+1] = (byte)((theShort & ((0xFF<<0))) >> 0); 
    }

    protected void testArrayLength(byte a[], int l) throws SQLException {
    	if (a.length<l)
    		throw TBException.getTBException(TBErrorConst.TUPLE_BUFFER_PARSE_ERROR,"TBAttr"); 
    }
    
    public abstract TBObject getValue() throws SQLException;
    
    public abstract byte[] getInternalValue( ) throws SQLException;

}

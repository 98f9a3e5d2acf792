package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * Unsigned 16 bit value, held in an int.
 */
public class TBUnsignedShort implements TBStreamInterface, TBType {
	private int value;
	/**
	 * Creates new TBUnsignedShort object with default value 0.
	 */
	public TBUnsignedShort() {
		super();	
	}
	/**
	 * Creates new TBUnsignedShort object with given value.
	 */
	public TBUnsignedShort(int value) {
		super();
		this.value = value;
	}
	
	public String getLogString(TBXJavaConnection con) {
		return "I2u("+value+")";
	}

	public int  getValue() {
        return value;
    }
	
	public void readTBStream(DataInput stream, TBXJavaConnection con) throws SQLException,IOException {
		value = stream.readUnsignedShort();
	}
	
	public void writeTBStream(DataOutput stream, TBXJavaConnection con) throws SQLException,IOException {
		stream.write((value >>> 8) & 0xFF);
		stream.write((value >>> 0) & 0xFF);
	}
}

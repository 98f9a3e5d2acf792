/*
 * Contract for objects that write themselves to, and read themselves from, a connection's data
 * streams, as used by send and receive.
 */
package peltanex.tbx.java;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

public interface TBStreamInterface{
	void readTBStream(DataInput stream, TBXJavaConnection connection) throws SQLException,IOException;
	void writeTBStream(DataOutput stream, TBXJavaConnection connection) throws SQLException,IOException;
}

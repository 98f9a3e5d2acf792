/*
 * Holds an mta id, an integer type code and a database list, and moves them to and from the TB
 * stream as one unit by delegating to each member in a fixed order. The log line is built from the
 * members' own log strings.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * TypeTr: mta id, a type code and a database list.
 */
public class TBTypeTr implements TBStreamInterface,TBType {
	TBTypeMt mtaId;
	TBInteger type;
	TBTypeMl databaseList;
	/**
	 * Creates new TBTypeTr object with empty members.
	 */
	public TBTypeTr() {
		super();	
		mtaId = new TBTypeMt();
		type  = new TBInteger();
		databaseList  = new TBTypeMl();
	}
	/**
	 * Creates new TBTypeTr object with the given members.
	 */
	public TBTypeTr(TBTypeMt mtaId, int type, TBTypeMl databaseList) {
		// The given mtaId and databaseList are kept as references; only type is wrapped in a new
		// TBInteger.
		super();
		this.mtaId   = mtaId;
		this.type    = new TBInteger(type);
		this.databaseList = databaseList;
	}
	
	public String getLogString(TBXJavaConnection con) {
        String result="Tr(";
        result+=mtaId.getLogString(con);
        result+=", ";
        result+=type.getLogString(con);
        result+=", ";
        result+=databaseList.getLogString(con);
        result+=")";
        return result;
    }

	
	/**
	 * Members are read in the order mtaId, type, databaseList, and writeTBStream uses the same
	 * order; changing only one of them would misalign every value after it.
	 */
	public void readTBStream(DataInput stream, TBXJavaConnection con) throws SQLException,IOException {
		mtaId.readTBStream(stream,con);
        type.readTBStream(stream,con);
        databaseList.readTBStream(stream,con);
	}
	
	public void writeTBStream(DataOutput stream, TBXJavaConnection con) throws SQLException,IOException {
		mtaId.writeTBStream(stream,con);
        type.writeTBStream(stream,con);
        databaseList.writeTBStream(stream,con);
	}
}

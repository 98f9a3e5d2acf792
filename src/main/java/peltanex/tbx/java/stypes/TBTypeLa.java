/*
 * Pairs an int high part with a short low part of an address and streams them in one fixed order,
 * high before low, so the reader and the writer stay aligned.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeLa implements TBStreamInterface, TBType {
    private TBInteger highAddr;
    private TBShort lowAddr;

    public TBTypeLa() {
        this.highAddr = new TBInteger();
        this.lowAddr = new TBShort();
    }

    public TBTypeLa(int highAddress, short lowAddress) {
        this.highAddr = new TBInteger(highAddress);
        this.lowAddr = new TBShort(lowAddress);
    }

    public String getLogString(TBXJavaConnection conn) {
        return "La(" + this.highAddr.getLogString(conn) + ", " + this.lowAddr.getLogString(conn) + ")";
    }

    /**
     * Reads into the field objects made by the constructors; both constructors create them, so
     * neither is null here.
     */
    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        this.highAddr.readTBStream(in, conn);
        this.lowAddr.readTBStream(in, conn);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        this.highAddr.writeTBStream(out, conn);
        this.lowAddr.writeTBStream(out, conn);
    }
}

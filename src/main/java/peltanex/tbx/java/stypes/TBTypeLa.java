package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * Pair of address parts written as a TBInteger followed by a TBShort. Read and write must keep
 * this order.
 */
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
        return "La(".concat(new StringBuilder(String.valueOf(this.highAddr.getLogString(conn))).append(", ").append(this.lowAddr.getLogString(conn)).append(")").toString());
    }

    /**
     * highAddr must come off the stream before lowAddr, mirroring writeTBStream.
     */
    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        DataInput dataInput = in;
        TBXJavaConnection tBXJavaConnection = conn;
        this.highAddr.readTBStream(dataInput, tBXJavaConnection);
        this.lowAddr.readTBStream(dataInput, tBXJavaConnection);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        DataOutput dataOutput = out;
        TBXJavaConnection tBXJavaConnection = conn;
        this.highAddr.writeTBStream(dataOutput, tBXJavaConnection);
        this.lowAddr.writeTBStream(dataOutput, tBXJavaConnection);
    }
}

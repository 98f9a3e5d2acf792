package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;

/**
 * Extends TBTypeA with lfId, which follows all TBTypeA fields on the wire.
 */
public class TBTypeLi extends TBTypeA {
    private TBInteger lfId;

    public TBTypeLi() {
        this.lfId = new TBInteger(0);
    }

    /**
     * Copies the host address and ap id from anAddr, and lpId becomes the lfId.
     */
    public TBTypeLi(TBTypeA anAddr, int lpId) {
        super(anAddr.getHostAddr(), anAddr.getApId());
        this.lfId = new TBInteger(lpId);
    }

    public int getLfId() {
        return this.lfId.getValue();
    }

    public String getLogString(TBXJavaConnection conn) {
        return "Li(".concat(new StringBuilder(String.valueOf(super.getLogString(conn))).append(", ").append(this.lfId.getLogString(conn)).append(")").toString());
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        DataInput dataInput = in;
        TBXJavaConnection tBXJavaConnection = conn;
        // The superclass fields must be read first because they precede lfId in the stream.
        super.readTBStream(dataInput, tBXJavaConnection);
        this.lfId.readTBStream(dataInput, tBXJavaConnection);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        DataOutput dataOutput = out;
        TBXJavaConnection tBXJavaConnection = conn;
        super.writeTBStream(dataOutput, tBXJavaConnection);
        this.lfId.writeTBStream(dataOutput, tBXJavaConnection);
    }
}

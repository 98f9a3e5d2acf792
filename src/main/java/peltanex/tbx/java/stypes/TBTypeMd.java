package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * Record of a host address, taCnt and dbIdent, streamed in that order. Because it embeds TBTypeH,
 * streaming it fails on comm versions 0 and 1.
 */
public class TBTypeMd implements TBStreamInterface, TBType {
    TBTypeH haddr;
    TBInteger taCnt;
    TBInteger dbIdent;

    public TBTypeMd() {
        this.haddr = new TBTypeH();
        this.taCnt = new TBInteger();
        this.dbIdent = new TBInteger();
    }

    /**
     * mh follows the TBTypeH rules: only 4- or 6-byte arrays are stored, and any other length
     * leaves addrlen at 0.
     */
    public TBTypeMd(byte[] mh, int tct, int dbid) {
        this.haddr = new TBTypeH(mh);
        this.taCnt = new TBInteger(tct);
        this.dbIdent = new TBInteger(dbid);
    }

    public String getLogString(TBXJavaConnection conn) {
        return "Md(".concat(new StringBuilder(String.valueOf(this.haddr.getLogString(conn))).append(", ").append(this.taCnt.getLogString(conn)).append(", ").append(this.dbIdent.getLogString(conn)).append(")").toString());
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        DataInput dataInput = in;
        TBXJavaConnection tBXJavaConnection = conn;
        this.haddr.readTBStream(dataInput, tBXJavaConnection);
        this.taCnt.readTBStream(dataInput, tBXJavaConnection);
        this.dbIdent.readTBStream(dataInput, tBXJavaConnection);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        DataOutput dataOutput = out;
        TBXJavaConnection tBXJavaConnection = conn;
        this.haddr.writeTBStream(dataOutput, tBXJavaConnection);
        this.taCnt.writeTBStream(dataOutput, tBXJavaConnection);
        this.dbIdent.writeTBStream(dataOutput, tBXJavaConnection);
    }
}

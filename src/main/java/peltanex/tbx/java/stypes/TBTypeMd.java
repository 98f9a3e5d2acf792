/*
 * Groups a host address, an int count and an int identifier, and streams them in that order: host
 * address, then count, then identifier. Because the host address part is a TBTypeH, reading or
 * writing needs a connection whose comm version is above 1.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeMd implements TBStreamInterface, TBType {
    /**
     * Package-private; both constructors create all three fields, so streaming does not find them
     * null.
     */
    TBTypeH haddr;
    TBInteger taCnt;
    TBInteger dbIdent;

    public TBTypeMd() {
        this.haddr = new TBTypeH();
        this.taCnt = new TBInteger();
        this.dbIdent = new TBInteger();
    }

    /**
     * mh must be 4 or 6 bytes long for TBTypeH to store it; any other length leaves the host
     * address empty.
     */
    public TBTypeMd(byte[] mh, int tct, int dbid) {
        this.haddr = new TBTypeH(mh);
        this.taCnt = new TBInteger(tct);
        this.dbIdent = new TBInteger(dbid);
    }

    public String getLogString(TBXJavaConnection conn) {
        return "Md(" + this.haddr.getLogString(conn) + ", " + this.taCnt.getLogString(conn) + ", " + this.dbIdent.getLogString(conn) + ")";
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        this.haddr.readTBStream(in, conn);
        this.taCnt.readTBStream(in, conn);
        this.dbIdent.readTBStream(in, conn);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        this.haddr.writeTBStream(out, conn);
        this.taCnt.writeTBStream(out, conn);
        this.dbIdent.writeTBStream(out, conn);
    }
}

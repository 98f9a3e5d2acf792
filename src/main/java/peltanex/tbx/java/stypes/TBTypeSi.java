package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * Record of two TBTypeBy fields and a TBInteger segno, streamed as sType, dev, then segno.
 */
public class TBTypeSi implements TBStreamInterface, TBType {
    private TBTypeBy sType;
    private TBTypeBy dev;
    private TBInteger segno;

    public TBTypeSi() {
        this.sType = new TBTypeBy(1);
        this.dev = new TBTypeBy(1);
        this.segno = new TBInteger();
    }

    public TBTypeSi(byte sType, byte dev, int segno) {
        this.sType = new TBTypeBy(new Byte(sType));
        this.dev = new TBTypeBy(new Byte(dev));
        this.segno = new TBInteger(segno);
    }

    public String getLogString(TBXJavaConnection conn) {
        return "Si(".concat(new StringBuilder(String.valueOf(this.sType.getLogString(conn))).append(", ").append(this.dev.getLogString(conn)).append(", ").append(this.segno.getLogString(conn)).append(")").toString());
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        DataInput dataInput = in;
        TBXJavaConnection tBXJavaConnection = conn;
        // The order must mirror writeTBStream exactly, or the following fields are read from the
        // wrong bytes.
        this.sType.readTBStream(dataInput, tBXJavaConnection);
        this.dev.readTBStream(dataInput, tBXJavaConnection);
        this.segno.readTBStream(dataInput, tBXJavaConnection);
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        DataOutput dataOutput = out;
        TBXJavaConnection tBXJavaConnection = conn;
        this.sType.writeTBStream(dataOutput, tBXJavaConnection);
        this.dev.writeTBStream(dataOutput, tBXJavaConnection);
        this.segno.writeTBStream(dataOutput, tBXJavaConnection);
    }
}

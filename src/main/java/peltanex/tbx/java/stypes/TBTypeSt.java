/*
 * Holds a string and streams it as a TBTypeBu byte buffer whose last byte is a zero terminator,
 * using the character encoding of the connection to convert between text and bytes. Writing
 * appends the zero; reading requires it and then drops it before decoding.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeSt implements TBStreamInterface, TBType {
    /**
     * Holds the raw bytes last read or written, terminator included.
     */
    private TBTypeBu stringBuffer = new TBTypeBu();
    private String sValue;

    public TBTypeSt() {
        this.sValue = "";
    }

    public TBTypeSt(String str) {
        this.sValue = "";
        this.sValue = str;
    }

    public String getValue() {
        return this.sValue;
    }

    public String getLogString(TBXJavaConnection conn) {
        return "St('" + this.sValue + "')";
    }

    public void readTBStream(DataInput in, TBXJavaConnection conn) throws SQLException, IOException {
        this.stringBuffer.readTBStream(in, conn);
        this.sValue = "";
        byte[] buf = this.stringBuffer.getValue();
        // An empty buffer, or one whose last byte is not zero, is rejected; a buffer holding only
        // the zero gives an empty string.
        if (buf.length < 1 || buf[buf.length - 1] != (byte) 0) {
            throw new IOException("String isn't terminated with zero byte (TBTypeSt)!");
        }
        // Decodes every byte except the terminator; for example a 4-byte buffer is decoded from
        // its first 3 bytes.
        if (buf.length > 1) {
            this.sValue = conn.getCharEncodingFactory().getString(buf, 0, buf.length - 1);
        }
    }

    public void writeTBStream(DataOutput out, TBXJavaConnection conn) throws SQLException, IOException {
        byte[] buf = conn.getCharEncodingFactory().getBytes(this.sValue);
        // One extra byte for the terminator; a 5-byte encoding becomes a 6-byte buffer whose last
        // byte is zero.
        byte[] newBuf = new byte[(buf.length + 1)];
        System.arraycopy(buf, 0, newBuf, 0, buf.length);
        newBuf[buf.length] = (byte) 0;
        // The buffer is replaced on each write, so after a write it holds the bytes just sent.
        this.stringBuffer = new TBTypeBu(newBuf);
        this.stringBuffer.writeTBStream(out, conn);
    }
}

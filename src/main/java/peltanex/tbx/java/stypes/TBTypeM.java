/*
 * Adds only constructors to TBInteger, so it reads, writes and logs exactly like TBInteger.
 */
package peltanex.tbx.java.stypes;

public class TBTypeM extends TBInteger {
    public TBTypeM() {
    }

    public TBTypeM(int value) {
        super(value);
    }
}

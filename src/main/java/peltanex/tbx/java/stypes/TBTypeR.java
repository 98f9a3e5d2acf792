package peltanex.tbx.java.stypes;

/**
 * Adds only constructors to TBInteger, so it reads, writes and logs exactly like TBInteger.
 */
public class TBTypeR extends TBInteger {
    public TBTypeR() {
    }

    public TBTypeR(int value) {
        super(value);
    }
}

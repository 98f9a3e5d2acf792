package peltanex.tbx.java.stypes;

/**
 * Adds only constructors to TBInteger, so it reads, writes and logs exactly like TBInteger.
 */
public class TBTypeS extends TBInteger {
    public TBTypeS() {
    }

    public TBTypeS(int value) {
        super(value);
    }
}

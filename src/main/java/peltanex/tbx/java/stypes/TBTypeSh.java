package peltanex.tbx.java.stypes;

/**
 * Adds only constructors to TBShort, so it reads, writes and logs exactly like TBShort.
 */
public class TBTypeSh extends TBShort {
    public TBTypeSh() {
    }

    public TBTypeSh(short value) {
        super(value);
    }
}

/*
 * Adds only constructors to TBInteger, so it reads, writes and logs exactly like TBInteger.
 */
package peltanex.tbx.java.stypes;

public class TBTypeLo extends TBInteger {
    public TBTypeLo(int lvl) {
        super(lvl);
    }

    public TBTypeLo() {
    }
}

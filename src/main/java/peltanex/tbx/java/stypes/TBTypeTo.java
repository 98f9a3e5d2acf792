/*
 * Integer value type that reuses TBInteger unchanged through two constructors.
 */
package peltanex.tbx.java.stypes;

public class TBTypeTo extends TBInteger{

    public TBTypeTo() {
        super();
    }

    public TBTypeTo(int i) {
        super(i);
    }

}

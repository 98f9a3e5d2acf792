/*
 * Integer value type reusing TBInteger unchanged, with the same constructors.
 */
package peltanex.tbx.java.stypes;

public class TBTypeTs extends TBInteger {

    /**
     * Construct (default Value = 0) 
     */
    public TBTypeTs() {
        super();
    }

    public TBTypeTs(int i) {
        super(i);
    }
}

/*
 * Adds nothing to TBUnsignedShort except its own type; both constructors just delegate.
 */
package peltanex.tbx.java.stypes;

public class TBType24 extends TBUnsignedShort
{
    public TBType24()
    {
        super();
    }

    public TBType24(int s)
    {
        super(s);
    }
}

/*
 * A streamable wire value that can also render itself for the request log.
 */
package peltanex.tbx.java.stypes;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public interface TBType extends TBStreamInterface
{
    public String getLogString(TBXJavaConnection tbcon);
}

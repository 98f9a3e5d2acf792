/*
 * DOUBLE's type info gives its code and TBConst.MAXPREC_DOUBLE. All other answers are TBInfoBase's
 * number defaults.
 */
package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** DOUBLE: up to 18 significant digits. */
public class TBDoubleInfo extends TBInfoBase
{
	public TBDoubleInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__DOUBLE; }
	public int getMaxprec() { return TBConst.MAXPREC_DOUBLE; }
}

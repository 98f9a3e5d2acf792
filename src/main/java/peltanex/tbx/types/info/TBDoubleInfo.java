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

	public int getTypeCode() { return 2; }
	public int getMaxprec() { return TBConst.MAXPREC_DOUBLE; }
}

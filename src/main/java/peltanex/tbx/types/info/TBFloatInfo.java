package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** FLOAT: a Java float, 7 significant digits (TBConst has no MAXPREC for it). */
public class TBFloatInfo extends TBInfoBase
{
	private static final int MAXPREC_FLOAT = 7;

	public TBFloatInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__FLOAT; }
	public int getMaxprec() { return MAXPREC_FLOAT; }
}

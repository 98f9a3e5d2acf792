package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** INTEGER: a number of up to 10 digits. */
public class TBIntegerInfo extends TBInfoBase
{
	public TBIntegerInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__INTEGER; }
	public int getMaxprec() { return TBConst.MAXPREC_INTEGER; }
}

package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** TINYINT: a number of up to 3 digits. */
public class TBTinyintInfo extends TBInfoBase
{
	public TBTinyintInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__TINYINT; }
	public int getMaxprec() { return TBConst.MAXPREC_TINYINT; }
}

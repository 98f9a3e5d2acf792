package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** SMALLINT: a number of up to 5 digits. */
public class TBSmallintInfo extends TBInfoBase
{
	public TBSmallintInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__SMALLINT; }
	public int getMaxprec() { return TBConst.MAXPREC_SMALLINT; }
}

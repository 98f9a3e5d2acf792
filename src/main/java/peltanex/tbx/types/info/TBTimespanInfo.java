package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/** TIMESPAN: fields, create params and precision as DATETIME, e.g. TIMESPAN[DD:HH]. */
public class TBTimespanInfo extends TBDatetimeInfo
{
	public TBTimespanInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getTypeCode() { return TBConst.TB__TIMESPAN; }
}

package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TBTimeman;
import peltanex.tbx.types.helpers.TSpec;

/**
 * DATETIME: with a spec its fields run from the spec's low to its high field and the create
 * params name them, high first: "[YY:DD]" (DATETIME[YY:DD]); without a spec all fields, no
 * create params. Precision is the length of the String form: the digits of the fields
 * (year 4, millisecond 3, the others 2) plus one separator between two fields, e.g.
 * 10 for [YY:DD], 23 for [YY:MS]. Literal: DATETIME[YY:DD](2024-01-31).
 */
public class TBDatetimeInfo extends TBInfoBase
{
	private static final int[] DIGITS = {3, 2, 2, 2, 2, 2, 4};

	public TBDatetimeInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	private int low() { return mTypeSpec == null ? TBConst.TB__MS : mTypeSpec.getLowf(); }
	private int high() { return mTypeSpec == null ? TBConst.TB__YY : mTypeSpec.getHighf(); }

	public int getTypeCode() { return TBConst.TB__DATETIME; }
	public int getMaxprec() { return 23; }

	public int getPrecision()
	{
		int p = high() - low();
		for (int f = low(); f <= high(); f++) p += DIGITS[f];
		return p;
	}

	public String getCreateParams()
	{
		return mTypeSpec == null ? "" : "[" + TBTimeman.getFieldQual(high()) + ":" + TBTimeman.getFieldQual(low()) + "]";
	}

	public String getLiteralPrefix() { return getTypeName() + getCreateParams() + "("; }
	public String getLiteralSuffix() { return ")"; }
}

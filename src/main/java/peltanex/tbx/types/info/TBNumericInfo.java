package peltanex.tbx.types.info;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/**
 * NUMERIC: up to 30 digits, scale 0 to 30. With a spec (precision above 0) precision and scale
 * are the spec's and the create params are "(precision,scale)", e.g. NUMERIC(10,2).
 */
public class TBNumericInfo extends TBInfoBase
{
	public TBNumericInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	private boolean hasSpec()
	{
		return mTypeSpec != null && mTypeSpec.getPrecision() > 0;
	}

	public int getTypeCode() { return TBConst.TB__NUMERIC; }
	public int getMaxprec() { return TBConst.MAXPREC_NUMERIC; }
	public int getMaximumScale() { return TBConst.MAXPREC_NUMERIC; }
	public int getPrecision() { return hasSpec() ? mTypeSpec.getPrecision() : getMaxprec(); }
	public int getScale() { return hasSpec() ? mTypeSpec.getScale() : getMaximumScale(); }

	public String getCreateParams()
	{
		return hasSpec() ? "(" + mTypeSpec.getPrecision() + "," + mTypeSpec.getScale() + ")" : "";
	}
}

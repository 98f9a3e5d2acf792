package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Defaults of the type infos, those of a number type: no literal prefix, suffix or create
 * params, not case sensitive, searchable except with LIKE, signed, scale 0, radix 10, and the
 * precision is the maximum precision.
 */
abstract class TBInfoBase extends TypeInfo
{
	protected TBInfoBase(TSpec typeSpec)
	{
		super(typeSpec);
	}

	public int getPrecision() { return getMaxprec(); }
	public String getLiteralPrefix() { return ""; }
	public String getLiteralSuffix() { return ""; }
	public String getCreateParams() { return ""; }
	public boolean getCaseSensitive() { return false; }
	public int getSearchable() { return DatabaseMetaData.typePredBasic; }
	public boolean getUnsignedAttribute() { return false; }
	public boolean getFixedPrecScale() { return false; }
	public int getMinimumScale() { return 0; }
	public int getMaximumScale() { return 0; }
	public int getNumPrecRadix() { return 10; }
}

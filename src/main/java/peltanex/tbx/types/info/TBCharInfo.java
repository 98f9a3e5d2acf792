package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.helpers.TSpec;

/**
 * CHAR: up to TBConst.MAXSTRINGSIZE characters, literals in single quotes, case sensitive,
 * searchable with LIKE. Create params "(n)" with the spec's string precision n, e.g. CHAR(20),
 * else "(*)" (any length).
 */
public class TBCharInfo extends TBInfoBase
{
	public TBCharInfo(TSpec typeSpec)
	{
		super(typeSpec);
	}

	protected boolean hasSpec()
	{
		return mTypeSpec != null && mTypeSpec.getStrPrec() > 0;
	}

	public int getTypeCode() { return TBConst.TB__CHAR; }
	public int getMaxprec() { return TBConst.MAXSTRINGSIZE; }
	public int getPrecision() { return hasSpec() ? mTypeSpec.getStrPrec() : getMaxprec(); }
	public String getCreateParams() { return hasSpec() ? "(" + mTypeSpec.getStrPrec() + ")" : "(*)"; }
	public String getLiteralPrefix() { return "'"; }
	public String getLiteralSuffix() { return "'"; }
	public boolean getCaseSensitive() { return true; }
	public int getSearchable() { return DatabaseMetaData.typeSearchable; }
}

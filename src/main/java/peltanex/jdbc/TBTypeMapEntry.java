/*
 * Holds one pairing of a JDBC type code with a TB type code and an optional TSpec. With no TSpec
 * the mapping is generic, and getTBTypeInfo builds the type info from the TB code alone.
 */
package peltanex.jdbc;

import java.sql.SQLException;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

public class TBTypeMapEntry {
	private TSpec			mSpec;
	private	int				mJDBCType;
	private int				mTBType;

	public TBTypeMapEntry(int jdbcType, int tbType, TSpec tbSpec) {
		mSpec = tbSpec;
		mJDBCType = jdbcType;
		mTBType = tbType;
	}

	public TSpec getTypeSpec() { return mSpec; }
	public int getJDBCType() { return mJDBCType; }
	public int getTBType() { return mTBType; }

	public TypeInfo getTBTypeInfo() throws SQLException {
		if (mSpec == null) 
			return TypeInfo.createTypeInfo(mTBType, mSpec);
		else 
			return TypeInfo.createTypeInfo(mSpec);
	}

	public boolean isGenericMapping() {
		return (mSpec == null);
	}
}

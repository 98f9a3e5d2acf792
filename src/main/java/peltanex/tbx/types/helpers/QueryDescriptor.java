package peltanex.tbx.types.helpers;

import java.sql.SQLException;

/**
 * Describes an opened or stored query: its id, class, the result columns and the parameters.
 * Column and parameter indexes start at 1.
 */
public interface QueryDescriptor
{
	int getQuid();

	int getQueryType();

	boolean isEod();

	int getAttrNo();

	int getParamNo();

	int getFieldType(int i) throws SQLException;

	String getFieldName(int i) throws SQLException;

	TSpec getTspec(int i) throws SQLException;

	int getParamFieldType(int i) throws SQLException;
}

package peltanex.tbx.types;

/**
 * VARCHAR value; behaves as CHAR (see TBChar), only its type code differs.
 */
public class TBVarchar extends TBChar
{
	public int getTBType()
	{
		return 29;
	}
}

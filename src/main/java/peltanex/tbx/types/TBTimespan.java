/*
 * Represents a signed interval as qualified fields in the val array inherited from TBTimeman,
 * built from a qualifier and up to seven field values. getString writes the fields from high to
 * low, with a leading minus when the sign is 2.
 */
package peltanex.tbx.types;

import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBTimeman;

public class TBTimespan extends TBTimeman
{

	// Literalstringconstituens
	private  String DATESEPARATOR;
	private  String TIMESEPARATOR;
	private  String MILLISECSEPARATOR;
	private  String DATETIMESEPARATOR;


	 public TBTimespan()
	 {
		  super();
	 }


	 public TBTimespan(int qual, int[] val) throws SQLException
	 {
		  // qual is stored before the fields are copied, and calculateQualFields runs only after
		  // the copy.
		  this.qual = qual;

		  if (val.length > 7)
				throw new TBException(TBErrorConst.INVALID_TIMESPAN);
		  for (int i=0; i < 7; ++i) this.val[i] = 0xFFFFFFFF & val[i];


		  calculateQualFields();
	 }


	 public int getQual()
	 {
		  return this.qual;
	 }

	 public int[] getVal()
	 {
		  int copy[] = new int[7];
		  for (int i=0; i<copy.length; i++)
				copy[i] = 0xFFFFFFFF & this.val[i];

		  return copy;
	 }

	 public String getString() throws SQLException
	 {
		  String ret = "";

		  int lowField = getLowField();
		  int highField = getHighField();

		  // Vorzeichen
		  if (getSign() == 2) ret += "-";

		  // Separators follow the same rules as the DATETIME literal; a negative hour..second span
		  // of 1, 2, 3 gives "-1:2:3", with no zero padding.
		  for (int i=highField; i >= lowField; --i)
		  {
				ret = ret + getField(i);
				if (i > lowField)
				{
					 switch (i)
					 {
						  case TBConst.TB__SS : ret = ret + ".";break;
						  case TBConst.TB__MI : ret = ret + ":";break;
						  case TBConst.TB__HH : ret = ret + ":";break;
						  case TBConst.TB__DD : ret = ret + " ";break;
						  case TBConst.TB__MO : ret = ret + "-";break;
						  case TBConst.TB__YY : ret = ret + "-";break;
					 }
				}
		  }


		  return ret;
	 }

	 /**
	  * Liefert den TBType der Instanz.
	  * @return den TBType der Instanz
	  */
	 public int getTBType()
	 {
		  return TBConst.TB__TIMESPAN;
	 }

}

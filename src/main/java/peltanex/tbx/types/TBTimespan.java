package peltanex.tbx.types;

import java.sql.SQLException;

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


	 /**
	  * Exactly seven entries are expected; more fail with 21005.
	  */
	 public TBTimespan(int qual, int[] val) throws SQLException
	 {
		  this.qual = qual;

		  if (val.length > 7)
				throw new TBException(21005);
		  for (int i=0; i < 7; ++i) this.val[i] = (int) (0xFFFFFFFF & val[i]);


		  // The qualifier fields are derived only after the values are copied.
		  calculateQualFields();
	 }


	 public int getQual()
	 {
		  return this.qual;
	 }

	 public int[] getVal()
	 {
		  int tmp[] = new int[7];
		  for (int i=0; i<tmp.length; i++)
				tmp[i] = (int) (0xFFFFFFFF & this.val[i]);

		  return tmp;
	 }

	 public String getString() throws SQLException
	 {
		  String ret = "";

		  int lowField = getLowField();
		  int highField = getHighField();

		  // Vorzeichen
		  if (getSign() == 2) ret += "-";

		  // Fields run from high to low with the same separators as the DATETIME literal; there is
		  // no NULL check here.
		  for (int i=highField; i >= lowField; --i)
		  {
				ret = ret + getField(i);
				if (i > lowField)
				{
					 switch (i)
					 {
						  case 1 : ret = ret + ".";break;
						  case 2 : ret = ret + ":";break;
						  case 3 : ret = ret + ":";break;
						  case 4 : ret = ret + " ";break;
						  case 5 : ret = ret + "-";break;
						  case 6 : ret = ret + "-";break;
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
		  return 9;
	 }

}

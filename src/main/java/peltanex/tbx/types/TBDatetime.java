/*
 * Keeps a date, a time or a timestamp as qualified fields from year down to milliseconds, stored
 * in the val array inherited from TBTimeman. The setters read a java.sql value through a
 * GregorianCalendar in the default time zone, set the low and high field range, and then fill in
 * each field. The getters build java.sql values back from these fields, and getOptimalJavaType
 * picks which kind fits the range. Text input is routed by its punctuation to the matching valueOf
 * parser. getTBLiteral writes the fields from high to low as a DATETIME literal.
 */
package peltanex.tbx.types;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBTimeman;

public class TBDatetime extends TBTimeman
{
	 public TBDatetime()
	 {
	 	 super();
	 }

	 /**
	  * Liefert den TBType der Instanz.
	  * @return den TBType der Instanz
	  */
	 public int getTBType()
	 {
		  return TBConst.TB__DATETIME;
	 }

	 public TBDatetime(int q, short[] val) throws SQLException
	 {
		  // A null array leaves the object in the state set by the superclass constructor, with
		  // qual unset.
		  if (val == null) return;

		  qual = q;
		  calculateQualFields();

		  if (val.length > 7)
			  throw new TBException(TBErrorConst.INVALID_DATETIME);

		  initValArray();
		  // Stores each short as unsigned, so -1 becomes 65535; getVal casts these back to short.
		  for (int i=0; i < 7; ++i) this.val[i] = val[i] & 0xFFFF;
	 }


	 public void setString(String val) throws SQLException
	 {
		  if (val == null)
		  {
				setNull();
				return;
		  }
		  else
		  {
			// A space means date and time, "yyyy-mm-dd hh:mm:ss[.f]"; otherwise a colon means time
			// only and a hyphen means date only. Text with none of them becomes NULL.
			val = val.trim();
			  try
				 {
					  if (val.indexOf(" ") >= 0)
					  {
						  setTimestamp(Timestamp.valueOf(val));
						  return;
					  }
					  else if (val.indexOf(":") >= 0)
					  {
						  setTime(Time.valueOf(val));
						  return;
					  }
					  else if (val.indexOf("-") >= 0)
					  {
						  setDate(Date.valueOf(val));
					  }
					  else
					  {
						  setNull();
					  }
				 }
				 catch (IllegalArgumentException e)
				 {
					  // A malformed string from any valueOf parser is reported as TBX_OUTOFRANGE.
					  throw new TBException(TBErrorConst.TBX_OUTOFRANGE);
				 }
		  }
	 }


	 public void setDate(Date val) throws SQLException
	 {
		  if (val == null)
		  {
				setNull();
				return;
		  }

		  initValArray();
		  Calendar cal = new GregorianCalendar();
		  cal.setTime(val);

		  // Sets the range to day through year; Calendar months start at 0, so 1 is added to get
		  // months 1 to 12.
		  setSign(0);
		  setLowField(TBConst.TB__DD);
		  setHighField(TBConst.TB__YY);
		  setField(TBConst.TB__YY, cal.get(Calendar.YEAR));
		  setField(TBConst.TB__MO, cal.get(Calendar.MONTH) + 1);
		  setField(TBConst.TB__DD, cal.get(Calendar.DAY_OF_MONTH));
	 }


	 public void setTime(Time val) throws SQLException
	 {
		  if (val == null)
		  {
				setNull();
				return;
		  }

		  initValArray();
		  Calendar cal = new GregorianCalendar();
		  cal.setTime(val);

		  setSign(0);
		  setLowField(TBConst.TB__SS);
		  setHighField(TBConst.TB__HH);
		  setField(TBConst.TB__HH, cal.get(Calendar.HOUR_OF_DAY));
		  setField(TBConst.TB__MI, cal.get(Calendar.MINUTE));
		  setField(TBConst.TB__SS, cal.get(Calendar.SECOND));
	 }

	 public void setTimestamp(Timestamp val) throws SQLException
	 {
		  if (val == null)
		  {
				setNull();
				return;
		  }

		  initValArray();
		  Calendar cal = new GregorianCalendar();
		  cal.setTime(val);
		  // Nanoseconds become milliseconds, so 123456789 ns gives 123 ms and the rest is dropped.
		  cal.set(Calendar.MILLISECOND, val.getNanos()/1000000);

		  setSign(0);
		  setLowField(TBConst.TB__MS);
		  setHighField(TBConst.TB__YY);
		  setField(TBConst.TB__YY, cal.get(Calendar.YEAR));
		  setField(TBConst.TB__MO, cal.get(Calendar.MONTH) + 1);
		  setField(TBConst.TB__DD, cal.get(Calendar.DAY_OF_MONTH));
		  setField(TBConst.TB__HH, cal.get(Calendar.HOUR_OF_DAY));
		  setField(TBConst.TB__MI, cal.get(Calendar.MINUTE));
		  setField(TBConst.TB__SS, cal.get(Calendar.SECOND));
		  setField(TBConst.TB__MS, cal.get(Calendar.MILLISECOND));
	 }


	/**
	 * Liefert einen neue instanz der Klasse aus ihrer LiteralRepräsentation
	 * @param s String mit Literalrepräsentation des Wertes
	 * @throws TBException
	 * @return Instanz der Klasse als Objekt
	 */
	 public static TBDatetime getFromLiteral(String s, int type) throws SQLException
	 {
		 // Any failure, including a type other than DATE, TIME or TIMESTAMP, is reported as
		 // LITERAL_PARSE_ERROR with the input text.
		 try
		 {
			 TBDatetime result = new TBDatetime();
			 switch (type)
			 {
				 case Types.DATE : 
				 {
					 result.setDate(Date.valueOf(s));
					 return result;
				 }
				 case Types.TIME : 
				 {
						 result.setTime(Time.valueOf(s));
						 return result;
				 }
				 case Types.TIMESTAMP : 
				 {
						 result.setTimestamp(Timestamp.valueOf(s));
						 return result;
				 }
				default: throw new Exception("unknown Type");
			 }
		 }
		 catch (Exception e)
		 {
				throw TBException.getTBException(TBErrorConst.LITERAL_PARSE_ERROR,
									new String[]{s});
		 }
	}

	 public int getOptimalJavaType()
	 {
		  int low  = getLowField();
		  int high = getHighField();


		  // Larger field constants stand for coarser fields: an hour..second range gives TIME, a
		  // year..day range gives DATE, and anything else, such as hour..millisecond, gives
		  // TIMESTAMP.
		  if (low >= TBConst.TB__SS && high <= TBConst.TB__HH)
				return Types.TIME;
		  else
		  if (low >= TBConst.TB__DD && high <= TBConst.TB__YY)
				return Types.DATE;

		  // Ansonsten den Default
		  return Types.TIMESTAMP;

	 }

	 public int getQual()
	 {
		  return qual;
	 }


	 public short[] getVal()
	 {
		  short[] copy = new short[7];
		  for (int i=0; i < copy.length; i++)
				copy[i] = (short) (val[i] & 0xFFFF);
		  return copy;
	 }

	 public Timestamp getTimestamp() throws SQLException
	 {
		  if (isNull()) return null;

		  Calendar cal = new GregorianCalendar();
		  // Year, month and day missing from the range are taken from the current date, so a
		  // time-only value gets today's date.
		  int year = (isFieldContained(TBConst.TB__YY)) ?
							getField(TBConst.TB__YY):
							cal.get(Calendar.YEAR);
		  int month = (isFieldContained(TBConst.TB__MO)) ?
							getField(TBConst.TB__MO) :
							cal.get(Calendar.MONTH) + 1;
		  long dayOfMonth  = (isFieldContained(TBConst.TB__DD)) ?
							getField(TBConst.TB__DD) :
							cal.get(Calendar.DAY_OF_MONTH);


		  // Uses the Timestamp constructor that counts years from 1900 and months from 0, and
		  // turns milliseconds into nanoseconds by multiplying by 1000000.
		  return new Timestamp(year-1900, month-1, (int) dayOfMonth,
		  getField(TBConst.TB__HH),
		  getField(TBConst.TB__MI),
		  getField(TBConst.TB__SS),
		  getField(TBConst.TB__MS) * 1000000
		  );
	 }


	 public Time getTime() throws SQLException
	 {
		  if (isNull()) return null;

	  	  // Hour and second must both be in the range; otherwise RANGE_CONFLICT is thrown.
	  	  if (isFieldContained(TBConst.TB__HH) &&
				  isFieldContained(TBConst.TB__SS))
			return new Time(getField(TBConst.TB__HH),
			getField(TBConst.TB__MI),
			getField(TBConst.TB__SS));
			else
			  throw new TBException(TBErrorConst.RANGE_CONFLICT);

	 }


	 public Date getDate() throws SQLException
	 {
		  if (isNull()) return null;

		  // Year and day must both be in the range; otherwise RANGE_CONFLICT is thrown.
		  if (isFieldContained(TBConst.TB__DD) && isFieldContained(TBConst.TB__YY))
				return new Date(getField(TBConst.TB__YY)-1900,
				getField(TBConst.TB__MO)-1,
				getField(TBConst.TB__DD));
		  else
				throw new TBException(TBErrorConst.RANGE_CONFLICT);
	 }

	 public String getString() throws SQLException
	 {
		  if (isNull()) { return null;}
		  // Formats through the java.sql type that getOptimalJavaType picks, so its toString gives
		  // the text.
		  switch (getOptimalJavaType())
		  {
				case Types.DATE : 
				{
					return getDate().toString();
				}
				case Types.TIME : 
				{
					return getTime().toString();
				}
				default : return getTimestamp().toString();
		  }
	 }

	 public String getTBLiteral()
	 {
		 String s = "DATETIME [";
		 int max_q = getHighField();
		 int min_q = getLowField();
		 s = s + TBTimeman.getFieldQual(max_q) + ":" + TBTimeman.getFieldQual(min_q) + "] (";

		// Walks from the highest field down to the lowest, and the field just written picks the
		// separator that follows it: "-" after year and month, " " after day, ":" after hour and
		// minute, "." after second. No separator follows the lowest field.
		for (int i=max_q; i>=min_q; --i)
		{
			s = s + getField(i);
			if (i > min_q)
			{
				switch (i)
				{
					case TBConst.TB__SS : s = s + ".";break;
					case TBConst.TB__MI : s = s + ":";break;
					case TBConst.TB__HH : s = s + ":";break;
					case TBConst.TB__DD : s = s + " ";break;
					case TBConst.TB__MO : s = s + "-";break;
					case TBConst.TB__YY : s = s + "-";break;
			  }
		  }
		}
		s = s + ") ";
		return s;
	 }
}

package peltanex.tbx.types;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBTimeman;

/**
 * Field indexes as used below: 0 milliseconds, 1 second, 2 minute, 3 hour, 4 day, 5 month, 6 year.
 * Low and high field bound the range the value holds.
 */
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
		  return 8;
	 }

	 public TBDatetime(int q, short[] val) throws SQLException
	 {
		  // A null array leaves a default instance.
		  if (val == null) return;

		  qual = q;
		  calculateQualFields();

		  // More than seven entries fail with 21004; the loop reads exactly seven.
		  if (val.length > 7)
			  throw new TBException(21004);

		  initValArray();
		  // Masking treats the shorts as unsigned, so -1 is stored as 65535.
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
			// Trimming first keeps surrounding spaces from selecting the timestamp branch.
			val = val.trim();
			  try
				 {
					  // Order matters: a timestamp contains a space, colons and dashes, so the
					  // space test must come first. A string with none of these becomes NULL.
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
					  // Any valueOf parse failure is reported as 30034.
					  throw new TBException(30034);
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

		  setSign(0);
		  // A date covers fields 4 to 6, day to year.
		  setLowField(4);
		  setHighField(6);
		  setField(6, cal.get(Calendar.YEAR));
		  // Calendar months start at 0, so 1 to 12 is stored.
		  setField(5, cal.get(Calendar.MONTH) + 1);
		  setField(4, cal.get(Calendar.DAY_OF_MONTH));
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
		  setLowField(1);
		  setHighField(3);
		  setField(3, cal.get(Calendar.HOUR_OF_DAY));
		  setField(2, cal.get(Calendar.MINUTE));
		  setField(1, cal.get(Calendar.SECOND));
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
		  // Converts nanoseconds to milliseconds, for example 123456789 ns to 123 ms; anything
		  // below a millisecond is dropped.
		  cal.set(Calendar.MILLISECOND, val.getNanos()/1000000);

		  setSign(0);
		  setLowField(0);
		  setHighField(6);
		  setField(6, cal.get(Calendar.YEAR));
		  setField(5, cal.get(Calendar.MONTH) + 1);
		  setField(4, cal.get(Calendar.DAY_OF_MONTH));
		  setField(3, cal.get(Calendar.HOUR_OF_DAY));
		  setField(2, cal.get(Calendar.MINUTE));
		  setField(1, cal.get(Calendar.SECOND));
		  setField(0, cal.get(Calendar.MILLISECOND));
	 }


	/**
	 * Liefert einen neue instanz der Klasse aus ihrer LiteralRepräsentation
	 * @param s String mit Literalrepräsentation des Wertes
	 * @throws TBException
	 * @return Instanz der Klasse als Objekt
	 */
	 public static TBDatetime getFromLiteral(String s, int type) throws SQLException
	 {
		 try
		 {
			 TBDatetime tmp = new TBDatetime();
			 switch (type)
			 {
				 case Types.DATE : 
				 {
					 tmp.setDate(Date.valueOf(s));
					 return tmp;
				 }
				 case Types.TIME : 
				 {
						 tmp.setTime(Time.valueOf(s));
						 return tmp;
				 }
				 case Types.TIMESTAMP : 
				 {
						 tmp.setTimestamp(Timestamp.valueOf(s));
						 return tmp;
				 }
				// An unknown type is thrown here so it ends in the same 30014 error as a parse
				// failure.
				default: throw new Exception("unknown Type");
			 }
		 }
		 catch (Exception e)
		 {
				throw TBException.getTBException(30014,
									new String[]{s});
		 }
	}

	 public int getOptimalJavaType()
	 {
		  int low  = getLowField();
		  int high = getHighField();


		  // A range inside 1 to 3 is TIME, and a range inside 4 to 6 is DATE. Anything else, for
		  // example 0 to 3 or 3 to 6, is TIMESTAMP.
		  if (low >= 1 && high <= 3)
				return Types.TIME;
		  else
		  if (low >= 4 && high <= 6)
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
		  short[] tmp = new short[7];
		  for (int i=0; i < tmp.length; i++)
				tmp[i] = (short) (val[i] & 0xFFFF);
		  return tmp;
	 }

	 public Timestamp getTimestamp() throws SQLException
	 {
		  if (isNull()) return null;

		  Calendar cal = new GregorianCalendar();
		  // A missing year, month or day is taken from the current date.
		  int year = (isFieldContained(6)) ?
							(int) getField(6):
							cal.get(Calendar.YEAR);
		  int month = (isFieldContained(5)) ?
							(int) getField(5) :
							cal.get(Calendar.MONTH) + 1;
		  long dayOfMonth  = (isFieldContained(4)) ?
							(int) getField(4) :
							cal.get(Calendar.DAY_OF_MONTH);


		  // This Timestamp constructor wants year minus 1900 and a 0-based month. Milliseconds
		  // become nanoseconds by multiplying by 1000000.
		  return new Timestamp(year-1900, month-1, (int) dayOfMonth,
		  (int) getField(3),
		  (int) getField(2),
		  (int) getField(1),
		  (int) getField(0) * 1000000
		  );
	 }


	 public Time getTime() throws SQLException
	 {
		  if (isNull()) return null;

	  	  // Needs hour and second inside the range; otherwise it fails with 21003.
	  	  if (isFieldContained(3) &&
				  isFieldContained(1))
			return new Time((int) getField(3),
			(int) getField(2),
			(int) getField(1));
			else
			  throw new TBException(21003);

	 }


	 public Date getDate() throws SQLException
	 {
		  if (isNull()) return null;

		  // Needs day and year inside the range; otherwise it fails with 21003.
		  if (isFieldContained(4) && isFieldContained(6))
				return new Date((int) getField(6)-1900,
				(int) getField(5)-1,
				(int) getField(4));
		  else
				throw new TBException(21003);
	 }

	 public String getString() throws SQLException
	 {
		  if (isNull()) { return null;}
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

		// The separator written after field i depends on i: '-' after year and month, ' ' after
		// day, ':' after hour and minute, '.' after second.
		for (int i=max_q; i>=min_q; --i)
		{
			s = s + getField(i);
			if (i > min_q)
			{
				switch (i)
				{
					case 1 : s = s + ".";break;
					case 2 : s = s + ":";break;
					case 3 : s = s + ":";break;
					case 4 : s = s + " ";break;
					case 5 : s = s + "-";break;
					case 6 : s = s + "-";break;
			  }
		  }
		}
		s = s + ") ";
		return s;
	 }
}

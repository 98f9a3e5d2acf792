/*
 * Carries an error result: a 32-bit code, followed by a message string only when the code is
 * nonzero. Reader and writer apply the same test, so a zero code takes exactly four bytes on the
 * wire.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeError implements TBStreamInterface, TBType
{
	private TBInteger errorCode;
	private TBTypeSt errorMessage;

	public TBTypeError()
	{
		errorCode = new TBInteger(0);
		errorMessage = new TBTypeSt("");
	}

	public TBTypeError(int errCode, String errMessage)
	{
		errorCode = new TBInteger(errCode);
		errorMessage = new TBTypeSt(errMessage);
	}

	public int getErrorCode()
	{
		return errorCode.getValue();
	}

	public String getErrorMessage()
	{
		return errorMessage.getValue();
	}

    public String getLogString(TBXJavaConnection tbcon)
	{
        return "Error(" + errorCode.getLogString(tbcon) + ", " + errorMessage.getLogString(tbcon) + ")";
	}

	public void readTBStream(DataInput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		errorCode.readTBStream(dataStream, tbcon);
		if (errorCode.getValue() != 0)
		{
			errorMessage.readTBStream(dataStream, tbcon);
		}
		else
		{
			// Resets the message so that a reused object does not keep the text of an earlier
			// error.
			errorMessage = new TBTypeSt("");
		}
	}

	public void writeTBStream(DataOutput dataStream, TBXJavaConnection tbcon)
	throws SQLException, IOException
	{
		errorCode.writeTBStream(dataStream, tbcon);
		// A message set together with a zero code is not sent, which keeps the layout in step with
		// readTBStream.
		if (errorCode.getValue() != 0)
		{
			errorMessage.writeTBStream(dataStream, tbcon);
		}
	}
}

/*
 * Asks the server for its version text. Only the code is sent and one string comes back, and the
 * constructor runs the exchange under the connection lock.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;
import java.util.StringTokenizer;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;

public class TBReqVersion extends TBRequest
{
	private TBTypeR request;
	private TBTypeSt version;

	public TBReqVersion(TBXJavaConnection tbcon)
	throws SQLException
	{
		request = new TBTypeR(Request.VERSION_R);
		// Starts empty and is filled in by the receive step through getValuesToReceive.
		version = new TBTypeSt();
		synchronized(tbcon)
		{
			tbcon.send(this);
			tbcon.receive(this);
		}
	}

	public String getVersionString()
	{
		return version.getValue();
	}

	public String getVersion()
	{
		// Assume, that version is the first word in string version, starting
		// with "V".
		StringTokenizer strTok= new StringTokenizer(version.getValue(), " \t\n");
		String ret = "";

		while (strTok.hasMoreTokens())
		{
			String t = strTok.nextToken();
			// Only tokens longer than two characters that start with "V" count: "Build VAB x"
			// gives "VAB", and text with no such token gives "".
			if (t.length() > 2)
			{
				if (t.substring(0,1).equals("V"))
				{
					return t;
				}
			}
		}

		return ret;
		}

	public TBTypeR getRequestCode()
	{
		return request;
	}

	public TBType[] getValuesToSend(TBXJavaConnection tbcon)
	{
		return new TBType[]{request};
	}

	public TBType[] getValuesToReceive(TBXJavaConnection tbcon)
	{
		return new TBType[]{version};
	}
}

/*
 * Splits a JDBC URL into protocol, subprotocol, host, database and optional port, once, in the
 * constructor. The getters return those fields, and getSocket resolves the host and connects to
 * getPort. Parsing never throws: any failure makes isValid false, but parts assigned before the
 * failure keep their values. A null URL leaves every field at its default.
 */
package peltanex.tbx;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Parses a PeltaNex JDBC URL. Accepted forms:
 * <ul>
 * <li>jdbc:peltanex:&lt;database&gt;@&lt;host&gt;</li>
 * <li>jdbc:peltanex://&lt;host&gt;[:&lt;port&gt;]/&lt;database&gt;</li>
 * </ul>
 * Without a port the default kernel port is used.
 */
public class TBURL {
	/**
	 * This flag is true for the database@host form. It is decided only by whether the text after
	 * the prefix starts with "//".
	 */
	private boolean isOldStyle = false;

	private boolean isValid = false;
	private boolean isPeltanex = false;
	
	private String url = "";
	private String protocol = "";
	private String subprotocol = "";
	private String host = "";
	private String database = "";

	/**
	 * -1 means no port was given; getPort then returns TBKERNEL (2024).
	 */
	private int port = -1;

	public TBURL(String url) {
		if (url != null) {
			this.url = url;
			isValid = evaluateURLString(url);
			// subprotocol is set only after the prefix matches. On failure it stays empty and
			// isPeltanex is false.
			isPeltanex = subprotocol.toLowerCase().equals(TBConst.SUB_PROTOCOL_NAME);
		}
	}

	public boolean isValid() {
		return isValid;
	}

	public boolean isPeltanex() {
		return isPeltanex;
	}

	public String getUrl() {
		return url;
	}
	public String getProtocol() {
		return protocol;
	}
	public String getSubProtocol() {
		return subprotocol;
	}
	public String getHost() {
		return host;
	}
	public String getDatabase() {
		return database;
	}
	public int getPort() {
		// The test is >= 0, so an explicit port 0 is returned as given, while any negative value
		// set through setPort falls back to TBKERNEL.
		if (port >= 0)
			return port;
		return TBConst.TBKERNEL;
	}

	public void setPort(int i) {
		port = i;
	}

	
	private boolean evaluateURLString(String url) {
		try {
			// Builds "jdbc:peltanex:", which is 15 characters long.
			String urlPrefix = TBConst.PROTOCOL_NAME.toLowerCase().concat(":").concat(TBConst.SUB_PROTOCOL_NAME.toLowerCase()).concat(":");


			int protLen = urlPrefix.length();
			if (url.length() < protLen)
				return false;

			// The match ignores case, so "JDBC:PeltaNex:sales@dbhost" is accepted.
			if (!url.substring(0,protLen).toLowerCase().equals(urlPrefix))
				return false;

			protocol = TBConst.PROTOCOL_NAME;
			subprotocol = TBConst.SUB_PROTOCOL_NAME;

			String rest = url.substring(protLen,url.length());
			// When fewer than two characters follow the prefix, as in "jdbc:peltanex:x", substring
			// throws; the catch below then marks the URL invalid.
			isOldStyle = !rest.substring(0,2).equals("//");
			if (isOldStyle) {
				// "sales@dbhost" gives database "sales" and host "dbhost". Without an "@", the
				// second nextToken throws, which makes the URL invalid; any further "@" segments
				// are ignored.
				StringTokenizer st = new StringTokenizer(rest,"@",false);
				database = st.nextToken();
				host = st.nextToken();
			} else {
				rest = rest.substring(2,rest.length());
				// "dbhost:3000/sales" gives server "dbhost:3000" and database "sales"; anything
				// after a second "/" is ignored.
				StringTokenizer st = new StringTokenizer(rest,"/",false);

				String server = st.nextToken();
				database = st.nextToken();
			
				StringTokenizer serv = new StringTokenizer(server,":",false);
				host = serv.nextToken();
				if (serv.hasMoreTokens()){
					// A non-numeric port throws NumberFormatException. The URL is then invalid,
					// though host and database stay set.
					port = Integer.parseInt(serv.nextToken());
				}
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public InetAddress getInetAddress() throws UnknownHostException {
		return InetAddress.getByName(getHost());
	}

	public Socket getSocket() throws IOException, UnknownHostException {
		return new Socket(getInetAddress(),getPort());
	}

} // end of class

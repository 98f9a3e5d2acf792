package peltanex.tbx;

import java.util.HashMap;

/**
 * Strings stored under int keys. TBError keeps its message table here, keyed by error code
 * (up to 30209), and TBException passes the parameters for the % marks of a template, keyed
 * 0, 1, 2 ... The keys need not be dense, so the size given is only an initial capacity.
 */
public class TBStringParameters {

	private HashMap<Integer, String> parameters;

	public TBStringParameters(int size) {
		parameters = new HashMap<Integer, String>(Math.max(size, 1));
	}

	/** Stores s under key i, replacing what was there. */
	public void putStringParameter(int i, String s) {
		parameters.put(Integer.valueOf(i), s);
	}

	/** The string stored under key i, or null when there is none. */
	public String getStringParameter(int i) {
		return parameters.get(Integer.valueOf(i));
	}
}

package peltanex.tbx;

import java.sql.SQLException;

/**
 * TBException is the THE exception class for all PeltaNex specific exceptions
 * encountered in JDBC-driver.<br>
 * It encapsulates the server too.
 */
public class TBException extends SQLException {

	/**
	 * Chooses the "Server" or "Client" wording in prefixMessage.
	 */
	private static final int PREFIX_SERVER = 0;
	private static final int PREFIX_CLIENT = 1;

	/**
	 * Construct a PeltaNex-Exception for a given errorcode and default error-message
	 *
	 * @param err_nr	error-number
	 */
	public TBException(int err_nr) {
		// The template is used unfilled. For example, new TBException(30003) reads "TB Java Client
		// error <30003>: Index % out of bounds".
		super(prefixMessage(err_nr,TBError.getErrorMsg(err_nr),PREFIX_CLIENT), TBError.getSQLState(err_nr), err_nr);
	}

	/**
	 * Construct a PeltaNex-Exception for a given errorcode and message
	 *
	 * @param err_nr	error-number
	 * @param msg	error-message
	 */
	public TBException(int err_nr, String msg) {
		// msg is used exactly as given, with no prefix added. The factory methods pass text that
		// is already prefixed.
		super(msg,TBError.getSQLState(err_nr), err_nr);
	} // end of constructor

/**	Create a new TBException instance.
	@param err_nr	error-number
	@param param1 one error parameter
	@result TBException instance
 */
public static TBException getTBException(int err_nr, String param1) {
	TBStringParameters p = new TBStringParameters(1);
	p.putStringParameter(0,param1);
	return getTBException(err_nr,p);
} // end of method getTBException(int err_nr, String param1)

/**	Create a new TBException instance.
	@param err_nr	error-number
	@param params error parameters
	@result TBException instance
 */
public static TBException getTBException(int err_nr, String[] params) {
	// One parameter per % in the template, in array order.
	TBStringParameters p = new TBStringParameters(params.length);
	for (int i=0; i<params.length; i++)
		p.putStringParameter(i,params[i]);
	return getTBException(err_nr,p);
} // end of method getTBException(int err_nr, String[] params)


/**	Create a new TBException instance.
	@param err_nr	error-number
	@param stringParameters error parameters
	@result TBException instance
 */
public static TBException getTBException(int err_nr, TBStringParameters stringParameters) {
	String errMessage = TBError.getErrorMsg( err_nr , stringParameters);
	// Uses the plain-message constructor so the prefix is added only once.
	return new TBException(err_nr, prefixMessage(err_nr,errMessage,PREFIX_CLIENT));
} // end of method getTBException(int err_nr, TBStringParameters stringParameters)


/**
 * Is this exception a hard error (error code between 1 and 4999)?
 */
public boolean isHardError() {
	int errNo = getErrorCode();
	// Zero and negative codes are not hard errors.
	return errNo>0 && errNo<5000;
}

/**	Construct a PeltaNex-Exception instance for server-side errors.
	@param err_nr error-number
	@param msg error-message
 */
public static TBException getTBServerException(int err_nr, String msg) {
	// Server text gets the server prefix and no template lookup.
  return new TBException(err_nr, prefixMessage(err_nr,msg,PREFIX_SERVER));
} // end of getTBServerException()


private static String prefixMessage(int code, String message, int location) {
	String prefix;
	if (location == PREFIX_CLIENT) {
		prefix = "TB Java Client error <";
	} else {
		prefix = "TB Java Server error <";
	}
	// Code 11031 with "Too many connected databases" gives "TB Java Client error <11031>: Too many
	// connected databases". Any location other than PREFIX_CLIENT gets the server wording.
	return prefix.concat(String.valueOf(code).concat(">: ")).concat(String.valueOf(message));
}


} // end of class TBException

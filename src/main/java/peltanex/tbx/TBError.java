/*
 * Turns numeric error codes into message text. A static initializer fills one shared
 * TBStringParameters table, keyed by code, with templates in which each % marks a parameter slot.
 * getErrorMsg(int) looks a code up and falls back to a generic text when nothing is registered for
 * it. getErrorMsg(int, TBStringParameters) takes that text and substitutes the parameters in
 * order. The private put and get are the only code that touches the table, and init runs when the
 * class is loaded, before any lookup.
 */
package peltanex.tbx;

import java.util.StringTokenizer;

/** Internal and external error definitions of TBX: maps error codes
  * to message templates.
  */

public class TBError {

	/* ########## public section ############# */

	/** translates the errorcode and params to a message according to the error-table of this class */
	public static String getErrorMsg(int code, TBStringParameters params) {
		// The result is built by concatenation, one token at a time. The parameter argument is
		// only read when the template contains a %, so a template with no placeholder ignores
		// params entirely.
		String result= "";
		String token= "";
		int	i= 0;
		// With returnDelims set to true, each "%" comes back as its own token, which is how the
		// loop tells placeholders from literal text; "Index % out of bounds" yields "Index ", "%"
		// and " out of bounds".
		StringTokenizer st =
				new StringTokenizer(getErrorMsg(code),"%",true);

		while (st.hasMoreTokens()){
			token= st.nextToken();
			// Each % consumes the next index i, so parameters fill placeholders left to right;
			// CT_TROUBLE's three % take parameters 0, 1 and 2. A doubled "%%" is not an escape: it
			// gives two tokens and consumes two parameters. Parameters beyond the last % are never
			// read.
			if (token.equals("%")) {
				String stringParameter = params.getStringParameter(i);
				// A null parameter leaves its placeholder empty instead of printing "null", but i
				// still advances below, so later parameters keep their positions.
				if (stringParameter != null)
					result = result.concat(stringParameter);
				i++;
			}	else {
				result= result.concat(token);
			}
		}
		return result;
	} // end of method getErrorMsg(int,TBStringParameter)

	/** get errormessage from Errortable, or errormessage for unknown errors */
	public static String getErrorMsg(int iError) {

		// get yields null for a code that init never registered; that is the case handled just
		// below.
		String sError = get(iError);

		// Any unregistered code, for example one added to TBErrorConst without a matching put,
		// produces this fixed text rather than null.
		if (sError == null) {
			sError = "General TB Error";
		}
		return sError;
	} // end of method getErrorMessage(int)

	/** get the SQLState for an error code; currently always an empty string */
	public static String getSQLState(int errorCode) {
		// TBException passes this value as the SQLState for every code, so no exception from this
		// driver carries a distinct SQLState.
		return "";
	}


	/* ############## private section ############ */

  /**
   * our error messages, parameters are marked by %
   */

  private static TBStringParameters errorMessage;

  static {
    // Static initialization runs once, when the class is first used, so the table is complete
    // before the first getErrorMsg call.
    init();
  }


  private static void init() {
  	errorMessage = new TBStringParameters(10);

  	// Keys are the TBErrorConst names, not literal numbers, so renumbering a constant moves its
  	// template with it.
  	put(TBErrorConst.CONFUSION, "something has gone wrong in an unforeseen way! please consult PELTANEX team");
  	put(TBErrorConst.DMG_TAB, "tab-entry for transaction % has been damaged");
  	put(TBErrorConst.ILL_QU_ID, "Illegal qu_id %");
  	put(TBErrorConst.ILL_TA_ID, "Illegal ta_id %");

  	put(TBErrorConst.UNKNOWN_HOST, "Unknown Host %");
		// Two placeholders: the transaction, then the chained value. The state is fixed text here,
		// while CT_TROUBLE takes the state as its second parameter.
		put(TBErrorConst.AT_TROUBLE, "I have trouble with aborting TA %, state is <undefined>\n Chained: %");
		put(TBErrorConst.CT_TROUBLE, "I have trouble with committing TA %, state is <%>\n Chained: % ");
		put(TBErrorConst.DISTR_LOCK, "Cannot distribute transaction");
		put(TBErrorConst.ILL_DB_ID, "Illegal db_id %");
		put(TBErrorConst.MU_LOCK, "Cannot login on Multiuser Database,\n   Logserver is obviously not running");
		put(TBErrorConst.TA_OPEN, "Transaction % is open on database %");
		put(TBErrorConst.TBX_AT, "Transaction % aborted by tbx");

  	put(TBErrorConst.TOO_MANY_DBS, "Too many connected databases");
  	put(TBErrorConst.TOO_MANY_QU, "Too many queries open");
  	put(TBErrorConst.TOO_MANY_TAS, "Too many transactions open");

  	put(TBErrorConst.NOT_LOGGED, "you are not logged in on %");
  	put(TBErrorConst.NOT_ON_ROW, "cursor is not on a row");

  	// Renumbering RANGE_CONFLICT, INVALID_DATETIME or INVALID_TIMESPAN in TBErrorConst updates these entries.
  	put(TBErrorConst.RANGE_CONFLICT, "wrong range combination");
  	put(TBErrorConst.INVALID_DATETIME, "invalid DATETIME value");
  	put(TBErrorConst.INVALID_TIMESPAN, "invalid TIMESPAN value");

  	// The quotes around the first % are literal template text, so the substituted string appears
  	// quoted in the message.
  	put(TBErrorConst.STRING_CAST_NOT_APPLICABLE, "error in type adaption: string '%' is no valid representation of type %");
  	put(TBErrorConst.STRING_OUT_OF_RANGE, "error in type adaption: value % is not in range of type %");

  	

  	put(TBErrorConst.CON_HAS_NO_TA, "Connection % not bound to any transaction");
  	put(TBErrorConst.LAYER_INTERCHANGE, "Layer interchange error");
  	put(TBErrorConst.INDEX_OUTOF_BOUNDS, "Index % out of bounds");
  	put(TBErrorConst.CURSOR_CLOSED, "Invalid operation on closed cursor");
  	put(TBErrorConst.TUPLE_BUFFER_PARSE_ERROR, "There are not enough bytes in the tuple buffer for constructing instance of %");
  	// Three placeholders, filled in order: the column's type, the column, then the type that was
  	// requested.
  	put(TBErrorConst.TYPE_CAST_ERROR, "You tried to retrieve a % value of column % as a % value");
  	put(TBErrorConst.UNKNOWN_COLUMN, "Column % unknown");
  	put(TBErrorConst.SPOOL_STATEMENTS_NOT_SUPPORTED, "spool statements not supported by pure JDBC driver");
  	put(TBErrorConst.SELECT_STATEMENT_IN_EXECUTEUPDATE, "select statement not allowed for method Statement.executeUpdate");
  	put(TBErrorConst.STORED_STATEMENT_DROPED, "illegal access to droped stored query");
  	put(TBErrorConst.INTERNAL_ERROR, "internal error in Java client, class %");
  	put(TBErrorConst.STREAM_ERROR, "error while reading/writing on stream in class %, method %");
  	put(TBErrorConst.JDBCSQL_PARSE_ERROR, "error in JDBC SQL statement: format of escape sequence {%}");
  	put(TBErrorConst.LITERAL_PARSE_ERROR, "error while parsing literal %");
  	put(TBErrorConst.JDBC_ESCAPESEQ_NOT_SUPPORTED, "escape sequence {%} not supported by PeltaNex");
  	put(TBErrorConst.JDBC_LIKE_NOT_ON_STRING_LITERAL, "used LIKE without string literal in expression \"%\"");
  	// Three placeholders in order: the function name, the number of parameters given, and the
  	// number needed.
  	put(TBErrorConst.JDBC_FUNCTION_PARAMETERS, "function % called with % parameters, needed %");
  	put(TBErrorConst.JDBC_INVALID_FUNCTION_NAME, "invalid function name %");
  	put(TBErrorConst.JDBC_INVALID_JDBC_TYPE, "invalid JDBC SQL type identifier % in CONVERT function");
  	put(TBErrorConst.CONNECTION_CLOSED, "invalid operation on closed connection");
  	put(TBErrorConst.NOT_ENOUGH_BYTES_ON_STREAM, "not enough bytes on stream");
  	put(TBErrorConst.JDBC_CURSOR_NAME_USED, "cursor name '%' not unique within connection");
  	put(TBErrorConst.JDBC_CURSOR_NAME_UNKNOWN, "no open cursor named '%'");
  	put(TBErrorConst.JDBC_CURSOR_NAME_PARSING, "no cursor name specified in update/delete positioned statement");
  	put(TBErrorConst.NO_RESULT_FOR_NON_SELECT, "not a select query, execution refused");
  	put(TBErrorConst.TRANSACTION_INACTIVE, "transaction instance is not active anymore");
  	put(TBErrorConst.JDBC_CANNOT_SET_OBJECT, "cannot use java instance of % in setObject");
  	put(TBErrorConst.JDBC_NUMBER_PARSE_EXCEPTION, "cannot convert value '%' to number while converting from % to %");
  	put(TBErrorConst.JDBC_INVALID_PROPERTY, "invalid property value '%' for property '%'");
  	put(TBErrorConst.JDBC_LOAD_TBX_LAYER, "error loading TBX Java layer \"%\": %");
  	put(TBErrorConst.JDBC_INVALID_URL, "invalid PeltaNex URL '%'");
  	put(TBErrorConst.TBX_WRITE_CONVERSION, "cannot convert java type % to PeltaNex type %");
  	put(TBErrorConst.TBX_READ_CONVERSION, "cannot convert PeltaNex type % to java type %");
  	put(TBErrorConst.TBX_OUTOFRANGE, "value out of range");
  	// No placeholder, so this message is identical whatever parameters are passed.
  	put(TBErrorConst.TBX_UNDEFTYPE, "cannot handle PeltaNex type TB__UNDEF");
  	put(TBErrorConst.TBX_UNKNOWN_TYPE_CODE, "unknown PeltaNex type code '%'");
  	put(TBErrorConst.JDBC_NOT_MAPPED, "no PeltaNex mapping for JDBC type % defined");
  	put(TBErrorConst.JDBC_NOT_T_OBJECT, "the class % is not a valid PeltaNex value wrapper");
  	put(TBErrorConst.TBX_UNSUPPORTED_ENCODING, "character encoding '%' not supported on this platform");

  	// errors for jdbc2 conformance
  	put(TBErrorConst.JDBC_INVALID_FETCH_DIRECTION, "invalid fetch direction %");
  	put(TBErrorConst.JDBC_NO_CUSTOM_MAPPING_ALLOWED, "custom type mapping not supported");
  	put(TBErrorConst.JDBC_INVALID_FETCH_SIZE, "invalid fetch size %");
  	put(TBErrorConst.JDBC_NO_BATCH_UPDATES, "batch updates not supported");
  	put(TBErrorConst.JDBC_RESULTSET_FORWARD_ONLY, "the result set can be traversed forward only");
  	put(TBErrorConst.JDBC_RESULTSET_TYPE_NOTSUPPORTED, "result set type % not supported, using % instead");
  	put(TBErrorConst.JDBC_RESULTSET_CONCURRENCY_NOTSUPPORTED, "result set concurrency % not supported for result set type %, using % instead");
  	put(TBErrorConst.JDBC_RESULTSET_READONLY, "result set is read only");
  	put(TBErrorConst.JDBC_CONNECTION_REASSIGNED, "connection has been reassigned by pooling mechanism");
  	put(TBErrorConst.TBX_CONNECTION_IO, "IO exception on socket: %");

  	put(TBErrorConst.UNSUPPORTED_DISTRIBUTED_TA, "Distributed transactions not allowed in current database layer");
  	put(TBErrorConst.UNSUPPORTED_COMOPERATION, "Comunication version % not supported by class %");

	} // end of method init()

  /**
   * This is the only writer to the table, and it is only called from init.
   */
  private static void put(int error, String	message) {

		errorMessage.putStringParameter(error, message);
	}

  /**
   * This is the only reader; getErrorMsg(int) handles a null result.
   */
  private static String get(int error) {
		return errorMessage.getStringParameter(error);
	}

} // end of class TBError

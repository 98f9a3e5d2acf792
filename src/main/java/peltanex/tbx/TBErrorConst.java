/*
 * Names every error code the driver uses. TBError registers a message template under each name,
 * and TBException carries the number as the SQLException vendor code. The values fall into bands:
 * CONFUSION (2) is the only code in the range 1 to 4999 that TBException.isHardError reports as
 * hard, 5000 to 21005 are the codes marked as complete errors, 29999 to 30039 belong to the Java
 * layer, and 30200 to 30209 are the JDBC 2 additions. A value used by two names would give both
 * names one table key.
 */
package peltanex.tbx;

/** internal and external error codes of TBX
 */
public class TBErrorConst {

  // *************************************************
  // *************************************************
  // the following errors encode complete errors
  // *************************************************

  public static final int     CONFUSION                        =      2;

  /**
   * 5000 is the lowest code isHardError treats as not hard; every code from here on is soft.
   */
  public static final int     DMG_TAB                          =   5000;

  public static final int     ILL_QU_ID                        =   5005;
  public static final int     ILL_TA_ID                        =   5007;

  public static final int     UNKNOWN_HOST                     =  10036;

  public static final int     AT_TROUBLE                       =  11000;

  /**
   * The template has three placeholders, in this order: transaction, state and chained value.
   * Callers must pass parameters in that order.
   */
  public static final int     CT_TROUBLE                       =  11004;

  public static final int     DISTR_LOCK                       =  11009;

  public static final int     ILL_DB_ID                        =  11011;

  public static final int     MU_LOCK                          =  11014;

  public static final int     TA_OPEN                          =  11027;

  public static final int     TBX_AT                           =  11029;

  public static final int     TOO_MANY_DBS                     =  11031;
  public static final int     TOO_MANY_QU                      =  11032;
  public static final int     TOO_MANY_TAS                     =  11033;

  public static final int     NOT_LOGGED                       =  16005;
  public static final int     NOT_ON_ROW                       =  16006;

  /**
   * Both templates take two parameters: first the offending string or value, then the name of the
   * target type.
   */
  public static final int     STRING_CAST_NOT_APPLICABLE               =  19003;
  public static final int     STRING_OUT_OF_RANGE                      =  19004;

  /**
   * TBError registers these three through these names, like the other codes.
   */
  public static final int     RANGE_CONFLICT                   =  21003;
  public static final int     INVALID_DATETIME                 =  21004;
  public static final int     INVALID_TIMESPAN                 =  21005;

  // all following errors are for dealing with the
  // Java layer

  public static final int     CON_HAS_NO_TA                    =  30001;
  /**
   * From 30001 the Java-layer codes run consecutively to 30039. A new code here also needs a put
   * in TBError.init, or it reads "General TB Error".
   */
  public static final int			LAYER_INTERCHANGE                =  30002;
  public static final int			INDEX_OUTOF_BOUNDS               =  30003;
  public static final int			CURSOR_CLOSED                    =  30004;
  public static final int			TUPLE_BUFFER_PARSE_ERROR         =  30005;
  public static final int			TYPE_CAST_ERROR                  =  30006;
  public static final int			UNKNOWN_COLUMN                   =  30007;
  public static final int			SPOOL_STATEMENTS_NOT_SUPPORTED   =  30008;
  public static final int			SELECT_STATEMENT_IN_EXECUTEUPDATE=  30009;
  public static final int			STORED_STATEMENT_DROPED          =  30010;
	public static final int			INTERNAL_ERROR                   =  30011;
  public static final int			STREAM_ERROR                     =  30012;
  public static final int			JDBCSQL_PARSE_ERROR              =  30013;
  public static final int			LITERAL_PARSE_ERROR              =  30014;
  public static final int			JDBC_ESCAPESEQ_NOT_SUPPORTED     =  30015;
  public static final int			JDBC_LIKE_NOT_ON_STRING_LITERAL  =  30016;
  public static final int			JDBC_FUNCTION_PARAMETERS         =  30017;
  public static final int			JDBC_INVALID_FUNCTION_NAME       =  30018;
  public static final int			JDBC_INVALID_JDBC_TYPE           =  30019;
  public static final int			CONNECTION_CLOSED                =  30020;
  public static final int			NOT_ENOUGH_BYTES_ON_STREAM       =  30021;
  public static final int			JDBC_CURSOR_NAME_USED            =  30022;
  public static final int			JDBC_CURSOR_NAME_UNKNOWN         =  30023;
  public static final int			JDBC_CURSOR_NAME_PARSING         =  30024;
  public static final int			NO_RESULT_FOR_NON_SELECT         =  30025;
  public static final int			TRANSACTION_INACTIVE             =  30026;
  public static final int			JDBC_CANNOT_SET_OBJECT           =  30027;
  /**
   * The template quotes the value and then names the source and target types, so it takes three
   * parameters.
   */
  public static final int			JDBC_NUMBER_PARSE_EXCEPTION      =  30028;
  public static final int			JDBC_INVALID_PROPERTY            =  30029;
  public static final int			JDBC_LOAD_TBX_LAYER              =  30030;
  public static final int       JDBC_INVALID_URL                 =  30031;
  public static final int       TBX_WRITE_CONVERSION             =  30032;
  public static final int       TBX_READ_CONVERSION              =  30033;
  public static final int       TBX_OUTOFRANGE                   =  30034;
  public static final int       TBX_UNDEFTYPE                    =  30035;
  public static final int       TBX_UNKNOWN_TYPE_CODE            =  30036;
  public static final int       JDBC_NOT_MAPPED                  =  30037;
  public static final int       JDBC_NOT_T_OBJECT                =  30038;
  public static final int       TBX_UNSUPPORTED_ENCODING         =  30039;


  // errors for jdbc2 conformance
  public static final int       JDBC_INVALID_FETCH_DIRECTION         =  30200;
  public static final int       JDBC_NO_CUSTOM_MAPPING_ALLOWED       =  30201;
  public static final int       JDBC_INVALID_FETCH_SIZE              =  30202;
  public static final int       JDBC_NO_BATCH_UPDATES                =  30203;
  public static final int       JDBC_RESULTSET_FORWARD_ONLY          =  30204;
  /**
   * The template takes two parameters: the requested result set type, then the type used instead.
   * The next code takes three: concurrency, type and substitute.
   */
  public static final int       JDBC_RESULTSET_TYPE_NOTSUPPORTED     =  30205;
  public static final int       JDBC_RESULTSET_CONCURRENCY_NOTSUPPORTED = 30206;
  public static final int       JDBC_RESULTSET_READONLY              =  30207;
  public static final int       JDBC_CONNECTION_REASSIGNED           =  30208;
  /**
   * The template has one placeholder, meant for the socket's IO exception text.
   */
  public static final int       TBX_CONNECTION_IO                    =  30209;

  /**
   * These two are declared last but numbered just below CON_HAS_NO_TA. Only the values matter to
   * TBError and isHardError, not the order of declaration.
   */
  public static final int       UNSUPPORTED_DISTRIBUTED_TA       =  29999;
  public static final int       UNSUPPORTED_COMOPERATION         =  30000;


} // end of class TBErrorConst

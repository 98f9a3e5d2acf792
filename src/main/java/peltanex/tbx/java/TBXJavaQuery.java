package peltanex.tbx.java;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.java.requests.TBReqDML;
import peltanex.tbx.java.requests.TBReqRunDDL;
import peltanex.tbx.java.requests.TBReqRunLCK;
import peltanex.tbx.java.requests.TBReqRunLoad;
import peltanex.tbx.java.requests.TBReqRunMQL;
import peltanex.tbx.java.stypes.TBTypeQd;

/**
 * <p>Title: Die Query-Klasse f&uuml;r den JavaRPC-Zugriff</p>
 *
 */
public class TBXJavaQuery
    implements TBXQueryIf{

  protected String statement;
  private TBLog mLog;
  //maps the first keyword of a statement to its query class
  protected static Hashtable keyTab= new Hashtable();
  static{
    // These class numbers are matched by the cases in run() and by isQuerySelectClass().
    keyTab.put("select", new Integer(MQLCL));
    keyTab.put("spool", new Integer(SPCL));
    keyTab.put("insert", new Integer(DMLCL));
    keyTab.put("update", new Integer(DMLCL));
    keyTab.put("delete", new Integer(DMLCL));

    keyTab.put("create", new Integer(DDLCL));
    keyTab.put("drop", new Integer(DDLCL));
    keyTab.put("grant", new Integer(DDLCL));
    keyTab.put("alter", new Integer(DDLCL));
    keyTab.put("revoke", new Integer(DDLCL));

    keyTab.put("lock", new Integer(LCKCL));
    keyTab.put("unlock", new Integer(LCKCL));

    keyTab.put("load", new Integer(LOADCL));
    keyTab.put("unload", new Integer(LOADCL));
  }
  public TBXJavaQuery(String statement, TBLog p_Log) throws SQLException{
  	mLog = p_Log;
    this.statement= statement;
  }
  public String getStatement(){
    return statement;
  }

  public Object run(TBXTransactionIf tbxti, TBXConnectionIf tbxci) throws
      SQLException {
    TBXJavaTransaction tra;
    TBXJavaConnection con;
    try{
      tra = (TBXJavaTransaction) tbxti;
      con = (TBXJavaConnection) tbxci;
    }catch(ClassCastException e){
      throw new TBException(TBErrorConst.LAYER_INTERCHANGE);
    }

      // The transaction is begun on this connection before any request is sent.
      tra.tryBeginTA(con);

    Object execObj = null;
    switch (getQueryClass()){

    case SPCL :  //spool
      // Spool statements are rejected here with 30008.
      throw new TBException(TBErrorConst.SPOOL_STATEMENTS_NOT_SUPPORTED);
    case LOADCL :  //load, unload
    	new TBReqRunLoad(con,tra,statement);
    	break;
    case LCKCL :  //lock, unlock
    	new TBReqRunLCK(con,tra,statement);
    	break;
    case DDLCL :  //create, drop, grant, alter, revoke
        new TBReqRunDDL(con,tra,statement);
        break;
    // Covers select, insert, update, delete and unknown first keywords (class 0).
    default :
        TBReqRunMQL rm = new TBReqRunMQL(con,tra,statement);
        TBTypeQd qd = rm.getQueryDescriptor();
        // The query type reported by the server, not the keyword, decides between a cursor and an
        // update count.
        if (isQuerySelectClass(qd.getQueryType()))
          execObj = new TBXJavaCursor(con, tra, statement, qd, mLog);
        else
          execObj = new Integer(rm.getCount().getNTuples());
    }
    return execObj;
  }
  public TBXCursorIf open(TBXTransactionIf tbxti, TBXConnectionIf tbxci) throws
      SQLException {

    TBXJavaTransaction tra;
    TBXJavaConnection con;
    try{
      tra = (TBXJavaTransaction) tbxti;
      con = (TBXJavaConnection) tbxci;
    }catch(ClassCastException e){
      throw new TBException(TBErrorConst.LAYER_INTERCHANGE);
    }
    //open is for SELECT only
    if (!isQuerySelectClass(getQueryClass()))
		throw new TBException(TBErrorConst.NO_RESULT_FOR_NON_SELECT);

    tra.tryBeginTA(con);
    TBTypeQd queryDesc;
    // The quid is allocated before the request; on failure it is freed below, on success the
    // cursor owns it and releases it on close or finalize.
    int quid = con.getQuid();
    try {
        //get a query descriptor through a query request
        queryDesc = new TBReqDML(con,tra, statement, quid).getQueryDescriptor();
    } catch (SQLException e) {
        //we need to free the quid
        con.freeQuid(quid);
        throw e;
    }
    return new TBXJavaCursor(con,tra,statement,queryDesc, mLog);

  }
  /**
   * Returns the query class specific to the statement of this query.
   * @return int the query class of the statement's first keyword, 0 if unknown
   */
  public int getQueryClass(){
    // Parentheses and whitespace delimit tokens, so "(SELECT a" yields "select"; an empty or blank
    // statement yields class 0.
    StringTokenizer st = new StringTokenizer(statement.toLowerCase(), " \t\n()", false);
    int queryClass = 0;
    if (st.hasMoreTokens()){
      Integer i = (Integer) keyTab.get(st.nextToken());
      queryClass = (i == null) ? 0 : i.intValue();
    }
    return queryClass;
  }
   /**
    * Checks a cqid/queryClass whether the query is associated with a select query, i.e., with a cursor.
    */
   protected static boolean isQuerySelectClass(int queryClass){
       // Only classes 41 and 42 count as select, i.e. as opening a cursor.
       return (queryClass >= SEL_TYPE && queryClass <= MQLCL);
   }
}

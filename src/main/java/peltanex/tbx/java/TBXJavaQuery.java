package peltanex.tbx.java;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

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
    keyTab.put("select", new Integer(42));
    keyTab.put("spool", new Integer(22));
    keyTab.put("insert", new Integer(33));
    keyTab.put("update", new Integer(33));
    keyTab.put("delete", new Integer(33));

    keyTab.put("create", new Integer(15));
    keyTab.put("drop", new Integer(15));
    keyTab.put("grant", new Integer(15));
    keyTab.put("alter", new Integer(15));
    keyTab.put("revoke", new Integer(15));

    keyTab.put("lock", new Integer(52));
    keyTab.put("unlock", new Integer(52));

    keyTab.put("load", new Integer(68));
    keyTab.put("unload", new Integer(68));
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
      throw new TBException(30002);
    }

      // The transaction is begun on this connection before any request is sent.
      tra.tryBeginTA(con);

    Object execObj = null;
    switch (getQueryClass()){

    case 22 :  //spool
      // Spool statements are rejected here with 30008.
      throw new TBException(30008);
    case 68 :  //load, unload
    	TBReqRunLoad rl= new TBReqRunLoad(con,tra,statement);
    	break;
    case 52 :  //lock, unlock
    	TBReqRunLCK rlck= new TBReqRunLCK(con,tra,statement);
    	break;
    case 15 :  //create, drop, grant, alter, revoke
        TBReqRunDDL rddl = new TBReqRunDDL(con,tra,statement);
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
      throw new TBException(30002);
    }
    //open is for SELECT only
    if (!isQuerySelectClass(getQueryClass()))
		throw new TBException(30025);

    tra.tryBeginTA(con);
    TBTypeQd queryDesc;
    // The quid is allocated before the request; on failure it is freed below, on success the
    // cursor owns it and releases it on close or finalize.
    int quid = con.getQuid();
    try {
        //get a query descriptor through a query request
        TBReqDML rm = new TBReqDML(con,tra, statement, quid);
        queryDesc = rm.getQueryDescriptor();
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
       return (queryClass >= 41 && queryClass <= 42);
   }
}

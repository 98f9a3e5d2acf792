package peltanex.tbx;

import java.sql.SQLException;

/*

type: Java interface

purpose:	factory for connections, transactions and queries of the TBX layer.

*/
public interface TBXObjectFactory {

  
  /**
   * Every created object receives the TBLog to write to. Only storeQuery is bound to an existing
   * connection.
   */
  public TBXConnectionIf getConnection(TBURL tbURL, String encoding, TBLog log) throws SQLException ;
  
  public TBXTransactionIf getTransaction(TBLog log) throws SQLException ;

  public TBXQueryIf getQuery(String queryString, TBLog log) throws SQLException;

  public TBXStoredQueryIf storeQuery(String queryString , TBXConnectionIf connection, TBLog log) throws SQLException;
}

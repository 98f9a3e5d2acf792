package peltanex.tbx.java;

import java.sql.SQLException;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.TBXObjectFactory;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.TBXStoredQueryIf;
import peltanex.tbx.TBXTransactionIf;

/**
 * <p>Title: Objekt-Factory f&uuml;r den JavaRPC-Zugriff auf PELTANEX</p>
 *
 */
public class TBXJavaObjectFactory implements TBXObjectFactory {
	/**
	 * Holds no state; every method builds a new object.
	 */
	public TBXJavaObjectFactory() {
	  }
	  /**
	   * Constructs a new reference of type TBXConnectionIf.
	   *
	   * @param tbu TBURL The URL describing the Connection to be created.
	   * @param encoding String Optional character encoding
	   * @return TBXConnectionIf: The reference to be used as tbxci parameter in other methods of this TBXObjectFactory.
	   */
	  public TBXConnectionIf getConnection(TBURL tbu, String encoding, TBLog p_Log) throws
	      SQLException {
	    // The returned connection is the one later cast back by storeQuery() and by queries on run
	    // or open.
	    return new TBXJavaConnection(tbu, encoding, p_Log);
	  }
	  /**
	   * Constructs a new reference of type TBXTransactionIf.
	   *
	   * @return TBXTransactionIf: The reference to be used as tbxti parameter in other methods of this TBXObjectFactory.
	   */
	  public TBXTransactionIf getTransaction(TBLog p_Log) throws SQLException {
	    // The transaction is not tied to a connection here; queries begin it on a connection when
	    // run or opened.
	    return new TBXJavaTransaction(p_Log);
	  }
	  /**
	   * Constructs a new reference of type TBXStoredQueryIf.
	   *
	   * @param statement String: The query statement.
	   * @param tbxci TBXConnectionIf: tbx Connection to the underlying storage implementation.
	   * @return TBXStoredQueryIf: The reference to be used as tbxsqi parameter in other methods of this TBXObjectFactory.
	   */
	  public TBXStoredQueryIf storeQuery(String statement, TBXConnectionIf tbxci, TBLog p_Log) throws
	      SQLException {
		TBXJavaConnection con;
		try {
			// Only this package's connection is accepted; any other implementation yields 30002
			// instead of a ClassCastException.
			con = (TBXJavaConnection) tbxci;
		} catch (ClassCastException e) {
			throw new TBException(TBErrorConst.LAYER_INTERCHANGE);
		}
		return new TBXJavaStoredQuery(statement, con, p_Log);
	  }
	  /**
	   * Constructs a new reference of type TBXQueryIf.
	   *
	   * @param statement String The query statement.
	   * @return TBXQueryIf: The reference to be used as tbxqi parameter in other methods of this TBXObjectFactory.
	   */
	  public TBXQueryIf getQuery(String statement, TBLog p_Log) throws SQLException {
		// The query is not bound to a connection; transaction and connection are supplied to run()
		// or open().
		return new TBXJavaQuery(statement, p_Log);
	  }
}

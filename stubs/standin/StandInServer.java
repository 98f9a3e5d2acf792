/*
 * Stand-in for the PeltaNex database server, backed by H2 in memory (test support only).
 * Speaks the driver's binary request protocol on 127.0.0.1: a request is its code (4 bytes), its
 * values and an error record; an answer is an error record, the values and an error record, or a
 * single error record with a nonzero code and a message when the request is refused.
 *
 * Error codes: H2 deadlock (40001) and lock timeout (50200) answer 4001, a hard error (the driver
 * aborts its transaction); every other H2 error answers its H2 error code if that is >= 5000, else
 * 10000 + the H2 code (soft). The stand-in's own refusals are soft: 10100 internal, 10101 wrong
 * user or password, 10102 unknown request, 10103 unknown quid, statement id or BLOB, 10104 cursor
 * not on a row / not positionable, 10105 not a query, 10106 not logged in.
 *
 * Usage: java standin.StandInServer [port [user [password [encoding]]]]
 *        (defaults 2024 peltanex peltanex UTF-8); in tests StandInServer.start(0, ...).
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Tuples.Col;

public final class StandInServer implements Closeable {

	static final int E_HARD = 4001, E_INTERNAL = 10100, E_LOGIN = 10101, E_REQUEST = 10102, E_UNKNOWN_ID = 10103,
			E_NOT_POSITIONED = 10104, E_NOT_QUERY = 10105, E_NOT_LOGGED = 10106;

	private static final AtomicInteger DATABASES = new AtomicInteger();
	private static final Col[] NONE = new Col[0];
	private static final int HOLD = ResultSet.HOLD_CURSORS_OVER_COMMIT;
	private static final Pattern CURRENT_OF = Pattern.compile("(?is)^(.*)\\bwhere\\s+current\\s+of\\s+\\S+\\s*;?\\s*$");
	private static final Pattern SELECT = Pattern.compile("(?is)^(\\s*select\\s+)(?!distinct\\b)(.*)$");
	private static final Pattern FROM = Pattern.compile("(?is)\\bfrom\\s+([\\w.\"]+)");
	/** A grouped select (GROUP BY, HAVING or an aggregate): H2 prepares it with _ROWID_ but fails running it (90016). */
	private static final Pattern GROUPED = Pattern.compile(
			"(?is).*(\\bgroup\\s+by\\b|\\bhaving\\b|\\b(count|sum|avg|min|max|every|any_value|bool_and|bool_or|listagg|array_agg|string_agg|group_concat|median|mode|stddev_pop|stddev_samp|var_pop|var_samp)\\s*\\().*");

	private final ServerSocket server;
	private final String user, password, dbUrl;
	private final Charset cs;
	private final Connection keeper;
	private final Thread acceptor;
	private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	private final AtomicInteger applications = new AtomicInteger();
	private volatile boolean firewall;

	/** Starts a stand-in on 127.0.0.1 (port 0 = a free port) with its own in-memory H2 database. */
	public static StandInServer start(int port, String user, String password, String encoding)
			throws IOException, SQLException {
		return new StandInServer(port, user, password, encoding);
	}

	private StandInServer(int port, String user, String password, String encoding) throws IOException, SQLException {
		this.user = user;
		this.password = password;
		this.cs = Charset.forName(encoding);
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		// MSSQLServer mode: H2 then joins strings with +, as the server does
		dbUrl = "jdbc:h2:mem:standin" + DATABASES.incrementAndGet() + "_" + server.getLocalPort() + ";LOCK_TIMEOUT=5000;DATABASE_TO_UPPER=FALSE;MODE=MSSQLServer";
		try {
			keeper = DriverManager.getConnection(dbUrl, "sa", "");
			try {
				SystemTables.install(keeper, user);
			} catch (Exception e) {
				throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
			}
		} catch (SQLException e) {
			server.close();
			throw e;
		}
		acceptor = new Thread(this::accept, "standin-" + server.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Firewall mode: the kernel request answers port 0 and the client goes on over the same socket. */
	public void setFirewall(boolean on) {
		firewall = on;
	}

	/** Stops listening, ends all client sessions and drops the database. */
	public void close() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		for (Session s : sessions)
			s.kill();
		try {
			keeper.close();
		} catch (SQLException e) {
			// nothing left to do
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Session s = new Session(server.accept());
				sessions.add(s);
				Thread t = new Thread(s, "standin-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed, or a failed accept: the loop condition decides
			}
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 2024, args.length > 1 ? args[1] : "peltanex",
				args.length > 2 ? args[2] : "peltanex", args.length > 3 ? args[3] : "UTF-8");
		System.out.println("PeltaNex stand-in (H2 in memory) listening on 127.0.0.1:" + s.getPort());
		s.acceptor.join();
	}

	static int errorCode(SQLException e) {
		if (e instanceof Refusal)
			return e.getErrorCode();
		int c = e.getErrorCode();
		if (c == 40001 || c == 50200)
			return E_HARD;
		return c >= 5000 ? c : 10000 + c;
	}

	static String rewrite(String sql) throws SQLException {
		try {
			return Dialect.rewrite(sql);
		} catch (Exception e) {
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
		}
	}

	/** The query class the driver expects for a statement that gives no result set. */
	static int kind(String sql) {
		String w = sql.trim().toLowerCase().split("[\\s(]+", 2)[0];
		switch (w) {
			case "insert": case "update": case "delete": case "merge": return 33;
			case "lock": case "unlock": return 52;
			case "load": case "unload": return 68;
			default: return 15;
		}
	}

	/**
	 * "SELECT a ..." becomes "SELECT _ROWID_, a ..." for a positionable cursor; null if not possible.
	 * Selects that group rows, and those H2 refuses the form for (views, unions, no FROM), run as
	 * written and are not positionable.
	 */
	static String withRowid(String sql) {
		Matcher m = SELECT.matcher(sql);
		return m.matches() ? m.group(1) + "_ROWID_, " + m.group(2) : null;
	}

	private interface Act {
		void run() throws SQLException, IOException;
	}

	/** An open cursor: the H2 result, its visible columns and, if positionable, the row the client is on. */
	private static final class Cursor {
		Statement owned;
		ResultSet rs;
		Col[] cols;
		boolean rowid, done;
		String table;
		Object current;
		final List<Integer> blobs = new ArrayList<>();
	}

	/** A stored (prepared) statement. */
	private static final class Stored {
		PreparedStatement ps;
		String sql;
		Col[] cols = NONE, params = NONE;
		boolean rowid, positioned;
		int nparams;
	}

	private final class Session implements Runnable {
		private final Socket socket;
		private DataInputStream in;
		private DataOutputStream out;
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		private final DataOutputStream a = new DataOutputStream(buf);
		private int cv = 0;
		private Connection h2;
		private final Map<Integer, Cursor> cursors = new HashMap<>();
		private final Map<Integer, Stored> stored = new HashMap<>();
		private final Map<String, byte[]> made = new HashMap<>();
		private final Map<Integer, byte[]> blobs = new HashMap<>();
		private int nextStmt = 1, nextBlob = 1;

		Session(Socket socket) {
			this.socket = socket;
		}

		void kill() {
			try {
				socket.close();
			} catch (IOException e) {
				// gone anyway
			}
		}

		public void run() {
			try {
				in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				while (true) {
					int code;
					try {
						code = in.readInt();
					} catch (EOFException e) {
						break;
					}
					if (!serve(code))
						break;
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				end();
				kill();
				sessions.remove(this);
			}
		}

		/** Reads one request, runs it and answers; false ends the session. */
		private boolean serve(int code) throws IOException {
			Act act;
			switch (code) {
				case 5: { // kernel: the port to reconnect to, not multiplexed, pid, machine type, application number
					in.readInt();
					act = () -> {
						a.writeShort(firewall ? 0 : getPort());
						a.writeShort(0);
						int pid = (int) ProcessHandle.current().pid();
						if (cv <= 1) a.writeShort(pid); else a.writeInt(pid);
						a.writeInt(1);
						a.writeInt(applications.incrementAndGet());
					};
					break;
				}
				case 10: st(); act = () -> a.writeShort(0); break; // CONN_R: not single user
				case 60: { // COMMVERS_R
					int n = in.readUnsignedShort();
					for (int i = 0; i < n; i++)
						in.readUnsignedShort();
					act = () -> {
						a.writeShort(1);
						a.writeShort(3);
						cv = 3;
					};
					break;
				}
				case 9: { // LOGIN_R
					String u = st(), p = st();
					mt();
					act = () -> login(u, p);
					break;
				}
				case 11: act = this::end; break; // DCONN_R
				case 12: { mt(); in.readInt(); short level = in.readShort(); in.readInt(); act = () -> begin(level); break; } // BT_R
				case 13: mt(); in.readInt(); in.readInt(); act = () -> finish(true); break; // CT_R
				case 14: mt(); in.readInt(); act = () -> finish(false); break; // AT_R
				case 23: { String s = st(); skip(10); act = () -> runMql(s); break; } // RU_MQL_R
				case 22: { String s = st(); skip(8); act = () -> runDdl(s); break; } // RU_DDL_R
				case 24: { String s = st(); skip(8); act = () -> lockOrLoad(s); break; } // RU_LCK_R, load
				case 17: { // DML_R
					String s = st();
					skip(8);
					int quid = in.readInt();
					in.readShort();
					act = () -> openQuery(quid, s);
					break;
				}
				case 26: { int quid = in.readInt(); act = () -> eval(quid); break; } // EVAL_R
				case 25: { int quid = in.readInt(); act = () -> closeCursor(quid); break; } // CLOSE_R
				case 31: act = () -> wst(a, "PeltaNex stand-in server V1.0 on H2 in memory"); break; // VERSION_R
				case 30: { // TSTMP_R
					in.readInt();
					act = () -> {
						a.writeInt((int) (System.currentTimeMillis() / 1000));
						a.writeInt(0);
					};
					break;
				}
				case 39: { String s = st(); mt(); in.readInt(); act = () -> store(s); break; } // STORE_R
				case 38: { // RUNSTO_R
					int id = in.readInt();
					in.readInt();
					byte[] p = tb();
					skip(6);
					act = () -> runStored(id, p);
					break;
				}
				case 37: { // OPSTO_R
					int id = in.readInt();
					in.readInt();
					int quid = in.readInt();
					byte[] p = tb();
					skip(6);
					act = () -> openStored(id, quid, p);
					break;
				}
				case 40: { // DROPSTO_R
					int id = in.readInt();
					act = () -> {
						Stored s = stored.remove(id);
						if (s != null) s.ps.close();
					};
					break;
				}
				case 45: { // MKBLOB_R
					String name = st();
					in.readInt();
					byte[] b = bl();
					act = () -> made.put(name, b);
					break;
				}
				case 44: case 65: { // GTBLOB_R, GETBLOBPART_R: descriptor Bf(size, Si(esegDel, mvBlob, esegId), La), taid, check
					in.readInt();
					in.readShort();
					int handle = in.readInt();
					skip(6 + 4 + 1);
					int off = code == 65 ? in.readInt() : 0, range = code == 65 ? in.readInt() : Integer.MAX_VALUE;
					act = () -> blobPart(handle, off, range);
					break;
				}
				case 28: { String s = st(); int quid = in.readInt(); act = () -> updatePositioned(quid, s, null); break; } // UPDPOS_R
				case 27: { int quid = in.readInt(); act = () -> deletePositioned(quid, null); break; } // DELPOS_R
				case 35: { // UPDSTO_R
					int quid = in.readInt(), id = in.readInt();
					byte[] p = tb();
					act = () -> updatePositioned(quid, null, positionedStored(id, p));
					break;
				}
				case 36: { // DELSTO_R
					int quid = in.readInt(), id = in.readInt();
					act = () -> deletePositioned(quid, positionedStored(id, null));
					break;
				}
				default:
					// the request's values are unknown, so the stream cannot be followed any further
					out.writeInt(E_REQUEST);
					wst(out, "stand-in: request " + code + " is not served");
					out.flush();
					return false;
			}
			int err = in.readInt(); // the error record the driver appends to every request
			if (err != 0)
				st();
			buf.reset();
			try {
				act.run();
				out.writeInt(0);
				buf.writeTo(out);
				out.writeInt(0);
			} catch (SQLException e) {
				out.writeInt(errorCode(e));
				wst(out, e.getMessage() == null ? e.toString() : e.getMessage());
			} catch (RuntimeException e) {
				out.writeInt(E_INTERNAL);
				wst(out, "stand-in: " + e);
			}
			out.flush();
			return true;
		}

		// ---- reading the request values

		private void skip(int n) throws IOException {
			in.readFully(new byte[n]);
		}

		private byte[] bu() throws IOException {
			int n = in.readInt();
			if (n < 0)
				throw new IOException("negative buffer length");
			byte[] b = new byte[n];
			in.readFully(b);
			return b;
		}

		private String st() throws IOException {
			byte[] b = bu();
			if (b.length == 0 || b[b.length - 1] != 0)
				throw new IOException("string without terminating zero byte");
			return new String(b, 0, b.length - 1, cs);
		}

		private byte[] bl() throws IOException {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] b;
			do {
				b = bu();
				o.write(b);
			} while (b.length > 0);
			return o.toByteArray();
		}

		/** TBTypeMt: host record (addrnet 4 bytes, addrlen, addrtype, addrnode 6 bytes), apId, lfId, mtaLn. */
		private void mt() throws IOException {
			skip(12 + 12);
		}

		/** TBTypeTb: eod, high, low, then the tuple bytes. */
		private byte[] tb() throws IOException {
			skip(10);
			return bu();
		}

		// ---- writing answer values

		private void wst(DataOutputStream o, String s) throws IOException {
			byte[] b = s.getBytes(cs);
			o.writeInt(b.length + 1);
			o.write(b);
			o.write(0);
		}

		private void wtb(byte[] tuples, boolean eod) throws IOException {
			a.writeShort(eod ? 1 : 0);
			a.writeInt(tuples.length);
			a.writeInt(0);
			a.writeInt(tuples.length);
			a.write(tuples);
		}

		private void wqd(int quid, int qtype, boolean updatable, Col[] cols, Col[] params) throws IOException {
			a.writeInt(quid);
			a.writeShort(qtype);
			a.writeShort(updatable ? 1 : 0);
			a.writeShort(cols.length);
			if (cv > 0)
				a.writeShort(params.length);
			for (Col c : cols) {
				a.writeShort(c.type);
				Tuples.writeTspec(a, c);
				if (cv > 0)
					a.writeByte(0);
				wst(a, c.name);
			}
			if (cv > 0)
				for (Col p : params) {
					a.writeShort(p.type);
					Tuples.writeTspec(a, p);
				}
		}

		// ---- the requests

		private Connection h2() throws SQLException {
			if (h2 == null)
				throw new Refusal(E_NOT_LOGGED, "stand-in: not logged in");
			return h2;
		}

		private void login(String u, String p) throws SQLException {
			if (!user.equals(u) || !password.equals(p))
				throw new Refusal(E_LOGIN, "stand-in: wrong user name or password");
			if (h2 == null) {
				h2 = DriverManager.getConnection(dbUrl, "sa", "");
				h2.setAutoCommit(false);
			}
		}

		/** BT_R: the consistency sets the session's isolation (1 read committed, 2 repeatable read, 3 serializable). */
		private void begin(short consistency) throws SQLException {
			h2().setTransactionIsolation(consistency == 1 ? Connection.TRANSACTION_READ_COMMITTED
					: consistency == 2 ? Connection.TRANSACTION_REPEATABLE_READ : Connection.TRANSACTION_SERIALIZABLE);
		}

		private void finish(boolean commit) throws SQLException, IOException {
			if (commit)
				h2().commit();
			else
				h2().rollback();
			made.clear();
			a.writeInt(commit ? 16 : 32);
		}

		/** Ends the session's database work: cursors, stored statements, open transaction. */
		private void end() {
			for (Integer q : new ArrayList<>(cursors.keySet()))
				closeCursor(q);
			for (Stored s : stored.values())
				quiet(s.ps);
			stored.clear();
			if (h2 != null) {
				try {
					h2.rollback();
				} catch (SQLException e) {
					// closing anyway
				}
				quiet(h2);
			}
			h2 = null;
		}

		private void quiet(AutoCloseable c) {
			try {
				c.close();
			} catch (Exception e) {
				// nothing to do
			}
		}

		private void runDdl(String sql) throws SQLException, IOException {
			try (Statement st = h2().createStatement()) {
				st.execute(rewrite(sql));
			}
			wqd(-1, 15, false, NONE, NONE);
		}

		private void lockOrLoad(String sql) throws SQLException, IOException {
			try {
				Dialect.runLockOrLoad(h2(), sql);
			} catch (Exception e) {
				throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
			}
			wqd(-1, kind(sql), false, NONE, NONE);
		}

		/** RU_MQL_R: a query opens a cursor under a quid the stand-in picks; otherwise the count. */
		private void runMql(String sql) throws SQLException, IOException {
			String h = rewrite(sql), r = withRowid(h);
			Statement st = h2().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, HOLD);
			try {
				if (r != null && !isRowidTaken(r))
					r = null;
				if (st.execute(r != null ? r : h)) {
					int quid = 0;
					while (cursors.containsKey(quid))
						quid++;
					Cursor c = open(quid, st, st.getResultSet(), r != null, h);
					wqd(quid, 42, c.rowid, c.cols, NONE);
					a.writeInt(0);
					a.writeInt(0);
					wtb(new byte[0], false);
					return;
				}
				int n = st.getUpdateCount();
				st.close();
				wqd(-1, kind(sql), false, NONE, NONE);
				a.writeInt(n);
				a.writeInt(n);
				wtb(Tuples.EMPTY, true);
			} catch (SQLException e) {
				st.close();
				throw e;
			}
		}

		/** Whether H2 takes the positionable form of a select; a grouped one it only refuses when run. */
		private boolean isRowidTaken(String r) throws SQLException {
			if (GROUPED.matcher(r).matches())
				return false;
			try (PreparedStatement ps = h2().prepareStatement(r)) {
				return true;
			} catch (SQLException e) {
				return false;
			}
		}

		/** DML_R: opens a cursor for a query under the client's quid. */
		private void openQuery(int quid, String sql) throws SQLException, IOException {
			String h = rewrite(sql), r = withRowid(h);
			Statement st = h2().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, HOLD);
			try {
				if (r != null && !isRowidTaken(r))
					r = null;
				if (!st.execute(r != null ? r : h))
					throw new Refusal(E_NOT_QUERY, "stand-in: not a query: " + sql);
				Cursor c = open(quid, st, st.getResultSet(), r != null, h);
				wqd(quid, 42, c.rowid, c.cols, NONE);
			} catch (SQLException e) {
				st.close();
				throw e;
			}
		}

		private Cursor open(int quid, Statement owned, ResultSet rs, boolean rowid, String sql) throws SQLException {
			closeCursor(quid);
			Cursor c = new Cursor();
			c.owned = owned;
			c.rs = rs;
			c.rowid = rowid;
			ResultSetMetaData md = rs.getMetaData();
			c.cols = cols(md, rowid ? 2 : 1);
			if (rowid) {
				String t = md.getColumnCount() > 1 ? md.getTableName(2) : "";
				Matcher m = FROM.matcher(sql);
				c.table = t != null && !t.isEmpty() ? "\"" + md.getSchemaName(2) + "\".\"" + t + "\""
						: m.find() ? m.group(1) : null;
			}
			cursors.put(quid, c);
			return c;
		}

		private Col[] cols(ResultSetMetaData md, int from) throws SQLException {
			Col[] r = new Col[md.getColumnCount() - from + 1];
			for (int i = from; i <= md.getColumnCount(); i++)
				r[i - from] = Tuples.col(md.getColumnType(i), md.getColumnTypeName(i), md.getPrecision(i),
						md.getScale(i), md.getColumnLabel(i));
			return r;
		}

		private Cursor cursor(int quid) throws SQLException {
			Cursor c = cursors.get(quid);
			if (c == null)
				throw new Refusal(E_UNKNOWN_ID, "stand-in: no open cursor " + quid);
			return c;
		}

		/**
		 * EVAL_R: a batch of data tuples, and the empty tuple once the rows are exhausted. A
		 * positionable cursor (a select H2 gives row ids for) answers one row per EVAL_R, so the row last
		 * sent is the row the client is on.
		 */
		private void eval(int quid) throws SQLException, IOException {
			Cursor c = cursor(quid);
			ByteArrayOutputStream t = new ByteArrayOutputStream();
			int rows = 0;
			while (true) {
				if (c.done || !c.rs.next()) {
					c.done = true;
					c.current = null;
					t.write(Tuples.EMPTY);
					break;
				}
				if (c.rowid)
					c.current = c.rs.getObject(1);
				t.write(Tuples.encodeRow(c.rs, c.rowid ? 2 : 1, c.cols, cs, x -> {
					blobs.put(nextBlob, x);
					c.blobs.add(nextBlob);
					return nextBlob++;
				}));
				rows++;
				if (c.rowid || t.size() >= 32768 || rows >= 500)
					break;
			}
			a.writeInt(rows);
			a.writeInt(rows);
			wtb(t.toByteArray(), c.done);
		}

		private void closeCursor(int quid) {
			Cursor c = cursors.remove(quid);
			if (c == null)
				return;
			quiet(c.owned != null ? c.owned : c.rs);
			for (Integer b : c.blobs)
				blobs.remove(b);
		}

		private void blobPart(int handle, int off, int range) throws SQLException, IOException {
			byte[] b = blobs.get(handle);
			if (b == null)
				throw new Refusal(E_UNKNOWN_ID, "stand-in: no BLOB " + handle);
			int from = Math.min(Math.max(off, 0), b.length), len = (int) Math.min((long) range, b.length - from);
			for (int p = from; p < from + len; p += 4090) {
				int k = Math.min(4090, from + len - p);
				a.writeInt(k);
				a.write(b, p, k);
			}
			a.writeInt(0);
		}

		/** STORE_R: prepares the statement and describes its result columns and parameters. */
		private void store(String sql) throws SQLException, IOException {
			Stored s = new Stored();
			Matcher m = CURRENT_OF.matcher(sql);
			s.positioned = m.matches();
			s.sql = rewrite(s.positioned ? m.group(1) + "WHERE _ROWID_ = ?" : sql);
			String r = s.positioned ? null : withRowid(s.sql);
			if (r != null && !isRowidTaken(r))
				r = null;
			s.rowid = r != null;
			s.ps = h2().prepareStatement(r != null ? r : s.sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, HOLD);
			try {
				ResultSetMetaData md = s.ps.getMetaData();
				if (md != null)
					s.cols = cols(md, s.rowid ? 2 : 1);
				java.sql.ParameterMetaData pm = s.ps.getParameterMetaData();
				s.nparams = pm.getParameterCount();
				s.params = new Col[s.positioned ? s.nparams - 1 : s.nparams];
				for (int i = 1; i <= s.params.length; i++)
					s.params[i - 1] = Tuples.col(pm.getParameterType(i), pm.getParameterTypeName(i), pm.getPrecision(i),
							pm.getScale(i), "");
			} catch (SQLException e) {
				s.ps.close();
				throw e;
			}
			int id = nextStmt++;
			stored.put(id, s);
			a.writeInt(id);
			wqd(id, md(s) ? 42 : kind(s.sql), s.rowid, s.cols, s.params);
		}

		private boolean md(Stored s) throws SQLException {
			return s.ps.getMetaData() != null;
		}

		private Stored stored(int id, byte[] params) throws SQLException {
			Stored s = stored.get(id);
			if (s == null)
				throw new Refusal(E_UNKNOWN_ID, "stand-in: no stored statement " + id);
			s.ps.clearParameters();
			if (params != null)
				Tuples.bind(s.ps, params, cs, made);
			return s;
		}

		/** RUNSTO_R: like RU_MQL_R, with the parameters bound. */
		private void runStored(int id, byte[] params) throws SQLException, IOException {
			Stored s = stored(id, params);
			if (s.ps.execute()) {
				int quid = 0;
				while (cursors.containsKey(quid))
					quid++;
				Cursor c = open(quid, null, s.ps.getResultSet(), s.rowid, s.sql);
				wqd(quid, 42, c.rowid, c.cols, NONE);
				a.writeInt(0);
				a.writeInt(0);
				wtb(new byte[0], false);
				return;
			}
			int n = s.ps.getUpdateCount();
			wqd(-1, kind(s.sql), false, NONE, NONE);
			a.writeInt(n);
			a.writeInt(n);
			wtb(Tuples.EMPTY, true);
		}

		/** OPSTO_R: like DML_R, with the parameters bound. */
		private void openStored(int id, int quid, byte[] params) throws SQLException, IOException {
			Stored s = stored(id, params);
			if (!md(s))
				throw new Refusal(E_NOT_QUERY, "stand-in: stored statement " + id + " is not a query");
			Cursor c = open(quid, null, s.ps.executeQuery(), s.rowid, s.sql);
			wqd(quid, 42, c.rowid, c.cols, NONE);
		}

		private Stored positionedStored(int id, byte[] params) throws SQLException {
			Stored s = stored(id, params);
			if (!s.positioned)
				throw new Refusal(E_NOT_POSITIONED, "stand-in: stored statement " + id + " has no WHERE CURRENT OF");
			return s;
		}

		/** The cursor's current row id: only a positionable cursor on a row has one. */
		private Object onRow(int quid) throws SQLException {
			Cursor c = cursor(quid);
			if (!c.rowid)
				throw new Refusal(E_NOT_POSITIONED, "stand-in: cursor " + quid + " is not positionable");
			if (c.current == null)
				throw new Refusal(E_NOT_POSITIONED, "stand-in: cursor " + quid + " is not on a row");
			return c.current;
		}

		/** UPDPOS_R / UPDSTO_R: "... WHERE CURRENT OF c" runs as "... WHERE _ROWID_ = <row of the cursor>". */
		private void updatePositioned(int quid, String sql, Stored s) throws SQLException {
			Object row = onRow(quid);
			if (s != null) {
				s.ps.setObject(s.nparams, row);
				s.ps.executeUpdate();
				return;
			}
			Matcher m = CURRENT_OF.matcher(sql);
			if (!m.matches())
				throw new Refusal(E_NOT_POSITIONED, "stand-in: no WHERE CURRENT OF in " + sql);
			try (PreparedStatement ps = h2().prepareStatement(rewrite(m.group(1) + "WHERE _ROWID_ = ?"))) {
				ps.setObject(ps.getParameterMetaData().getParameterCount(), row);
				ps.executeUpdate();
			}
		}

		/** DELPOS_R / DELSTO_R: deletes the row the cursor is on. */
		private void deletePositioned(int quid, Stored s) throws SQLException {
			Object row = onRow(quid);
			if (s != null) {
				s.ps.setObject(s.nparams, row);
				s.ps.executeUpdate();
			} else {
				try (PreparedStatement ps = h2().prepareStatement("DELETE FROM " + cursor(quid).table + " WHERE _ROWID_ = ?")) {
					ps.setObject(1, row);
					ps.executeUpdate();
				}
			}
			cursor(quid).current = null;
		}
	}

	/** A request the stand-in refuses with its own (soft) error code. */
	static final class Refusal extends SQLException {
		private static final long serialVersionUID = 1L;

		Refusal(int code, String message) {
			super(message, null, code);
		}
	}
}

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Example: connects to a PeltaNex server (or the stand-in from stubs/) on 127.0.0.1:2024,
 * creates a table, inserts rows with a prepared statement, commits and prints them back.
 * Run: java -cp target/classes example/Example.java [url] [user] [password]
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "jdbc:peltanex://127.0.0.1:2024/demo";
		Properties props = new Properties();
		props.setProperty("user", args.length > 1 ? args[1] : "peltanex");
		props.setProperty("password", args.length > 2 ? args[2] : "peltanex");
		Class.forName("peltanex.jdbc.Driver");
		try (Connection con = DriverManager.getConnection(url, props)) {
			con.setAutoCommit(false);
			try (Statement st = con.createStatement()) {
				st.executeUpdate("create table fruit (id integer primary key, name varchar(20), price numeric(6,2))");
			}
			try (PreparedStatement ps = con.prepareStatement("insert into fruit values (?, ?, ?)")) {
				String[] names = {"apple", "pear", "plum"};
				String[] prices = {"0.40", "0.55", "0.25"};
				for (int i = 0; i < names.length; i++) {
					ps.setInt(1, i + 1);
					ps.setString(2, names[i]);
					ps.setBigDecimal(3, new java.math.BigDecimal(prices[i]));
					ps.executeUpdate();
				}
			}
			con.commit();
			try (Statement st = con.createStatement();
					ResultSet rs = st.executeQuery("select id, name, price from fruit order by id")) {
				while (rs.next())
					System.out.println(rs.getInt("id") + " " + rs.getString("name") + " " + rs.getBigDecimal("price"));
			}
			con.commit();
		}
	}
}

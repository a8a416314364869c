/*
 * Opens a MySQL connection from config values and creates the ranks, users and messages tables. It
 * also offers helpers for closing resources and for reading one column of one row. connect must
 * run before getStatus, which uses the connection field directly. The field stays null when
 * DATA-TYPE is not MYSQL or the connection fails. Errors are printed rather than thrown, and
 * getStatus turns a missing row or failed query into a per-type default.
 */
package me.activated.ranks.mysql;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import me.activated.ranks.RanksPlugin;
import me.activated.ranks.utilities.file.ConfigFile;

@Getter
@RequiredArgsConstructor
public class SQLManager {

    /**
     * Null when MySQL is not selected or connecting failed; the Lombok setter lets other code
     * replace it.
     */
    @Setter private Connection connection;
    private final RanksPlugin plugin;
    /**
     * Source of DATA-TYPE and the MYSQL.DATABASE connection settings.
     */
    private final ConfigFile file;

    public void connect() {
        try {
            // A missing driver class is only printed; connect carries on and still tries
            // DriverManager when MySQL is selected.
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Any DATA-TYPE other than MYSQL, case ignored, leaves no connection and creates no
        // tables.
        if (!file.getString("DATA-TYPE").equalsIgnoreCase("MYSQL")) {
            connection = null;
            return;
        }

        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + file.getString("MYSQL.DATABASE.HOST") + ":" + file.getInt("MYSQL.DATABASE.PORT") + "/" + file.getString("MYSQL.DATABASE.DATABASE") + "?characterEncoding=latin1&useConfigs=maxPerformance", file.getString("MYSQL.DATABASE.USER"), file.getString("MYSQL.DATABASE.PASSWORD"));
        } catch (SQLException e) {
            e.printStackTrace();
            // Returning here skips table creation, which needs a live connection.
            connection = null;
            return;
        }

        // Each CREATE TABLE IF NOT EXISTS runs separately, so existing tables are left as they
        // are. One failing statement does not stop the others. HashMap fixes no order, and none of
        // these tables refers to another.
        getTables().forEach((table, st) -> {
            PreparedStatement statement = null;

            try {
                statement = connection.prepareStatement(st);
                statement.executeUpdate();
                statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(statement);
            }
        });
    }

    public void close() {
        try {
            // Does nothing when the connection is null or already closed.
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void close(AutoCloseable... closeables) {
        // Null entries are skipped and each close failure is printed, so later resources are still
        // closed.
        Arrays.stream(closeables).filter(Objects::nonNull).forEach(closeable -> {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Maps table name to its DDL; connect uses only the values.
     */
    private Map<String, String> getTables() {
        Map<String, String> toReturn = new HashMap<>();
        toReturn.put("ranks", "CREATE TABLE IF NOT EXISTS ranks(" +
                "name LONGBLOB NOT NULL," +
                "defaultRank BOOLEAN DEFAULT false," +
                "weight INT NOT NULL DEFAULT 0," +
                "permissions LONGBLOB NOT NULL," +
                "inheritances LONGBLOB NOT NULL," +
                "prefix LONGBLOB NOT NULL," +
                "suffix LONGBLOB NOT NULL," +
                "color LONGBLOB NOT NULL," +
                "chatColor LONGBLOB NOT NULL)");
        toReturn.put("users", "CREATE TABLE IF NOT EXISTS users(" +
                "name LONGBLOB NOT NULL," +
                "uuid LONGBLOB NOT NULL," +
                "nameLowerCase LONGBLOB NOT NULL," +
                "permissions LONGBLOB NOT NULL," +
                "grants LONGBLOB NOT NULL)");
        toReturn.put("messages", "CREATE TABLE IF NOT EXISTS messages(message LONGBLOB NOT NULL,builder LONGBLOB NOT NULL,server LONGBLOB NOT NULL)");

        return toReturn;
    }

    /**
     * Runs SELECT * FROM table WHERE where=?, with table and where placed into the SQL text and
     * what bound as a string parameter. It reads the column named by value from the result as the
     * given type, which is matched by identity against class objects such as Integer.class. For
     * example, ("users", "nameLowerCase", "steve", "uuid", String.class) returns that user's uuid
     * column or null.
     */
    public Serializable getStatus(String table, String where, String what, Object value, Serializable type) {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + where + "=?");
            statement.setString(1, what);

            ResultSet result = statement.executeQuery();

            // Only the first matching row is read.
            if (result.next()) {
                if (type == Integer.class) {
                    return result.getInt(value.toString());
                } else if (type == String.class) {
                    return result.getString(value.toString());
                } else if (type == Float.class) {
                    return result.getFloat(value.toString());
                } else if (type == Double.class) {
                    return result.getDouble(value.toString());
                } else if (type == Long.class) {
                    return result.getLong(value.toString());
                } else if (type == Boolean.class) {
                    return result.getBoolean(value.toString());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(statement);
        }

        // Reached when no row matches, the query throws, or the type is none of the six listed.
        // The defaults are -1, null, -1.0f, -1.0, -1L and false, and any other type gives null.
        if (type == Integer.class) {
            return -1;
        } else if (type == String.class) {
            return null;
        } else if (type == Float.class) {
            return -1.F;
        } else if (type == Double.class) {
            return -1.0;
        } else if (type == Long.class) {
            return -1L;
        } else if (type == Boolean.class) {
            return false;
        }

        return null;
    }

}

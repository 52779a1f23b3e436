/*
 * Compiled SQL statement: parameters are bound by index, step advances execution, getters read
 * columns by index, and reset allows reuse before close.
 */
package db;

public interface SqlStatement extends AutoCloseable {
    /**
     * Widens to long, so implementations only need bindLong for integer parameters.
     */
    default void bindInt(int index, int value) {
        bindLong(index, value);
    }

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String str);

    @Override
    void close();

    boolean getBoolean(int index);

    int getColumnCount();

    String getColumnName(int index);

    long getLong(int index);

    String getString(int index);

    boolean isNull(int index);

    void reset();

    boolean step();
}

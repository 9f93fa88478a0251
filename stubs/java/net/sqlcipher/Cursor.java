// Stand-in for SQLCipher's Cursor (net.sqlcipher), written from greenDAO 3.2.2's calls, not from
// the library maker's code. SQLCipher's native library cannot load here; see
// net.sqlcipher.database.SQLiteDatabase.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

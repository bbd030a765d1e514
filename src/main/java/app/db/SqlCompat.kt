/*
 * Static helpers over a SupportSQLiteDatabase: the read-only check always returns false, and SQL
 * execution always throws UnsupportedOperationException.
 */
package app.db

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

object SqlCompat {
  @JvmStatic
  fun isReadOnly(db: SupportSQLiteDatabase?): Boolean {
    return false
  }

  @JvmStatic
  fun execSql(db: SupportSQLiteDatabase?, sql: String, @SuppressLint("ArrayReturn") args: Array<Any?>?) {
    throw UnsupportedOperationException()
  }
}

/*
 * Gives the hand-written DAOs their shared plumbing. DaoSupport runs reads and transactional
 * writes through Room and binds arguments by type. EntityDao builds the insert, upsert and delete
 * SQL for one table from its column and key lists. A subclass supplies the table name, the
 * columns, the keys, values() in exactly the column order, and read() for one cursor row.
 * Statements are built once per instance, and every entity write goes through write(); keyValues
 * and the bound placeholders find values by position, so values() must match columns.
 */
package app.database

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteStatement
import roomsupport.DateConverter
import java.util.concurrent.Callable

/**
 * What the hand-written DAOs share, on the Room runtime as the generated ones use it: reads run
 * through [CoroutinesRoom] with a cancellation signal, writes in a transaction on Room's
 * transaction executor. Arguments are bound as parameters, never put into the SQL text.
 */
abstract class DaoSupport(protected val db: RoomDatabase) {
    /**
     * One DateConverter per DAO, used by subclasses to turn dates and JSON into column values and
     * back.
     */
    protected val converter = DateConverter()

    /**
     * With inTransaction set to true, CoroutinesRoom.execute moves the call onto Room's
     * transaction executor, and runInTransaction wraps block in one SQLite transaction that rolls
     * back if block throws.
     */
    protected suspend fun <R> write(block: () -> R): R =
        CoroutinesRoom.execute(db, true, Callable { db.runInTransaction(Callable(block)) })

    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    protected suspend fun update(sql: String, vararg args: Any?): Int = write {
        // The statement is compiled anew on every call and closed by use afterwards, even on
        // failure.
        db.compileStatement(sql).use { statement ->
            bindAll(statement, args.asList())
            // Returns the affected row count, which is 0 when the WHERE clause matches nothing.
            statement.executeUpdateDelete()
        }
    }

    protected suspend fun <R> select(sql: String, vararg args: Any?, map: (Cursor) -> R): List<R> {
        // The pooled query is sized to args.size so that each ? gets exactly one argument, and the
        // arguments are bound before the read is scheduled.
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        bindAll(statement, args.asList())
        // With inTransaction set to false, the read runs on Room's query executor outside a
        // transaction.
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                query(db, statement, false, null).use { cursor ->
                    buildList { while (cursor.moveToNext()) add(map(cursor)) }
                }
            } finally {
                // Returns the pooled query to Room's pool even when map throws.
                statement.release()
            }
        })
    }

    /**
     * SQLite parameters count from 1, hence i + 1. For the arguments ("a", true, null) this binds
     * "a" at 1, the number 1 at 2 and NULL at 3.
     */
    protected fun bindAll(program: SupportSQLiteProgram, args: List<Any?>) = args.forEachIndexed { i, value ->
        when (value) {
            // Any other type, such as a Date or a Float, throws IllegalArgumentException, so
            // subclasses convert such values first.
            null -> program.bindNull(i + 1)
            is String -> program.bindString(i + 1, value)
            is Boolean -> program.bindLong(i + 1, if (value) 1 else 0)
            is Int -> program.bindLong(i + 1, value.toLong())
            is Long -> program.bindLong(i + 1, value)
            is Double -> program.bindDouble(i + 1, value)
            else -> throw IllegalArgumentException("cannot bind $value")
        }
    }

    /**
     * Throws IllegalArgumentException when the cursor lacks the column, so a misspelled name fails
     * at once instead of reading index -1.
     */
    private fun Cursor.index(column: String) = getColumnIndexOrThrow(this, column)

    /**
     * Each reader checks isNull first, so a NULL column comes back as null rather than 0 or a
     * default.
     */
    protected fun Cursor.string(column: String): String? = index(column).let { if (isNull(it)) null else getString(it) }
    protected fun Cursor.long(column: String): Long? = index(column).let { if (isNull(it)) null else getLong(it) }
    /**
     * Reads the value as a Long and narrows it with toInt, which keeps only the low 32 bits of
     * larger values.
     */
    protected fun Cursor.int(column: String): Int? = long(column)?.toInt()
    protected fun Cursor.double(column: String): Double? = index(column).let { if (isNull(it)) null else getDouble(it) }
    /**
     * Any nonzero value reads as true, which matches bindAll writing 1 for true and 0 for false.
     */
    protected fun Cursor.bool(column: String): Boolean? = long(column)?.let { it != 0L }
}

/**
 * A DAO of one entity table: the shared write operations through Room's adapters, built from the
 * table's columns (in the order of [values]) and its key columns. A primary key that SQLite
 * generates is given as [autoKey]; its value 0 means "not yet stored".
 */
abstract class EntityDao<T : Any>(
    db: RoomDatabase,
    private val table: String,
    private val columns: List<String>,
    private val keys: List<String>,
    autoKey: String? = null
) : DaoSupport(db), ArticleTilesBaseDao {

    /** The entity's column values, in the order of the columns. */
    protected abstract fun values(entity: T): List<Any?>

    /** Builds the entity from the cursor's current row. */
    protected abstract fun read(cursor: Cursor): T

    /**
     * Picks each key's value out of values() by that key's position in columns. For Page, with
     * keys id and owningIssueId, these are positions 0 and 1.
     */
    private fun keyValues(entity: T): List<Any?> = values(entity).let { v -> keys.map { v[columns.indexOf(it)] } }

    /**
     * Backtick quoting lets column names that are SQL keywords, such as key and order, appear in
     * the generated SQL.
     */
    private val columnList = columns.joinToString(",") { "`$it`" }
    /**
     * nullif(?, 0) turns a bound 0 into NULL, so SQLite assigns the generated key; any other value
     * is stored as given.
     */
    private val placeholders = columns.joinToString(",") { if (it == autoKey) "nullif(?, 0)" else "?" }
    /**
     * For the keys id, pageId and owningIssueId this yields `id` = ? AND `pageId` = ? AND
     * `owningIssueId` = ?.
     */
    private val keyMatch = keys.joinToString(" AND ") { "`$it` = ?" }

    /**
     * conflict goes between INSERT and INTO: "OR IGNORE" gives INSERT OR IGNORE, and an empty
     * string gives a plain INSERT that fails on a constraint conflict.
     */
    private fun insertion(conflict: String) = object : EntityInsertionAdapter<T>(db) {
        override fun createQuery() = "INSERT $conflict INTO `$table` ($columnList) VALUES ($placeholders)"
        override fun bind(statement: SupportSQLiteStatement, entity: T) = bindAll(statement, values(entity))
    }

    /**
     * Used by insert, so a row whose unique key already exists is skipped.
     */
    private val insertionAdapter = insertion("OR IGNORE")

    private val deletionAdapter = object : EntityDeletionOrUpdateAdapter<T>(db) {
        override fun createQuery() = "DELETE FROM `$table` WHERE $keyMatch"
        override fun bind(statement: SupportSQLiteStatement, entity: T) = bindAll(statement, keyValues(entity))
    }

    /**
     * Room's upsertion adapter first tries the plain insert and runs the UPDATE instead when that
     * insert hits a unique-constraint conflict.
     */
    private val upsertionAdapter = EntityUpsertionAdapter(insertion(""), object : EntityDeletionOrUpdateAdapter<T>(db) {
        override fun createQuery() = "UPDATE `$table` SET ${columns.joinToString(",") { "`$it` = ?" }} WHERE $keyMatch"
        // Binds every column for SET and then the keys for WHERE, so n columns and k keys give n +
        // k parameters in that order.
        override fun bind(statement: SupportSQLiteStatement, entity: T) = bindAll(statement, values(entity) + keyValues(entity))
    })

    /**
     * The casts are unchecked, so an object of another type first fails with ClassCastException
     * when the subclass's values() receives it.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun upsert(obj: Any) = write { upsertionAdapter.upsert(obj as T) }

    /**
     * insertAndReturnId returns the new rowid, or -1 when OR IGNORE skipped the row.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun insert(obj: Any): Long = write { insertionAdapter.insertAndReturnId(obj as T) }

    /**
     * The whole list is upserted inside one transaction, so one failing entity rolls back the
     * entire batch.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun upsertAll(list: List<*>) = write { upsertionAdapter.upsert(list as List<T>) }

    /**
     * Matches only the entity's key values, and drops the count of deleted rows.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun delete(obj: Any) = write { deletionAdapter.handle(obj as T); Unit }

    /**
     * Maps each row through the subclass's read().
     */
    protected suspend fun query(sql: String, vararg args: Any?): List<T> = select(sql, *args) { read(it) }

    /**
     * Builds every matching row before keeping the first one; null when nothing matches.
     */
    protected suspend fun queryOne(sql: String, vararg args: Any?): T? = query(sql, *args).firstOrNull()
}

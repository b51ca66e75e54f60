/*
 * Implements Room data access for the CacheObject table, whose rows pair a url with two long
 * timestamps, lastModified and lastHeadRequest. The constructor builds the statement adapters
 * once, and each binds a CacheObject's fields to numbered SQL placeholders. The public methods
 * hand their work to CoroutinesRoom.execute, which suspends the caller and resumes the given
 * Continuation with the result. Writes run inside a database transaction, so a failing statement
 * leaves nothing half-applied. The single read uses a pooled query and a cancellation signal, and
 * all adapters share the one RoomDatabase passed in.
 */
package app.database;

import kotlin.Unit;
import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.CacheObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class CacheObjectDaoImpl implements RegionLookupDao {
    /**
     * Deletes the row whose url equals the entity's url. Only the url is bound, so the timestamps
     * of the passed object play no part in the match.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final RoomDatabase database;
    /**
     * Uses INSERT OR IGNORE: inserting a url that already has a row leaves that row untouched
     * instead of raising a conflict.
     */
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Pairs a plain INSERT with a plain UPDATE. The insert is tried first, and on a
     * unique-constraint conflict the update runs instead, so an existing url gets its timestamps
     * replaced.
     */
    private final EntityUpsertionAdapter upsertAdapter;

    public CacheObjectDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<CacheObject>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, CacheObject cacheObject) {
                // A null url is bound as SQL NULL rather than skipped, so placeholder 1 is always
                // filled. The three placeholders must stay in the same order as the column list in
                // createQuery.
                if (cacheObject.getUrl() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, cacheObject.getUrl());
                }
                supportSQLiteStatement.bindLong(2, cacheObject.getLastModified());
                supportSQLiteStatement.bindLong(3, cacheObject.getLastHeadRequest());
            }

            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `CacheObject` (`url`,`lastModified`,`lastHeadRequest`) VALUES (?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CacheObject>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, CacheObject cacheObject) {
                if (cacheObject.getUrl() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, cacheObject.getUrl());
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `CacheObject` WHERE `url` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CacheObject>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, CacheObject cacheObject) {
                if (cacheObject.getUrl() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, cacheObject.getUrl());
                }
                supportSQLiteStatement.bindLong(2, cacheObject.getLastModified());
                supportSQLiteStatement.bindLong(3, cacheObject.getLastHeadRequest());
                // Placeholder 4 feeds the WHERE clause, so the url is bound twice. A null url
                // turns the condition into url = NULL, which SQL never treats as true, so no row
                // is updated.
                if (cacheObject.getUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, cacheObject.getUrl());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `CacheObject` SET `url` = ?,`lastModified` = ?,`lastHeadRequest` = ? WHERE `url` = ?";
            }
        };
        // The insert half carries no OR IGNORE clause, so a duplicate url raises the constraint
        // error that the upsertion adapter needs in order to switch to the update half.
        this.upsertAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<CacheObject>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, CacheObject cacheObject) {
                if (cacheObject.getUrl() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, cacheObject.getUrl());
                }
                supportSQLiteStatement.bindLong(2, cacheObject.getLastModified());
                supportSQLiteStatement.bindLong(3, cacheObject.getLastHeadRequest());
            }

            @Override
            protected String createQuery() {
                return "INSERT INTO `CacheObject` (`url`,`lastModified`,`lastHeadRequest`) VALUES (?,?,?)";
            }
        }, new EntityDeletionOrUpdateAdapter<CacheObject>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, CacheObject cacheObject) {
                if (cacheObject.getUrl() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, cacheObject.getUrl());
                }
                supportSQLiteStatement.bindLong(2, cacheObject.getLastModified());
                supportSQLiteStatement.bindLong(3, cacheObject.getLastHeadRequest());
                if (cacheObject.getUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, cacheObject.getUrl());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE `CacheObject` SET `url` = ?,`lastModified` = ?,`lastHeadRequest` = ? WHERE `url` = ?";
            }
        });
    }

    @Override
    public Object getRegion(String str, Continuation continuation) {
        // This is a pooled query with one argument slot. It must be handed back after use, which
        // the finally block does once the cursor is closed.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM CacheObject where url=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // false marks the read as not needing a transaction. The cancellation signal lets a
        // cancelled coroutine abort the query while it is still running.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<CacheObject>() {
            @Override
            public CacheObject call() throws Exception {
                CacheObject cacheObject;
                Cursor query = DBUtil.query(CacheObjectDaoImpl.this.database, acquire, false, null);
                try {
                    // Column indexes are looked up by name rather than assumed from SELECT *, and
                    // a missing column throws instead of reading the wrong field.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "url");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "lastModified");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "lastHeadRequest");
                    // Only the first row is read. An empty result, for example a url that was
                    // never cached, resumes the Continuation with null.
                    if (query.moveToFirst()) {
                        cacheObject = new CacheObject(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3));
                    } else {
                        cacheObject = null;
                    }
                    return cacheObject;
                } finally {
                    // Both steps run even when reading throws, so the cursor is always closed and
                    // the pooled query always returned.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    public Object insertCacheObject(final CacheObject cacheObject, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // If insertAndReturnId throws, setTransactionSuccessful is skipped and
                // endTransaction in the finally block rolls the transaction back.
                CacheObjectDaoImpl.this.database.beginTransaction();
                try {
                    // Yields the new row id, or -1 when OR IGNORE skipped the row because its url
                    // already existed. The value is boxed to Long because the Callable must return
                    // an object.
                    Long valueOf = Long.valueOf(CacheObjectDaoImpl.this.insertAdapter.insertAndReturnId(cacheObject));
                    CacheObjectDaoImpl.this.database.setTransactionSuccessful();
                    return valueOf;
                } finally {
                    CacheObjectDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    // Generic entry point that forwards to the typed insert.
    @Override
    public Object insert(Object obj, Continuation continuation) {
        // Any argument that is not a CacheObject fails here with ClassCastException before any
        // database work starts.
        return insertCacheObject((CacheObject) obj, continuation);
    }

    /**
     * Empty because every bound column is a String or a long, and SQLite stores both without
     * custom type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

  @Override
  public Object upsert(final Object obj, final Continuation $completion) {
    // runInTransaction performs the begin, mark-successful and end steps itself, so a thrown
    // constraint or cast error rolls back. Unit is returned because upsert has no result.
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      upsertAdapter.upsert((CacheObject) obj);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object upsertAll(final List list, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      // Each element goes through its own insert-then-update attempt, all within one transaction,
      // so a failure on any element also rolls back the ones before it.
      upsertAdapter.upsert((List<CacheObject>) list);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      // handle returns the number of rows deleted, which is discarded here. Deleting an object
      // whose url has no row simply changes nothing.
      deleteAdapter.handle((CacheObject) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

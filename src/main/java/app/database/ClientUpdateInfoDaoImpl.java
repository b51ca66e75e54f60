/*
 * Implements Room data access for ClientUpdateInfo rows, each holding a nullable numeric
 * updateInfoId that every delete and update matches on, plus nullable infoText, updateUrl and
 * version strings. The constructor builds the statement adapters once against the shared
 * RoomDatabase. Each public method wraps its work in a Callable or lambda passed to
 * CoroutinesRoom.execute, which suspends the caller and resumes the Continuation with the result.
 * Writes go through a transaction, opened either by hand or through runInTransaction. getLatest
 * reads one row with a pooled query that is released after its cursor closes.
 */
package app.database;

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

import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ClientUpdateInfoDaoImpl implements ClientUpdateInfoDao {
    /**
     * Binds only updateInfoId, so a delete removes whichever row carries that id, whatever the
     * other fields of the passed object hold.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final RoomDatabase database;
    /**
     * Uses INSERT OR IGNORE: a row whose insert would break a constraint is skipped silently
     * rather than failing the call.
     */
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Combines a plain INSERT with a plain UPDATE keyed on updateInfoId. The update runs only when
     * the insert fails on a unique constraint.
     */
    private final EntityUpsertionAdapter upsertAdapter;

    public ClientUpdateInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<ClientUpdateInfo>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, ClientUpdateInfo clientUpdateInfo) {
                // Placeholders 1 to 4 follow the column order in createQuery. Each nullable field
                // becomes SQL NULL when absent, and the id is unboxed with longValue only after
                // its null check, which avoids a NullPointerException.
                if (clientUpdateInfo.getUpdateInfoId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, clientUpdateInfo.getUpdateInfoId().longValue());
                }
                if (clientUpdateInfo.getInfoText() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, clientUpdateInfo.getInfoText());
                }
                if (clientUpdateInfo.getUpdateUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, clientUpdateInfo.getUpdateUrl());
                }
                if (clientUpdateInfo.getVersion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, clientUpdateInfo.getVersion());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `ClientUpdateInfo` (`updateInfoId`,`infoText`,`updateUrl`,`version`) VALUES (?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ClientUpdateInfo>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, ClientUpdateInfo clientUpdateInfo) {
                if (clientUpdateInfo.getUpdateInfoId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, clientUpdateInfo.getUpdateInfoId().longValue());
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `ClientUpdateInfo` WHERE `updateInfoId` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ClientUpdateInfo>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, ClientUpdateInfo clientUpdateInfo) {
                if (clientUpdateInfo.getUpdateInfoId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, clientUpdateInfo.getUpdateInfoId().longValue());
                }
                if (clientUpdateInfo.getInfoText() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, clientUpdateInfo.getInfoText());
                }
                if (clientUpdateInfo.getUpdateUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, clientUpdateInfo.getUpdateUrl());
                }
                if (clientUpdateInfo.getVersion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, clientUpdateInfo.getVersion());
                }
                // Placeholder 5 is the WHERE value, so the id is bound a second time. A null id
                // gives updateInfoId = NULL, which matches no row.
                if (clientUpdateInfo.getUpdateInfoId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindLong(5, clientUpdateInfo.getUpdateInfoId().longValue());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `ClientUpdateInfo` SET `updateInfoId` = ?,`infoText` = ?,`updateUrl` = ?,`version` = ? WHERE `updateInfoId` = ?";
            }
        };
        // Example: when row 7 holds version "1.0" and an object with id 7 and version "2.0" is
        // upserted, the INSERT fails on the unique constraint for id 7. The UPDATE then rewrites
        // row 7's text, url and version.
        this.upsertAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<ClientUpdateInfo>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, ClientUpdateInfo clientUpdateInfo) {
                if (clientUpdateInfo.getUpdateInfoId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, clientUpdateInfo.getUpdateInfoId().longValue());
                }
                if (clientUpdateInfo.getInfoText() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, clientUpdateInfo.getInfoText());
                }
                if (clientUpdateInfo.getUpdateUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, clientUpdateInfo.getUpdateUrl());
                }
                if (clientUpdateInfo.getVersion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, clientUpdateInfo.getVersion());
                }
            }

            @Override
            protected String createQuery() {
                // No conflict clause, so a duplicate id raises the error the upsertion adapter
                // catches to fall back to the update.
                return "INSERT INTO `ClientUpdateInfo` (`updateInfoId`,`infoText`,`updateUrl`,`version`) VALUES (?,?,?,?)";
            }
        }, new EntityDeletionOrUpdateAdapter<ClientUpdateInfo>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, ClientUpdateInfo clientUpdateInfo) {
                if (clientUpdateInfo.getUpdateInfoId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, clientUpdateInfo.getUpdateInfoId().longValue());
                }
                if (clientUpdateInfo.getInfoText() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, clientUpdateInfo.getInfoText());
                }
                if (clientUpdateInfo.getUpdateUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, clientUpdateInfo.getUpdateUrl());
                }
                if (clientUpdateInfo.getVersion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, clientUpdateInfo.getVersion());
                }
                if (clientUpdateInfo.getUpdateInfoId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindLong(5, clientUpdateInfo.getUpdateInfoId().longValue());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE `ClientUpdateInfo` SET `updateInfoId` = ?,`infoText` = ?,`updateUrl` = ?,`version` = ? WHERE `updateInfoId` = ?";
            }
        });
    }

    // Generic entry point that forwards to the typed upsert.
    @Override
    public Object upsert(Object obj, Continuation continuation) {
        // An argument of any other type fails with ClassCastException before any statement is
        // prepared.
        return upsertClientUpdateInfo((ClientUpdateInfo) obj, continuation);
    }

    @Override
    public Object getLatest(Continuation continuation) {
        // The query takes no arguments, so it is acquired with zero slots. LIMIT 1 has no ORDER
        // BY, so when several rows exist the one returned is whichever SQLite yields first.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM ClientUpdateInfo LIMIT 1", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<ClientUpdateInfo>() {
            @Override
            public ClientUpdateInfo call() throws Exception {
                ClientUpdateInfo clientUpdateInfo;
                Cursor query = DBUtil.query(ClientUpdateInfoDaoImpl.this.database, acquire, false, null);
                try {
                    // Each index is looked up by column name, and a missing column throws
                    // immediately.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "updateInfoId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "infoText");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "updateUrl");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "version");
                    // An empty table leaves moveToFirst false, and the Continuation receives null.
                    if (query.moveToFirst()) {
                        // Each column is checked with isNull first, so SQL NULLs become Java
                        // nulls. Cursor.getLong and getString leave the result for a NULL column
                        // to the cursor implementation.
                        clientUpdateInfo = new ClientUpdateInfo(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    } else {
                        clientUpdateInfo = null;
                    }
                    return clientUpdateInfo;
                } finally {
                    // Runs whether or not reading throws, closing the cursor and returning the
                    // pooled query in every case.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Opens the transaction by hand. setTransactionSuccessful is reached only if upsert returns
     * normally, so any exception leaves endTransaction to roll back.
     */
    public Object upsertClientUpdateInfo(final ClientUpdateInfo clientUpdateInfo, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                ClientUpdateInfoDaoImpl.this.database.beginTransaction();
                try {
                    // Runs the INSERT, and on a unique-constraint failure the UPDATE that matches
                    // on updateInfoId.
                    ClientUpdateInfoDaoImpl.this.upsertAdapter.upsert(clientUpdateInfo);
                    ClientUpdateInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ClientUpdateInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Empty because every column maps to a Long or String that SQLite stores without custom type
     * converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

  @Override
  public Object insert(final Object obj, final Continuation $completion) {
    // Returns the row id from insertAndReturnId. With INSERT OR IGNORE, an insert that conflicts
    // with an existing row yields -1 and leaves that row unchanged. A non-ClientUpdateInfo
    // argument fails the cast inside the transaction, which then rolls back.
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> insertAdapter.insertAndReturnId((ClientUpdateInfo) obj)), $completion);
  }

  @Override
  public Object upsertAll(final List list, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      // Every element gets its own insert-or-update attempt inside one transaction, so an
      // exception part way through undoes the elements already written.
      upsertAdapter.upsert((List<ClientUpdateInfo>) list);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      // The count of deleted rows from handle is dropped. An id with no matching row deletes
      // nothing and does not throw.
      deleteAdapter.handle((ClientUpdateInfo) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

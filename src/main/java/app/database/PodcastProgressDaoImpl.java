/*
 * Reads and writes rows of the PodcastProgress table, each holding a guid and an integer progress.
 * Each database call goes through CoroutinesRoom.execute, so it runs as a suspending operation
 * that completes through the Continuation passed in. The constructor builds its statement adapters
 * once, and the methods reuse them: a conflict-ignoring insert, a guid-keyed delete and update, a
 * shared delete-by-guid statement, and an upsert that pairs a plain insert with an update. Writes
 * run inside a transaction on the shared RoomDatabase. The single read runs outside one and yields
 * null when no row matches.
 */
package app.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.PodcastProgress;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PodcastProgressDaoImpl implements ArticleTilesIssueDao {
  /**
   * Every adapter and shared statement below is bound to this database, so all of them use its
   * connection and transactions.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR IGNORE skips a row whose insert would break a table constraint, instead of failing
   * the call.
   */
  private final EntityInsertionAdapter<PodcastProgress> __insertionAdapterOfPodcastProgress;

  private final EntityDeletionOrUpdateAdapter<PodcastProgress> __deletionAdapterOfPodcastProgress;

  private final EntityDeletionOrUpdateAdapter<PodcastProgress> __updateAdapterOfPodcastProgress;

  /**
   * Acquired and released on each call of queryByIssue, so one compiled statement can serve
   * repeated deletes.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGuid;

  /**
   * The upsertion adapter tries the plain insert first and, on a unique-constraint conflict, runs
   * the paired update for that entity instead.
   */
  private final EntityUpsertionAdapter<PodcastProgress> __upsertionAdapterOfPodcastProgress;

  public PodcastProgressDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastProgress = new EntityInsertionAdapter<PodcastProgress>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `PodcastProgress` (`guid`,`progress`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PodcastProgress entity) {
        // A null guid is bound as SQL NULL because bindString cannot take null.
        if (entity.getGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGuid());
        }
        // The int progress widens to the long that bindLong expects.
        statement.bindLong(2, entity.getProgress());
      }
    };
    this.__deletionAdapterOfPodcastProgress = new EntityDeletionOrUpdateAdapter<PodcastProgress>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `PodcastProgress` WHERE `guid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PodcastProgress entity) {
        if (entity.getGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGuid());
        }
      }
    };
    this.__updateAdapterOfPodcastProgress = new EntityDeletionOrUpdateAdapter<PodcastProgress>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `PodcastProgress` SET `guid` = ?,`progress` = ? WHERE `guid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PodcastProgress entity) {
        if (entity.getGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGuid());
        }
        statement.bindLong(2, entity.getProgress());
        if (entity.getGuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGuid());
        }
      }
    };
    this.__preparedStmtOfDeleteByGuid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM PodcastProgress WHERE guid = ?";
        return _query;
      }
    };
    this.__upsertionAdapterOfPodcastProgress = new EntityUpsertionAdapter<PodcastProgress>(new EntityInsertionAdapter<PodcastProgress>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Plain INSERT with no conflict clause, so a duplicate key raises the constraint error
        // that makes the upsertion adapter fall back to the update below.
        return "INSERT INTO `PodcastProgress` (`guid`,`progress`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PodcastProgress entity) {
        if (entity.getGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGuid());
        }
        statement.bindLong(2, entity.getProgress());
      }
    }, new EntityDeletionOrUpdateAdapter<PodcastProgress>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE `PodcastProgress` SET `guid` = ?,`progress` = ? WHERE `guid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PodcastProgress entity) {
        if (entity.getGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGuid());
        }
        statement.bindLong(2, entity.getProgress());
        // The guid is bound twice, once as the new value and once in the WHERE clause, so the
        // update rewrites the row in place and never changes its key.
        if (entity.getGuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGuid());
        }
      }
    });
  }

  // This DAO needs no type converters.
  @NonNull
  public static List<Class<?>> emptyProgressList() {
    // Returns the shared immutable empty list and allocates nothing.
    return Collections.emptyList();
  }

  // Generic entry point of the base DAO; forwards to the typed upsert.
  @Override
  public Object upsert(final Object item, final Continuation $completion) {
    // Unchecked cast: an item that is not a PodcastProgress throws ClassCastException before any
    // database work starts.
    return upsertProgress((PodcastProgress) item, $completion);
  }

  /**
   * Reads the row whose guid equals issueGuid and completes with it, or with null when there is
   * none. Nothing is deleted.
   */
  @Override
  public Object deleteByIssue(@NonNull final String issueGuid,
      @NonNull final Continuation<? super PodcastProgress> $completion) {
    final String _sql = "SELECT * FROM PodcastProgress WHERE guid = ?";
    // The query is sized for one argument and is returned to Room's pool in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (issueGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueGuid);
    }
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read does not open a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PodcastProgress>() {
      @Override
      @Nullable
      public PodcastProgress call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails quickly if the table lacks a column the entity needs.
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final PodcastProgress _result;
          // Only the first row is mapped. An empty cursor gives a null result.
          if (_cursor.moveToFirst()) {
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _result = new PodcastProgress(_tmpGuid,_tmpProgress);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released, and both happen even when
          // mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Upserts one progress row inside its own transaction and completes with Unit.
   */
  public Object upsertProgress(@NonNull final PodcastProgress progress,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfPodcastProgress.upsert(progress);
          // Marking success before endTransaction commits the write. An exception skips this line,
          // so endTransaction rolls the upsert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes every row whose guid equals issueGuid and completes with Unit. A null guid matches no
   * row, because NULL never compares equal in SQL.
   */
  @Override
  public Object queryByIssue(@NonNull final String issueGuid,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is bound before the transaction opens and is released in the outer
        // finally, even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGuid.acquire();
        int _argIndex = 1;
        if (issueGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, issueGuid);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByGuid.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final Object obj, final Continuation $completion) {
    // Completes with the new rowid, or with -1 when OR IGNORE skipped the row.
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> __insertionAdapterOfPodcastProgress.insertAndReturnId((PodcastProgress) obj)), $completion);
  }

  @Override
  public Object upsertAll(final List list, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // The whole list is upserted in one transaction, so a failure on any item rolls back every
      // item.
      __upsertionAdapterOfPodcastProgress.upsert((List<PodcastProgress>) list);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // handle deletes by the entity's guid. The count of removed rows is discarded.
      __deletionAdapterOfPodcastProgress.handle((PodcastProgress) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

/*
 * Reads and writes ContentGroup rows through Room, each public method taking a Continuation and
 * running its work through CoroutinesRoom.execute inside a database transaction. The constructor
 * prepares one statement adapter per kind of write: an insert that ignores conflicts, a delete by
 * key, an update that aborts on conflict, a reusable keyed delete statement, and an upsert that
 * pairs an insert with an update. Entity-bound adapters place fields in the fixed order groupId,
 * totalBytes, pubDate, mutation, and bind any null field as SQL NULL. insert and delete cast their
 * untyped argument to ContentGroup before binding it.
 */
package app.database;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.ContentGroup;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ContentGroupDao implements CacheLookupDao {
  /**
   * Shared by every method; each call opens and closes its own transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR IGNORE, so a row whose groupId already exists is left as it was instead of
   * raising an error.
   */
  private final EntityInsertionAdapter<ContentGroup> __insertionAdapterOfContentGroup;

  private final EntityDeletionOrUpdateAdapter<ContentGroup> __deletionAdapterOfContentGroup;

  private final EntityDeletionOrUpdateAdapter<ContentGroup> __updateAdapterOfContentGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

  private final EntityUpsertionAdapter<ContentGroup> __upsertionAdapterOfContentGroup;

  public ContentGroupDao(RoomDatabase database) {
    this.__db = database;
    // Bind positions 1 to 4 must match the column list in createQuery; totalBytes is the only
    // field bound as an integer.
    this.__insertionAdapterOfContentGroup = new EntityInsertionAdapter<ContentGroup>(database) {
      @Override
      protected void bind(SupportSQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGroupId());
        }
        if (entity.getTotalBytes() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTotalBytes());
        }
        if (entity.getPubDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPubDate());
        }
        if (entity.getMutation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMutation());
        }
      }

      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `ContentGroup` (`groupId`,`totalBytes`,`pubDate`,`mutation`) VALUES (?,?,?,?)";
      }
    };
    // Only the key is bound, so the delete matches on groupId alone and ignores the entity's other
    // fields.
    this.__deletionAdapterOfContentGroup = new EntityDeletionOrUpdateAdapter<ContentGroup>(database) {
      @Override
      protected void bind(SupportSQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGroupId());
        }
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `ContentGroup` WHERE `groupId` = ?";
      }
    };
    // Binds five parameters: the four SET values, then groupId again for the WHERE clause, so a
    // row is found by its key and that key is rewritten with the same value.
    this.__updateAdapterOfContentGroup = new EntityDeletionOrUpdateAdapter<ContentGroup>(database) {
      @Override
      protected void bind(SupportSQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGroupId());
        }
        if (entity.getTotalBytes() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTotalBytes());
        }
        if (entity.getPubDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPubDate());
        }
        if (entity.getMutation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMutation());
        }
        // This fifth binding feeds the WHERE clause, not a column value.
        if (entity.getGroupId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getGroupId());
        }
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `ContentGroup` SET `groupId` = ?,`totalBytes` = ?,`pubDate` = ?,`mutation` = ? WHERE `groupId` = ?";
      }
    };
    // Compiled once and shared through acquire and release; it takes a bare groupId, unlike the
    // deletion adapter, which needs a whole entity.
    this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM ContentGroup WHERE groupId = ?";
      }
    };
    // Room's upsertion adapter runs the insert first and falls back to the update when the insert
    // fails on a unique constraint, so an existing groupId gets its other columns overwritten.
    this.__upsertionAdapterOfContentGroup = new EntityUpsertionAdapter<ContentGroup>(new EntityInsertionAdapter<ContentGroup>(database) {
      @Override
      protected void bind(SupportSQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGroupId());
        }
        if (entity.getTotalBytes() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTotalBytes());
        }
        if (entity.getPubDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPubDate());
        }
        if (entity.getMutation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMutation());
        }
      }

      @Override
      protected String createQuery() {
        // Has no conflict clause on purpose: a duplicate key must raise the constraint error that
        // triggers the update fallback.
        return "INSERT INTO `ContentGroup` (`groupId`,`totalBytes`,`pubDate`,`mutation`) VALUES (?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<ContentGroup>(database) {
      @Override
      protected void bind(SupportSQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getGroupId());
        }
        if (entity.getTotalBytes() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTotalBytes());
        }
        if (entity.getPubDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPubDate());
        }
        if (entity.getMutation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMutation());
        }
        // The key is bound again at position 5 for the WHERE clause of the fallback update.
        if (entity.getGroupId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getGroupId());
        }
      }

      @Override
      protected String createQuery() {
        return "UPDATE `ContentGroup` SET `groupId` = ?,`totalBytes` = ?,`pubDate` = ?,`mutation` = ? WHERE `groupId` = ?";
      }
    });
  }

  // No type converters are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteByGroupId(final String groupId, Continuation continuation) {
    // The true flag asks Room to run the callable as a transaction on its coroutine executor; the
    // Unit result reaches the caller through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement is acquired before binding and released in the outer finally, so it is
        // returned to the shared slot even if the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupId.acquire();
        // A null groupId binds NULL, and because `groupId = NULL` is never true in SQL, no row is
        // deleted.
        if (groupId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, groupId);
        }
        final Unit _result;
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Marking success before endTransaction is what commits; if executeUpdateDelete
            // throws, this line is skipped and endTransaction rolls the delete back.
            __db.setTransactionSuccessful();
            _result = Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByGroupId.release(_stmt);
        }
        return _result;
      }
    }, continuation);
  }

  // Untyped entry point; forwards to the typed upsert.
  @Override
  public Object upsert(Object entity, Continuation continuation) {
    // Throws ClassCastException when given anything other than a ContentGroup.
    return upsertGroup((ContentGroup) entity, continuation);
  }

  public Object upsertGroup(final ContentGroup entity, Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // If the upsert throws, setTransactionSuccessful is skipped and the finally block rolls
        // back.
        __db.beginTransaction();
        try {
          __upsertionAdapterOfContentGroup.upsert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final Object obj, final Continuation $completion) {
    // insertAndReturnId gives the SQLite row id as a Long, which becomes the coroutine's result.
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> __insertionAdapterOfContentGroup.insertAndReturnId((ContentGroup) obj)), $completion);
  }

  @Override
  public Object upsertAll(final List list, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // The whole list is upserted in one transaction, so a failure on any element also undoes the
      // elements already written in this call.
      __upsertionAdapterOfContentGroup.upsert((List<ContentGroup>) list);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // handle deletes the row whose groupId matches the entity; when no row matches, nothing
      // changes and no error is raised.
      __deletionAdapterOfContentGroup.handle((ContentGroup) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

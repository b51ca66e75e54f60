/*
 * Stores and reads ArticleTilesItem rows with Room. The constructor builds statement adapters over
 * the shared RoomDatabase: insert-or-ignore, delete by key, update by key, and an
 * insert-then-update pair for upserts. Each write method runs one adapter inside a transaction
 * through CoroutinesRoom.execute and finishes by resuming the given Continuation. Rows are
 * addressed by the pair newsItemId and owningIssueId, which every delete and update WHERE clause
 * matches. The single read returns one issue's tiles with a given name, sorted by position.
 */
package app.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.issue.ArticleTilesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the repository with Object-typed parameters, so each write method casts its argument
 * to ArticleTilesItem and a wrong type fails with ClassCastException.
 */
public final class ArticleTilesDaoImpl implements ArticleTilesGroupRepository {
   /**
    * Used both to build the adapters and to run every query and transaction below.
    */
   private final RoomDatabase database;

   /**
    * Uses INSERT OR IGNORE: when the new row would conflict, the existing row is kept and the new
    * one is dropped without an error.
    */
   private final EntityInsertionAdapter insertionAdapterOfArticleTilesItem;

   private final EntityDeletionOrUpdateAdapter deletionAdapterOfArticleTilesItem;

   /**
    * Uses UPDATE OR ABORT, so a constraint conflict during the update aborts the statement with an
    * exception.
    */
   private final EntityDeletionOrUpdateAdapter updateAdapterOfArticleTilesItem;

   /**
    * Pairs a plain insert with a plain update so one call can either create or overwrite a row.
    */
   private final EntityUpsertionAdapter upsertionAdapterOfArticleTilesItem;

   public ArticleTilesDaoImpl(final RoomDatabase database) {
      this.database = database;
      // Each bind method must fill the placeholders in the same order as the column list in its
      // createQuery string. Here, placeholder 1 is newsItemId and 9 is position.
      this.insertionAdapterOfArticleTilesItem = new EntityInsertionAdapter<ArticleTilesItem>(database) {
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ArticleTilesItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getNewsItemId());
            }
            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getOwningIssueId());
            }
            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getName());
            }
            // A null Integer becomes SQL NULL instead of throwing on unboxing; a present value is
            // widened to long for bindLong.
            final Integer tmp = entity.getTextChars();
            if (tmp == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, tmp.intValue());
            }
            // SQLite has no boolean type, so hasTitle is stored as an integer: true becomes 1,
            // false becomes 0, and null stays NULL.
            final Integer tmp_1 = entity.getHasTitle() == null ? null : (entity.getHasTitle().booleanValue() ? 1 : 0);
            if (tmp_1 == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, tmp_1.intValue());
            }
            final Integer tmp_2 = entity.getImageCount();
            if (tmp_2 == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, tmp_2.intValue());
            }
            final Integer tmp_3 = entity.getVideoCount();
            if (tmp_3 == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, tmp_3.intValue());
            }
            final Integer tmp_4 = entity.getWebLinkCount();
            if (tmp_4 == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, tmp_4.intValue());
            }
            // position is a primitive int, so it is always bound and never written as NULL.
            statement.bindLong(9, entity.getPosition());
         }

         @Override
         protected String createQuery() {
            return "INSERT OR IGNORE INTO `ArticleTilesItem` (`newsItemId`,`owningIssueId`,`name`,`textChars`,`hasTitle`,`imageCount`,`videoCount`,`webLinkCount`,`position`) VALUES (?,?,?,?,?,?,?,?,?)";
         }
      };
      // Only the two key fields are bound, so the other fields of the passed item do not affect
      // which row is deleted. For example, an item with newsItemId "a" and owningIssueId "b"
      // deletes the row ("a", "b") whatever its name or counts.
      this.deletionAdapterOfArticleTilesItem = new EntityDeletionOrUpdateAdapter<ArticleTilesItem>(database) {
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ArticleTilesItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getNewsItemId());
            }
            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getOwningIssueId());
            }
         }

         @Override
         protected String createQuery() {
            // Comparing with a NULL key never matches in SQL, so an item with a null key field
            // deletes nothing.
            return "DELETE FROM `ArticleTilesItem` WHERE `newsItemId` = ? AND `owningIssueId` = ?";
         }
      };
      // Binds eleven placeholders: 1 to 9 are the new column values, and 10 and 11 select the row
      // to change.
      this.updateAdapterOfArticleTilesItem = new EntityDeletionOrUpdateAdapter<ArticleTilesItem>(database) {
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ArticleTilesItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getNewsItemId());
            }
            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getOwningIssueId());
            }
            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getName());
            }
            final Integer tmp = entity.getTextChars();
            if (tmp == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, tmp.intValue());
            }
            final Integer tmp_1 = entity.getHasTitle() == null ? null : (entity.getHasTitle().booleanValue() ? 1 : 0);
            if (tmp_1 == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, tmp_1.intValue());
            }
            final Integer tmp_2 = entity.getImageCount();
            if (tmp_2 == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, tmp_2.intValue());
            }
            final Integer tmp_3 = entity.getVideoCount();
            if (tmp_3 == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, tmp_3.intValue());
            }
            final Integer tmp_4 = entity.getWebLinkCount();
            if (tmp_4 == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, tmp_4.intValue());
            }
            statement.bindLong(9, entity.getPosition());
            // The WHERE key comes from the same entity as the SET values, so the key columns are
            // rewritten with their own values. This adapter therefore cannot move a row to a
            // different key.
            if (entity.getNewsItemId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, entity.getNewsItemId());
            }
            if (entity.getOwningIssueId() == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.getOwningIssueId());
            }
         }

         @Override
         protected String createQuery() {
            return "UPDATE OR ABORT `ArticleTilesItem` SET `newsItemId` = ?,`owningIssueId` = ?,`name` = ?,`textChars` = ?,`hasTitle` = ?,`imageCount` = ?,`videoCount` = ?,`webLinkCount` = ?,`position` = ? WHERE `newsItemId` = ? AND `owningIssueId` = ?";
         }
      };
      // Room's upsertion adapter first runs the insert. If that fails with a unique-constraint
      // error, it runs the update with the same entity.
      this.upsertionAdapterOfArticleTilesItem = new EntityUpsertionAdapter<ArticleTilesItem>(new EntityInsertionAdapter<ArticleTilesItem>(database) {
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ArticleTilesItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getNewsItemId());
            }
            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getOwningIssueId());
            }
            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getName());
            }
            final Integer tmp = entity.getTextChars();
            if (tmp == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, tmp.intValue());
            }
            final Integer tmp_1 = entity.getHasTitle() == null ? null : (entity.getHasTitle().booleanValue() ? 1 : 0);
            if (tmp_1 == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, tmp_1.intValue());
            }
            final Integer tmp_2 = entity.getImageCount();
            if (tmp_2 == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, tmp_2.intValue());
            }
            final Integer tmp_3 = entity.getVideoCount();
            if (tmp_3 == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, tmp_3.intValue());
            }
            final Integer tmp_4 = entity.getWebLinkCount();
            if (tmp_4 == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, tmp_4.intValue());
            }
            statement.bindLong(9, entity.getPosition());
         }

         @Override
         protected String createQuery() {
            // Has no conflict clause, unlike the OR IGNORE insert above. A conflicting row must
            // raise the constraint error for the upsertion adapter to switch to the update; an
            // ignored insert would silently skip the overwrite.
            return "INSERT INTO `ArticleTilesItem` (`newsItemId`,`owningIssueId`,`name`,`textChars`,`hasTitle`,`imageCount`,`videoCount`,`webLinkCount`,`position`) VALUES (?,?,?,?,?,?,?,?,?)";
         }
      }, new EntityDeletionOrUpdateAdapter<ArticleTilesItem>(database) {
         @Override
         protected void bind(final SupportSQLiteStatement statement, final ArticleTilesItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getNewsItemId());
            }
            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getOwningIssueId());
            }
            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getName());
            }
            final Integer tmp = entity.getTextChars();
            if (tmp == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, tmp.intValue());
            }
            final Integer tmp_1 = entity.getHasTitle() == null ? null : (entity.getHasTitle().booleanValue() ? 1 : 0);
            if (tmp_1 == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, tmp_1.intValue());
            }
            final Integer tmp_2 = entity.getImageCount();
            if (tmp_2 == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, tmp_2.intValue());
            }
            final Integer tmp_3 = entity.getVideoCount();
            if (tmp_3 == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, tmp_3.intValue());
            }
            final Integer tmp_4 = entity.getWebLinkCount();
            if (tmp_4 == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, tmp_4.intValue());
            }
            statement.bindLong(9, entity.getPosition());
            if (entity.getNewsItemId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, entity.getNewsItemId());
            }
            if (entity.getOwningIssueId() == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.getOwningIssueId());
            }
         }

         @Override
         protected String createQuery() {
            // A plain UPDATE keeps SQLite's default ABORT conflict behaviour. It runs only after
            // the insert attempt has hit a conflict.
            return "UPDATE `ArticleTilesItem` SET `newsItemId` = ?,`owningIssueId` = ?,`name` = ?,`textChars` = ?,`hasTitle` = ?,`imageCount` = ?,`videoCount` = ?,`webLinkCount` = ?,`position` = ? WHERE `newsItemId` = ? AND `owningIssueId` = ?";
         }
      });
   }

   /**
    * The cast happens here, before any database work is scheduled, so a wrong argument type throws
    * at call time rather than inside the coroutine.
    */
   @Override
   public Object upsert(final Object obj, final Continuation $completion) {
      return upsertInTransaction((ArticleTilesItem) obj, $completion);
   }

   /**
    * Parameters arrive as name then owningIssueId, but the SQL needs owningIssueId in placeholder
    * 1 and name in placeholder 2. The binds below swap them accordingly.
    */
   @Override
   public Object findBySubIssueIdAndOwningIssueId(final String name, final String owningIssueId,
         final Continuation $completion) {
      final String _sql = "SELECT * FROM ArticleTilesItem WHERE owningIssueId=? and name=? ORDER BY position";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      // A null argument binds NULL, and "column = NULL" is never true in SQL. So a null
      // owningIssueId or name always yields an empty list, not every row.
      if (owningIssueId == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, owningIssueId);
      }
      if (name == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, name);
      }
      // The cancellation signal lets cancelling the calling coroutine abort the running query. The
      // false flag runs this read outside a transaction.
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ArticleTilesItem>>() {
         @Override
         public List<ArticleTilesItem> call() throws Exception {
            // The statement is acquired fresh per call, and the cursor reads it on Room's query
            // executor rather than the caller's thread.
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
               // Column indexes are looked up once before the loop. If the result set lacks a
               // column, getColumnIndexOrThrow throws instead of reading a wrong index.
               final int _cursorIndexOfNewsItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemId");
               final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
               final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               final int _cursorIndexOfTextChars = CursorUtil.getColumnIndexOrThrow(_cursor, "textChars");
               final int _cursorIndexOfHasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "hasTitle");
               final int _cursorIndexOfImageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "imageCount");
               final int _cursorIndexOfVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCount");
               final int _cursorIndexOfWebLinkCount = CursorUtil.getColumnIndexOrThrow(_cursor, "webLinkCount");
               final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
               // Sized from the cursor's row count, so the list does not grow while rows are
               // added. Zero matching rows give an empty list.
               final List<ArticleTilesItem> _result = new ArrayList<ArticleTilesItem>(_cursor.getCount());
               while (_cursor.moveToNext()) {
                  final ArticleTilesItem _item;
                  final String _tmpNewsItemId;
                  if (_cursor.isNull(_cursorIndexOfNewsItemId)) {
                     _tmpNewsItemId = null;
                  } else {
                     _tmpNewsItemId = _cursor.getString(_cursorIndexOfNewsItemId);
                  }
                  final String _tmpOwningIssueId;
                  if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
                  }
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }
                  final Integer _tmpTextChars;
                  if (_cursor.isNull(_cursorIndexOfTextChars)) {
                     _tmpTextChars = null;
                  } else {
                     _tmpTextChars = _cursor.getInt(_cursorIndexOfTextChars);
                  }
                  // Reverses the write-side mapping: NULL becomes null, 0 becomes false, and any
                  // other integer, such as 1 or 2, becomes true.
                  final Boolean _tmpHasTitle;
                  final Integer _tmp;
                  if (_cursor.isNull(_cursorIndexOfHasTitle)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getInt(_cursorIndexOfHasTitle);
                  }
                  if (_tmp == null) {
                     _tmpHasTitle = null;
                  } else {
                     _tmpHasTitle = _tmp != 0;
                  }
                  final Integer _tmpImageCount;
                  if (_cursor.isNull(_cursorIndexOfImageCount)) {
                     _tmpImageCount = null;
                  } else {
                     _tmpImageCount = _cursor.getInt(_cursorIndexOfImageCount);
                  }
                  final Integer _tmpVideoCount;
                  if (_cursor.isNull(_cursorIndexOfVideoCount)) {
                     _tmpVideoCount = null;
                  } else {
                     _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
                  }
                  final Integer _tmpWebLinkCount;
                  if (_cursor.isNull(_cursorIndexOfWebLinkCount)) {
                     _tmpWebLinkCount = null;
                  } else {
                     _tmpWebLinkCount = _cursor.getInt(_cursorIndexOfWebLinkCount);
                  }
                  final int _tmpPosition;
                  // Read without a null check, matching the write side, which never stores NULL
                  // for position.
                  _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                  // Constructor arguments follow the same column order used in every INSERT and
                  // UPDATE: key pair, name, counts, then position.
                  _item = new ArticleTilesItem(_tmpNewsItemId,_tmpOwningIssueId,_tmpName,_tmpTextChars,_tmpHasTitle,_tmpImageCount,_tmpVideoCount,_tmpWebLinkCount,_tmpPosition);
                  _result.add(_item);
               }
               return _result;
            } finally {
               // Runs even if mapping throws. It closes the cursor and returns the pooled
               // statement, which must not be used after release.
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   /**
    * Runs one upsert as a transaction of its own, with explicit begin and end calls instead of
    * runInTransaction.
    */
   public Object upsertInTransaction(final ArticleTilesItem item,
         final Continuation $completion) {
      return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            database.beginTransaction();
            try {
               upsertionAdapterOfArticleTilesItem.upsert(item);
               // Reached only if the upsert returned normally. If it threw, endTransaction runs
               // without this mark and rolls the upsert back.
               database.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               database.endTransaction();
            }
         }
      }, $completion);
   }

   /**
    * Returns the shared immutable empty list; callers that try to add to it get
    * UnsupportedOperationException.
    */
   public static List getEmptyList() {
      return Collections.emptyList();
   }

  @Override
  public Object insert(final Object obj, final Continuation $completion) {
    // The cast is inside the lambda, so a wrong type surfaces through the coroutine. Because the
    // insert uses OR IGNORE, a conflicting item inserts nothing, and the returned id is then -1
    // instead of a new row id.
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> insertionAdapterOfArticleTilesItem.insertAndReturnId((ArticleTilesItem) obj)), $completion);
  }

  @Override
  public Object upsertAll(final List list, final Continuation $completion) {
    // The whole list goes through one transaction. A failure on any item rolls back the items
    // already written in that call, and an empty list commits nothing.
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      upsertionAdapterOfArticleTilesItem.upsert((List<ArticleTilesItem>) list);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    // The adapter reports how many rows it removed, but that count is discarded and Unit is
    // returned. A key with no matching row therefore completes normally and deletes nothing.
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      deletionAdapterOfArticleTilesItem.handle((ArticleTilesItem) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

/*
 * Stores and reads SubIssue rows in a Room database, where each row is identified by the pair (id,
 * owningIssueId) and maps onto eleven columns. The constructor builds one statement adapter for
 * each kind of write: an insert that ignores conflicts, a delete by key, an update that aborts on
 * conflict, an update of the path column only, and an upsert that pairs a plain insert with an
 * update. The interface methods pass that work to CoroutinesRoom.execute, so each call suspends
 * and delivers its result through the supplied Continuation. Read methods bind their arguments
 * into a pooled RoomSQLiteQuery, map cursor columns by name, and release the cursor and query in a
 * finally block. Every write method runs inside a database transaction, and issueDate is the only
 * column that goes through the shared DateConverter.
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

import at.apa.pdfwlclient.data.model.issue.SubIssue;

import roomsupport.DateConverter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The unchecked suppression covers the casts from the raw List and the raw Continuation parameters
 * in upsertAll, insert and delete to their SubIssue-typed forms.
 */
@SuppressWarnings("unchecked")
public final class SubIssueDaoImpl implements SectionQueries {
  /**
   * This database is shared by every adapter and query below, and all transactions in this class
   * are opened on it.
   */
  private final RoomDatabase __db;

  /**
   * This adapter skips a row that collides with an existing one instead of raising an error, so
   * insert never overwrites stored data.
   */
  private final EntityInsertionAdapter<SubIssue> __insertionAdapterOfSubIssue;

  /**
   * One converter instance serves every bind and every cursor read, so issueDate is written and
   * read back through the same pair of conversions.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * This adapter deletes by the composite key only, so the non-key fields of the passed SubIssue
   * do not affect which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<SubIssue> __deletionAdapterOfSubIssue;

  /**
   * This adapter rewrites every column of the row that matches the entity's own id and
   * owningIssueId.
   */
  private final EntityDeletionOrUpdateAdapter<SubIssue> __updateAdapterOfSubIssue;

  /**
   * This reusable statement changes only pathOfIssueXml. Callers must acquire it and release it
   * again, and updateSection does both.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetPath;

  /**
   * Upsert tries the plain insert first and runs the paired update when the insert hits a
   * unique-constraint conflict.
   */
  private final EntityUpsertionAdapter<SubIssue> __upsertionAdapterOfSubIssue;

  /**
   * Every adapter is tied to the same database passed in here, so their statements share its
   * connection and its transactions.
   */
  public SubIssueDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubIssue = new EntityInsertionAdapter<SubIssue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list fixes the parameter positions 1 to 11 that bind() uses, so reordering
        // columns here means renumbering every bind call below.
        return "INSERT OR IGNORE INTO `SubIssue` (`id`,`owningIssueId`,`directory`,`issueName`,`mutationName`,`mutationShortcut`,`contentType`,`bytesOfAllZips`,`issueDate`,`thumbnailUrl`,`pathOfIssueXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SubIssue entity) {
        // The bind calls take non-null values, so each nullable getter is tested first and a null
        // is written as SQL NULL.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDirectory());
        }
        if (entity.getIssueName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueName());
        }
        if (entity.getMutationName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMutationName());
        }
        if (entity.getMutationShortcut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMutationShortcut());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getContentType());
        }
        // bytesOfAllZips is a boxed Long. It is unboxed for bindLong only after the null check,
        // because unboxing a null would throw a NullPointerException.
        if (entity.getBytesOfAllZips() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBytesOfAllZips());
        }
        // DateConverter turns the LocalDate into a Long. A null result is stored as NULL, and
        // reads pass that NULL back through toLocalDate.
        final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getThumbnailUrl());
        }
        if (entity.getPathOfIssueXml() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPathOfIssueXml());
        }
      }
    };
    this.__deletionAdapterOfSubIssue = new EntityDeletionOrUpdateAdapter<SubIssue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The match is on both key columns. An entity with a null id binds NULL, and in SQL "id =
        // NULL" is never true, so such an entity deletes nothing.
        return "DELETE FROM `SubIssue` WHERE `id` = ? AND `owningIssueId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SubIssue entity) {
        // Parameters 1 and 2 line up with the two placeholders in the WHERE clause above.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwningIssueId());
        }
      }
    };
    this.__updateAdapterOfSubIssue = new EntityDeletionOrUpdateAdapter<SubIssue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The SET list also rewrites id and owningIssueId, but the WHERE clause uses the same
        // entity's values, so the key stays as it was. A constraint violation aborts the statement
        // and throws.
        return "UPDATE OR ABORT `SubIssue` SET `id` = ?,`owningIssueId` = ?,`directory` = ?,`issueName` = ?,`mutationName` = ?,`mutationShortcut` = ?,`contentType` = ?,`bytesOfAllZips` = ?,`issueDate` = ?,`thumbnailUrl` = ?,`pathOfIssueXml` = ? WHERE `id` = ? AND `owningIssueId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SubIssue entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDirectory());
        }
        if (entity.getIssueName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueName());
        }
        if (entity.getMutationName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMutationName());
        }
        if (entity.getMutationShortcut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMutationShortcut());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getContentType());
        }
        if (entity.getBytesOfAllZips() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBytesOfAllZips());
        }
        final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getThumbnailUrl());
        }
        if (entity.getPathOfIssueXml() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPathOfIssueXml());
        }
        // Parameters 12 and 13 fill the WHERE clause. For example, an entity with id "a" and owner
        // "x" binds "a" and "x" at both 1/2 and 12/13, so only that row changes.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getOwningIssueId());
        }
      }
    };
    this.__preparedStmtOfSetPath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The placeholders come in the order path, id, owningIssueId, and updateSection binds its
        // arguments in that same order.
        final String _query = "UPDATE SubIssue SET pathOfIssueXml = ? WHERE id=? AND owningIssueId=?";
        return _query;
      }
    };
    // The insert half must raise a conflict for the upsert to fall back to its update half. An "OR
    // IGNORE" clause here would turn every duplicate into a silent no-op.
    this.__upsertionAdapterOfSubIssue = new EntityUpsertionAdapter<SubIssue>(new EntityInsertionAdapter<SubIssue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // This INSERT has no conflict clause, so a duplicate key raises the constraint error that
        // makes the upsertion adapter run the UPDATE below instead.
        return "INSERT INTO `SubIssue` (`id`,`owningIssueId`,`directory`,`issueName`,`mutationName`,`mutationShortcut`,`contentType`,`bytesOfAllZips`,`issueDate`,`thumbnailUrl`,`pathOfIssueXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SubIssue entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDirectory());
        }
        if (entity.getIssueName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueName());
        }
        if (entity.getMutationName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMutationName());
        }
        if (entity.getMutationShortcut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMutationShortcut());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getContentType());
        }
        if (entity.getBytesOfAllZips() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBytesOfAllZips());
        }
        final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getThumbnailUrl());
        }
        if (entity.getPathOfIssueXml() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPathOfIssueXml());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<SubIssue>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // This UPDATE runs only after the insert has conflicted, and it overwrites every column of
        // the existing row with the entity's values.
        return "UPDATE `SubIssue` SET `id` = ?,`owningIssueId` = ?,`directory` = ?,`issueName` = ?,`mutationName` = ?,`mutationShortcut` = ?,`contentType` = ?,`bytesOfAllZips` = ?,`issueDate` = ?,`thumbnailUrl` = ?,`pathOfIssueXml` = ? WHERE `id` = ? AND `owningIssueId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SubIssue entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDirectory());
        }
        if (entity.getIssueName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueName());
        }
        if (entity.getMutationName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMutationName());
        }
        if (entity.getMutationShortcut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMutationShortcut());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getContentType());
        }
        if (entity.getBytesOfAllZips() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBytesOfAllZips());
        }
        final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getThumbnailUrl());
        }
        if (entity.getPathOfIssueXml() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPathOfIssueXml());
        }
        // These are again the WHERE-clause key values, taken from the same getters as parameters 1
        // and 2.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getOwningIssueId());
        }
      }
    });
  }

  /**
   * Runs a SELECT on the composite key and completes with the first matching SubIssue, or with
   * null when none matches. No row is removed inside this method.
   */
  @Override
  public Object deleteSection(final String sectionId, final String owningIssueId,
      final Continuation<? super SubIssue> $completion) {
    final String _sql = "SELECT * FROM SubIssue WHERE id=? AND owningIssueId=?";
    // The query object comes from a shared pool and has room for two arguments. It goes back to
    // the pool in the finally block of call().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sectionId);
    }
    _argIndex = 2;
    if (owningIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owningIssueId);
    }
    // The cancellation signal ties the query to the caller's coroutine, so cancelling the
    // coroutine can stop the query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs the read outside a transaction. The Callable then runs off the caller's
    // thread and its result resumes $completion.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SubIssue>() {
      @Override
      @Nullable
      public SubIssue call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the SELECT * column order does not matter. A missing
          // column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
          final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
          final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issueName");
          final int _cursorIndexOfMutationName = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationName");
          final int _cursorIndexOfMutationShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationShortcut");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfBytesOfAllZips = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAllZips");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfPathOfIssueXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pathOfIssueXml");
          final SubIssue _result;
          // Only the first row is read. When the cursor is empty, the method completes with null
          // rather than throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpOwningIssueId;
            if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
              _tmpOwningIssueId = null;
            } else {
              _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
            }
            final String _tmpDirectory;
            if (_cursor.isNull(_cursorIndexOfDirectory)) {
              _tmpDirectory = null;
            } else {
              _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
            }
            final String _tmpIssueName;
            if (_cursor.isNull(_cursorIndexOfIssueName)) {
              _tmpIssueName = null;
            } else {
              _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
            }
            final String _tmpMutationName;
            if (_cursor.isNull(_cursorIndexOfMutationName)) {
              _tmpMutationName = null;
            } else {
              _tmpMutationName = _cursor.getString(_cursorIndexOfMutationName);
            }
            final String _tmpMutationShortcut;
            if (_cursor.isNull(_cursorIndexOfMutationShortcut)) {
              _tmpMutationShortcut = null;
            } else {
              _tmpMutationShortcut = _cursor.getString(_cursorIndexOfMutationShortcut);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final Long _tmpBytesOfAllZips;
            if (_cursor.isNull(_cursorIndexOfBytesOfAllZips)) {
              _tmpBytesOfAllZips = null;
            } else {
              _tmpBytesOfAllZips = _cursor.getLong(_cursorIndexOfBytesOfAllZips);
            }
            // The raw Long is read first and then converted, so a NULL date column reaches
            // toLocalDate as null.
            final Long _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
            }
            final LocalDate _tmpIssueDate_1 = __dateConverter.toLocalDate(_tmpIssueDate);
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpPathOfIssueXml;
            if (_cursor.isNull(_cursorIndexOfPathOfIssueXml)) {
              _tmpPathOfIssueXml = null;
            } else {
              _tmpPathOfIssueXml = _cursor.getString(_cursorIndexOfPathOfIssueXml);
            }
            _result = new SubIssue(_tmpId,_tmpOwningIssueId,_tmpDirectory,_tmpIssueName,_tmpMutationName,_tmpMutationShortcut,_tmpContentType,_tmpBytesOfAllZips,_tmpIssueDate_1,_tmpThumbnailUrl,_tmpPathOfIssueXml);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing and releasing in finally returns the pooled query even when reading a column
          // or building the SubIssue throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Counts the rows of one owner whose id is not NULL. For example, three rows for owner "x" where
   * one has a NULL id give 2.
   */
  @Override
  public Object getSectionCount(final String owningIssueId,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT count(id) FROM SubIssue WHERE owningIssueId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (owningIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owningIssueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate query with no GROUP BY always yields one row, so when nothing matches the
          // result is 0 rather than null.
          if (_cursor.moveToFirst()) {
            // count() never produces NULL, so this branch only guards the general cursor read.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Completes with a single SubIssue for the owner, or with null when the owner has no rows. LIMIT
   * 1 is used without ORDER BY, so when several rows share the owner, SQLite decides which one is
   * returned.
   */
  @Override
  public Object getSectionsByIssueId(final String owningIssueId,
      final Continuation<? super SubIssue> $completion) {
    final String _sql = "SELECT * FROM SubIssue WHERE owningIssueId=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (owningIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owningIssueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SubIssue>() {
      @Override
      @Nullable
      public SubIssue call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
          final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
          final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issueName");
          final int _cursorIndexOfMutationName = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationName");
          final int _cursorIndexOfMutationShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationShortcut");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfBytesOfAllZips = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAllZips");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfPathOfIssueXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pathOfIssueXml");
          final SubIssue _result;
          // The cursor holds at most one row because of LIMIT 1, so moveToFirst is the only row
          // step needed.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpOwningIssueId;
            if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
              _tmpOwningIssueId = null;
            } else {
              _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
            }
            final String _tmpDirectory;
            if (_cursor.isNull(_cursorIndexOfDirectory)) {
              _tmpDirectory = null;
            } else {
              _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
            }
            final String _tmpIssueName;
            if (_cursor.isNull(_cursorIndexOfIssueName)) {
              _tmpIssueName = null;
            } else {
              _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
            }
            final String _tmpMutationName;
            if (_cursor.isNull(_cursorIndexOfMutationName)) {
              _tmpMutationName = null;
            } else {
              _tmpMutationName = _cursor.getString(_cursorIndexOfMutationName);
            }
            final String _tmpMutationShortcut;
            if (_cursor.isNull(_cursorIndexOfMutationShortcut)) {
              _tmpMutationShortcut = null;
            } else {
              _tmpMutationShortcut = _cursor.getString(_cursorIndexOfMutationShortcut);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final Long _tmpBytesOfAllZips;
            if (_cursor.isNull(_cursorIndexOfBytesOfAllZips)) {
              _tmpBytesOfAllZips = null;
            } else {
              _tmpBytesOfAllZips = _cursor.getLong(_cursorIndexOfBytesOfAllZips);
            }
            final Long _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
            }
            final LocalDate _tmpIssueDate_1 = __dateConverter.toLocalDate(_tmpIssueDate);
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpPathOfIssueXml;
            if (_cursor.isNull(_cursorIndexOfPathOfIssueXml)) {
              _tmpPathOfIssueXml = null;
            } else {
              _tmpPathOfIssueXml = _cursor.getString(_cursorIndexOfPathOfIssueXml);
            }
            _result = new SubIssue(_tmpId,_tmpOwningIssueId,_tmpDirectory,_tmpIssueName,_tmpMutationName,_tmpMutationShortcut,_tmpContentType,_tmpBytesOfAllZips,_tmpIssueDate_1,_tmpThumbnailUrl,_tmpPathOfIssueXml);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * The issueId argument is compared against owningIssueId, so this returns every row owned by
   * that id.
   */
  @Override
  public Object getSectionsBySubIssueId(final String issueId,
      final Continuation<? super List<? extends SubIssue>> $completion) {
    final String _sql = "SELECT * FROM SubIssue WHERE owningIssueId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (issueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends SubIssue>>() {
      @Override
      @NonNull
      public List<? extends SubIssue> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
          final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
          final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issueName");
          final int _cursorIndexOfMutationName = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationName");
          final int _cursorIndexOfMutationShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationShortcut");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfBytesOfAllZips = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAllZips");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfPathOfIssueXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pathOfIssueXml");
          // The list is sized from the row count up front. An owner with no rows gives an empty
          // list, never null.
          final List<SubIssue> _result = new ArrayList<SubIssue>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one and
          // the loop reads each row exactly once.
          while (_cursor.moveToNext()) {
            final SubIssue _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpOwningIssueId;
            if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
              _tmpOwningIssueId = null;
            } else {
              _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
            }
            final String _tmpDirectory;
            if (_cursor.isNull(_cursorIndexOfDirectory)) {
              _tmpDirectory = null;
            } else {
              _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
            }
            final String _tmpIssueName;
            if (_cursor.isNull(_cursorIndexOfIssueName)) {
              _tmpIssueName = null;
            } else {
              _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
            }
            final String _tmpMutationName;
            if (_cursor.isNull(_cursorIndexOfMutationName)) {
              _tmpMutationName = null;
            } else {
              _tmpMutationName = _cursor.getString(_cursorIndexOfMutationName);
            }
            final String _tmpMutationShortcut;
            if (_cursor.isNull(_cursorIndexOfMutationShortcut)) {
              _tmpMutationShortcut = null;
            } else {
              _tmpMutationShortcut = _cursor.getString(_cursorIndexOfMutationShortcut);
            }
            final String _tmpContentType;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmpContentType = null;
            } else {
              _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            }
            final Long _tmpBytesOfAllZips;
            if (_cursor.isNull(_cursorIndexOfBytesOfAllZips)) {
              _tmpBytesOfAllZips = null;
            } else {
              _tmpBytesOfAllZips = _cursor.getLong(_cursorIndexOfBytesOfAllZips);
            }
            final Long _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
            }
            final LocalDate _tmpIssueDate_1 = __dateConverter.toLocalDate(_tmpIssueDate);
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpPathOfIssueXml;
            if (_cursor.isNull(_cursorIndexOfPathOfIssueXml)) {
              _tmpPathOfIssueXml = null;
            } else {
              _tmpPathOfIssueXml = _cursor.getString(_cursorIndexOfPathOfIssueXml);
            }
            _item = new SubIssue(_tmpId,_tmpOwningIssueId,_tmpDirectory,_tmpIssueName,_tmpMutationName,_tmpMutationShortcut,_tmpContentType,_tmpBytesOfAllZips,_tmpIssueDate_1,_tmpThumbnailUrl,_tmpPathOfIssueXml);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Sets pathOfIssueXml on the row keyed by sectionId and owningIssueId, and completes with the
   * number of rows changed. The result is 0 when no row matches.
   */
  @Override
  public Object updateSection(final String sectionId, final String owningIssueId, final String path,
      final Continuation<? super Integer> $completion) {
    // Passing true runs the Callable on Room's transaction executor, which keeps this write from
    // interleaving with the other writes here.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The shared statement is acquired before binding and must be released in the outer
        // finally. Otherwise the next caller would compile a fresh copy instead of reusing it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetPath.acquire();
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        _argIndex = 2;
        if (sectionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sectionId);
        }
        _argIndex = 3;
        if (owningIssueId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, owningIssueId);
        }
        try {
          // setTransactionSuccessful must run before endTransaction. If executeUpdateDelete
          // throws, that step is skipped and the change is rolled back.
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetPath.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the JDK's immutable shared empty list, so callers cannot add items to it.
   */
  public static List<? extends SubIssue> emptyIssues() {
    return Collections.emptyList();
  }

  /**
   * Inserts the SubIssue, or overwrites the existing row with the same key, inside one
   * transaction, and completes with Unit.
   */
  public Object upsertTransaction(final SubIssue issue,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The upsert may run both an insert and an update. The surrounding transaction makes
          // that pair atomic, so a failure leaves the table unchanged.
          __upsertionAdapterOfSubIssue.upsert(issue);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * The cast throws a ClassCastException for anything that is not a SubIssue, before any database
   * work starts.
   */
  @Override
  public Object upsert(final Object obj, final Continuation<? super Unit> $completion) {
    return upsertTransaction((SubIssue) obj, $completion);
  }

  @Override
  public Object insert(final Object obj, final Continuation $completion) {
    // The insert ignores a conflicting row rather than replacing it. The value returned by
    // insertAndReturnId becomes the coroutine result.
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> __insertionAdapterOfSubIssue.insertAndReturnId((SubIssue) obj)), $completion);
  }

  /**
   * The whole list is upserted in one transaction, so if one element fails, none of the earlier
   * elements stay written.
   */
  @Override
  public Object upsertAll(final List list, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // The raw list is cast without checking its elements. A non-SubIssue element fails only when
      // the adapter reaches it, and the transaction then rolls back.
      __upsertionAdapterOfSubIssue.upsert((List<SubIssue>) list);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    // The delete runs in its own transaction and matches only the entity's id and owningIssueId.
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      __deletionAdapterOfSubIssue.handle((SubIssue) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

/*
 * Stores Region rows keyed by shortCut and tracks the chosen region through the 0/1 selected
 * column. The constructor builds insert, delete, update and upsert adapters plus three shared
 * statements, and each method wraps its work in CoroutinesRoom.execute, so it suspends and
 * completes through a Continuation. clearSelection and markSelected are separate calls, each with
 * its own transaction. To end with exactly one selected region, callers must run clearSelection
 * first, and between the two calls a reader sees no selection. getSelectedRegion then reads back
 * one row with selected = 1, or null. Booleans are written as 1 or 0 and read back as nonzero or
 * zero.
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

import at.apa.pdfwlclient.data.model.api.Region;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RegionDaoImpl implements RegionDao {
  /**
   * All adapters and shared statements are created against this database and share its
   * transactions.
   */
  private final RoomDatabase database;

  /**
   * INSERT OR IGNORE skips a region whose insert would break a table constraint instead of
   * failing.
   */
  private final EntityInsertionAdapter<Region> insertionAdapter;

  /**
   * Deletes by shortCut only, so the other fields of the passed Region do not affect which row
   * goes.
   */
  private final EntityDeletionOrUpdateAdapter<Region> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<Region> updateAdapter;

  /**
   * Each shared statement is compiled once and reused through acquire/release in the matching
   * method.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Used by clearSelection to reset every selected row.
   */
  private final SharedSQLiteStatement clearSelectionStatement;

  /**
   * Used by markSelected, with the shortCut bound as its single argument.
   */
  private final SharedSQLiteStatement selectStatement;

  /**
   * Tries the plain insert and, on a unique-constraint conflict, runs the paired update for that
   * Region.
   */
  private final EntityUpsertionAdapter<Region> upsertionAdapter;

  /**
   * Builds every adapter eagerly, so each later call only binds values and executes.
   */
  public RegionDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Region>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `Region` (`shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Region entity) {
        if (entity.getShortCut() == null) {
          statement.bindNull(1);
        } else {
          // Nullable strings go through bindNull because bindString cannot take null.
          statement.bindString(1, entity.getShortCut());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0, the same encoding
        // getSelectedRegion decodes.
        final int _tmp = entity.isDefaultRegion() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isSelected() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getRegionGroupShortcut() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRegionGroupShortcut());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Region>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `Region` WHERE `shortCut` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Region entity) {
        if (entity.getShortCut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getShortCut());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Region>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `Region` SET `shortCut` = ?,`name` = ?,`defaultRegion` = ?,`selected` = ?,`regionGroupShortcut` = ? WHERE `shortCut` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Region entity) {
        if (entity.getShortCut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getShortCut());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final int _tmp = entity.isDefaultRegion() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isSelected() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getRegionGroupShortcut() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRegionGroupShortcut());
        }
        if (entity.getShortCut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShortCut());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Region";
        return _query;
      }
    };
    this.clearSelectionStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Only rows currently at 1 are rewritten, so rows already at 0 are not touched.
        final String _query = "UPDATE region SET selected = 0 WHERE selected = 1";
        return _query;
      }
    };
    this.selectStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets the flag only. It does not clear any other row, which is why clearSelection must
        // run first.
        final String _query = "UPDATE region SET selected = 1 WHERE shortCut = ?";
        return _query;
      }
    };
    this.upsertionAdapter = new EntityUpsertionAdapter<Region>(new EntityInsertionAdapter<Region>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        // No conflict clause here, so a duplicate shortCut raises the constraint error that
        // triggers the update path.
        return "INSERT INTO `Region` (`shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Region entity) {
        if (entity.getShortCut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getShortCut());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final int _tmp = entity.isDefaultRegion() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isSelected() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getRegionGroupShortcut() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRegionGroupShortcut());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<Region>(database) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE `Region` SET `shortCut` = ?,`name` = ?,`defaultRegion` = ?,`selected` = ?,`regionGroupShortcut` = ? WHERE `shortCut` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Region entity) {
        if (entity.getShortCut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getShortCut());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final int _tmp = entity.isDefaultRegion() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isSelected() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getRegionGroupShortcut() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRegionGroupShortcut());
        }
        // The shortCut is bound both as the new value and as the WHERE key, so the update always
        // targets the row it rewrites.
        if (entity.getShortCut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getShortCut());
        }
      }
    });
  }

  // This DAO needs no type converters.
  @NonNull
  public static List<Class<?>> emptyRegionList() {
    // Returns the shared immutable empty list without allocating.
    return Collections.emptyList();
  }

  /**
   * Sets selected to 0 on every selected row in one transaction and completes with Unit. It
   * succeeds with no effect when nothing is selected.
   */
  @Override
  public Object clearSelection(@NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = clearSelectionStatement.acquire();
        try {
          // setTransactionSuccessful commits the update. If executeUpdateDelete throws, that line
          // is skipped and endTransaction rolls back.
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Releasing in the outer finally returns the statement for reuse even when the
          // transaction fails.
          clearSelectionStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Sets selected = 1 on the row with this shortCut. An unknown shortCut changes no row and raises
   * no error.
   */
  @Override
  public Object markSelected(@NonNull final String shortCut,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = selectStatement.acquire();
        int _argIndex = 1;
        // A null shortCut binds NULL, and shortCut = NULL matches no row in SQL, so the call
        // becomes a no-op.
        if (shortCut == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, shortCut);
        }
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          selectStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Removes every Region row in one transaction, the current selection included.
   */
  @Override
  public Object deleteAll(@NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Completes with one Region whose selected is 1, or with null when none is selected. If several
   * rows are marked, LIMIT 1 returns just one of them.
   */
  @Override
  public Object getSelectedRegion(@NonNull final Continuation<? super Region> $completion) {
    final String _sql = "SELECT * FROM Region WHERE selected = 1 LIMIT 1";
    // The query takes no arguments, so it is acquired with size 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancellation of the calling coroutine abort the query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read runs outside a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Region>() {
      @Override
      @Nullable
      public Region call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfShortCut = CursorUtil.getColumnIndexOrThrow(_cursor, "shortCut");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDefaultRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultRegion");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final int _cursorIndexOfRegionGroupShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "regionGroupShortcut");
          final Region _result;
          // No selected row leaves the cursor empty, so the result is null.
          if (_cursor.moveToFirst()) {
            final String _tmpShortCut;
            if (_cursor.isNull(_cursorIndexOfShortCut)) {
              _tmpShortCut = null;
            } else {
              _tmpShortCut = _cursor.getString(_cursorIndexOfShortCut);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpDefaultRegion;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDefaultRegion);
            // Any nonzero value decodes as true: 1 gives true and 0 gives false.
            _tmpDefaultRegion = _tmp != 0;
            final boolean _tmpSelected;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp_1 != 0;
            final String _tmpRegionGroupShortcut;
            if (_cursor.isNull(_cursorIndexOfRegionGroupShortcut)) {
              _tmpRegionGroupShortcut = null;
            } else {
              _tmpRegionGroupShortcut = _cursor.getString(_cursorIndexOfRegionGroupShortcut);
            }
            _result = new Region(_tmpShortCut,_tmpName,_tmpDefaultRegion,_tmpSelected,_tmpRegionGroupShortcut);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if a column lookup or mapping
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Upserts the whole list in a single transaction, so an error on one region rolls back all of
   * them.
   */
  @Override
  public Object upsertAll(@NonNull final List regions,
      @NonNull final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          upsertionAdapter.upsert(regions);
          // Reached only if every upsert succeeded. Skipping it makes endTransaction roll back.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      // Unchecked cast: a non-Region argument throws ClassCastException inside the transaction,
      // which then rolls back.
      upsertionAdapter.upsert((Region) obj);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object insert(final Object obj, final Continuation $completion) {
    // Completes with the new rowid, or with -1 when OR IGNORE skipped the insert.
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> insertionAdapter.insertAndReturnId((Region) obj)), $completion);
  }

  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      // Deletes by the region's shortCut. The number of removed rows is not reported.
      deletionAdapter.handle((Region) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

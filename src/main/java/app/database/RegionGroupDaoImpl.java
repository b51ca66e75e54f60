/*
 * Implements Room data access for RegionGroup rows, each a shortcut string that deletes and
 * updates match on, plus a name. Besides the per-entity adapters built once in the constructor, it
 * holds a shared statement that empties the whole table. clearSelection removes every row, and
 * upsertAll writes many rows in one transaction. Every method hands a Callable or lambda to
 * CoroutinesRoom.execute with the transaction flag set. Each write runs inside a database
 * transaction that rolls back if a statement throws.
 */
package app.database;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.api.RegionGroup;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RegionGroupDaoImpl implements RegionSelectionDao {
    /**
     * Deletes every RegionGroup row at once. clearSelection acquires it and returns it to the
     * shared slot.
     */
    private final SharedSQLiteStatement clearStatement;
    /**
     * Matches on shortcut alone, so only the shortcut of the passed object decides which row goes.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final RoomDatabase database;
    /**
     * Uses INSERT OR IGNORE: a shortcut that already exists keeps its stored name, and the insert
     * reports -1.
     */
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Tries a plain INSERT first and, on a unique-constraint failure, runs an UPDATE keyed on
     * shortcut.
     */
    private final EntityUpsertionAdapter upsertAdapter;

    public RegionGroupDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<RegionGroup>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, RegionGroup regionGroup) {
                // Placeholder order must match the column list in createQuery, and nulls are bound
                // as SQL NULL so no placeholder is left unset.
                if (regionGroup.getShortcut() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, regionGroup.getShortcut());
                }
                if (regionGroup.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, regionGroup.getName());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `RegionGroup` (`shortcut`,`name`) VALUES (?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RegionGroup>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, RegionGroup regionGroup) {
                if (regionGroup.getShortcut() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, regionGroup.getShortcut());
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `RegionGroup` WHERE `shortcut` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RegionGroup>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, RegionGroup regionGroup) {
                if (regionGroup.getShortcut() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, regionGroup.getShortcut());
                }
                if (regionGroup.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, regionGroup.getName());
                }
                // The third placeholder is the WHERE value. A null shortcut gives shortcut = NULL,
                // which no row satisfies.
                if (regionGroup.getShortcut() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, regionGroup.getShortcut());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `RegionGroup` SET `shortcut` = ?,`name` = ? WHERE `shortcut` = ?";
            }
        };
        // SharedSQLiteStatement compiles the DELETE once and hands the same statement out again
        // through acquire and release. It has no placeholders, so nothing is bound before
        // executing.
        this.clearStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM RegionGroup";
            }
        };
        this.upsertAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<RegionGroup>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, RegionGroup regionGroup) {
                if (regionGroup.getShortcut() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, regionGroup.getShortcut());
                }
                if (regionGroup.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, regionGroup.getName());
                }
            }

            @Override
            protected String createQuery() {
                // No conflict clause, so a duplicate shortcut raises the constraint error that
                // makes the upsertion adapter fall back to the update below.
                return "INSERT INTO `RegionGroup` (`shortcut`,`name`) VALUES (?,?)";
            }
        }, new EntityDeletionOrUpdateAdapter<RegionGroup>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, RegionGroup regionGroup) {
                if (regionGroup.getShortcut() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, regionGroup.getShortcut());
                }
                if (regionGroup.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, regionGroup.getName());
                }
                if (regionGroup.getShortcut() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, regionGroup.getShortcut());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE `RegionGroup` SET `shortcut` = ?,`name` = ? WHERE `shortcut` = ?";
            }
        });
    }

    @Override
    public Object clearSelection(Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is taken before the transaction begins and released in the outer
                // finally block, so it goes back to the shared slot even when the transaction
                // fails.
                SupportSQLiteStatement acquire = RegionGroupDaoImpl.this.clearStatement.acquire();
                try {
                    RegionGroupDaoImpl.this.database.beginTransaction();
                    try {
                        // Removes every row and ignores the deleted count. On an already empty
                        // table it deletes nothing and still commits.
                        acquire.executeUpdateDelete();
                        RegionGroupDaoImpl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        RegionGroupDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    RegionGroupDaoImpl.this.clearStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object upsertAll(final List list, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                RegionGroupDaoImpl.this.database.beginTransaction();
                try {
                    // Example: given rows with shortcut "N" (name "A") and no "S", upserting
                    // [("N","B"), ("S","C")] updates N's name to "B" and inserts S. Both happen in
                    // one transaction, so an exception on S also undoes the change to N.
                    RegionGroupDaoImpl.this.upsertAdapter.upsert(list);
                    RegionGroupDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RegionGroupDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Empty because both columns are Strings, which need no custom type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

  @Override
  public Object upsert(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      // An argument that is not a RegionGroup throws ClassCastException inside runInTransaction,
      // which rolls back and passes the exception on.
      upsertAdapter.upsert((RegionGroup) obj);
      return Unit.INSTANCE;
    }), $completion);
  }

  @Override
  public Object insert(final Object obj, final Continuation $completion) {
    // The lambda returns the id from insertAndReturnId, which is -1 when OR IGNORE skipped an
    // existing shortcut.
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> insertAdapter.insertAndReturnId((RegionGroup) obj)), $completion);
  }

  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, () -> database.runInTransaction(() -> {
      // handle's deleted-row count is discarded. A shortcut with no row deletes nothing.
      deleteAdapter.handle((RegionGroup) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

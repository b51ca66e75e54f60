/*
 * Stores Section rows in a Room database and reads them back, keying each row by the pair id and
 * owningIssueId as the delete and update statements show. The constructor builds statement
 * adapters over one shared RoomDatabase: an insert that skips conflicting rows, a delete by key,
 * an abort-on-conflict update, and an upsert that pairs a plain insert with an update. Each public
 * method hands its work to CoroutinesRoom.execute so it runs as a Kotlin suspend call; writes are
 * flagged as transactional and reads are not. Rows map to Section by column name, and isComplete
 * is stored as 1, 0 or NULL and turned back into a nullable Boolean.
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

import at.apa.pdfwlclient.data.model.issue.Section;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The overriding methods take Object entities and raw Lists and cast them to Section, and the
 * adapters are raw types, so those unchecked casts are what the suppression covers.
 */
@SuppressWarnings("unchecked")
public final class SectionDaoImpl implements RegionQueryDao {
    /**
     * Shared by every adapter and query below: writes open their transactions on it and reads run
     * their cursors through it.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter __deleteAdapterOfSection;
    /**
     * Backed by INSERT OR IGNORE, so inserting a Section whose key already exists leaves the
     * stored row untouched instead of failing.
     */
    private final EntityInsertionAdapter<Section> __insertAdapterOfSection;
    /**
     * Combines an insert and an update so one call either creates the row or overwrites the one
     * with the same key.
     */
    private final EntityUpsertionAdapter<Section> __upsertAdapterOfSection;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSection;

    /**
     * Only builds the adapters and runs no SQL; each adapter compiles its statement on first use
     * and reuses it after that.
     */
    public SectionDaoImpl(RoomDatabase database) {
        this.__db = database;
        // The anonymous adapters are raw types, so each one needs the Object bind overload further
        // down to satisfy the abstract method.
        this.__insertAdapterOfSection = new EntityInsertionAdapter(database) {

            protected String createQuery() {
                // The column order here sets the bind index of each value, from 1 for id to 9 for
                // subIssueId, so changing this list means changing every bind call to match.
                return "INSERT OR IGNORE INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Each nullable String is bound as SQL NULL when absent, because bindString does not
            // take null.
            protected void bind(SupportSQLiteStatement statement, Section entity) {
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
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSectionXml());
                }
                if (entity.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUrlOfSectionZip());
                }
                // Bound without a null check and widened to long, so a size of 1048576 is stored
                // as 1048576L.
                statement.bindLong(6, (long) entity.getBytesOfSectionZip());
                if (entity.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDirectory());
                }
                // Turns the nullable Boolean into SQLite's integer form: TRUE gives 1, FALSE gives
                // 0 and null stays NULL, so all three states survive a round trip.
                Integer isComplete = entity.isComplete() == null ? null : entity.isComplete() ? 1 : 0;
                if (isComplete == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) isComplete);
                }
                if (entity.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSubIssueId());
                }
            }

            // Bridge for the raw superclass signature; it casts to Section, so any other type
            // throws ClassCastException before a value is bound.
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bind(supportSQLiteStatement, (Section) obj);
            }
        };
        this.__deleteAdapterOfSection = new EntityDeletionOrUpdateAdapter(database) {

            protected String createQuery() {
                // The row is matched on both key columns, so a Section with the right id but a
                // different owningIssueId deletes nothing.
                return "DELETE FROM `Section` WHERE `id` = ? AND `owningIssueId` = ?";
            }

            // Only the two key fields are read; the other fields of the entity have no effect on
            // which row is deleted.
            protected void bind(SupportSQLiteStatement statement, Section entity) {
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

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bind(supportSQLiteStatement, (Section) obj);
            }
        };
        this.__updateAdapterOfSection = new EntityDeletionOrUpdateAdapter(database) {

            protected String createQuery() {
                // With OR ABORT, a constraint conflict stops the statement with an exception and
                // undoes its changes, rather than skipping or replacing rows.
                return "UPDATE OR ABORT `Section` SET `id` = ?,`owningIssueId` = ?,`title` = ?,`sectionXml` = ?,`urlOfSectionZip` = ?,`bytesOfSectionZip` = ?,`directory` = ?,`isComplete` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
            }

            protected void bind(SupportSQLiteStatement statement, Section entity) {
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
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSectionXml());
                }
                if (entity.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUrlOfSectionZip());
                }
                statement.bindLong(6, (long) entity.getBytesOfSectionZip());
                if (entity.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDirectory());
                }
                Integer isComplete = entity.isComplete() == null ? null : entity.isComplete() ? 1 : 0;
                if (isComplete == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) isComplete);
                }
                if (entity.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSubIssueId());
                }
                // Positions 10 and 11 fill the WHERE clause from the same entity as positions 1
                // and 2, so the key columns are set to their own values and the update can never
                // move a row to a new key.
                if (entity.getId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getOwningIssueId());
                }
            }

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bind(supportSQLiteStatement, (Section) obj);
            }
        };
        // Room's upsertion adapter runs the insert first and, when it fails on a uniqueness
        // conflict, runs the update with the same entity.
        this.__upsertAdapterOfSection = new EntityUpsertionAdapter<>(new EntityInsertionAdapter(database) {

            protected String createQuery() {
                // A plain INSERT, not OR IGNORE, so a duplicate key raises the constraint error
                // that triggers the update; if the conflict were ignored, the update would never
                // run and the old row would stay.
                return "INSERT INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            protected void bind(SupportSQLiteStatement statement, Section entity) {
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
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSectionXml());
                }
                if (entity.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUrlOfSectionZip());
                }
                statement.bindLong(6, (long) entity.getBytesOfSectionZip());
                if (entity.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDirectory());
                }
                Integer isComplete = entity.isComplete() == null ? null : entity.isComplete() ? 1 : 0;
                if (isComplete == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) isComplete);
                }
                if (entity.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSubIssueId());
                }
            }

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bind(supportSQLiteStatement, (Section) obj);
            }
        }, new EntityDeletionOrUpdateAdapter(database) {

            protected String createQuery() {
                // Used only after the insert has hit a conflict, so a row with this key already
                // exists and the update overwrites its non-key columns.
                return "UPDATE `Section` SET `id` = ?,`owningIssueId` = ?,`title` = ?,`sectionXml` = ?,`urlOfSectionZip` = ?,`bytesOfSectionZip` = ?,`directory` = ?,`isComplete` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
            }

            protected void bind(SupportSQLiteStatement statement, Section entity) {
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
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSectionXml());
                }
                if (entity.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUrlOfSectionZip());
                }
                statement.bindLong(6, (long) entity.getBytesOfSectionZip());
                if (entity.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDirectory());
                }
                Integer isComplete = entity.isComplete() == null ? null : entity.isComplete() ? 1 : 0;
                if (isComplete == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) isComplete);
                }
                if (entity.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSubIssueId());
                }
                // As in the other update, the WHERE key comes from the entity itself; e.g. id "s1"
                // with owningIssueId "i1" rewrites only the row keyed ("s1", "i1").
                if (entity.getId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getOwningIssueId());
                }
            }

            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bind(supportSQLiteStatement, (Section) obj);
            }
        });
    }

    // Untyped entry point; delegates to the Section-typed upsert
    @Override
    public Object upsert(Object entity, Continuation continuation) {
        // The Object parameter is cast to Section, so passing any other type throws
        // ClassCastException before any database work starts.
        return upsertSection((Section) entity, continuation);
    }

    // Untyped entry point; delegates to the Section-typed insert
    @Override
    public Object insert(Object entity, Continuation continuation) {
        // The result comes from insertSectionAndReturnId, so an existing key yields the
        // skipped-row result rather than an error.
        return insertSectionAndReturnId((Section) entity, continuation);
    }

    /**
     * Returns every Section with the given subIssueId and owningIssueId, or an empty list when
     * none match. Arguments are bound with "=", so a null argument becomes NULL, which never
     * compares equal in SQL and matches no rows.
     */
    @Override
    public Object queryFirst(String str, String str2, Continuation continuation) {
        // Takes a pooled query object sized for two arguments; it is handed back to the pool in
        // the finally block below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Section WHERE subIssueId=? AND owningIssueId=?", 2);

        if (str == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, str);
        }

        if (str2 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, str2);
        }

        // The false flag runs the read outside a transaction, and the cancellation signal lets a
        // cancelled coroutine interrupt the query.
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<Section>>() {
            public List<Section> call() {
                // Runs on Room's executor when the suspend call resumes, so the cursor is opened
                // and closed inside this call only.
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                List _result;
                try {
                    // Indices are looked up by name once, before the loop; a missing column throws
                    // at this point instead of returning wrong data.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfSectionXml = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionXml");
                    int _cursorIndexOfUrlOfSectionZip = CursorUtil.getColumnIndexOrThrow(_cursor, "urlOfSectionZip");
                    int _cursorIndexOfBytesOfSectionZip = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfSectionZip");
                    int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
                    int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    int _cursorIndexOfSubIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "subIssueId");
                    // Sized from the cursor's row count, so the list does not need to grow while
                    // it is filled.
                    _result = new ArrayList(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        String _tmpId = null;
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }

                        String _tmpOwningIssueId = null;
                        if (!_cursor.isNull(_cursorIndexOfOwningIssueId)) {
                            _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
                        }

                        String _tmpTitle = null;
                        if (!_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }

                        String _tmpSectionXml = null;
                        if (!_cursor.isNull(_cursorIndexOfSectionXml)) {
                            _tmpSectionXml = _cursor.getString(_cursorIndexOfSectionXml);
                        }

                        String _tmpUrlOfSectionZip = null;
                        if (!_cursor.isNull(_cursorIndexOfUrlOfSectionZip)) {
                            _tmpUrlOfSectionZip = _cursor.getString(_cursorIndexOfUrlOfSectionZip);
                        }

                        // Read without a null check, matching the bind side, which always writes a
                        // number for this column.
                        int _tmpBytesOfSectionZip = _cursor.getInt(_cursorIndexOfBytesOfSectionZip);
                        String _tmpDirectory = null;
                        if (!_cursor.isNull(_cursorIndexOfDirectory)) {
                            _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
                        }

                        Integer _tmpIsComplete;
                        if (_cursor.isNull(_cursorIndexOfIsComplete)) {
                            _tmpIsComplete = null;
                        } else {
                            _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete);
                        }

                        // Any nonzero value counts as true: 1 gives true, 0 gives false and NULL
                        // gives null.
                        Boolean _tmpIsComplete_1 = _tmpIsComplete == null ? null : _tmpIsComplete != 0;
                        String _tmpSubIssueId = null;
                        if (!_cursor.isNull(_cursorIndexOfSubIssueId)) {
                            _tmpSubIssueId = _cursor.getString(_cursorIndexOfSubIssueId);
                        }

                        // Arguments follow the Section constructor's order, which matches the
                        // column order of the insert statement.
                        Section _item = new Section(_tmpId, _tmpOwningIssueId, _tmpTitle, _tmpSectionXml, _tmpUrlOfSectionZip, _tmpBytesOfSectionZip, _tmpDirectory, _tmpIsComplete_1, _tmpSubIssueId);
                        _result.add(_item);
                    }
                } finally {
                    // Runs even when mapping throws: the cursor is closed and the query object
                    // goes back to the pool, so neither may be used after this point.
                    _cursor.close();
                    _statement.release();
                }

                return _result;
            }
        }, continuation);
    }

    /**
     * Looks up one Section by its id and owningIssueId and returns it, or null when no row
     * matches.
     */
    @Override
    public Object querySecond(String str, String str2, Continuation continuation) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Section WHERE id=? AND owningIssueId=?", 2);
        if (str == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, str);
        }

        if (str2 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, str2);
        }

        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Section>() {
            public Section call() {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                Section _result;
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfSectionXml = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionXml");
                    int _cursorIndexOfUrlOfSectionZip = CursorUtil.getColumnIndexOrThrow(_cursor, "urlOfSectionZip");
                    int _cursorIndexOfBytesOfSectionZip = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfSectionZip");
                    int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
                    int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    int _cursorIndexOfSubIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "subIssueId");
                    // Only the first row is mapped; since the pair is the key used by update and
                    // delete, at most one row is expected.
                    if (_cursor.moveToFirst()) {
                        String _tmpId = null;
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }

                        String _tmpOwningIssueId = null;
                        if (!_cursor.isNull(_cursorIndexOfOwningIssueId)) {
                            _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
                        }

                        String _tmpTitle = null;
                        if (!_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }

                        String _tmpSectionXml = null;
                        if (!_cursor.isNull(_cursorIndexOfSectionXml)) {
                            _tmpSectionXml = _cursor.getString(_cursorIndexOfSectionXml);
                        }

                        String _tmpUrlOfSectionZip = null;
                        if (!_cursor.isNull(_cursorIndexOfUrlOfSectionZip)) {
                            _tmpUrlOfSectionZip = _cursor.getString(_cursorIndexOfUrlOfSectionZip);
                        }

                        int _tmpBytesOfSectionZip = _cursor.getInt(_cursorIndexOfBytesOfSectionZip);
                        String _tmpDirectory = null;
                        if (!_cursor.isNull(_cursorIndexOfDirectory)) {
                            _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
                        }

                        Integer _tmpIsComplete;
                        if (_cursor.isNull(_cursorIndexOfIsComplete)) {
                            _tmpIsComplete = null;
                        } else {
                            _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete);
                        }

                        Boolean _tmpIsComplete_1 = _tmpIsComplete == null ? null : _tmpIsComplete != 0;
                        String _tmpSubIssueId = null;
                        if (!_cursor.isNull(_cursorIndexOfSubIssueId)) {
                            _tmpSubIssueId = _cursor.getString(_cursorIndexOfSubIssueId);
                        }

                        _result = new Section(_tmpId, _tmpOwningIssueId, _tmpTitle, _tmpSectionXml, _tmpUrlOfSectionZip, _tmpBytesOfSectionZip, _tmpDirectory, _tmpIsComplete_1, _tmpSubIssueId);
                    } else {
                        // Passed back to the suspend caller as a null result, not as an exception.
                        _result = null;
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }

                return _result;
            }
        }, continuation);
    }

    /**
     * Inserts one Section in its own transaction and returns its row id; because the statement is
     * INSERT OR IGNORE, an existing key returns -1 and leaves the old row as it was.
     */
    public Object insertSectionAndReturnId(Section section, Continuation continuation) {
        // The true flag marks the call as transactional, so Room runs it on its transaction
        // dispatcher instead of the query one.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            public Long call() {
                __db.beginTransaction();
                try {
                    // The row id comes back boxed, so the result can be returned from this
                    // Callable without conversion.
                    Long _result = __insertAdapterOfSection.insertAndReturnId(section);
                    // Reached only if the insert did not throw; otherwise endTransaction in the
                    // finally block rolls back.
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Creates or overwrites one Section by key in its own transaction and returns Unit, as a
     * suspend function with no value does.
     */
    public Object upsertSection(Section section, Continuation continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            public Unit call() {
                __db.beginTransaction();
                try {
                    // A conflicting key makes the adapter switch from insert to update inside this
                    // same transaction, so both steps commit or roll back together.
                    __upsertAdapterOfSection.upsert(section);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns the shared immutable empty list, so calling add on the result throws
     * UnsupportedOperationException.
     */
    public static List<?> emptySections() {
        return Collections.emptyList();
    }

  /**
   * Upserts every Section in the list inside one transaction: if any element fails,
   * runInTransaction rolls back the whole batch. An empty list does no writes and just commits an
   * empty transaction.
   */
  @Override
  public Object upsertAll(final List list, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // The raw list is cast to List<Section> without a check; a non-Section element only fails
      // when the adapter reaches it, and the rollback then undoes the earlier elements too.
      __upsertAdapterOfSection.upsert((List<Section>) list);
      return Unit.INSTANCE;
    }), $completion);
  }

  /**
   * Deletes the row matching the entity's id and owningIssueId inside a transaction; a Section
   * with no matching row deletes nothing and raises no error.
   */
  @Override
  public Object delete(final Object obj, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, () -> __db.runInTransaction(() -> {
      // handle returns the number of rows deleted, which is discarded here, so the caller cannot
      // tell whether a row existed.
      __deleteAdapterOfSection.handle((Section) obj);
      return Unit.INSTANCE;
    }), $completion);
  }
}

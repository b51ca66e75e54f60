/*
 * Maps LoadableItem rows to and from an SQLite table through Room's adapter and shared-statement
 * classes, and exposes coroutine-friendly writes for batch upsert and per-group updates. The
 * constructor builds each statement and its binding code once, against the RoomDatabase it is
 * given; the public methods only pick one of these, bind the arguments and run it. Each public
 * write passes a Callable to CoroutinesRoom.execute, which suspends the caller's continuation
 * while the callable runs, and each callable wraps its statement in its own
 * begin/setSuccessful/end transaction. A DateConverter field is shared by every binder to turn
 * issueInfo into a JSON string column.
 */
package app.database;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.LoadableItem;
import roomsupport.DateConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the LoadableItemDao contract; the class is final, so changes to SQL or column order
 * belong here and nowhere else.
 */
public final class LoadableItemDaoImpl implements LoadableItemDao {
    /**
     * Database that every adapter and shared statement is bound to; it also supplies the
     * transaction calls used in the write methods.
     */
    private final RoomDatabase
        __db;

    /**
     * Binds all twenty columns into an INSERT OR IGNORE, so inserting a row that clashes with an
     * existing key leaves the stored row untouched and raises no error.
     */
    private final EntityInsertionAdapter<LoadableItem> 
        __insertionAdapterOfLoadableItem;

    /**
     * Delete binds only itemId, while update binds all twenty columns plus itemId again for its
     * WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<LoadableItem> 
        __deletionAdapterOfLoadableItem,
        __updateAdapterOfLoadableItem;

    /**
     * Pairs a plain INSERT with a plain UPDATE; Room's upsertion adapter tries the insert first
     * and falls back to the update when the insert hits a uniqueness conflict.
     */
    private final EntityUpsertionAdapter<LoadableItem> 
        __upsertionAdapterOfLoadableItem;

    /**
     * Reusable single-statement updates keyed by groupId; each must be acquired before binding and
     * released afterwards so the compiled statement can be reused.
     */
    private final SharedSQLiteStatement 
        __preparedStmtOfSetPausedForGroup,
        __preparedStmtOfSetGroupPrio,
        __preparedStmtOfSetContentLength;

    /**
     * One instance serves every binder; its toJson output decides whether issueInfo is stored as
     * text or as NULL.
     */
    private final DateConverter 
        converter = new DateConverter();

    /**
     * Builds every statement and binder up front; no SQL runs here, since queries are only
     * compiled when an adapter or shared statement is first used.
     */
    public LoadableItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;

        this.__insertionAdapterOfLoadableItem = new EntityInsertionAdapter<LoadableItem>(__db) {
            @Override
            protected String createQuery() {
                // The column list fixes the placeholder order: every bind index below must match
                // this position, e.g. groupPrio is the fifth column so it is bound at index 5.
                return "INSERT OR IGNORE INTO `LoadableItem` (`itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount`,`hasArticleTiles`,`issueInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, LoadableItem value) {
                // Nullable strings bind as SQL NULL rather than an empty string, so a missing
                // itemId is stored as NULL.
                if (value.getItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getItemId());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupId());
                }
                final int _tmp;
                // SQLite has no boolean type, so true is stored as 1 and false as 0.
                _tmp = value.isPaused() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                // groupPrio is checked for null but itemPrio at index 6 is bound straight away, so
                // itemPrio always receives a number.
                if (value.getGroupPrio() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getGroupPrio());
                }
                stmt.bindLong(6, value.getItemPrio());
                if (value.getType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getType());
                }
                if (value.getXmlFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getXmlFilePath());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getThumbnailUrl());
                }
                if (value.getBanderoleUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBanderoleUrl());
                }
                if (value.getContentLength() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getContentLength());
                }
                // Width and height use bindDouble, so fractional sizes keep their decimals; a null
                // size binds NULL.
                if (value.getWidth() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindDouble(12, value.getWidth());
                }
                if (value.getHeight() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindDouble(13, value.getHeight());
                }
                // Same 1/0 mapping as isPaused, for the background-push flag at index 14.
                final int _tmp_1;
                _tmp_1 = value.isOpenFromBackgroundPush() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                if (value.getBezugsArt() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getBezugsArt());
                }
                if (value.getStatsId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getStatsId());
                }
                if (value.getNewsItemCount() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getNewsItemCount());
                }
                if (value.getPageCount() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getPageCount());
                }
                // hasArticleTiles has three states: null stays NULL, true becomes 1 and false
                // becomes 0, so a missing value is not read back as false.
                final Integer _tmp_2;
                if (value.getHasArticleTiles() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.getHasArticleTiles() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, _tmp_2);
                }
                // issueInfo is serialized as JSON text through the shared converter; when toJson
                // returns null the column gets NULL.
                final String _tmp_3 = converter.toJson(value.getIssueInfo());
                if (_tmp_3 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tmp_3);
                }
            }
        };

        // Deletes by itemId alone, so any other fields of the passed item do not affect which row
        // goes.
        this.__deletionAdapterOfLoadableItem = new EntityDeletionOrUpdateAdapter<LoadableItem>(__db) {
            @Override
            protected String createQuery() {
                // With a null itemId the WHERE compares against NULL, which SQL never treats as
                // equal, so no row is deleted.
                return "DELETE FROM `LoadableItem` WHERE `itemId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, LoadableItem value) {
                if (value.getItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getItemId());
                }
            }
        };

        // Full-row update keyed by the item's own itemId; OR ABORT makes a constraint failure undo
        // this statement and report an error.
        this.__updateAdapterOfLoadableItem = new EntityDeletionOrUpdateAdapter<LoadableItem>(__db) {
            @Override
            protected String createQuery() {
                // Twenty-one placeholders: the first twenty set each column in the insert order
                // and the twenty-first is the itemId used to find the row.
                return "UPDATE OR ABORT `LoadableItem` SET `itemId` = ?,`url` = ?,`groupId` = ?,`isPaused` = ?,`groupPrio` = ?,`itemPrio` = ?,`type` = ?,`xmlFilePath` = ?,`thumbnailUrl` = ?,`banderoleUrl` = ?,`contentLength` = ?,`width` = ?,`height` = ?,`isOpenFromBackgroundPush` = ?,`bezugsArt` = ?,`statsId` = ?,`newsItemCount` = ?,`pageCount` = ?,`hasArticleTiles` = ?,`issueInfo` = ? WHERE `itemId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, LoadableItem value) {
                if (value.getItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getItemId());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGroupId());
                }
                final int _tmp;
                _tmp = value.isPaused() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                if (value.getGroupPrio() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getGroupPrio());
                }
                stmt.bindLong(6, value.getItemPrio());
                if (value.getType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getType());
                }
                if (value.getXmlFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getXmlFilePath());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getThumbnailUrl());
                }
                if (value.getBanderoleUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBanderoleUrl());
                }
                if (value.getContentLength() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getContentLength());
                }
                if (value.getWidth() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindDouble(12, value.getWidth());
                }
                if (value.getHeight() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindDouble(13, value.getHeight());
                }
                final int _tmp_1;
                _tmp_1 = value.isOpenFromBackgroundPush() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                if (value.getBezugsArt() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getBezugsArt());
                }
                if (value.getStatsId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getStatsId());
                }
                if (value.getNewsItemCount() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getNewsItemCount());
                }
                if (value.getPageCount() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getPageCount());
                }
                final Integer _tmp_2;
                if (value.getHasArticleTiles() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.getHasArticleTiles() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, _tmp_2);
                }
                // Same JSON mapping as the insert binder, so insert and update store issueInfo in
                // one format.
                final String _tmp_3 = converter.toJson(value.getIssueInfo());
                if (_tmp_3 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tmp_3);
                }
                // itemId is bound a second time at index 21 for the WHERE clause, so the SET at
                // index 1 writes the same id it matches on.
                if (value.getItemId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getItemId());
                }
            }
        };

        // Upsert pair: the first adapter inserts, the second updates the existing row when the
        // insert conflicts.
        this.__upsertionAdapterOfLoadableItem = new EntityUpsertionAdapter<>(
            new EntityInsertionAdapter<LoadableItem>(__db) {
                @Override
                protected String createQuery() {
                    // Plain INSERT without OR IGNORE, so a conflict raises an error; the upsertion
                    // adapter relies on that error to switch to the update.
                    return "INSERT INTO `LoadableItem` (`itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount`,`hasArticleTiles`,`issueInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                }

                @Override
                protected void bind(SupportSQLiteStatement stmt, LoadableItem value) {
                    if (value.getItemId() == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, value.getItemId());
                    }
                    if (value.getUrl() == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, value.getUrl());
                    }
                    if (value.getGroupId() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, value.getGroupId());
                    }
                    final int _tmp;
                    _tmp = value.isPaused() ? 1 : 0;
                    // The explicit long casts only widen the int values for bindLong; the stored
                    // numbers match those of the other binders.
                    stmt.bindLong(4, (long) _tmp);
                    if (value.getGroupPrio() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindLong(5, value.getGroupPrio());
                    }
                    stmt.bindLong(6, (long) value.getItemPrio());
                    if (value.getType() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, value.getType());
                    }
                    if (value.getXmlFilePath() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, value.getXmlFilePath());
                    }
                    if (value.getThumbnailUrl() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, value.getThumbnailUrl());
                    }
                    if (value.getBanderoleUrl() == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, value.getBanderoleUrl());
                    }
                    if (value.getContentLength() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindLong(11, value.getContentLength());
                    }
                    if (value.getWidth() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindDouble(12, value.getWidth());
                    }
                    if (value.getHeight() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindDouble(13, value.getHeight());
                    }
                    final int _tmp_1;
                    _tmp_1 = value.isOpenFromBackgroundPush() ? 1 : 0;
                    stmt.bindLong(14, (long) _tmp_1);
                    if (value.getBezugsArt() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, value.getBezugsArt());
                    }
                    if (value.getStatsId() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, value.getStatsId());
                    }
                    if (value.getNewsItemCount() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindLong(17, value.getNewsItemCount());
                    }
                    if (value.getPageCount() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindLong(18, value.getPageCount());
                    }
                    final Integer _tmp_2;
                    if (value.getHasArticleTiles() == null) {
                        _tmp_2 = null;
                    } else {
                        // Same tri-state mapping as elsewhere: for example Boolean.FALSE is stored
                        // as 0 and a null value as NULL.
                        _tmp_2 = value.getHasArticleTiles() ? 1 : 0;
                    }
                    if (_tmp_2 == null) {
                        stmt.bindNull(19);
                    } else {
                        stmt.bindLong(19, (long) _tmp_2);
                    }
                    final String _tmp_3 = converter.toJson(value.getIssueInfo());
                    if (_tmp_3 == null) {
                        stmt.bindNull(20);
                    } else {
                        stmt.bindString(20, _tmp_3);
                    }
                }
            },
            new EntityDeletionOrUpdateAdapter<LoadableItem>(__db) {
                @Override
                protected String createQuery() {
                    // Plain UPDATE used only as the upsert fallback; its bind order matches the OR
                    // ABORT update, twenty columns and then itemId.
                    return "UPDATE `LoadableItem` SET `itemId` = ?,`url` = ?,`groupId` = ?,`isPaused` = ?,`groupPrio` = ?,`itemPrio` = ?,`type` = ?,`xmlFilePath` = ?,`thumbnailUrl` = ?,`banderoleUrl` = ?,`contentLength` = ?,`width` = ?,`height` = ?,`isOpenFromBackgroundPush` = ?,`bezugsArt` = ?,`statsId` = ?,`newsItemCount` = ?,`pageCount` = ?,`hasArticleTiles` = ?,`issueInfo` = ? WHERE `itemId` = ?";
                }

                @Override
                protected void bind(SupportSQLiteStatement stmt, LoadableItem value) {
                    if (value.getItemId() == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, value.getItemId());
                    }
                    if (value.getUrl() == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, value.getUrl());
                    }
                    if (value.getGroupId() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, value.getGroupId());
                    }
                    final int _tmp;
                    _tmp = value.isPaused() ? 1 : 0;
                    stmt.bindLong(4, (long) _tmp);
                    if (value.getGroupPrio() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindLong(5, value.getGroupPrio());
                    }
                    stmt.bindLong(6, (long) value.getItemPrio());
                    if (value.getType() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, value.getType());
                    }
                    if (value.getXmlFilePath() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, value.getXmlFilePath());
                    }
                    if (value.getThumbnailUrl() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, value.getThumbnailUrl());
                    }
                    if (value.getBanderoleUrl() == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, value.getBanderoleUrl());
                    }
                    if (value.getContentLength() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindLong(11, value.getContentLength());
                    }
                    if (value.getWidth() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindDouble(12, value.getWidth());
                    }
                    if (value.getHeight() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindDouble(13, value.getHeight());
                    }
                    final int _tmp_1;
                    _tmp_1 = value.isOpenFromBackgroundPush() ? 1 : 0;
                    stmt.bindLong(14, (long) _tmp_1);
                    if (value.getBezugsArt() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, value.getBezugsArt());
                    }
                    if (value.getStatsId() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, value.getStatsId());
                    }
                    if (value.getNewsItemCount() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindLong(17, value.getNewsItemCount());
                    }
                    if (value.getPageCount() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindLong(18, value.getPageCount());
                    }
                    final Integer _tmp_2;
                    if (value.getHasArticleTiles() == null) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = value.getHasArticleTiles() ? 1 : 0;
                    }
                    if (_tmp_2 == null) {
                        stmt.bindNull(19);
                    } else {
                        stmt.bindLong(19, (long) _tmp_2);
                    }
                    final String _tmp_3 = converter.toJson(value.getIssueInfo());
                    if (_tmp_3 == null) {
                        stmt.bindNull(20);
                    } else {
                        stmt.bindString(20, _tmp_3);
                    }
                    // WHERE itemId = ? at index 21 makes the fallback rewrite exactly the row
                    // whose insert conflicted, e.g. an item with an existing id has all twenty
                    // columns replaced.
                    if (value.getItemId() == null) {
                        stmt.bindNull(21);
                    } else {
                        stmt.bindString(21, value.getItemId());
                    }
                }
            }
        );

        // Sets the pause flag for every row sharing one groupId in a single statement.
        this.__preparedStmtOfSetPausedForGroup = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() { return "UPDATE LoadableItem SET isPaused = ? WHERE groupId = ?"; }
        };

        // Gives every item of a group the same groupPrio; itemPrio is not touched.
        this.__preparedStmtOfSetGroupPrio = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LoadableItem SET groupPrio = ? WHERE groupId = ?";
            }
        };

        this.__preparedStmtOfSetContentLength = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on both groupId and itemId, so only an item inside the named group is
                // changed.
                return "UPDATE LoadableItem SET contentLength = ? WHERE groupId = ? AND itemId=?";
            }
        };
    }

    /**
     * Returns an empty list: no type converters are expected from outside, since the DateConverter
     * is created by the field above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The whole list is written inside one transaction, so an exception on any item rolls back
     * every item of this call.
     */
    @Override public Object upsertAll(final List<LoadableItem> items, final Continuation<? super Unit> continuation) {
        // The true flag tells Room this work runs in a transaction, so it goes to the database's
        // transaction executor while the coroutine is suspended.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // Each item goes through insert-then-update; with an empty list nothing is
                    // written and the transaction simply commits.
                    __upsertionAdapterOfLoadableItem.upsert(items);
                    // Marking success before endTransaction is what commits; if upsert throws,
                    // this is skipped and the finally block rolls back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Pauses or resumes a whole group by groupId; the boolean travels as 1 or 0, like the isPaused
     * column in the binders.
     */
    @Override public Object setPausedForGroup(final String groupId, final boolean isPaused, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is taken here and given back in the outer finally, whether
                // the update succeeds or throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfSetPausedForGroup.acquire();
                int _argIndex = 1;
                final int _tmp;
                _tmp = isPaused ? 1 : 0;
                // Index 1 is the new isPaused value, matching the first placeholder in the SET
                // clause.
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                // A null groupId binds NULL, and groupId = NULL never matches, so the call changes
                // no rows instead of failing.
                if (groupId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, groupId);
                }
                // The transaction sits inside the try that releases the statement, so release
                // still happens if the commit or the update throws.
                try {
                    __db.beginTransaction();
                    try {
                        // The affected-row count is discarded; a group with no rows completes
                        // normally with zero changes.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfSetPausedForGroup.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Writes groupPrio to every row of one group; for example setGroupPrio("g", 3) sets groupPrio
     * to 3 on all rows with groupId "g".
     */
    @Override public Object setGroupPrio(final String groupId, final int groupPrio, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfSetGroupPrio.acquire();
                int _argIndex = 1;
                // The int priority is widened to long because SQLite integers bind through
                // bindLong.
                _stmt.bindLong(_argIndex, (long) groupPrio);
                _argIndex = 2;
                if (groupId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, groupId);
                }
                // Same acquire, transaction, release order as setPausedForGroup, so the statement
                // is always returned to the shared slot.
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
                    __preparedStmtOfSetGroupPrio.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Stores a byte count for a single item: setContentLength("g1", "i7", 1024) binds 1024, "g1"
     * and "i7" and updates only the row with both ids.
     */
    @Override public Object setContentLength(final String groupId, final String itemId, final long contentLength, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfSetContentLength.acquire();
                int _argIndex = 1;
                // contentLength is already a long, so it binds directly at the SET placeholder
                // with no cast.
                _stmt.bindLong(_argIndex, contentLength);
                _argIndex = 2;
                if (groupId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, groupId);
                }
                _argIndex = 3;
                // A null itemId or groupId binds NULL, so the AND condition cannot match and no
                // row changes.
                if (itemId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, itemId);
                }
                try {
                    __db.beginTransaction();
                    try {
                        // As in the other group updates, the result count is ignored, so a missing
                        // item is not reported to the caller.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfSetContentLength.release(_stmt);
                }
            }
        }, continuation);
    }
}

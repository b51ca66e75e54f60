/*
 * Loads every RegionGroup row together with its Region children and returns them as
 * RegionGroupWithRegions values. getAllRegionGroups walks the group cursor twice: the first pass
 * puts each non-null shortcut into an ArrayMap as a key with an empty list,
 * __fetchRelationshipRegion then fills those lists in place with one IN query on
 * Region.regionGroupShortcut, and the second pass builds each result from the group's columns and
 * its list. The map must be filled by the fetch before the second pass reads from it. Both reads
 * happen in one transaction, so groups and regions come from the same state of the database.
 */
package app.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;

import at.apa.pdfwlclient.data.model.api.Region;
import at.apa.pdfwlclient.data.model.api.RegionGroup;
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RegionGroupDao implements ClientUpdateInfoLoader {
  private final RoomDatabase __db;

  public RegionGroupDao(RoomDatabase database) {
    this.__db = database;
  }

  // No type converters are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getAllRegionGroups(Continuation<? super List<RegionGroupWithRegions>> continuation) {
    // The query takes no arguments; it comes from Room's statement pool and is handed back in the
    // inner finally.
    final RoomSQLiteQuery __sql = RoomSQLiteQuery.acquire("SELECT * FROM RegionGroup",  0);
    final CancellationSignal __cancellationSignal = DBUtil.createCancellationSignal();
    // The cancellation signal lets cancelling the coroutine interrupt the query while it is
    // running.
    return CoroutinesRoom.execute(__db, true, __cancellationSignal, new Callable<List<RegionGroupWithRegions>>() {
      @Override
      public List<RegionGroupWithRegions> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, __sql, true, null);
          try {
            // getColumnIndexOrThrow fails at once if the table has no such column, rather than
            // returning -1.
            final int _cursorIndexOfShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final ArrayMap<String, ArrayList<Region>> _collectionRegion = new ArrayMap<String, ArrayList<Region>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfShortcut)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfShortcut);
              }
              // Null shortcuts are left out because they can never match a Region through the IN
              // clause; duplicate shortcuts collapse into a single key and a single list.
              if (_tmpKey != null) {
                if (!_collectionRegion.containsKey(_tmpKey)) {
                  _collectionRegion.put(_tmpKey, new ArrayList<Region>());
                }
              }
            }
            // Rewinds to just before the first row, so the next moveToNext starts the second pass
            // at row 0.
            _cursor.moveToPosition(-1);
            // Must run after every key has been collected and before any result is built, because
            // the second pass only reads the lists it fills.
            __fetchRelationshipRegion(_collectionRegion);
            final List<RegionGroupWithRegions> _result = new ArrayList<RegionGroupWithRegions>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final RegionGroup _tmpRegionGroup;
              final String _tmpShortcut;
              if (_cursor.isNull(_cursorIndexOfShortcut)) {
                _tmpShortcut = null;
              } else {
                _tmpShortcut = _cursor.getString(_cursorIndexOfShortcut);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _tmpRegionGroup = new RegionGroup(_tmpShortcut,_tmpName);
              final ArrayList<Region> _tmpRegionsCollection;
              final String _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfShortcut)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfShortcut);
              }
              // Groups that share a shortcut get the same list instance from the map; a group with
              // a null shortcut gets its own fresh empty list.
              if (_tmpKey_1 != null) {
                _tmpRegionsCollection = _collectionRegion.get(_tmpKey_1);
              } else {
                _tmpRegionsCollection = new ArrayList<Region>();
              }
              final RegionGroupWithRegions _item;
              _item = new RegionGroupWithRegions(_tmpRegionGroup,_tmpRegionsCollection);
              _result.add(_item);
            }
            // Marking success only after both passes finish means any exception leaves the
            // transaction to roll back in the outer finally.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            __sql.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Appends to the lists already stored in _map rather than returning anything; the keys are group
   * shortcuts, matched against Region.regionGroupShortcut.
   */
  private void __fetchRelationshipRegion(
      final ArrayMap<String, ArrayList<Region>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set, for example no groups or only null shortcuts, needs no query, and the
    // lists stay empty.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipRegion(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut` FROM `Region` WHERE `regionGroupShortcut` IN (");
    final int _inputSize = __mapKeySet.size();
    // Writes one comma-separated placeholder per key, so 3 keys give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Parameters are bound in key-set iteration order, starting at index 1, one for each
    // placeholder.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Unlike the outer query this lookup does not throw: a missing key column returns -1 and the
      // lists are left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "regionGroupShortcut");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions rely on the column order written in the SELECT above.
      final int _cursorIndexOfShortCut = 0;
      final int _cursorIndexOfName = 1;
      final int _cursorIndexOfDefaultRegion = 2;
      final int _cursorIndexOfSelected = 3;
      final int _cursorIndexOfRegionGroupShortcut = 4;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          final ArrayList<Region> _tmpRelation = _map.get(_tmpKey);
          // Rows are added only when their key has a list in this map, so each batch fills only
          // its own entries.
          if (_tmpRelation != null) {
            final Region _item_1;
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
            // Flags are stored as integers, and any non-zero value reads as true, so 1 gives true
            // and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfDefaultRegion);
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
            _item_1 = new Region(_tmpShortCut,_tmpName,_tmpDefaultRegion,_tmpSelected,_tmpRegionGroupShortcut);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}

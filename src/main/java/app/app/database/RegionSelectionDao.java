package app.database;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Narrow view exposing only clearSelection, which RegionDao also declares.
 */
public interface RegionSelectionDao extends ArticleTilesBaseDao {
  Object clearSelection(@NonNull final Continuation<? super Unit> $completion);
}

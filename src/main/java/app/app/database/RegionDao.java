package app.database;

import androidx.annotation.NonNull;

import at.apa.pdfwlclient.data.model.api.Region;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * markSelected does not clear other selections. Call clearSelection first to leave a single
 * selected region.
 */
public interface RegionDao extends ArticleTilesBaseDao {
  Object clearSelection(@NonNull final Continuation<? super Unit> $completion);

  Object markSelected(@NonNull final String shortChut,
      @NonNull final Continuation<? super Unit> $completion);

  Object getSelectedRegion(@NonNull final Continuation<? super Region> $completion);

  Object deleteAll(@NonNull final Continuation<? super Unit> $completion);
}

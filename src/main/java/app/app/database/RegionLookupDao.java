package app.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.apa.pdfwlclient.data.model.api.Region;

import kotlin.coroutines.Continuation;

public interface RegionLookupDao extends ArticleTilesBaseDao {
  /**
   * The result may be null, and callers must handle that.
   */
  @Nullable
  Object getRegion(@NonNull final String shortCut,
      @NonNull final Continuation<? super Region> $completion);
}

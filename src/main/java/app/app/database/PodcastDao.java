package app.database;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspend-style DAO: each method takes the coroutine Continuation last and delivers its result
 * through it.
 */
public interface PodcastDao extends ArticleTilesBaseDao {
  Object getByGuid(@NonNull final String guid, @NonNull final Continuation $completion);

  Object getAll(
      @NonNull final Continuation $completion);

  Object deleteByGuid(@NonNull final String guid, @NonNull final Continuation<? super Unit> $completion);

  Object deleteAll(
      @NonNull final Continuation<? super Unit> $completion);

  @NonNull
  Object updateByGuid(@NonNull final String guid,
      @NonNull final Continuation<? super Unit> $completion);
}

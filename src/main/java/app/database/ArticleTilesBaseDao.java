package app.database;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Write operations shared by every tile DAO, each completing through the continuation.
 */
public interface ArticleTilesBaseDao {
   Object upsert(Object obj, Continuation $completion);

   Object insert(Object obj, Continuation $completion);

   Object upsertAll(List list, Continuation $completion);

   Object delete(Object obj, Continuation $completion);
}

package app.database;

import kotlin.coroutines.Continuation;

public interface ClientUpdateInfoDao extends ArticleTilesBaseDao {
    /**
     * The shown implementation reads one row with LIMIT 1. An empty table yields null.
     */
    Object getLatest(Continuation continuation);
}

package app.database;

import kotlin.coroutines.Continuation;

public interface CacheLookupDao extends ArticleTilesBaseDao {
    /**
     * Kotlin suspend form. The Continuation resumes with the lookup result.
     */
    Object getByKey(String str, Continuation continuation);
}

package app.database;

import kotlin.coroutines.Continuation;

/**
 * Adds a single lookup keyed by owning issue id and name.
 */
public interface ArticleTilesIssueNameLookupDao extends ArticleTilesBaseDao {
   Object queryByIssueAndName(String owningIssueId, String name, Continuation $completion);
}

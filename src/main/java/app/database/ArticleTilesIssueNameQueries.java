package app.database;

import kotlin.coroutines.Continuation;

/**
 * Lookups, counts and deletes keyed by owning issue id and name; results arrive through the
 * continuation.
 */
public interface ArticleTilesIssueNameQueries extends ArticleTilesBaseDao {
   Object existsByIssueAndName(String owningIssueId, String name, Continuation $completion);

   Object countByIssueAndName(String owningIssueId, String name, Continuation $completion);

   Object findByIssueAndName(String owningIssueId, String name, Continuation $completion);

   Object deleteByIssueAndName(String owningIssueId, String name, Continuation $completion);
}

package app.database;

import kotlin.coroutines.Continuation;

/**
 * Adds lookup and deletion of every row under one owning issue.
 */
public interface ArticleTilesIssueDao extends ArticleTilesBaseDao {
   Object queryByIssue(String owningIssueId, Continuation $completion);

   Object deleteByIssue(String owningIssueId, Continuation $completion);
}

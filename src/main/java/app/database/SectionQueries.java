package app.database;

import kotlin.coroutines.Continuation;

/**
 * These are coroutine-style queries. Each method takes a Continuation last and returns Object, the
 * way suspend functions appear from Java.
 */
public interface SectionQueries extends BaseDao {
    Object getSectionsByIssueId(String str, Continuation continuation);

    Object getSectionsBySubIssueId(String str, Continuation continuation);

    Object getSectionCount(String str, Continuation continuation);

    Object updateSection(String str, String str2, String str3, Continuation continuation);

    Object deleteSection(String str, String str2, Continuation continuation);
}

package app.database;

import kotlin.coroutines.Continuation;

/**
 * Both queries take the second key before the first one.
 */
public interface RegionQueryDao extends BaseDao {
    Object querySecond(String second, String first,Continuation continuation);

    Object queryFirst(String second, String first,Continuation continuation);
}

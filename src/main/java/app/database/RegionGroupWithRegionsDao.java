package app.database;

import kotlin.coroutines.Continuation;

/**
 * The Object return is the result or a coroutine suspension marker.
 */
public interface RegionGroupWithRegionsDao {
    Object loadAll(Continuation continuation);
}

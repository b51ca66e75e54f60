package app.database;

import kotlin.coroutines.Continuation;

public interface ClientUpdateInfoLoader {
    /**
     * Kotlin suspend form. It returns the result or the suspension marker.
     */
    Object load(Continuation continuation);
}

/*
 * Declares the upsert, insert and delete operations every DAO here inherits; implementations
 * accept any object and treat it as their entity.
 */
package app.database

/**
 * Write operations shared by every DAO, each a suspend function. The entity is passed untyped; an
 * implementation casts it to its own entity class.
 */
interface ArticleTilesBaseDao {
    suspend fun upsert(obj: Any)

    /** Returns the new row id, or -1 when a row with that key already exists. */
    suspend fun insert(obj: Any): Long

    suspend fun upsertAll(list: List<*>)

    suspend fun delete(obj: Any)
}

/*
 * Returns an empty array, so the database builder receives no migration to apply.
 */
package roomsupport

import androidx.room.migration.Migration

/**
 * The migrations between MpsRoomDb's schema versions. The schema of version 37 is the first this
 * code base knows, so there is none yet.
 */
object Migrations {
    fun all(): Array<Migration> = emptyArray()
}

/*
 * Declares two section reads on top of the shared base DAO operations, each taking two string
 * keys.
 */
package app.database

import at.apa.pdfwlclient.data.model.issue.Section

/**
 * The section DAO (SectionDaoImpl). Both queries take the second key before the first one:
 * queryFirst lists the sections of a sub-issue, querySecond reads one section by its id.
 */
interface RegionQueryDao : ArticleTilesBaseDao {
    /**
     * Null when no section matches both keys.
     */
    suspend fun querySecond(second: String, first: String): Section?

    suspend fun queryFirst(second: String, first: String): List<Section>
}

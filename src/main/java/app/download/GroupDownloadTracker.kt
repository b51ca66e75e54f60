package app.download

import app.events.DownloadProgress
import app.events.ProgressState
import app.events.ProgressStateHolder
import app.content.ContentGroupBundle
import app.content.DownloadEntry
import java.util.Hashtable

/**
 * Logik für die Fortschrittsanzeige einzelner ContentGroups.
 *
 * Aufgaben:
 * - Registriert ContentGroups mit ihrer Gesamt-itemCount
 * - Verwaltet den Zustand eines Downloads über [DownloadEntry]
 * - Publiziert [ProgressState]-Snapshots über den [ProgressStateHolder]
 */
class GroupDownloadTracker {

    /**
     * Map aller registrierten Downloads:
     * itemGroupId → DownloadEntry
     *
     * Jeder Eintrag hält Größen- und Fortschrittsangaben.
     */
    private val entries: MutableMap<String, DownloadEntry> = Hashtable()

    /**
     * Registers a group only once. A repeated call for a known id keeps the existing entry,
     * including its paused flag and progress. totalBytes falls back to 0 when the group has none.
     * Registering does not publish.
     */
    fun register(contentGroupWithLoadableItems: ContentGroupBundle, paused: Boolean) {

        val contentGroup = contentGroupWithLoadableItems.contentGroup
        val contentGroupId = contentGroup.groupId
        if (!entries.containsKey(contentGroupId)) {

            val entry = DownloadEntry(
                id = contentGroupId,
                totalBytes = contentGroup.totalBytes ?: 0L,
                itemCount = contentGroup.itemCount,
                computedItemCount = contentGroupWithLoadableItems.items.size,
                paused = paused,
            )

            synchronized(this) {
                entries[contentGroupId] = entry
            }
        }
    }

    /**
     * Returns null for ids that were never registered or were removed.
     */
    fun getEntry(itemGroupId: String) = entries[itemGroupId]

    /**
     * Markiert eine Gruppe als pausiert und publiziert den neuen Snapshot.
     */
    fun markPaused(itemGroupId: String) = synchronized(this) {

        // Unknown ids are ignored and nothing is published.
        val entry = entries[itemGroupId]
        if (entry != null) {
            entry.paused = true
            publish()
        }
    }

    /**
     * Removal does not publish. The group is simply absent from the next snapshot.
     */
    fun remove(itemGroupId: String) {
        synchronized(this) {
            entries.remove(itemGroupId)
        }
    }

    /**
     * Setzt die Pause einer Gruppe zurück und publiziert den neuen Snapshot.
     */
    fun markResumed(itemGroupId: String) = synchronized(this) {

        val entry = entries[itemGroupId]
        if (entry != null) {
            entry.paused = false
            publish()
        }
    }

    /**
     * Erstellt einen neuen Snapshot der aktuellen Fortschrittsinformationen
     * aller Gruppen und publiziert diesen über den Holder.
     */
    fun publish() = synchronized(this) {

        // Snapshot für alle Gruppen erstellen
        val snap = Hashtable<String, DownloadProgress>()
        // Each snapshot holds every registered group with its current progress and paused flag.
        entries.forEach { (groupId, entry) ->
            snap[groupId] = DownloadProgress(
                progress = entry.progress,
                paused = entry.paused,
            )
        }

        // Snapshot-Zustand an den Holder publizieren
        ProgressStateHolder.updateState(ProgressState(snap))
    }

    /**
     * Publishes a snapshot holding only this group, with progress -99 and paused false. The
     * stored entry is left unchanged, so a later publish reports it from the entry again.
     */
    fun markFailed(groupId: String) {

        synchronized(this) {
            // Snapshot nur für diese Gruppe mit Fortschritt -99 setzen
            val snapshot = Hashtable<String, DownloadProgress>()
            snapshot[groupId] = DownloadProgress(
                progress = -99f,
                paused = false,
            )
            ProgressStateHolder.updateState(ProgressState(snapshot))
        }
    }

    /**
     * Übergibt die Bytes an den Eintrag der Gruppe und publiziert einen neuen Snapshot.
     */
    fun updateProgress(itemGroupId: String, bytes: Long) = synchronized(this) {

        // An unknown id records no bytes but still publishes a snapshot.
        val entry = entries[itemGroupId]
        entry?.updateBytes(bytes)
        publish()
    }
}

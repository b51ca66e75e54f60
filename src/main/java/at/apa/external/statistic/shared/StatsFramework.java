/*
 * Lists the statistics frameworks, each tagged by its constructor with an isConsentFree flag; of
 * the nine, only Oewa passes true.
 */
package at.apa.external.statistic.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsFramework {
    Firebase(false),
    Ivw(false),
    MpsAnalytics(false),
    MpsServer(false),
    RemoteLog(false),
    Oewa(true),
    Mapp(false),
    Cxense(false),
    PianoAnalytics(false);

    /**
     * Set once in the constructor and only exposed through isConsentFree().
     */
    private final boolean isConsentFree;
    private static final EnumEntries<StatsFramework> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private StatsFramework(boolean isConsentFree) {
        this.isConsentFree = isConsentFree;
    }

    public static EnumEntries<StatsFramework> getEntries() {
        return $ENTRIES;
    }

    public final boolean isConsentFree() {
        return this.isConsentFree;
    }
}

/*
 * Narrows the shared StatsEvent filter for Firebase. The interface's default getEventFilterList
 * hands off to a static helper, which copies the shared default set into a mutable set and strips
 * five events, leaving 92 of the 97.
 */
package at.apa.external.statistic.firebase;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.util.Collection;
import java.util.Set;

public interface StatsEventFilterFirebase extends StatsEventFilter {

    @Override
    default Set<StatsEvent> getEventFilterList() {
        return DefaultImpls.getEventFilterList(this);
    }

    final class DefaultImpls {
        /**
         * Returns a new set on each call and keeps the shared list's iteration order. The argument
         * is only passed on to the shared helper, which does not read it.
         */
        public static Set<StatsEvent> getEventFilterList(StatsEventFilterFirebase firebase) {
            // Start from the shared filter list and drop the events Firebase does not track
            Set set = CollectionsKt.toMutableSet((Iterable) StatsEventFilter.DefaultImpls.getEventFilterList(firebase));
            StatsEvent[] excludedEvents = new StatsEvent[]{StatsEvent.PresentArticle, StatsEvent.PresentPDFPage, StatsEvent.ActivateRemoteLogging, StatsEvent.ChangeNetworkStatus, StatsEvent.DeactivateRemoteLogging};
            Set excluded = SetsKt.setOf(excludedEvents);
            ((Collection) set).removeAll((Collection) excluded);
            return (Set) set;
        }
    }
}

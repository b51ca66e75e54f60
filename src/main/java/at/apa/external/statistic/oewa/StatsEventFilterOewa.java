/*
 * Supplies the Oewa filter as a fixed two-event set, PresentArticle and PresentPDFPage, rebuilt on
 * each call by a static helper; it does not start from the shared default list.
 */
package at.apa.external.statistic.oewa;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import kotlin.collections.SetsKt;

import java.util.Set;

public interface StatsEventFilterOewa extends StatsEventFilter {
    @Override
    default Set<StatsEvent> getEventFilterList() {
        return DefaultImpls.getEventFilterList(this);
    }

    final class DefaultImpls {
        public static Set<StatsEvent> getEventFilterList(StatsEventFilterOewa oewa) {
            StatsEvent[] events = new StatsEvent[]{StatsEvent.PresentArticle, StatsEvent.PresentPDFPage};
            return SetsKt.setOf(events);
        }
    }
}

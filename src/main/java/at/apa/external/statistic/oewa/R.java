package at.apa.external.statistic.oewa;

public final class R {
    private R() {
    }
}

package at.apa.external.statistic.firebase;

public final class R {
    private R() {
    }
}

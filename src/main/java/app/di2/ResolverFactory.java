package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.stats.StatsManager;
import dagger.internal.Factory;
import print.PrintHelper;

/**
 * Supplies a PrintHelper built by providePrintHelper on AppModule2 from the StatsManager that
 * providerB yields. providerB is asked again on every get().
 */
public final class ResolverFactory implements Factory {
  private final AppModule2 module;
  private final Provider providerB;

  public ResolverFactory(AppModule2 module, Provider providerB) {
    this.module = module;
    this.providerB = providerB;
  }

  @Override
  public PrintHelper get() {
    return provideResolver(module, (StatsManager) providerB.get());
  }

  public static ResolverFactory create(AppModule2 module, Provider providerB) {
    return new ResolverFactory(module, providerB);
  }

  public static PrintHelper provideResolver(AppModule2 instance, StatsManager statsManager) {
    return Preconditions.checkNotNullFromProvides(instance.providePrintHelper(statsManager));
  }
}

/*
 * Supplies a DateFormatter made by provideDateFormatter on a FragmentModule from a Context and a
 * DateUtil, drawn from providerB and providerC. Both providers are queried on each get().
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.ui.DateUtil;
import dagger.internal.Factory;
import app.format.DateFormatter;

public final class ResourceFactory implements Factory {
  private final FragmentModule module;
  private final Provider providerB;
  private final Provider providerC;

  public ResourceFactory(FragmentModule module, Provider providerB,
      Provider providerC) {
    this.module = module;
    this.providerB = providerB;
    this.providerC = providerC;
  }

  @Override
  public DateFormatter get() {
    // providerB must yield a Context and providerC a DateUtil; otherwise the casts throw
    // ClassCastException.
    return provideResource(module, (Context) providerB.get(), (DateUtil) providerC.get());
  }

  public static ResourceFactory create(FragmentModule module, Provider providerB,
      Provider providerC) {
    return new ResourceFactory(module, providerB, providerC);
  }

  public static DateFormatter provideResource(FragmentModule instance, Context context,
      DateUtil apiHelper) {
    // A null formatter from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDateFormatter(context, apiHelper));
  }
}

/*
 * Hands Glide's generated-module hooks to one MpsGlideModule made in the constructor: options,
 * component registration and the manifest-parsing choice all come from it, and no module classes
 * are excluded.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import at.apa.pdfwlclient.util.MpsGlideModule;
import java.util.Collections;
import java.util.Set;

/**
 * Glide's annotation processor writes this class for the app's AppGlideModule; it does not run in
 * this build, so it is written by hand as the processor would: Glide finds it by its name and takes
 * the app's options (MpsGlideModule) through it.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MpsGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new MpsGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set keeps every module that Glide finds.
    return Collections.emptySet();
  }
}

/*
 * Subclass of Glide's RequestBuilder in which every override calls the same super method and casts
 * the result back, so chained calls keep the GlideRequestBuilder type. Instances come from
 * GlideRequestManager.h, which passes itself in as the request manager. No override adds behavior
 * beyond that cast.
 */
package app.ui;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Just a wrapper class for {@link RequestBuilder}.
 */
public class GlideRequestBuilder extends RequestBuilder implements Cloneable {

    /**
     * Package-private, so code outside app.ui gets builders through GlideRequestManager rather
     * than constructing them.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Like every override here, this casts whatever super returns. It works only while super
     * returns this builder or one of the same runtime class; otherwise it throws
     * ClassCastException.
     */
    @NonNull
    @Override
    public GlideRequestBuilder h0(@Nullable b4.e_2 requestListener) {
        return (GlideRequestBuilder) super.h0(requestListener);
    }

    @NonNull
    @Override
    public GlideRequestBuilder a(@NonNull b4.a_2 other){
        return (GlideRequestBuilder) super.a(other);
    }

    /**
     * The cast relies on the copy keeping this runtime class, as copies made through Object.clone
     * do. Callers must use the returned copy, as CheckResult marks.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder e(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder) super.e(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder f(@NonNull m3.a_2 diskCacheStrategy) {
        return (GlideRequestBuilder) super.f(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder g(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder) super.g(downsampleStrategy);
    }

    @Override
    @NonNull
    public GlideRequestBuilder x0(@Nullable b4.e_2 requestListener) {
        return (GlideRequestBuilder) super.x0(requestListener);
    }

    /**
     * The nullable model is forwarded as is; z0 below takes a String instead.
     */
    @Override
    @NonNull
    public GlideRequestBuilder y0(@Nullable Object model) {
        return (GlideRequestBuilder) super.y0(model);
    }

    @Override
    @NonNull
    public GlideRequestBuilder z0(@Nullable String string) {
        return (GlideRequestBuilder) super.z0(string);
    }

    /**
     * M, N, O and P take no arguments and only forward to the matching super method with the cast.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder M() {
        return (GlideRequestBuilder) super.M();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder N() {
        return (GlideRequestBuilder) super.N();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder O() {
        return (GlideRequestBuilder) super.O();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder P() {
        return (GlideRequestBuilder) super.P();
    }

    /**
     * Width and height go to super unchanged; no range check is done here.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder S(int width, int height) {
        return (GlideRequestBuilder) super.S(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder T(@NonNull Priority priority) {
        return (GlideRequestBuilder) super.T(priority);
    }

    /**
     * The type parameter Y ties the option to its value, so a mismatched pair fails at compile
     * time rather than at the cast.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequestBuilder Y(@NonNull k3.f_2<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder) super.Y(option, value);
    }

    @NonNull
    @Override
    public GlideRequestBuilder Z(@Nullable k3.e_2 key) {
        return (GlideRequestBuilder) super.Z(key);
    }

    @NonNull
    @Override
    public GlideRequestBuilder a0(float sizeMultiplier) {
        return (GlideRequestBuilder) super.a0(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequestBuilder b0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder) super.b0(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @Override
    public GlideRequestBuilder e0(@Nullable k3.k_2 transformation) {
        return (GlideRequestBuilder) super.e0(transformation);
    }

    @NonNull
    @Override
    public GlideRequestBuilder g0(boolean isLockedToAppGlideModule) {
        return (GlideRequestBuilder) super.g0(isLockedToAppGlideModule);
    }
}

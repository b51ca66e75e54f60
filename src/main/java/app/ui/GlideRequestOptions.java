/*
 * Final subclass of b4.f_2 that follows the builder pattern: each override calls the same super
 * method and casts the result, so chains keep returning GlideRequestOptions. GlideRequestManager.w
 * creates one of these whenever it receives options of another type. Because the class is final,
 * no subtype of it exists.
 */
package app.ui;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import k3.k_2;

public final class GlideRequestOptions extends b4.f_2 implements Cloneable {
    @NonNull
    @Override
    public GlideRequestOptions Z(@Nullable k3.e_2 key) {
        return (GlideRequestOptions) super.Z(key);
    }

    /**
     * The float goes to super unchanged; no range is enforced here.
     */
    @NonNull
    @Override
    public GlideRequestOptions a0(float sizeMultiplier) {
        return (GlideRequestOptions) super.a0(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequestOptions b0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.b0(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @Override
    public GlideRequestOptions e0(@Nullable k_2 transformation) {
        return (GlideRequestOptions) super.e0(transformation);
    }

    @NonNull
    @Override
    public GlideRequestOptions g0(boolean isLockedToAppGlideModule) {
        return (GlideRequestOptions) super.g0(isLockedToAppGlideModule);
    }

    /**
     * GlideRequestManager.w calls this on a new instance with the foreign options and hands the
     * result to super.w. The cast assumes super returns this object or one of the same class.
     */
    @NonNull
    @Override
    public GlideRequestOptions a(@NonNull b4.a_2 other){
        return (GlideRequestOptions) super.a(other);
    }

    /**
     * b, c and h take no arguments and return the narrowed type like the rest; GlideRequestBuilder
     * has no counterparts for them.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * The cast relies on the copy keeping the runtime class, as copies made through Object.clone
     * do.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions e(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.e(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions f(@NonNull m3.a_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions g(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.g(downsampleStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    /**
     * Width and height are forwarded unchanged, with no check here.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions S(int width, int height) {
        return (GlideRequestOptions) super.S(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions T(@NonNull Priority priority) {
        return (GlideRequestOptions) super.T(priority);
    }

    /**
     * Y binds the option to its value type, so mismatched pairs are rejected at compile time.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequestOptions Y(@NonNull k3.f_2<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.Y(option, value);
    }
}

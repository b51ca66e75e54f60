/*
 * Developer screen whose buttons fire backend requests: device registration with or without a
 * device type, application settings, settings after storing an invalid token, and the region list.
 * Each suspending ApiService call is wrapped by call() into an Rx Single. The Single runs on the
 * IO scheduler and delivers its result on the main thread, where it is logged. Each request kind
 * keeps one subscription, which is handed to RxHelper.dispose before a new request of that kind.
 * All subscriptions also go into a CompositeDisposable that is cleared on destroy. Errors are
 * logged, and when they are a RetrofitException, an ErrorMapper text is shown to the user.
 */
package at.apa.pdfwlclient.util.dev;

import android.os.Bundle;
import android.view.View;

import at.apa.pdfwlclient.data.model.api.ApplicationSettings;
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest;
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse;
import at.apa.pdfwlclient.data.model.api.Region;
import at.apa.pdfwlclient.data.remote.RetrofitException;
import at.apa.pdfwlclient.ui.BaseActivity;

import app.stats.StatsManager;

import at.apa.pdfwlclient.data.remote.ApiService;

import app.ui.binding.ActivityTestRestApiBinding;

import app.error.ErrorMapper;

import app.ui.DeviceHelper;
import helper.RxHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import app.data.DataManager;
import app.prefs.AppPreferences;

import timber.log.Timber;

public class TestRestApiActivity extends BaseActivity {

    /**
     * Set only by a successful registration.
     */
    String deviceId;

    ActivityTestRestApiBinding binding;

    DataManager dependencyComponent;

    @Inject ApiService apiService;
    @Inject ErrorMapper errorParser;

    /**
     * Each field holds the latest subscription of its request kind, so a repeated click replaces
     * the earlier request.
     */
    private Disposable settingsSubscription;
    private Disposable regionsSubscription;
    private Disposable registerSubscription;
    /**
     * Collects every request so that onDestroy can dispose them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject AppPreferences tokenStore;
    @Inject DeviceHelper deviceStore;
    StatsManager settingsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before any click handler uses the injected services.
        getActivityComponent().inject(this);

        binding = ActivityTestRestApiBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        binding.registerNormalButton.setOnClickListener(this::registerNormalDevice);
        binding.registerWithoutTypeButton.setOnClickListener(this::registerTestDevice);
        binding.settingsButton.setOnClickListener(this::loadSettings);
        binding.invalidTokenButton.setOnClickListener(this::invalidateTokenAndLoad);
        binding.regionsButton.setOnClickListener(this::loadRegions);
        binding.spareButtonOne.setOnClickListener(TestRestApiActivity::noOpClickOne);
        binding.spareButtonTwo.setOnClickListener(TestRestApiActivity::noOpClickTwo);
    }

    private void registerNormalDevice(View v) {
        RegisterDeviceRequest model = new RegisterDeviceRequest();
        model.setDeviceType("AndroidNormal");
        // The UDID is the device helper's UDID prefixed with "mps6_test_". The other registration
        // button uses the same UDID.
        model.setUdid("mps6_test_" + deviceStore.getDeviceUdid());

        registerDevice(model);
    }

    private void registerTestDevice(View v) {
        RegisterDeviceRequest model = new RegisterDeviceRequest();
        // Same request as registerNormalDevice but without a device type.
        model.setUdid("mps6_test_" + deviceStore.getDeviceUdid());

        registerDevice(model);
    }

    private void loadSettings(View v) {

        loadApplicationSettings();
    }

    private void invalidateTokenAndLoad(View v) {

        // The stored backend token is overwritten before the request, and nothing on this screen
        // restores the previous value.
        tokenStore.setBackendAuthToken("1234-token-ungueltig");
        loadApplicationSettings();
    }

    private void loadRegions(View v) {
        loadRegionsList();
    }

    private static void noOpClickOne(View v) {
    }

    private static void noOpClickTwo(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes every added subscription but leaves the container usable.
        disposables.clear();
    }

    /**
     * The API's calls suspend: each runs here as an Rx Single, its HTTP and IO errors as
     * RetrofitException.
     */
    private static <T> Single<T> call(Function2<CoroutineScope, Continuation<? super T>, Object> request) {
        // fromCallable does nothing until subscription, so the blocking call runs on the scheduler
        // given by subscribeOn, here IO.
        return Single.fromCallable(() -> {
            try {
                // runBlocking blocks the IO thread until the suspending request returns its value.
                return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, request);
            } catch (Exception e) {
                // Every exception becomes a RetrofitException, so the onError handlers below can
                // pass it to errorParser.
                throw RetrofitException.Companion.from(e);
            }
        });
    }

    public void loadApplicationSettings() {

        RxHelper.dispose(settingsSubscription);

        // The explicit type argument gives the lambda's continuation its result type.
        settingsSubscription = TestRestApiActivity.<ApplicationSettings>call((scope, c) -> apiService.getApplicationSettings(null, c))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        settings -> {
                            onSettingsLoaded(settings);
                        },
                        e -> onSettingsError(e)
                );

        // Finished subscriptions stay in the container until it is cleared.
        disposables.add(settingsSubscription);
    }

    public void loadRegionsList() {
        RxHelper.dispose(regionsSubscription);

        regionsSubscription = TestRestApiActivity.<List<Region>>call((scope, c) -> apiService.getRegions(c))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        regions -> {
                            onRegionsLoaded(regions);
                        },
                        e -> onRegionsError(e)
                );

        disposables.add(regionsSubscription);
    }

    public void registerDevice(RegisterDeviceRequest model) {
        RxHelper.dispose(registerSubscription);

        // The request model is captured by the lambda and sent when the Single is subscribed.
        registerSubscription = TestRestApiActivity.<RegisterDeviceResponse>call((scope, c) -> apiService.registerDevice(model, c))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        response -> onDeviceRegistered(response),
                        e -> onRegisterError(e)
                );

        disposables.add(registerSubscription);
    }

    private static void onSettingsLoaded(ApplicationSettings settings) throws Exception {
        Timber.d("getApplicationSettings: %s", settings);
    }

    private void onSettingsError(Throwable e) throws Exception {
        Timber.e(e, "There was an error: getApplicationSettings");

        // Only RetrofitExceptions get a user message. Other errors are only logged.
        if (e instanceof RetrofitException) {
            RetrofitException re = (RetrofitException) e;
            showMessage("There was an error: getApplicationSettings: " + errorParser.parse(re));
        }
    }

    private static void onRegionsLoaded(List regions) throws Exception {
        Timber.d("getRegions: %s", regions);
    }

    private void onRegionsError(Throwable e) throws Exception {
        Timber.e(e, "There was an error: getRegions");

        if (e instanceof RetrofitException) {
            RetrofitException re = (RetrofitException) e;
            showMessage("There was an error: getRegions: " + errorParser.parse(re));
        }
    }

    /**
     * The device id is kept both in this field and in AppPreferences.
     */
    private void onDeviceRegistered(RegisterDeviceResponse response) throws Exception {
        Timber.d("registerDevice: device-id %s", response);
        deviceId = response.getDeviceId();
        tokenStore.setDeviceId(response.getDeviceId());
    }

    private void onRegisterError(Throwable e) throws Exception {
        Timber.e(e, "There was an error: registerDevice");

        if (e instanceof RetrofitException) {
            RetrofitException re = (RetrofitException) e;
            // The line break puts the mapped error text under the heading in the message.
            showMessage("There was an error: registerDevice: \n" + errorParser.parse(re));
        }
    }
}

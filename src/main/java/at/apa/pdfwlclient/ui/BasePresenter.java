package at.apa.pdfwlclient.ui;

import androidx.core.util.Consumer;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

/**
 * Base of the screens' presenters: holds the attached view and the coroutine jobs the presenter
 * started for it. Detaching the view cancels those jobs.
 */
public class BasePresenter<V> {

    private V view;

    private final Map<String, Job> jobs = new HashMap<>();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        for (Job job : jobs.values()) {
            job.cancel(null);
        }
        jobs.clear();
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Throws when no view is attached, so a call that needs the view fails where it is made.
     */
    public void checkViewAttached() {
        if (!isViewAttached()) {
            throw new IllegalStateException("Please call attachView(view) before requesting data from " + getClass().getSimpleName());
        }
    }

    public void ensureViewAttached() {
        checkViewAttached();
    }

    public void ifViewAttached(Consumer<V> action) {
        if (view != null) {
            action.accept(view);
        }
    }

    /**
     * Starts the job under the key; a job registered earlier under the same key is cancelled.
     */
    public Job registerJob(String key, Function0<? extends Job> start) {
        Job old = jobs.remove(key);
        if (old != null) {
            old.cancel(null);
        }
        Job job = start.invoke();
        jobs.put(key, job);
        return job;
    }
}

/*
 * Wraps the views of the fragment_audioplayer_expanded_settings layout under a ConstraintLayout
 * root: a back button, a title, a speech-rate header and slider, an autoplay switch, a voices
 * header and a voice list. inflate creates the view tree and then calls bind. bind first takes the
 * root itself as container, then resolves each child by id in a fixed order. It throws a
 * NullPointerException naming the first missing id, so an instance always has every field set. The
 * root is reachable both from getRoot and from the public container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.slider.Slider;

/**
 * Typed references to the views of the text-to-speech settings: speech rate, autoplay and the voice list.
 * The root is exposed both through getRoot() and as container.
 */
public final class AudioTtsSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object as container.
     */
    private final ConstraintLayout rootView;

    /**
     * Not looked up by id: bind assigns it from rootView itself, so it can never be missing and
     * always refers to the root.
     */
    public final ConstraintLayout container;

    public final ImageButton backButton;

    public final TextView titleText;

    public final TextView speechRateHeader;

    public final Slider speechRateSlider;

    public final SwitchCompat autoplaySwitch;

    public final TextView voicesHeader;

    public final RecyclerView voicesList;

    /**
     * Private, so only bind creates instances, after every child lookup has passed.
     */
    private AudioTtsSettingsBinding(ConstraintLayout rootView,
            ConstraintLayout container,
            ImageButton backButton,
            TextView titleText,
            TextView speechRateHeader,
            Slider speechRateSlider,
            SwitchCompat autoplaySwitch,
            TextView voicesHeader,
            RecyclerView voicesList) {
        this.rootView = rootView;
        this.container = container;
        this.backButton = backButton;
        this.titleText = titleText;
        this.speechRateHeader = speechRateHeader;
        this.speechRateSlider = speechRateSlider;
        this.autoplaySwitch = autoplaySwitch;
        this.voicesHeader = voicesHeader;
        this.voicesList = voicesList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attach, so the root has no parent layout params.
     */
    public static AudioTtsSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static AudioTtsSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; the view is added to it on the next lines when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static AudioTtsSettingsBinding bind(View rootView) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a ConstraintLayout fails
            // with a ClassCastException before any missing-view check runs.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = R.id.audio_settings_back;
            // Searches below rootView by id; the generic result is cast on assignment, so a view
            // with this id of another class throws a ClassCastException.
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.audio_settings_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.audio_settings_speechrate_header;
            TextView speechRateHeader = ViewBindings.findChildViewById(rootView, id);
            if (speechRateHeader == null) {
                break missingId;
            }

            id = R.id.audio_settings_speechrate;
            Slider speechRateSlider = ViewBindings.findChildViewById(rootView, id);
            if (speechRateSlider == null) {
                break missingId;
            }

            id = R.id.audio_settings_autoplay;
            SwitchCompat autoplaySwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoplaySwitch == null) {
                break missingId;
            }

            id = R.id.audio_settings_voices_header;
            TextView voicesHeader = ViewBindings.findChildViewById(rootView, id);
            if (voicesHeader == null) {
                break missingId;
            }

            id = R.id.audio_settings_voices;
            RecyclerView voicesList = ViewBindings.findChildViewById(rootView, id);
            if (voicesList == null) {
                break missingId;
            }

            // rootView is cast again here; it is the same object already held as container, so
            // rootView and container end up pointing at one view.
            return new AudioTtsSettingsBinding((ConstraintLayout) rootView, container, backButton, titleText, speechRateHeader, speechRateSlider, autoplaySwitch, voicesHeader, voicesList);
        }
        // id holds the lookup that returned null, and getResourceName converts it into the
        // resource name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

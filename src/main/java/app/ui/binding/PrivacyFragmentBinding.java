/*
 * Holds typed references to the privacy screen's views, laid out as R.layout.fragment_privacy: a
 * scrollable policy text, a column of label and switch pairs, and two buttons. inflate builds the
 * view tree without attaching it, adds it to a parent only when asked, and always hands the root
 * to bind. bind looks up every required child by id in a fixed order. It either returns a binding
 * that holds them all or throws, naming the first id it could not find. The binding keeps nothing
 * but these final view references, so it lives exactly as long as the views it points to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the privacy settings: the policy text and one switch per vendor.
 */
public final class PrivacyFragmentBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the view bind was given, cast to FrameLayout only after every
     * child lookup has succeeded, so a missing child is reported before a wrongly typed root.
     */
    private final FrameLayout rootView;

    public final ScrollView privacyContentContainer;

    public final TextView privacyContent;

    /**
     * Holds the label and switch rows. Each vendor has one TextView label and one SwitchCompat,
     * kept as separate fields.
     */
    public final LinearLayout privacyCheckboxes;

    /**
     * Bound to the view with id privacy_crashlytics_label, although the field is named
     * privacyCrashLabel.
     */
    public final TextView privacyCrashLabel;

    public final SwitchCompat privacyCrashlyticsSwitch;

    public final TextView privacyCxenseLabel;

    public final SwitchCompat privacyCxenseSwitch;

    public final TextView privacyFirebaseLabel;

    public final SwitchCompat privacyFirebaseSwitch;

    public final TextView privacyIvwLabel;

    public final SwitchCompat privacyIvwSwitch;

    public final TextView privacyMappLabel;

    public final SwitchCompat privacyMappSwitch;

    public final TextView privacyMpsAnalyticsLabel;

    public final SwitchCompat privacyMpsAnalyticsSwitch;

    public final TextView privacyOewaLabel;

    public final SwitchCompat privacyOewaSwitch;

    public final TextView privacyPianoLabel;

    public final SwitchCompat privacyPianoSwitch;

    /**
     * Bound to id privacy_acceptall. privacySettingsButton below is bound to id privacy_settings.
     */
    public final Button privacyAcceptAllButton;

    public final Button privacySettingsButton;

    /**
     * Private, so a binding can only come from bind, which has already checked that none of these
     * views is null.
     */
    private PrivacyFragmentBinding(FrameLayout rootView,
            ScrollView privacyContentContainer,
            TextView privacyContent,
            LinearLayout privacyCheckboxes,
            TextView privacyCrashLabel,
            SwitchCompat privacyCrashlyticsSwitch,
            TextView privacyCxenseLabel,
            SwitchCompat privacyCxenseSwitch,
            TextView privacyFirebaseLabel,
            SwitchCompat privacyFirebaseSwitch,
            TextView privacyIvwLabel,
            SwitchCompat privacyIvwSwitch,
            TextView privacyMappLabel,
            SwitchCompat privacyMappSwitch,
            TextView privacyMpsAnalyticsLabel,
            SwitchCompat privacyMpsAnalyticsSwitch,
            TextView privacyOewaLabel,
            SwitchCompat privacyOewaSwitch,
            TextView privacyPianoLabel,
            SwitchCompat privacyPianoSwitch,
            Button privacyAcceptAllButton,
            Button privacySettingsButton) {
        this.rootView = rootView;
        this.privacyContentContainer = privacyContentContainer;
        this.privacyContent = privacyContent;
        this.privacyCheckboxes = privacyCheckboxes;
        this.privacyCrashLabel = privacyCrashLabel;
        this.privacyCrashlyticsSwitch = privacyCrashlyticsSwitch;
        this.privacyCxenseLabel = privacyCxenseLabel;
        this.privacyCxenseSwitch = privacyCxenseSwitch;
        this.privacyFirebaseLabel = privacyFirebaseLabel;
        this.privacyFirebaseSwitch = privacyFirebaseSwitch;
        this.privacyIvwLabel = privacyIvwLabel;
        this.privacyIvwSwitch = privacyIvwSwitch;
        this.privacyMappLabel = privacyMappLabel;
        this.privacyMappSwitch = privacyMappSwitch;
        this.privacyMpsAnalyticsLabel = privacyMpsAnalyticsLabel;
        this.privacyMpsAnalyticsSwitch = privacyMpsAnalyticsSwitch;
        this.privacyOewaLabel = privacyOewaLabel;
        this.privacyOewaSwitch = privacyOewaSwitch;
        this.privacyPianoLabel = privacyPianoLabel;
        this.privacyPianoSwitch = privacyPianoSwitch;
        this.privacyAcceptAllButton = privacyAcceptAllButton;
        this.privacySettingsButton = privacySettingsButton;
    }

    /**
     * The covariant return gives callers the FrameLayout type without a cast, while ViewBinding
     * itself promises only a View.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching. Without a parent the XML root's layout params are
     * not generated, so the caller must supply them when adding the view.
     */
    public static PrivacyFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static PrivacyFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root, which is what bind must
        // receive. With true, the returned view would be the parent instead.
        View root = inflater.inflate(R.layout.fragment_privacy, parent, false);
        if (attachToParent) {
            // addView appends the root as the parent's last child, using the layout params made
            // for that parent.
            parent.addView(root);
        }
        // A missing child makes bind throw after the view may already have been added to parent.
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static PrivacyFragmentBinding bind(View rootView) {
        // Declared outside the labelled block so its last value can still be read at the throw
        // after the block.
        int id;
        // The labelled block is the single exit for every failed lookup: a break skips the
        // remaining lookups and the return and lands on the error path. Reaching the return inside
        // means all twenty-one views were found.
        missingId: {
            id = R.id.privacy_content_container;
            // findChildViewById searches the root's children and their descendants, not the root
            // itself. The assignment fixes the result type, so a view of another type under this
            // id fails here with ClassCastException.
            ScrollView privacyContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (privacyContentContainer == null) {
                break missingId;
            }

            id = R.id.privacy_content;
            TextView privacyContent = ViewBindings.findChildViewById(rootView, id);
            if (privacyContent == null) {
                break missingId;
            }

            id = R.id.privacy_checkboxes;
            LinearLayout privacyCheckboxes = ViewBindings.findChildViewById(rootView, id);
            if (privacyCheckboxes == null) {
                break missingId;
            }

            // The id is privacy_crashlytics_label, while the field is privacyCrashLabel; renaming
            // the field does not change which view is found.
            id = R.id.privacy_crashlytics_label;
            TextView privacyCrashLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyCrashLabel == null) {
                break missingId;
            }

            id = R.id.privacy_crashlytics_switch;
            SwitchCompat privacyCrashlyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (privacyCrashlyticsSwitch == null) {
                break missingId;
            }

            id = R.id.privacy_cxense_label;
            TextView privacyCxenseLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyCxenseLabel == null) {
                break missingId;
            }

            id = R.id.privacy_cxense_switch;
            SwitchCompat privacyCxenseSwitch = ViewBindings.findChildViewById(rootView, id);
            if (privacyCxenseSwitch == null) {
                break missingId;
            }

            id = R.id.privacy_firebase_label;
            TextView privacyFirebaseLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyFirebaseLabel == null) {
                break missingId;
            }

            id = R.id.privacy_firebase_switch;
            SwitchCompat privacyFirebaseSwitch = ViewBindings.findChildViewById(rootView, id);
            if (privacyFirebaseSwitch == null) {
                break missingId;
            }

            id = R.id.privacy_ivw_label;
            TextView privacyIvwLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyIvwLabel == null) {
                break missingId;
            }

            id = R.id.privacy_ivw_switch;
            SwitchCompat privacyIvwSwitch = ViewBindings.findChildViewById(rootView, id);
            if (privacyIvwSwitch == null) {
                break missingId;
            }

            id = R.id.privacy_mapp_label;
            TextView privacyMappLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyMappLabel == null) {
                break missingId;
            }

            id = R.id.privacy_mapp_switch;
            SwitchCompat privacyMappSwitch = ViewBindings.findChildViewById(rootView, id);
            if (privacyMappSwitch == null) {
                break missingId;
            }

            id = R.id.privacy_mpsanalytics_label;
            TextView privacyMpsAnalyticsLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyMpsAnalyticsLabel == null) {
                break missingId;
            }

            id = R.id.privacy_mpsanalytics_switch;
            SwitchCompat privacyMpsAnalyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (privacyMpsAnalyticsSwitch == null) {
                break missingId;
            }

            id = R.id.privacy_oewa_label;
            TextView privacyOewaLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyOewaLabel == null) {
                break missingId;
            }

            id = R.id.privacy_oewa_switch;
            SwitchCompat privacyOewaSwitch = ViewBindings.findChildViewById(rootView, id);
            if (privacyOewaSwitch == null) {
                break missingId;
            }

            id = R.id.privacy_piano_label;
            TextView privacyPianoLabel = ViewBindings.findChildViewById(rootView, id);
            if (privacyPianoLabel == null) {
                break missingId;
            }

            id = R.id.privacy_piano_switch;
            SwitchCompat privacyPianoSwitch = ViewBindings.findChildViewById(rootView, id);
            if (privacyPianoSwitch == null) {
                break missingId;
            }

            // The two buttons are looked up last, so a layout that lacks both a button and a
            // vendor row reports the vendor row's id.
            id = R.id.privacy_acceptall;
            Button privacyAcceptAllButton = ViewBindings.findChildViewById(rootView, id);
            if (privacyAcceptAllButton == null) {
                break missingId;
            }

            id = R.id.privacy_settings;
            Button privacySettingsButton = ViewBindings.findChildViewById(rootView, id);
            if (privacySettingsButton == null) {
                break missingId;
            }

            // The FrameLayout cast is the final check: a root of another type throws
            // ClassCastException even though every child was found.
            return new PrivacyFragmentBinding((FrameLayout) rootView, privacyContentContainer, privacyContent, privacyCheckboxes, privacyCrashLabel, privacyCrashlyticsSwitch, privacyCxenseLabel, privacyCxenseSwitch, privacyFirebaseLabel, privacyFirebaseSwitch, privacyIvwLabel, privacyIvwSwitch, privacyMappLabel, privacyMappSwitch, privacyMpsAnalyticsLabel, privacyMpsAnalyticsSwitch, privacyOewaLabel, privacyOewaSwitch, privacyPianoLabel, privacyPianoSwitch, privacyAcceptAllButton, privacySettingsButton);
        }
        // getResourceName returns the full package:type/entry name. An id unknown to these
        // resources would throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Every missing view surfaces as the same exception type, whichever id was absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

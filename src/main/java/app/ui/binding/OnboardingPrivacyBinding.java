/*
 * Inflates fragment_onboarding_privacy and resolves the whole privacy page: a scroll view, the
 * policy text, a collapsed and an expanded settings container, and seven pairs of a row
 * LinearLayout with its SwitchCompat. bind checks all eighteen ids in one fixed order and
 * constructs the binding only when every one is present, so the public fields are either all set
 * or an exception is thrown. Each field is final and refers directly to a view inside the inflated
 * tree; the binding adds no state or behaviour of its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the onboarding privacy page: the policy text and one switch per vendor.
 */
public final class OnboardingPrivacyBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ScrollView scrollView;

    public final TextView policyText;

    /**
     * settingsCollapsedView and settingsExpandedView are two separate LinearLayouts; nothing in
     * the binding ties their visibility together, so any show or hide logic lives with the caller.
     */
    public final LinearLayout settingsCollapsedView;

    public final LinearLayout settingsExpandedView;

    /**
     * Each of the seven row fields from here down is followed by the switch inside that row; the
     * pairs are declared, passed and looked up in the same order.
     */
    public final LinearLayout crashlyticsView;

    public final SwitchCompat crashlyticsSwitch;

    public final LinearLayout firebaseView;

    public final SwitchCompat firebaseSwitch;

    public final LinearLayout mappView;

    public final SwitchCompat mappSwitch;

    public final LinearLayout cxenseView;

    public final SwitchCompat cxenseSwitch;

    public final LinearLayout pianoView;

    public final SwitchCompat pianoSwitch;

    public final LinearLayout oewaView;

    public final SwitchCompat oewaSwitch;

    public final LinearLayout mpsAnalyticsView;

    public final SwitchCompat mpsAnalyticsSwitch;

    /**
     * Nineteen positional parameters, mostly LinearLayout and SwitchCompat in alternation; two
     * rows or two switches swapped at the call in bind would compile and silently bind one row's
     * switch to another row. Adding a pair means a field, a parameter, an assignment, a lookup and
     * a call argument, all in matching positions.
     */
    private OnboardingPrivacyBinding(FrameLayout rootView,
            ScrollView scrollView,
            TextView policyText,
            LinearLayout settingsCollapsedView,
            LinearLayout settingsExpandedView,
            LinearLayout crashlyticsView,
            SwitchCompat crashlyticsSwitch,
            LinearLayout firebaseView,
            SwitchCompat firebaseSwitch,
            LinearLayout mappView,
            SwitchCompat mappSwitch,
            LinearLayout cxenseView,
            SwitchCompat cxenseSwitch,
            LinearLayout pianoView,
            SwitchCompat pianoSwitch,
            LinearLayout oewaView,
            SwitchCompat oewaSwitch,
            LinearLayout mpsAnalyticsView,
            SwitchCompat mpsAnalyticsSwitch) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.policyText = policyText;
        this.settingsCollapsedView = settingsCollapsedView;
        this.settingsExpandedView = settingsExpandedView;
        this.crashlyticsView = crashlyticsView;
        this.crashlyticsSwitch = crashlyticsSwitch;
        this.firebaseView = firebaseView;
        this.firebaseSwitch = firebaseSwitch;
        this.mappView = mappView;
        this.mappSwitch = mappSwitch;
        this.cxenseView = cxenseView;
        this.cxenseSwitch = cxenseSwitch;
        this.pianoView = pianoView;
        this.pianoSwitch = pianoSwitch;
        this.oewaView = oewaView;
        this.oewaSwitch = oewaSwitch;
        this.mpsAnalyticsView = mpsAnalyticsView;
        this.mpsAnalyticsSwitch = mpsAnalyticsSwitch;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static OnboardingPrivacyBinding inflate(LayoutInflater inflater) {
        // Null parent: layout params for the root are not generated from its XML, so the root's
        // size attributes apply only after a caller attaches it.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static OnboardingPrivacyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static OnboardingPrivacyBinding bind(View rootView) {
        int id;
        // id tracks the id being resolved, and a break leaves the first missing one in it; for
        // example, if only onboarding_privacy_settings_expanded is absent, the three earlier
        // lookups succeed and the message ends with that container's resource name.
        missingId: {
            id = R.id.onboarding_privacy_scroll;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_policytext;
            TextView policyText = ViewBindings.findChildViewById(rootView, id);
            if (policyText == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_settings_collapsed;
            LinearLayout settingsCollapsedView = ViewBindings.findChildViewById(rootView, id);
            if (settingsCollapsedView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_settings_expanded;
            LinearLayout settingsExpandedView = ViewBindings.findChildViewById(rootView, id);
            if (settingsExpandedView == null) {
                break missingId;
            }

            // Each row is checked before its own switch, so with a whole row removed from the
            // layout its row id is reported rather than its switch id.
            id = R.id.onboarding_privacy_crashlytics;
            LinearLayout crashlyticsView = ViewBindings.findChildViewById(rootView, id);
            if (crashlyticsView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_crashlytics_switch;
            SwitchCompat crashlyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (crashlyticsSwitch == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_firebase;
            LinearLayout firebaseView = ViewBindings.findChildViewById(rootView, id);
            if (firebaseView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_firebase_switch;
            SwitchCompat firebaseSwitch = ViewBindings.findChildViewById(rootView, id);
            if (firebaseSwitch == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_mapp;
            LinearLayout mappView = ViewBindings.findChildViewById(rootView, id);
            if (mappView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_mapp_switch;
            SwitchCompat mappSwitch = ViewBindings.findChildViewById(rootView, id);
            if (mappSwitch == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_cxense;
            LinearLayout cxenseView = ViewBindings.findChildViewById(rootView, id);
            if (cxenseView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_cxense_switch;
            SwitchCompat cxenseSwitch = ViewBindings.findChildViewById(rootView, id);
            if (cxenseSwitch == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_piano;
            LinearLayout pianoView = ViewBindings.findChildViewById(rootView, id);
            if (pianoView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_piano_switch;
            SwitchCompat pianoSwitch = ViewBindings.findChildViewById(rootView, id);
            if (pianoSwitch == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_oewa;
            LinearLayout oewaView = ViewBindings.findChildViewById(rootView, id);
            if (oewaView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_oewa_switch;
            SwitchCompat oewaSwitch = ViewBindings.findChildViewById(rootView, id);
            if (oewaSwitch == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_mpsanalytics;
            LinearLayout mpsAnalyticsView = ViewBindings.findChildViewById(rootView, id);
            if (mpsAnalyticsView == null) {
                break missingId;
            }

            id = R.id.onboarding_privacy_mpsanalytics_switch;
            SwitchCompat mpsAnalyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (mpsAnalyticsSwitch == null) {
                break missingId;
            }

            // Only reached when all eighteen lookups succeeded; the FrameLayout cast of the root
            // comes last, so a wrong root type appears as ClassCastException, not as a missing
            // view.
            return new OnboardingPrivacyBinding((FrameLayout) rootView, scrollView, policyText, settingsCollapsedView, settingsExpandedView, crashlyticsView, crashlyticsSwitch, firebaseView, firebaseSwitch, mappView, mappSwitch, cxenseView, cxenseSwitch, pianoView, pianoSwitch, oewaView, oewaSwitch, mpsAnalyticsView, mpsAnalyticsSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName turns the int id into its package:type/entry form, which is what follows
        // the message prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

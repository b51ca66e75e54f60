/*
 * Gives the debug info screen typed access to its labels, buttons, containers, progress bar and
 * included toolbar. inflate builds the activity_debuginfoscreen layout and passes the result to
 * bind. bind resolves every required child by id in a fixed order and stops at the first one that
 * is missing. The included toolbar is resolved as a nested binding, so callers reach its views
 * through the toolbar field. The root, all child references and the nested binding are fixed at
 * construction and never change.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binding for the activity_debuginfoscreen layout.
 */
public final class DebugInfoScreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    /**
     * Filled from R.id.banderoleLabel; the banner fields take their layout ids from the banderole
     * names.
     */
    @NonNull
    public final TextView bannerLabel;
    @NonNull
    public final TextView bannerUrl;
    @NonNull
    public final TextView contentType;
    /**
     * The ScrollView found by R.id.debug_info_root beneath rootView, not the view that getRoot
     * returns.
     */
    @NonNull
    public final ScrollView debugInfoRoot;
    @NonNull
    public final Button issueAdminActive;
    @NonNull
    public final TextView issueDate;
    @NonNull
    public final TextView issueHeader;
    @NonNull
    public final TextView issueId;
    @NonNull
    public final TextView issueSize;
    @NonNull
    public final TextView issueVisibilityDate;
    @NonNull
    public final TextView issueXml;
    @NonNull
    public final TextView issueXmlLabel;
    @NonNull
    public final LinearLayout mainContent;
    @NonNull
    public final TextView mutation;
    @NonNull
    public final TextView mutationShortcut;
    @NonNull
    public final Button openIssue;
    @NonNull
    public final Button openIssueXml;
    @NonNull
    public final Button openBannerUrl;
    @NonNull
    public final Button openThumbnailUrl;
    @NonNull
    public final TintedProgressBar progressLoading;
    @NonNull
    public final LinearLayout subIssues;
    @NonNull
    public final TextView thumbnailLabel;
    @NonNull
    public final TextView thumbnailUrl;
    /**
     * A nested binding for the included toolbar layout rather than a single view, so the toolbar's
     * own children are reached through it.
     */
    @NonNull
    public final AppBarToolbarBinding toolbar;

    /**
     * Private so that bind, called directly or through inflate, is the only factory and every
     * field holds a view that was found.
     */
    private DebugInfoScreenBinding(@NonNull FrameLayout root,
            @NonNull TextView bannerLabel,
            @NonNull TextView bannerUrl,
            @NonNull TextView contentType,
            @NonNull ScrollView debugInfoRoot,
            @NonNull Button issueAdminActive,
            @NonNull TextView issueDate,
            @NonNull TextView issueHeader,
            @NonNull TextView issueId,
            @NonNull TextView issueSize,
            @NonNull TextView issueVisibilityDate,
            @NonNull TextView issueXml,
            @NonNull TextView issueXmlLabel,
            @NonNull LinearLayout mainContent,
            @NonNull TextView mutation,
            @NonNull TextView mutationShortcut,
            @NonNull Button openIssue,
            @NonNull Button openIssueXml,
            @NonNull Button openBannerUrl,
            @NonNull Button openThumbnailUrl,
            @NonNull TintedProgressBar progressLoading,
            @NonNull LinearLayout subIssues,
            @NonNull TextView thumbnailLabel,
            @NonNull TextView thumbnailUrl,
            @NonNull AppBarToolbarBinding toolbar) {
        this.root = root;
        this.bannerLabel = bannerLabel;
        this.bannerUrl = bannerUrl;
        this.contentType = contentType;
        this.debugInfoRoot = debugInfoRoot;
        this.issueAdminActive = issueAdminActive;
        this.issueDate = issueDate;
        this.issueHeader = issueHeader;
        this.issueId = issueId;
        this.issueSize = issueSize;
        this.issueVisibilityDate = issueVisibilityDate;
        this.issueXml = issueXml;
        this.issueXmlLabel = issueXmlLabel;
        this.mainContent = mainContent;
        this.mutation = mutation;
        this.mutationShortcut = mutationShortcut;
        this.openIssue = openIssue;
        this.openIssueXml = openIssueXml;
        this.openBannerUrl = openBannerUrl;
        this.openThumbnailUrl = openThumbnailUrl;
        this.progressLoading = progressLoading;
        this.subIssues = subIssues;
        this.thumbnailLabel = thumbnailLabel;
        this.thumbnailUrl = thumbnailUrl;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static DebugInfoScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached; placing it is left to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DebugInfoScreenBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here. Passing parent still lets the inflater build layout
        // params suited to it, and attaching is done by the explicit addView below, so the value
        // returned is the layout's own root and not the parent.
        View root = inflater.inflate(R.layout.activity_debuginfoscreen, parent, false);
        if (attachToParent) {
            // Runs only when the caller asks for attachment; the view is added after inflation,
            // carrying the layout params it got from parent.
            parent.addView(root);
        }
        // Lookups happen after any attachment but search only beneath root, so attaching does not
        // change which views are found.
        return bind(root);
    }

    @NonNull
    public static DebugInfoScreenBinding bind(@NonNull View rootView) {
        // Records the id of the current lookup so the exception after the block names the first
        // view not found. There are twenty-four lookups in the order below; a layout missing both
        // issueId and mutation reports issueId.
        int id;
        missingId: {
            id = R.id.banderoleLabel;
            // Each cast assumes the layout declares this id on a view of the given class; a
            // mismatch throws ClassCastException instead of breaking out.
            TextView bannerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (bannerLabel == null) {
                break missingId;
            }

            id = R.id.banderoleUrl;
            TextView bannerUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (bannerUrl == null) {
                break missingId;
            }

            id = R.id.contentType;
            TextView contentType = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contentType == null) {
                break missingId;
            }

            id = R.id.debug_info_root;
            ScrollView debugInfoRoot = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (debugInfoRoot == null) {
                break missingId;
            }

            id = R.id.issueAdminActive;
            Button issueAdminActive = (Button) ViewBindings.findChildViewById(rootView, id);
            if (issueAdminActive == null) {
                break missingId;
            }

            id = R.id.issueDate;
            TextView issueDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (issueDate == null) {
                break missingId;
            }

            id = R.id.issue_header;
            TextView issueHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (issueHeader == null) {
                break missingId;
            }

            id = R.id.issueId;
            TextView issueId = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (issueId == null) {
                break missingId;
            }

            id = R.id.issueSize;
            TextView issueSize = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (issueSize == null) {
                break missingId;
            }

            id = R.id.issueVisibilityDate;
            TextView issueVisibilityDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (issueVisibilityDate == null) {
                break missingId;
            }

            id = R.id.issueXml;
            TextView issueXml = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (issueXml == null) {
                break missingId;
            }

            id = R.id.issueXmlLabel;
            TextView issueXmlLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (issueXmlLabel == null) {
                break missingId;
            }

            id = R.id.main_content;
            LinearLayout mainContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainContent == null) {
                break missingId;
            }

            id = R.id.mutation;
            TextView mutation = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mutation == null) {
                break missingId;
            }

            id = R.id.mutationShortcut;
            TextView mutationShortcut = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mutationShortcut == null) {
                break missingId;
            }

            id = R.id.openIssue;
            Button openIssue = (Button) ViewBindings.findChildViewById(rootView, id);
            if (openIssue == null) {
                break missingId;
            }

            id = R.id.openIssueXml;
            Button openIssueXml = (Button) ViewBindings.findChildViewById(rootView, id);
            if (openIssueXml == null) {
                break missingId;
            }

            id = R.id.openbanderoleUrl;
            Button openBannerUrl = (Button) ViewBindings.findChildViewById(rootView, id);
            if (openBannerUrl == null) {
                break missingId;
            }

            id = R.id.openthumbnailUrl;
            Button openThumbnailUrl = (Button) ViewBindings.findChildViewById(rootView, id);
            if (openThumbnailUrl == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = (TintedProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            id = R.id.subIssues;
            LinearLayout subIssues = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (subIssues == null) {
                break missingId;
            }

            id = R.id.thumbnailLabel;
            TextView thumbnailLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnailLabel == null) {
                break missingId;
            }

            id = R.id.thumbnailUrl;
            TextView thumbnailUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (thumbnailUrl == null) {
                break missingId;
            }

            id = R.id.toolbar_include;
            // Fetched as a plain View by the include's id and handed to AppBarToolbarBinding.bind;
            // the toolbar's inner views are exposed through that nested binding, not as fields
            // here.
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Called only after the include itself was found, so a missing include is reported by
            // its own id here.
            AppBarToolbarBinding tbarBinding = AppBarToolbarBinding.bind(toolbar);

            // The cast of rootView to FrameLayout comes last, after all twenty-four lookups and
            // the toolbar bind, so a root of another class fails only once every child has been
            // found.
            return new DebugInfoScreenBinding(
                    (FrameLayout) rootView,
                    bannerLabel,
                    bannerUrl,
                    contentType,
                    debugInfoRoot,
                    issueAdminActive,
                    issueDate,
                    issueHeader,
                    issueId,
                    issueSize,
                    issueVisibilityDate,
                    issueXml,
                    issueXmlLabel,
                    mainContent,
                    mutation,
                    mutationShortcut,
                    openIssue,
                    openIssueXml,
                    openBannerUrl,
                    openThumbnailUrl,
                    progressLoading,
                    subIssues,
                    thumbnailLabel,
                    thumbnailUrl,
                    tbarBinding);
        }
        // Reached only by a break; id still holds the id of the lookup that failed, and
        // getResourceName turns it into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}

/*
 * Binds the developer notification screen, whose ten buttons and included toolbar are found by id
 * under a ConstraintLayout root. inflate creates activity_dev_notification and hands it to bind.
 * bind checks the buttons in a fixed order, takes the root itself as the container, and then
 * resolves the toolbar include as a nested binding. The first missing view aborts with a
 * NullPointerException that names its resource; otherwise bind returns one immutable holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binding for the activity_dev_notification layout.
 */
public final class DevNotificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final Button bgNotificationButton;
    @NonNull
    public final Button bgNotification2Button;
    @NonNull
    public final Button bgNotification3Button;
    @NonNull
    public final Button issueNotificationButton;
    @NonNull
    public final Button issueNotification2Button;
    @NonNull
    public final Button liveContentNotificationButton;
    @NonNull
    public final Button newsNotificationButton;
    @NonNull
    public final Button textNotificationButton;
    @NonNull
    public final Button textNotification2Button;
    @NonNull
    public final Button webLinkButton;
    /**
     * Anything done through this field acts on the very view that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final AppBarToolbarBinding toolbar;

    /**
     * Private so that bind is the only way in; both root and container receive the cast root view.
     */
    private DevNotificationBinding(@NonNull ConstraintLayout root,
            @NonNull Button bgNotificationButton,
            @NonNull Button bgNotification2Button,
            @NonNull Button bgNotification3Button,
            @NonNull Button issueNotificationButton,
            @NonNull Button issueNotification2Button,
            @NonNull Button liveContentNotificationButton,
            @NonNull Button newsNotificationButton,
            @NonNull Button textNotificationButton,
            @NonNull Button textNotification2Button,
            @NonNull Button webLinkButton,
            @NonNull ConstraintLayout container,
            @NonNull AppBarToolbarBinding toolbar) {
        this.root = root;
        this.bgNotificationButton = bgNotificationButton;
        this.bgNotification2Button = bgNotification2Button;
        this.bgNotification3Button = bgNotification3Button;
        this.issueNotificationButton = issueNotificationButton;
        this.issueNotification2Button = issueNotification2Button;
        this.liveContentNotificationButton = liveContentNotificationButton;
        this.newsNotificationButton = newsNotificationButton;
        this.textNotificationButton = textNotificationButton;
        this.textNotification2Button = textNotification2Button;
        this.webLinkButton = webLinkButton;
        this.container = container;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DevNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the root gets no layout params derived
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DevNotificationBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches on its own; parent only supplies layout params. Attachment is
        // done by the addView below, so the method always returns the layout root.
        View root = inflater.inflate(R.layout.activity_dev_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DevNotificationBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, and after a break it still holds the first missing id; if
        // btn_weblink is absent while the nine earlier buttons are present, the message names
        // btn_weblink.
        int id;
        missingId: {
            id = R.id.btn_issuebgnotification;
            // A view with this id whose class is not Button causes ClassCastException before the
            // null check is reached.
            Button bgNotificationButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (bgNotificationButton == null) {
                break missingId;
            }

            id = R.id.btn_issuebgnotification2;
            Button bgNotification2Button = (Button) ViewBindings.findChildViewById(rootView, id);
            if (bgNotification2Button == null) {
                break missingId;
            }

            id = R.id.btn_issuebgnotification3;
            Button bgNotification3Button = (Button) ViewBindings.findChildViewById(rootView, id);
            if (bgNotification3Button == null) {
                break missingId;
            }

            id = R.id.btn_issuenotification;
            Button issueNotificationButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (issueNotificationButton == null) {
                break missingId;
            }

            id = R.id.btn_issuenotification2;
            Button issueNotification2Button = (Button) ViewBindings.findChildViewById(rootView, id);
            if (issueNotification2Button == null) {
                break missingId;
            }

            id = R.id.btn_livecontentnotification;
            Button liveContentNotificationButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (liveContentNotificationButton == null) {
                break missingId;
            }

            id = R.id.btn_news_notification;
            Button newsNotificationButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (newsNotificationButton == null) {
                break missingId;
            }

            id = R.id.btn_textnotification;
            Button textNotificationButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (textNotificationButton == null) {
                break missingId;
            }

            id = R.id.btn_textnotification2;
            Button textNotification2Button = (Button) ViewBindings.findChildViewById(rootView, id);
            if (textNotification2Button == null) {
                break missingId;
            }

            id = R.id.btn_weblink;
            Button webLinkButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (webLinkButton == null) {
                break missingId;
            }

            // The container is the root view itself
            ConstraintLayout container = (ConstraintLayout) rootView;

            // This lookup comes after the root cast. A root that is not a ConstraintLayout
            // therefore throws ClassCastException once the ten buttons are found and before the
            // toolbar is checked.
            id = R.id.toolbar_include;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Runs only when the include was found; the toolbar's inner views are reached through
            // the nested binding.
            AppBarToolbarBinding tbarBinding = AppBarToolbarBinding.bind(toolbar);

            // container is passed twice, once as root and once as the container field.
            return new DevNotificationBinding(container,
                    bgNotificationButton,
                    bgNotification2Button,
                    bgNotification3Button,
                    issueNotificationButton,
                    issueNotification2Button,
                    liveContentNotificationButton,
                    newsNotificationButton,
                    textNotificationButton,
                    textNotification2Button,
                    webLinkButton,
                    container,
                    tbarBinding);
        }
        // Only a break reaches here; getResourceName converts the stored id into a readable name
        // for the message.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}

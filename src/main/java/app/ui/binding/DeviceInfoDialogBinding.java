/*
 * Binds the dialog_deviceinfo layout: a ConstraintLayout root with seven TextViews and a Toolbar.
 * The inflate overloads create that tree and pass it to bind, which resolves every child by id in
 * order. bind returns an instance holding them all or throws naming the first absent id. Callers
 * then fill the text views through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DeviceInfoDialogBinding implements ViewBinding
{
  /**
   * Must be a ConstraintLayout; bind casts the supplied root to it when building the instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textClientversion;

  @NonNull
  public final TextView textDeviceType;

  @NonNull
  public final TextView textDeviceid;

  @NonNull
  public final TextView textFilesize;

  @NonNull
  public final TextView textGitrevision;

  @NonNull
  public final TextView textRegion;

  @NonNull
  public final TextView textVersion;

  /**
   * An androidx.appcompat Toolbar, so the toolbar entry in the layout must be that class for the
   * generic lookup's cast to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  private DeviceInfoDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textClientversion, @NonNull TextView textDeviceType,
      @NonNull TextView textDeviceid, @NonNull TextView textFilesize,
      @NonNull TextView textGitrevision, @NonNull TextView textRegion,
      @NonNull TextView textVersion, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.textClientversion = textClientversion;
    this.textDeviceType = textDeviceType;
    this.textDeviceid = textDeviceid;
    this.textFilesize = textFilesize;
    this.textGitrevision = textGitrevision;
    this.textRegion = textRegion;
    this.textVersion = textVersion;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflation: there is no parent to supply layout params and nothing to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below so that bind always sees this layout's root. parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_deviceinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInfoDialogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the order of the fields; the first null breaks out to the throw after the
    // block.
    missingId: {
      id = R.id.text_clientversion;
      TextView textClientversion = ViewBindings.findChildViewById(rootView, id);
      if (textClientversion == null) {
        break missingId;
      }

      id = R.id.text_deviceType;
      TextView textDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceType == null) {
        break missingId;
      }

      id = R.id.text_deviceid;
      TextView textDeviceid = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceid == null) {
        break missingId;
      }

      id = R.id.text_filesize;
      TextView textFilesize = ViewBindings.findChildViewById(rootView, id);
      if (textFilesize == null) {
        break missingId;
      }

      id = R.id.text_gitrevision;
      TextView textGitrevision = ViewBindings.findChildViewById(rootView, id);
      if (textGitrevision == null) {
        break missingId;
      }

      id = R.id.text_region;
      TextView textRegion = ViewBindings.findChildViewById(rootView, id);
      if (textRegion == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast happens only after all children are found, so a root of the wrong type fails here
      // with ClassCastException.
      return new DeviceInfoDialogBinding((ConstraintLayout) rootView, textClientversion,
          textDeviceType, textDeviceid, textFilesize, textGitrevision, textRegion, textVersion,
          toolbar);
    }
    // Builds the message from the name of the id that failed, for example one ending in
    // ":id/text_region".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

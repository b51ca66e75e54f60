/*
 * Binds the NotificationTestActivity development screen to its layout. After the base activity
 * binding, it sets nine Button fields on the activity from the source view, one per notification
 * test button. The order is text, live content, issue, background issue and media.
 */
package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;

import c2.c_2;

public class NotificationTestActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public NotificationTestActivity_ViewBinding(NotificationTestActivity target, View source) {
    super(target, source);

    // Fields are assigned directly from this class, so none of them can be private in
    // NotificationTestActivity.
    target.btnTextNotification = c_2.c(source, R.id.btn_textnotification, "field 'btnTextNotification'", Button.class);
    target.btnTextNotification2 = c_2.c(source, R.id.btn_textnotification2, "field 'btnTextNotification2'", Button.class);
    // btnTextNotification3 is bound to the live-content notification id, so the third text button
    // is the live-content one despite its name.
    target.btnTextNotification3 = c_2.c(source, R.id.btn_livecontentnotification, "field 'btnTextNotification3'", Button.class);
    target.btnIssueNotification = c_2.c(source, R.id.btn_issuenotification, "field 'btnIssueNotification'", Button.class);
    target.btnIssueNotification2 = c_2.c(source, R.id.btn_issuenotification2, "field 'btnIssueNotification2'", Button.class);
    target.btnIssueBgNotification = c_2.c(source, R.id.btn_issuebgnotification, "field 'btnIssueBgNotification'", Button.class);
    target.btnIssueBgNotification2 = c_2.c(source, R.id.btn_issuebgnotification2, "field 'btnIssueBgNotification2'", Button.class);
    target.btnIssueBgNotification3 = c_2.c(source, R.id.btn_issuebgnotification3, "field 'btnIssueBgNotification3'", Button.class);
    target.btnMedianotification = c_2.c(source, R.id.btn_medianotification, "field 'btnMedianotification'", Button.class);
  }
}

/*
 * Pairs five int arrays of attribute identifiers with int index constants that locate each
 * attribute inside its own array: a field named Group_attr gives the position of attr in the array
 * named Group. Index values restart at 0 for every group, so an index has meaning only with its
 * matching array. All fields are public, static and non-final, so any code can reassign both the
 * array references and their elements.
 */
package at.apa.pdfwlclient.whitelabel;

public final class R$styleable {
    /**
     * The indices 0 to 2 match the three entries of CircularProgressBar; for example
     * cpb_strokeWidth = 2 selects 2130968965.
     */
    public static int CircularProgressBar_cpb_backgroundColor = 0;
    public static int CircularProgressBar_cpb_progressColor = 1;
    public static int CircularProgressBar_cpb_strokeWidth = 2;
    public static int ComposeStyle_composeName = 0;
    public static int DotsIndicator_activeDotColor = 0;
    public static int DotsIndicator_activeDotSize = 1;
    public static int DotsIndicator_amountOfPages = 2;
    public static int DotsIndicator_dotsMargin = 3;
    public static int DotsIndicator_inactiveDotColor = 4;
    public static int DotsIndicator_inactiveDotSize = 5;
    public static int DotsIndicator_mediumDotSize = 6;
    public static int DotsIndicator_smallDotSize = 7;
    public static int TintedProgressBar_tint_color = 0;
    public static int WidgetView_widget_adapterReference = 0;
    public static int WidgetView_widget_authHeaderType = 1;
    public static int WidgetView_widget_autoscrollEverySeconds = 2;
    public static int WidgetView_widget_background_drawable = 3;
    public static int WidgetView_widget_background_url = 4;
    public static int WidgetView_widget_categorytitle = 5;
    public static int WidgetView_widget_config = 6;
    public static int WidgetView_widget_fullsizeimage = 7;
    public static int WidgetView_widget_imageViewStyle = 8;
    public static int WidgetView_widget_is_weekli = 9;
    public static int WidgetView_widget_issue_date_color = 10;
    public static int WidgetView_widget_issue_statusicon_color = 11;
    public static int WidgetView_widget_key = 12;
    public static int WidgetView_widget_logo_drawable = 13;
    public static int WidgetView_widget_logo_url = 14;
    public static int WidgetView_widget_name = 15;
    public static int WidgetView_widget_needsLocation = 16;
    public static int WidgetView_widget_pagesize = 17;
    public static int WidgetView_widget_paid_content_type = 18;
    public static int WidgetView_widget_querymode = 19;
    public static int WidgetView_widget_test_url = 20;
    public static int WidgetView_widget_textViewStyle = 21;
    public static int WidgetView_widget_textViewStyleIssueSeeAll = 22;
    public static int WidgetView_widget_textViewStyleIssueTitle = 23;
    public static int WidgetView_widget_textViewStyleTitle = 24;
    public static int WidgetView_widget_type = 25;
    public static int WidgetView_widget_update_interval_in_minutes = 26;
    public static int WidgetView_widget_url = 27;
    public static int[] CircularProgressBar = {2130968963, 2130968964, 2130968965};
    public static int[] ComposeStyle = {2130968917};
    /**
     * Each of the five arrays lists its identifiers in ascending order; here
     * DotsIndicator_dotsMargin = 3 picks 2130969021, the fourth entry.
     */
    public static int[] DotsIndicator = {2130968624, 2130968625, 2130968648, 2130969021, 2130969235, 2130969236, 2130969469, 2130969740};
    public static int[] TintedProgressBar = {2130969944};
    /**
     * Twenty-eight consecutive identifiers, 2130970027 to 2130970054, match indices 0 to 27; for
     * example WidgetView_widget_type = 25 selects 2130970052.
     */
    public static int[] WidgetView = {2130970027, 2130970028, 2130970029, 2130970030, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054};

    private R$styleable() {
    }
}

package app.di2;

import app.download.IssueXmlParser;
import app.ui.DateUtil;

/**
 * Supplies IssueXmlParser from a DateUtil alone. Unlike most factories here, it needs no context.
 */
public final class RequestProviderFactory implements p7.b_2<IssueXmlParser> {
    private final ApplicationModule component;

    private final aa.a_2<DateUtil> dateUtilProvider;

    public RequestProviderFactory(ApplicationModule component,
            aa.a_2<DateUtil> dateUtilProvider) {
        this.component = component;
        this.dateUtilProvider = dateUtilProvider;
    }

    @Override
    public IssueXmlParser get() {
        // The DateUtil is resolved again on every call, and provideIssueXmlParser is called again.
        return provideInstance(component, dateUtilProvider.get());
    }

    public static RequestProviderFactory create(ApplicationModule component,
            aa.a_2<DateUtil> dateUtilProvider) {
        return new RequestProviderFactory(component, dateUtilProvider);
    }

    public static IssueXmlParser provideInstance(ApplicationModule component, DateUtil dateUtil) {
        return p7.d_2.d(component.provideIssueXmlParser(dateUtil));
    }
}

/*
 * Supplies an IssueXmlParser from AppModule2.provideIssueXmlParser, whose only input is a DateUtil
 * resolved on each get().
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.download.IssueXmlParser;
import app.ui.DateUtil;

public final class RequestProviderFactory implements Factory<IssueXmlParser> {
    private final AppModule2 component;

    /**
     * The only dependency; this factory needs no context.
     */
    private final Provider<DateUtil> dateUtilProvider;

    public RequestProviderFactory(AppModule2 component,
            Provider<DateUtil> dateUtilProvider) {
        this.component = component;
        this.dateUtilProvider = dateUtilProvider;
    }

    @Override
    public IssueXmlParser get() {
        // Resolves DateUtil and calls the module anew every time.
        return provideInstance(component, dateUtilProvider.get());
    }

    public static RequestProviderFactory create(AppModule2 component,
            Provider<DateUtil> dateUtilProvider) {
        return new RequestProviderFactory(component, dateUtilProvider);
    }

    public static IssueXmlParser provideInstance(AppModule2 component, DateUtil dateUtil) {
        // A null parser is rejected with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideIssueXmlParser(dateUtil));
    }
}

/*
 * Supplies an MpsRoomDb instance from AppModule.provideMpsRoomDb, taking the context from a
 * provider when get() runs.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class MpsRoomDbProviderFactory implements Factory<MpsRoomDb> {
    private final AppModule component;

    /**
     * Resolved on each get(); the constructor only keeps the reference.
     */
    private final Provider<Context> contextProvider;

    public MpsRoomDbProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public MpsRoomDb get() {
        // No instance is kept here, so repeated calls go back to provideMpsRoomDb each time.
        return provideInstance(component, contextProvider.get());
    }

    public static MpsRoomDbProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        return new MpsRoomDbProviderFactory(component, contextProvider);
    }

    public static MpsRoomDb provideInstance(AppModule component, Context context) {
        // A null from the module raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideMpsRoomDb(context));
    }
}

package app.di2;

import android.content.Context;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

/**
 * Supplies MpsRoomDb from the component and a context.
 */
public final class MpsRoomDbProviderFactory implements p7.b_2<MpsRoomDb> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public MpsRoomDbProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public MpsRoomDb get() {
        // Each call asks the component again. Whether one database instance is shared depends on
        // provideMpsRoomDb, not on this class.
        return provideInstance(component, contextProvider.get());
    }

    public static MpsRoomDbProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new MpsRoomDbProviderFactory(component, contextProvider);
    }

    public static MpsRoomDb provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.provideMpsRoomDb(context));
    }
}

/*
 * Robolectric Resources shadow that answers getInteger for tipo_estacionamento with the static
 * tipo and passes every other id to the real method.
 */
package testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The app's setting tipo_estacionamento (its garage's type) as a test sets it in {@link #tipo}, for
 * a test whose Config names this shadow: the mall's garage may be WPS, Linkc or Nepos.
 */
@Implements(Resources.class)
public class TipoEstacionamento extends ShadowResources {

    /**
     * Static, so a test sets it before the screen reads the setting; it is 0 until set.
     */
    public static int tipo;

    @RealObject private Resources real;

    @Implementation
    protected int getInteger(int id) {
        // The @Direct reflector calls the unshadowed getInteger, so other ids do not loop back
        // into this method.
        return id == R.integer.tipo_estacionamento ? tipo : reflector(Recursos.class, real).getInteger(id);
    }

    @ForType(Resources.class)
    interface Recursos {
        @Direct
        int getInteger(int id);
    }
}

/*
 * Starts the app the way the launcher does and prints which screen MainActivity opened and, when
 * it is BaseApp, the address it loaded; nothing is asserted, so this only shows the path.
 */
package cylabex.cylabex;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

// Inicia o app como o launcher: MainActivity, o splash, e a tela que ela abre
@RunWith(RobolectricTestRunner.class)
public class Iniciar
{
    @Test
    public void inicia() throws Exception
    {
        Intent it = MainActivityTest.Splash();
        // The class comes from the intent, so whichever screen the splash picked, BaseApp or
        // SemInternet, is the one built.
        Activity tela = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
        System.out.println("MainActivity abriu " + tela.getClass().getSimpleName());
        if (tela instanceof BaseApp)
            System.out.println("Endereco: " + shadowOf((WebView) tela.findViewById(R.id.SConteudo)).getLastLoadedUrl());
    }
}

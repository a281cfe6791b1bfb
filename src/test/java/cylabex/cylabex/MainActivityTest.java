/*
 * Tests that MainActivity's splash finishes and sends the app either to BaseApp, with a start
 * address built from ANDROID_ID and the token, or to SemInternet when offline. Splash and
 * Desconecta are shared with the other test classes, which open their screens through the same
 * path.
 */
package cylabex.cylabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    // Abre a MainActivity como o launcher, deixa o splash rodar e devolve a tela que ela inicia
    static Intent Splash()
    {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued on the main looper, so the splash has finished and started its next
        // screen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    static void Desconecta()
    {
        // With no active network the app sees no connection, from the splash onward.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineAbreBaseAppNoEnderecoInicial()
    {
        Context ctx = RuntimeEnvironment.getApplication();
        // a1b2 and tk9 must show up as appid and token in the start address.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        FirebaseInstanceId.EmiteToken("tk9");
        try
        {
            Intent it = Splash();
            assertEquals(BaseApp.class.getName(), it.getComponent().getClassName());
            BaseApp tela = Robolectric.buildActivity(BaseApp.class, it).setup().get();
            assertEquals("https://socio.example/app?chkey=CHKEY_PLACEHOLDER&sistema=ANDROID&appid=a1b2&token=tk9",
                shadowOf((WebView) tela.findViewById(R.id.SConteudo)).getLastLoadedUrl());
        }
        finally
        {
            // Clears the static token even if an assertion fails, so other tests start without
            // one.
            FirebaseInstanceId.EmiteToken(null);
        }
    }

    @Test
    public void offlineAbreSemInternet()
    {
        Desconecta();
        Intent it = Splash();
        assertEquals(SemInternet.class.getName(), it.getComponent().getClassName());
        Activity tela = Robolectric.buildActivity(SemInternet.class, it).setup().get();
        // The message is the first child of SemInternet's content view.
        TextView msg = (TextView) ((ViewGroup) tela.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(new comuns().Msg_SemInternet, msg.getText().toString());
    }
}

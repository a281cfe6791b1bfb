/*
 * Robolectric tests for BaseApp, the WebView screen, opened with the intent that MainActivity's
 * splash produces, so it receives whatever MainActivity put in that intent. Robolectric's WebView
 * never loads pages, so the tests play its part by calling the registered WebViewClient,
 * WebChromeClient and download listener directly. Abre fills the controle and tela fields that
 * every later step of a test reads. The tests check loading, the history saved in the "MHist"
 * preferences, offline handling through MainActivityTest.Desconecta, back navigation, downloads,
 * popups, rotation and the "AppJs" JavaScript bridge.
 */
package cylabex.cylabex;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest
{
    /**
     * Start address expected when no ANDROID_ID is set and no token has been issued: appid carries
     * the text null and token is empty.
     */
    static final String INICIO = "https://socio.example/app?chkey=CHKEY_PLACEHOLDER&sistema=ANDROID&appid=null&token=";

    /**
     * Set by Abre; tests that open the screen some other way assign it themselves.
     */
    ActivityController<BaseApp> controle;
    BaseApp tela;

    // Abre a BaseApp como a MainActivity a abre
    WebView Abre()
    {
        // setup() runs create, start and resume, so the first loadUrl has already happened when
        // this returns.
        controle = Robolectric.buildActivity(BaseApp.class, MainActivityTest.Splash()).setup();
        tela = controle.get();
        return (WebView) tela.findViewById(R.id.SConteudo);
    }

    // Faz o papel da WebView: comeca e termina de carregar a ultima pagina pedida
    static void Carrega(WebView wv)
    {
        // Uses the last requested URL, so it also completes loads started by loadUrl or by back
        // navigation; start must come before finish, as in a real load.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, shadowOf(wv).getLastLoadedUrl(), null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void carregaPaginaEGravaHistorico()
    {
        WebView wv = Abre();
        assertEquals(INICIO, shadowOf(wv).getLastLoadedUrl());
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertTrue(wv.getSettings().supportZoom());
        assertTrue(wv.getSettings().supportMultipleWindows());

        WebViewClient cliente = shadowOf(wv).getWebViewClient();
        cliente.onPageStarted(wv, INICIO, null);
        assertEquals(View.INVISIBLE, wv.getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.loadingPage).getVisibility());
        // Starting a page records it in "SaveSysHistory", with "|" after each URL.
        assertTrue(tela.getSharedPreferences("MHist", 0).getString("SaveSysHistory", "").startsWith(INICIO + "|"));

        // Finishing reverses what onPageStarted did: the page shows and the loading view and the
        // logo are hidden.
        cliente.onPageFinished(wv, INICIO);
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.loadingPage).getVisibility());
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.imglogo).getVisibility());

        // O historico passa das 100 paginas iniciais
        for (int i = 1; i <= 100; i++)
            cliente.onPageStarted(wv, "https://socio.example/p" + i, null);
        // After p1 through p100 the current page is p100, so back must load p99, which proves the
        // newest entries survive past 100 pages.
        tela.onBackPressed();
        assertEquals("https://socio.example/p99", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void offlineNaAberturaNaoCarrega()
    {
        // Built without setup so the connection can be cut after the splash, which still runs
        // online and picks BaseApp, but before BaseApp's onCreate.
        controle = Robolectric.buildActivity(BaseApp.class, MainActivityTest.Splash());
        MainActivityTest.Desconecta();
        WebView wv = (WebView) controle.setup().get().findViewById(R.id.SConteudo);
        assertNull(shadowOf(wv).getLastLoadedUrl());
        assertEquals(new comuns().Msg_SemInternet, ShadowToast.getTextOfLatestToast());
        controle.get().onBackPressed();
        // With nothing loaded there is no page to go back to, so back closes the screen.
        assertTrue(controle.get().isFinishing());
    }

    @Test
    public void voltaParaPaginaAnteriorERetoma()
    {
        WebView wv = Abre();
        Carrega(wv);
        wv.loadUrl("https://socio.example/b");
        Carrega(wv);

        // Reaberta, a tela volta a pagina atual do historico gravado
        assertEquals("https://socio.example/b", shadowOf((WebView) Robolectric.buildActivity(BaseApp.class, tela.getIntent()).setup().get().findViewById(R.id.SConteudo)).getLastLoadedUrl());

        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press are sent; back then returns to the previous page instead of
        // closing.
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(INICIO, shadowOf(wv).getLastLoadedUrl());
        Carrega(wv);
        assertFalse(tela.isFinishing());

        // The voltar button closes the screen even though the history still has a page.
        tela.findViewById(R.id.voltar).performClick();
        assertTrue(tela.isFinishing());
    }

    @Test
    public void linkOfflineAbreSemInternet()
    {
        WebView wv = Abre();
        WebViewClient cliente = shadowOf(wv).getWebViewClient();
        // Online, false leaves the link to the WebView and no other screen starts.
        assertFalse(cliente.shouldOverrideUrlLoading(wv, "https://socio.example/c"));
        assertNull(shadowOf(tela).getNextStartedActivity());

        MainActivityTest.Desconecta();
        cliente.shouldOverrideUrlLoading(wv, "https://socio.example/c");
        // Offline, the same link opens SemInternet instead.
        assertEquals(SemInternet.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadEntraNaFila()
    {
        WebView wv = Abre();
        // The filename in the Content-Disposition header, relatorio.pdf, must become the name of
        // the saved file.
        shadowOf(wv).getDownloadListener().onDownloadStart("https://socio.example/r?id=7", "ua", "attachment; filename=relatorio.pdf", "application/pdf", 10);

        DownloadManager dm = (DownloadManager) tela.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request pedido = shadowOf(dm).getRequest(0);
        assertEquals("https://socio.example/r?id=7", shadowOf(pedido).getUri().toString());
        String destino = shadowOf(pedido).getDestination().getPath();
        assertTrue(destino, destino.endsWith(Environment.DIRECTORY_DOWNLOADS + "/relatorio.pdf"));
        assertEquals("Fazendo Download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupGanhaNovaWebView()
    {
        WebView wv = Abre();
        WebView.WebViewTransport transporte = wv.new WebViewTransport();
        Message msg = Message.obtain(new Handler(), 0, transporte);
        // true means a new WebView was put into the transport, as onCreateWindow requires.
        assertTrue(shadowOf(wv).getWebChromeClient().onCreateWindow(wv, false, true, msg));
        WebView janela = transporte.getWebView();
        assertTrue(shadowOf(janela).getWebViewClient().shouldOverrideUrlLoading(janela, "https://socio.example/janela"));
        // A link in the popup is refused there and loaded in the main WebView instead.
        assertEquals("https://socio.example/janela", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void rotacaoMantemATela()
    {
        Abre();
        Configuration cfg = new Configuration(tela.getResources().getConfiguration());
        cfg.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controle.configurationChange(cfg);
        // The same instance means the rotation did not recreate BaseApp, so the page is kept.
        assertSame(tela, controle.get());
    }

    @Test
    public void pontesAppJs()
    {
        WebView wv = Abre();
        BaseApp.JavaScriptInterface js = (BaseApp.JavaScriptInterface) shadowOf(wv).getJavascriptInterface("AppJs");
        js.AppMsg("ola");
        assertEquals("ola", ShadowToast.getTextOfLatestToast());
        // No token issued yet gives "" rather than null.
        assertEquals("", js.GetTokenId());
        FirebaseInstanceId.EmiteToken("tk5");
        assertEquals("tk5", js.GetTokenId());
        // The token is static, so it is cleared here so that other tests start without one.
        FirebaseInstanceId.EmiteToken(null);
        assertNull(js.GetAppId());
        assertEquals("ANDROID", js.GetSistema());
        assertEquals("CHKEY_PLACEHOLDER", js.GetChKey());
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://outro.example/", null);
        // Once a page on another host has started, the key is no longer handed out.
        assertEquals("", js.GetChKey());
        assertEquals("T", js.JsCkInternet());
        MainActivityTest.Desconecta();
        // Offline, the check answers "F" and also shows the no-internet toast.
        assertEquals("F", js.JsCkInternet());
        assertEquals(new comuns().Msg_SemInternet, ShadowToast.getTextOfLatestToast());
    }
}

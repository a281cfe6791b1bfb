/*
 * Shows the app's site inside a WebView and keeps its own page history in a comuns object, saved
 * in preferences. The back button walks this list instead of the WebView's history. onCreate
 * restores the history and loads its newest entry through Reload, which sets up the view, a
 * JavaScript bridge, downloads and new-window handling. Each page start reaches the inner
 * WebViewClient, which appends the URL to the history and saves it. Going back rewinds the index,
 * so that append rewrites the same slot. Device identifiers reach page scripts only when the
 * current page's host matches the site's host.
 */
package cylabex.cylabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.Arrays;

@SuppressWarnings("ALL")
public class BaseApp extends Activity
{
    private comuns cms = new comuns();

    WebView SConteudo;

    ImageView imgLogo;

    Context CtrJ = this;

    ProgressBar loadingPage;

    /**
     * Screen width in pixels, used to size the start logo.
     */
    private int lwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseapp);

        loadingPage  = findViewById(R.id.loadingPage);
        imgLogo = findViewById(R.id.imglogo);

        lwindow = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Le historico
        cms.LeHistory(this);

        // Le Dados
        cms.LeDados(this);

        // Se o Historico nao estiver inicializado, inclui a primeira URL do historico
        if (cms.iHistory==-1)
            cms.InicializaHistory(this);

        // Loads the newest entry, then steps the index back one, because onPageStarted adds one
        // before storing the URL. For example, index 4 becomes 3 here and goes back to 4 when the
        // page starts, so slot 4 is rewritten instead of a duplicate being added.
        cms.url = cms.History[cms.iHistory];
        cms.iHistory = cms.iHistory-1;


        // While offline nothing is loaded, and the user only sees toast messages.
        if (AppStatus.getInstance(BaseApp.this).isOnline(true,this))
            Reload();
        else
            cms.MostraMsg("Aviso:",cms.Msg_SemInternet,this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

       SConteudo = findViewById(R.id.SConteudo);
        SConteudo.stopLoading();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void Reload()
    {
        SConteudo = findViewById(R.id.SConteudo);

        // This is the inner WebViewClient declared below, not the platform class, so page starts
        // feed the history.
        SConteudo.setWebViewClient(new WebViewClient());

        // Lets pages request new windows, which arrive in onCreateWindow below.
        SConteudo.getSettings().setSupportMultipleWindows(true);
        SConteudo.getSettings().setJavaScriptEnabled(true);
        SConteudo.getSettings().setBuiltInZoomControls(true);
        SConteudo.getSettings().setSupportZoom(true);
        SConteudo.getSettings().setDisplayZoomControls(false);

        JavaScriptInterface jsi;
        jsi = new JavaScriptInterface(this);

        // Page scripts reach the inner JavaScriptInterface through the global name AppJs. Only its
        // methods marked @JavascriptInterface can be called.
        SConteudo.addJavascriptInterface(jsi,"AppJs");

        // Intent para efetuar download
        SConteudo.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
            {
                // The system DownloadManager fetches the file in the background into the public
                // Downloads folder. The file name is guessed from the URL, the Content-Disposition
                // header and the MIME type.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                String FName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FName);
                DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dManager.enqueue(request);

                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                Toast.makeText(getApplicationContext(), "Fazendo Download", Toast.LENGTH_LONG).show();
            }
        });

        SConteudo.loadUrl(cms.url);

        SConteudo.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                // A throwaway view handed back to the engine as the new window. Its first
                // navigation is sent into SConteudo, so pop-ups open in the main view and enter
                // the app history. The platform class is written out in full because WebViewClient
                // here means the inner class.
                WebView newWebView = new WebView(view.getContext());

                // A janela nova abre a pagina na propria SConteudo
                newWebView.setWebViewClient(new android.webkit.WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView vw, String url)
                    {
                        SConteudo.loadUrl(url);
                        return true;
                    }
                });

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // True tells the WebView that a window was supplied.
                return true;
            }
        });
    }

    public void Voltar (View vw)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // At the first entry or earlier, the default back behaviour closes the activity.
        if (cms.iHistory<=0)
            super.onBackPressed();
        else
        {
            // For example, with the index at 3, slot 2 is loaded and the index is left at 1.
            // onPageStarted then raises it back to 2 and rewrites slot 2. Slot 3 stays until a
            // later page start overwrites it.
            cms.iHistory = cms.iHistory - 1;
            cms.url = cms.History[cms.iHistory];
            cms.iHistory = cms.iHistory - 1;
            Reload();
        }
    }

    public class JavaScriptInterface
    {
        Context mContext;

        JavaScriptInterface(Context ctx)
        {
            mContext = ctx;
        }

        // So as paginas do site do app recebem os dados do aparelho
        boolean PaginaDoSite()
        {
            // Compares the site root's host with the host of the current URL, which onPageStarted
            // keeps up to date. A page URL with no host gives false.
            return Uri.parse(cms.HttpWeb).getHost().equals(Uri.parse(cms.url).getHost());
        }

        @JavascriptInterface
        public void AppMsg(String txt)
        {
            Toast.makeText(mContext, txt, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public String GetTokenId()
        {
            // The token can be null before Firebase issues one. A null or empty token, or a page
            // from another host, gives "".
            String token = FirebaseInstanceId.getInstance().getToken();

            if (TextUtils.isEmpty(token) || !PaginaDoSite())
                token = "";
            return token;
        }

        @JavascriptInterface
        public String GetAppId()
        {
            // Refreshes idappconn from the device's ANDROID_ID before answering.
            cms.LeDados(CtrJ);
            String id =  cms.idappconn;
            if (!PaginaDoSite())
                id = "";
            return  id;
        }

        @JavascriptInterface
        public String GetSistema()
        {
            // Returned to any page, with no host check.
            return  cms.SaveSistema;
        }

        @JavascriptInterface
        public String GetChKey()
        {
            if (!PaginaDoSite())
                return "";
            return  cms.chkey;
        }

        @JavascriptInterface
        public String JsCkInternet()
        {
            // Returns "T" or "F", and also shows the no-internet toast when offline.
            if (AppStatus.getInstance(mContext).isOnline(true,mContext))
                return "T";
            else
                return "F";
        }
    }

    /**
     * Page-load callbacks that drive the history and the loading indicator.
     */
    public class WebViewClient extends android.webkit.WebViewClient
    {
        DownloadManager manager;
        File destinationDir;

        public WebViewClient()
        {
            manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
            destinationDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // When offline, the no-internet screen is started. In every case false is returned, so
            // the WebView loads the URL itself.
            if (AppStatus.getInstance(BaseApp.this).isOnline(true,BaseApp.this))
            {
                if (url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".pdf") || url.endsWith(".jpg") ||
                    url.endsWith(".gif") || url.endsWith(".doc") || url.endsWith(".docx"))
                {
                }
            }
            else
            {
                Intent it = new Intent(BaseApp.this, SemInternet.class);
                BaseApp.this.startActivity(it);
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // The page stays hidden behind the spinner until onPageFinished shows it again.
            view.setVisibility(View.INVISIBLE);
            loadingPage.setVisibility(View.VISIBLE);

            if (cms.iHistory==-1) // Se for a primeira pagina mostra o logo
            {
                ViewGroup.LayoutParams rParams = imgLogo.getLayoutParams();

                // Sets the logo width to 30% of the screen width, for example 324 px on a 1080 px
                // wide screen.
                rParams.width = (int)(lwindow * 0.3);

                imgLogo.setVisibility(View.VISIBLE);
            }

            cms.url = url;

            // Grava Historico
            cms.iHistory = cms.iHistory + 1;
            // Doubles the array when the next slot falls past its end. For example, index 100 in a
            // 100-slot array grows it to 200 slots.
            if (cms.iHistory==cms.History.length)
                cms.History = Arrays.copyOf(cms.History, cms.History.length * 2);
            cms.History[cms.iHistory]=cms.url;
            // Saved on every page start, so a restart resumes at the last page.
            cms.GravaHistory(CtrJ);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            loadingPage.setVisibility(View.INVISIBLE);
            imgLogo.setVisibility(View.INVISIBLE);

            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    }
}

/*
 * Holds values the screens share: the site address, device and push identifiers, the page history
 * and the last GPS location. Each screen makes its own instance, so state passes between screens
 * only through SharedPreferences. The "MHist" file holds the history index and the pipe-joined URL
 * list. InicializaHistory and GravaHistory write it, and LeHistory reads it.
 */
package cylabex.cylabex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

@SuppressWarnings("all")
public class comuns
{
    public String Msg_SemInternet = "Este aplicativo necessita de uma conexão internet válida, por favor verifique sua conexão e reinicie o aplicativo.";

    public String HttpWeb  = "https://socio.example/app";
    public String url;
    public String chkey    = "CHKEY_PLACEHOLDER";
    @SuppressLint("HardwareIds")
    public String idappconn      = "";
    public String SaveSistema= "ANDROID";
    public String TokenId    = "";

    String[] History = new String[100];
    /**
     * Index of the current page in History; -1 means no page has been recorded yet.
     */
    Integer iHistory = -1;

    String StrHistory;

    public LocationManager locationManager;
    public LocationListener locationListener;
    public Location location;

    public comuns()
    {
    }

    /**
     * Shows msg as a long toast; titulo is not displayed.
     */
    public void MostraMsg(String titulo,String msg,Context CtrJ)
    {
        Toast.makeText(CtrJ, msg, Toast.LENGTH_LONG).show();
    }

    public void LeDados(Context CtrJ)
    {
        SharedPreferences settings;

        settings = CtrJ.getSharedPreferences("MeusDados",Context.MODE_PRIVATE);

        // Null until Firebase issues a token; null or empty becomes "".
        TokenId = FirebaseInstanceId.getInstance().getToken();

        if (TextUtils.isEmpty(TokenId))
            TokenId = "";

        idappconn = Settings.Secure.getString(CtrJ.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String GravaDados (Context CtrJ,String QualDado,String Conteudo)
    {
        SharedPreferences settings;
        settings = CtrJ.getSharedPreferences("MeusDados",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(QualDado,Conteudo);
        // commit writes synchronously, and the stored value is returned unchanged.
        editor.commit();

        return Conteudo;
    }

    public void GravaHistory (Context CtrJ)
    {
        Integer iHist;

        SharedPreferences shspHist;

        shspHist = CtrJ.getSharedPreferences("MHist",Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shspHist.edit();

        editor.putInt("SaveSysiHistory",iHistory);

        StrHistory="";

        // Writes every slot followed by "|", with null slots written as the text null. When no
        // entry is empty, splitting on load gives back the same number of slots.
        for (iHist=0;iHist<History.length;iHist++)
        {
            StrHistory=StrHistory+History[iHist]+ "|";
        }

        editor.putString("SaveSysHistory",StrHistory);

        // apply saves in the background, so the page-start callback is not blocked.
        editor.apply();
    }

    public void InicializaHistory(Context CtrJ)
    {
        LeDados(CtrJ);
        iHistory = 0;

        idappconn = Settings.Secure.getString(CtrJ.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The start URL carries the key, the system name, the ANDROID_ID and the push token as
        // query parameters.
        History[iHistory] = HttpWeb+"?chkey="+chkey+"&sistema="+SaveSistema +"&appid="+ idappconn + "&token=" + TokenId;

        GravaHistory(CtrJ);
    }

    public void LeHistory (Context CtrJ)
    {
        SharedPreferences shspHist;

        // getInt returns this -2 when no index was saved, which is different from -1.
        iHistory=-2;
        shspHist = CtrJ.getSharedPreferences("MHist",Context.MODE_PRIVATE);

        iHistory = shspHist.getInt("SaveSysiHistory",iHistory);

        StrHistory = shspHist.getString("SaveSysHistory","");

        if (StrHistory==null)
            iHistory = -1;
        else
        {
            // At -1 the saved list is ignored and the default 100-slot array is kept.
            if (iHistory!=-1)
            {
                History = StrHistory.split("\\|");
            }
        }
    }

    public double Latitude(Context mContext)
    {
        // Returns -1 when neither fine nor coarse location permission is granted.
        if (ActivityCompat.checkSelfPermission(mContext,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(mContext,android.Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
        {
            return -1;
        }

        locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

        // Uses only the GPS provider's cached last fix. No new fix is requested, so the result can
        // be null.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location == null)
            return -1;

        return location.getLatitude();
    }

    /**
     * Reads the location stored by the last Latitude call, so Latitude must run first; otherwise
     * it returns -1.
     */
    public double Longitude()
    {
        if (location == null)
            return -1;

        return location.getLongitude();
    }
}

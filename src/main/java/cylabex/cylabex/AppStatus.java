/*
 * Checks whether the device has a usable network connection and, if asked, tells the user by toast
 * when it does not. getInstance must be called first, because it stores the application context
 * that isOnline reads.
 */
package cylabex.cylabex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus
{
    /**
     * Created once at class load and returned by every getInstance call, so connected keeps the
     * last result across callers.
     */
    private static AppStatus instance = new AppStatus();
    static Context context;
    ConnectivityManager connectivityManager;
    boolean connected = false;
    NetworkInfo wifiInfo, mobileInfo;

    private comuns cms = new comuns();

    public static AppStatus getInstance(Context ctx)
    {
        context = ctx.getApplicationContext();
        return instance;
    }

    public boolean isOnline(Boolean bMsg, Context CtrJ)
    {
        try
            {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // True only when there is an active network that is both available and connected.
                // A null result means no active network.
                connected = networkInfo != null &&
                networkInfo.isAvailable() &&
                networkInfo.isConnected();

                if (bMsg)
                    {
                        if (!connected) {
                            cms.MostraMsg("Atenção:", cms.Msg_SemInternet,CtrJ);
                        }
                    }

                return connected;
        }
        catch (Exception e)
        {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            if (bMsg)
                cms.MostraMsg("Atenção:", cms.Msg_SemInternet,CtrJ);
        }
        // After an exception, the value from the previous call is returned, since connected is not
        // reset on this path.
        return connected;
    }
}

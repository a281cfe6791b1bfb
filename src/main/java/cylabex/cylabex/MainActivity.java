/*
 * Entry screen that posts a zero-delay task to the main thread. The task resets the saved history
 * to the start URL and opens either the web screen or the no-internet screen. It then finishes
 * itself, so back does not return here.
 */
package cylabex.cylabex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

@SuppressWarnings("ALL")
public class MainActivity extends AppCompatActivity
{
    private comuns cms = new comuns();

    /**
     * Delay in milliseconds. At 0 the task still runs on a later pass of the main loop, after
     * onCreate returns.
     */
    private long SPLASH_TIME_OUT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                cms.LeDados(MainActivity.this);
                // False means no toast here, since the no-internet screen already tells the user.
                if (AppStatus.getInstance(MainActivity.this).isOnline(false,MainActivity.this))
                {
                    cms.InicializaHistory(MainActivity.this);
                    Intent iBaseApp = new Intent(MainActivity.this, BaseApp.class);
                    startActivity(iBaseApp);
                }
                else
                {
                    cms.InicializaHistory(MainActivity.this);
                    Intent it = new Intent(MainActivity.this, SemInternet.class);
                    startActivity(it);
                }
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}

/*
 * Screen shown when no connection was found; it only displays its layout.
 */
package cylabex.cylabex;

import android.app.Activity;
import android.os.Bundle;

@SuppressWarnings ("ALL")
public class SemInternet extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seminternet);
    }
}

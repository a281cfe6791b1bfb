/*
 * Tests the comuns helpers: Latitude and Longitude with and without location permission, and
 * GravaDados writing to the "MeusDados" preferences.
 */
package cylabex.cylabex;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class comunsTest
{
    comuns cms = new comuns();
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void latitudeELongitude()
    {
        // Without the location permission Latitude answers -1.
        assertEquals(-1, cms.Latitude(app), 0);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(-23.5);
        gps.setLongitude(-46.6);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        assertEquals(-23.5, cms.Latitude(app), 0);
        // Longitude takes no context and is read after Latitude(app), the only call here that
        // receives one.
        assertEquals(-46.6, cms.Longitude(), 0);
    }

    @Test
    public void gravaDados()
    {
        // GravaDados returns the value it stores under the given key.
        assertEquals("Ana", cms.GravaDados(app, "nome", "Ana"));
        assertEquals("Ana", app.getSharedPreferences("MeusDados", 0).getString("nome", null));
    }
}

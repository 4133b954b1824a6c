package com.example.myappcmch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.myappcmch.Entidad.VGlobales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ConServicio {

    @Test
    public void abreLaPantallaDeIngreso() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getApplication() instanceof VGlobales);
        assertNotNull(activity.findViewById(R.id.username));
        assertNotNull(activity.findViewById(R.id.password));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_dni)).isChecked());
    }

    @Test
    public void ingresaConUsuarioRegistrado() {
        MainActivity main = ingresa(Robolectric.setupActivity(MainActivity.class), "12345678", "clave123");
        VGlobales global = (VGlobales) main.getApplication();
        assertEquals(101, global.getPersona());
        assertEquals("APEREZ", global.getUsuario());
        assertEquals(IncidenciasActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rechazaContraseniaErradaOTipoDeDocumentoErrado() {
        MainActivity main = ingresa(Robolectric.setupActivity(MainActivity.class), "12345678", "clave999");
        assertEquals("No tiene acceso", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(main).getNextStartedActivity());

        MainActivity otro = Robolectric.setupActivity(MainActivity.class);
        ((RadioButton) otro.findViewById(R.id.rb_pas)).setChecked(true);
        assertNull(shadowOf(ingresa(otro, "12345678", "clave123")).getNextStartedActivity());
    }

    @Test
    public void usuarioCortoMarcaElCampoYNoEnvia() {
        MainActivity main = ingresa(Robolectric.setupActivity(MainActivity.class), "123", "clave123");
        assertNotNull(((EditText) main.findViewById(R.id.username)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sinConexionAvisaYNoEnvia() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo red : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(red.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    red.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        ingresa(main, "12345678", "clave123");
        assertEquals("No Tiene Conexion a Internet", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

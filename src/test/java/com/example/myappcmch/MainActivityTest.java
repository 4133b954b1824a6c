package com.example.myappcmch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.myappcmch.Entidad.VGlobales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ConServicio {

    @Test
    public void abreLaPantallaDeIngresoEIniciaLosDatos() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getApplication() instanceof VGlobales);
        assertNotNull(activity.findViewById(R.id.username));
        assertNotNull(activity.findViewById(R.id.password));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_dni)).isChecked());
        VGlobales global = (VGlobales) activity.getApplication();
        assertEquals(20000, global.getTiempoRespuesta());
        assertEquals("a1b2c3d4", global.getIMEI());
    }

    @Test
    public void salirCierraLaPantalla() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_salir).performClick();
        assertTrue(main.isFinishing());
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

    /** Opens a password dialog with its button, fills in its fields and presses Enviar; gives the answer shown. */
    static String enviaDialogo(int boton, String... datos) {
        Robolectric.setupActivity(MainActivity.class).findViewById(boton).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout campos = (LinearLayout) shadowOf(dialogo).getView();
        for (int i = 0, d = 0; i < campos.getChildCount(); i++) {
            if (campos.getChildAt(i) instanceof EditText) ((EditText) campos.getChildAt(i)).setText(datos[d++]);
        }
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static boolean entra(String contrasenia) {
        return shadowOf(ingresa(Robolectric.setupActivity(MainActivity.class), "12345678", contrasenia)).getNextStartedActivity() != null;
    }

    @Test
    public void recuperaYCambiaLaContrasenia() {
        List<LogRecord> correos = new ArrayList<>();
        Handler buzon = new Handler() {
            @Override public void publish(LogRecord r) { correos.add(r); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("WS_AppWeb").addHandler(buzon);
        try {
            assertEquals("Su nueva contraseña fue enviada a ana.perez@intranet.example",
                    enviaDialogo(R.id.btn_recuperar, "12345678", "ana.perez@intranet.example"));
        } finally {
            Logger.getLogger("WS_AppWeb").removeHandler(buzon);
        }
        assertEquals("ana.perez@intranet.example", correos.get(0).getParameters()[0]);
        String enviada = (String) correos.get(0).getParameters()[1];
        assertFalse(entra("clave123"));
        assertTrue(entra(enviada));

        assertEquals("Su contraseña fue cambiada",
                enviaDialogo(R.id.btn_cambiar, "12345678", "ana.perez@intranet.example", enviada, "nueva2026"));
        assertTrue(entra("nueva2026"));
    }

    @Test
    public void datosErradosNoCambianLaContrasenia() {
        assertEquals("El documento y el correo no corresponden a un usuario",
                enviaDialogo(R.id.btn_recuperar, "12345678", "otra@intranet.example"));
        assertEquals("La contraseña actual no es correcta",
                enviaDialogo(R.id.btn_cambiar, "12345678", "ana.perez@intranet.example", "clave999", "nueva2026"));
        assertTrue(entra("clave123"));
    }
}

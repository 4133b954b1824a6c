package com.example.myappcmch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IncidenciasActivityTest extends ConServicio {

    static IncidenciasActivity abreLista() {
        return abre(ingresa(Robolectric.setupActivity(MainActivity.class), "12345678", "clave123"), IncidenciasActivity.class);
    }

    /** The titles that ListViewIncidencia shows. */
    static List<String> titulos(IncidenciasActivity lista) {
        ListView lv = lista.findViewById(R.id.ListViewIncidencia);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            titulos.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get("Tit_Requerimiento").toString());
        }
        return titulos;
    }

    @Test
    public void listaLasPendientesDelPeriodoYBuscaPorSituacion() {
        IncidenciasActivity lista = abreLista();
        assertEquals(List.of("Impresora sin tóner", "Sin acceso a la red"), titulos(lista));

        ((Spinner) lista.findViewById(R.id.spnsituacion)).setSelection(0);
        idle();
        lista.findViewById(R.id.btn_buscar).performClick();
        idle();
        assertEquals(List.of("Instalar hoja de cálculo"), titulos(lista));
    }

    @Test
    public void sinServicioAbreSinListas() {
        MainActivity main = ingresa(Robolectric.setupActivity(MainActivity.class), "12345678", "clave123");
        server.stop(0);
        IncidenciasActivity lista = abre(main, IncidenciasActivity.class);
        assertNull(((ListView) lista.findViewById(R.id.ListViewIncidencia)).getAdapter());
    }

    @Test
    public void nuevaIncidenciaAbreElRegistro() {
        IncidenciasActivity lista = abreLista();
        lista.findViewById(R.id.btn_nueva).performClick();
        assertEquals(RegincidenciaActivity.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void atrasPreguntaAntesDeCerrar() {
        IncidenciasActivity lista = abreLista();
        lista.onBackPressed();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DESEA CERRAR LA APLICACIÓN", shadowOf(dialogo).getMessage());
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(lista.isFinishing());
    }
}

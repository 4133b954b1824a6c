package com.example.myappcmch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegincidenciaActivityTest extends ConServicio {

    static RegincidenciaActivity abreRegistro() {
        IncidenciasActivity lista = IncidenciasActivityTest.abreLista();
        lista.findViewById(R.id.btn_nueva).performClick();
        return abre(lista, RegincidenciaActivity.class);
    }

    static void llena(RegincidenciaActivity reg, int categoria, String titulo, String detalle) {
        ((Spinner) reg.findViewById(R.id.spnCateReg)).setSelection(categoria);
        idle();
        ((EditText) reg.findViewById(R.id.txtincidente)).setText(titulo);
        ((EditText) reg.findViewById(R.id.txtdetincidente)).setText(detalle);
        assertTrue(reg.findViewById(R.id.btn_reg).isEnabled());
        reg.findViewById(R.id.btn_reg).performClick();
        idle();
    }

    @Test
    public void registraLaIncidenciaDelUsuarioYLaLista() {
        RegincidenciaActivity reg = abreRegistro();
        Spinner tipo = reg.findViewById(R.id.spnTipoReg);
        assertEquals(1, tipo.getSelectedItemPosition());
        assertFalse(tipo.isEnabled());
        assertEquals(4, ((Spinner) reg.findViewById(R.id.spnCateReg)).getAdapter().getCount());

        llena(reg, 2, "Monitor apagado", "No enciende desde ayer");
        assertEquals(5, ws.incidencias.size());
        assertEquals("APEREZ", ws.incidencias.get(4).get("Cod_UsuarioReq"));
        assertEquals("2", ws.incidencias.get(4).get("Cod_Categoria"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(IncidenciasActivityTest.titulos(abre(reg, IncidenciasActivity.class)).contains("Monitor apagado"));
    }

    @Test
    public void sinCategoriaSinTituloOSinServicioAvisaYNoRegistra() {
        RegincidenciaActivity reg = abreRegistro();
        llena(reg, 0, "Monitor apagado", "No enciende desde ayer");
        assertEquals("Se debe seleccionar el tipo y categoria de Incidencia", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        llena(reg, 1, " ", "No enciende desde ayer");
        assertEquals("El Paciente no tiene un correo registrado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(4, ws.incidencias.size());

        server.stop(0);
        llena(reg, 1, "Monitor apagado", "No enciende desde ayer");
        assertEquals("Fallo Registro", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void cancelarYAtrasVuelvenALaLista() {
        RegincidenciaActivity reg = abreRegistro();
        reg.onBackPressed();
        assertEquals(IncidenciasActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        reg.findViewById(R.id.btn_cancelar).performClick();
        assertEquals(IncidenciasActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }
}

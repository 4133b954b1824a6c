package com.example.myappcmch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.myappcmch.Util.Utilitarios;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.GregorianCalendar;

public class UtilitariosTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Utilitarios u = new Utilitarios();

    @Test
    public void ayudasDeTexto() {
        assertEquals("12345678", u.soloDigito("12.345-678 A"));
        assertEquals("Marzo", u.nombreMes("03"));
        assertEquals("Diciembre\n2026", u.formatoFecha(new GregorianCalendar(2026, 11, 17).getTime()));
        assertEquals("ana***********z@mail.com", u.formatoCorreo("anaperez@mail.com"));
        assertEquals("", u.formatoCorreo("sin correo"));
        assertEquals("MASCULINO", u.sexo("M"));
        assertEquals("FEMENINO", u.sexo("F"));
        assertEquals("", u.sexo("m"));
        assertEquals("007", u.ultimos3Digitos(" 7 "));
        assertEquals("345", u.ultimos3Digitos("12345"));
        assertEquals("[ {\"A\":\"1\",\"C1\":\"\",\"C2\":\"\"} ]", u.agregarcolumnas17("{\"A\":\"1\"}", 15));
        assertEquals("[ {\"A\":\"1\"} ]", u.agregarcolumnas17("{\"A\":\"1\"}", 17));
    }

    @Test
    public void ayudasDeCarpetas() throws Exception {
        String raiz = tmp.getRoot().getPath();
        assertTrue(u.creaStructuraDirectorio(null, raiz, new String[]{"img", "img/2026"}));
        assertTrue(new File(raiz, "img/2026").isDirectory());
        assertFalse(u.creaStructuraDirectorio(null, raiz, new String[]{"lab/2026"}));
        assertFalse(u.creaStructuraDirectorio(null, raiz, new String[]{}));

        assertTrue(new File(raiz, "img/2026/a.jpg").createNewFile());
        assertTrue(new File(raiz, "img/2026/b.jpg").createNewFile());
        assertEquals(2, u.cntArchivosDirectorio(raiz, "img/2026"));
        assertTrue(u.verArchivosDirectorio(raiz, "img/2026", null).contains(new File(raiz, "img/2026/a.jpg").getPath()));
        u.EliminaArchivosDirectorio(raiz, "img/2026");
        assertEquals(0, u.cntArchivosDirectorio(raiz, "img/2026"));

        assertEquals(0, u.cntArchivosDirectorio(raiz, "lab"));
        assertTrue(u.verArchivosDirectorio(raiz, "lab", null).isEmpty());
        u.EliminaArchivosDirectorio(raiz, "lab");
    }
}

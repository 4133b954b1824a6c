package com.example.myappcmch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import ws.WS_AppWeb;

/** Starts the WS_AppWeb replacement on a free port and points the app's HTTP at it by the JVM's proxy settings. */
abstract class ConServicio {
    WS_AppWeb ws;
    HttpServer server;

    @Before
    public void iniciaServicio() throws Exception {
        ws = new WS_AppWeb();
        server = ws.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void detieneServicio() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in the login screen and presses Ingresar, as a user does. */
    static MainActivity ingresa(MainActivity main, String usuario, String contrasenia) {
        ((EditText) main.findViewById(R.id.username)).setText(usuario);
        ((EditText) main.findViewById(R.id.password)).setText(contrasenia);
        main.findViewById(R.id.btn_ingresar).performClick();
        idle();
        return main;
    }

    /** Opens the screen that the given one started last. */
    static <T extends android.app.Activity> T abre(android.app.Activity desde, Class<T> pantalla) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        org.junit.Assert.assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(pantalla, intent).setup().get();
        idle();
        return activity;
    }
}

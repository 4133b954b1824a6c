/*
 * Lists incidents filtered by a period and a situation picked from two spinners. On creation it
 * loads both spinner lists from the web service, attaches selection listeners only when both loads
 * succeed, sets starting selections and runs a first search. Busca sends the current clavePer and
 * claveSit keys and fills the list view with the adapter the task returns. Every remote task is
 * started with execute() and then waited on with get(), so each load finishes before the next step
 * reads its result. Back asks for confirmation before finishing, and NueIncidencia replaces this
 * screen with the registration screen.
 */
package com.example.myappcmch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.myappcmch.AsyncTask.BuscaIncidencia;
import com.example.myappcmch.AsyncTask.Periodo;
import com.example.myappcmch.AsyncTask.Situacion;
import com.example.myappcmch.Entidad.ComboClaveValor;
import com.example.myappcmch.Util.Utilitarios;

import java.util.concurrent.ExecutionException;

public class IncidenciasActivity extends AppCompatActivity {
    Spinner spnperiodo=null;
    Spinner spnsituacion=null;
    ListView ListViewIncidencia=null;
    /**
     * Keys sent by Busca; both start as "0" and are replaced by the spinner listeners or by the
     * starting values set in onCreate.
     */
    String clavePer="0";
    String claveSit="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the content, so this
        // call must stay above it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_incidencias);
        spnperiodo=findViewById(R.id.spnperiodo);
        spnsituacion=findViewById(R.id.spnsituacion);
        ListViewIncidencia=findViewById(R.id.ListViewIncidencia);

        // Because && short-circuits, CargarSituacion is skipped when CargarPeriodo fails;
        // listeners are attached only when both spinners got adapters, otherwise the keys keep the
        // values set below.
        if (CargarPeriodo()==true && CargarSituacion()==true ) {
            spnperiodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The listener stores the item's clave, not its visible text, and Busca sends
                    // that clave.
                    ComboClaveValor seleccion=(ComboClaveValor)parent.getItemAtPosition(position);
                    clavePer =seleccion.clave;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spnsituacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ComboClaveValor seleccion=(ComboClaveValor)parent.getItemAtPosition(position);
                    claveSit =seleccion.clave;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Positions are zero-based, so these pick the second period and the fourth situation; they
        // run whether or not the loads above succeeded.
        spnperiodo.setSelection(1);
        spnsituacion.setSelection(3);
        // This takes the selected item's toString() rather than its clave; when the spinner has no
        // selected item, clavePer keeps its previous value.
        if (spnperiodo.getSelectedItem() != null) clavePer=spnperiodo.getSelectedItem().toString();
        // The situation key for the first search is fixed to "P", whatever the spinner shows.
        claveSit="P";
        // The first search runs with these starting keys; later searches come from Buscar.
        Busca();
    }

    @Override
    public void onBackPressed() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Setting Dialog Message
        alertDialogBuilder.setMessage("DESEA CERRAR LA APLICACIÓN");
        // The positive button is labelled "NO" and only dismisses; the negative button, labelled
        // "SI", closes the activity.
        alertDialogBuilder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {

            }
        });
        alertDialogBuilder.setNegativeButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                IncidenciasActivity.this.finish();
            }
        });
        // Showing Alert Message
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Its View parameter fits a layout onClick handler; it reruns the search with whatever keys
     * the listeners last stored.
     */
    public void Buscar(View v){
        Busca();
    };

    /**
     * This screen is finished, so the return from registration goes through a fresh onCreate that
     * reloads both lists and searches again.
     */
    public void NueIncidencia(View v){
        Intent intent = new  Intent(this, RegincidenciaActivity.class);
        startActivity(intent);
        finish();
    };

    public void Busca(){
        String titulo = "Espere.Su conexión a INTERNET esta lento.";
        String msg = "Descargando Lista. PUEDE CANCELAR TOCANDO LA PANTALLA.";
        String TablaJSON = "Incidencia";
        String METHOD_NAME = "Incidencia";

        BuscaIncidencia buscaIncidencia = new BuscaIncidencia(IncidenciasActivity.this, titulo, msg, TablaJSON, METHOD_NAME);

        Utilitarios c = new Utilitarios();
        // Without connectivity no task runs, and the list keeps its previous adapter.
        if (c.compruebaConexion(IncidenciasActivity.this)==true) {
            buscaIncidencia.execute(clavePer,claveSit);
            try {
                // get() waits for the task's result before the adapter is read; an
                // InterruptedException is only logged, with no message to the user.
                Boolean respuesta= buscaIncidencia.get();
                // A false result leaves the old adapter in place and shows the server-unavailable
                // message.
                if(respuesta == true){
                    ListViewIncidencia.setAdapter(buscaIncidencia.getResponseAdapter());
                }else{
                    c.msg(IncidenciasActivity.this, "Servidor no disponible. Intente de nuevo");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
                c.msg(IncidenciasActivity.this, "Servidor no disponible. Intente de nuevo");
            }
        }else {
            Utilitarios clase = new Utilitarios();
            clase.msg(IncidenciasActivity.this, "No Tiene Conexion a Internet");
        }
    };

    public Boolean CargarPeriodo() {
        // st stays false unless the task succeeds and the list is non-empty; onCreate uses this
        // value to decide whether to attach listeners.
        Boolean st=false;
        String titulo = "Espere.Su conexión a INTERNET esta lento.";
        String msg = "Descargando Lista. PUEDE CANCELAR TOCANDO LA PANTALLA.";
        String TablaJSON = "Periodo";
        String METHOD_NAME = "Periodo";

        Periodo periodo = new Periodo(IncidenciasActivity.this, titulo, msg, TablaJSON, METHOD_NAME);

        Utilitarios c = new Utilitarios();
        if (c.compruebaConexion(IncidenciasActivity.this)==true) {
            periodo.execute();
            try {
                Boolean respuesta= periodo.get();
                if(respuesta == true) {
                    // An empty response counts as failure: the spinner gets no adapter, st stays
                    // false, and no message is shown.
                    if(!periodo.getResponseVacio()) {
                        spnperiodo.setAdapter(periodo.getResponseAdapter());
                        st=true;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }else {
            Utilitarios clase = new Utilitarios();
            clase.msg(IncidenciasActivity.this, "No Tiene Conexion a Internet");
        }
        return st;
    };

    public Boolean CargarSituacion() {
        // Mirrors CargarPeriodo step for step, using the Situacion task and spnsituacion, so a
        // change to one load usually needs the same change here.
        Boolean st=false;
        String titulo = "Espere.Su conexión a INTERNET esta lento.";
        String msg = "Descargando Lista. PUEDE CANCELAR TOCANDO LA PANTALLA.";
        String TablaJSON = "Situacion";
        String METHOD_NAME = "Situacion";

        Situacion situacion = new Situacion(IncidenciasActivity.this, titulo, msg, TablaJSON, METHOD_NAME);

        Utilitarios c = new Utilitarios();
        if (c.compruebaConexion(IncidenciasActivity.this)==true) {
            situacion.execute();
            try {
                Boolean respuesta= situacion.get();
                if(respuesta == true) {
                    // An empty situation list leaves spnsituacion without an adapter and returns
                    // false, which also keeps onCreate from attaching either listener.
                    if(!situacion.getResponseVacio()) {
                        spnsituacion.setAdapter(situacion.getResponseAdapter());
                        st=true;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }else {
            Utilitarios clase = new Utilitarios();
            clase.msg(IncidenciasActivity.this, "No Tiene Conexion a Internet");
        }
        return st;
    };


};

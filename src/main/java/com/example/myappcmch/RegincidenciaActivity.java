/*
 * Registration form for a new incident, with a type spinner, a category spinner and two text
 * fields. onCreate loads both spinner lists through the Comboclavevalor task and, only if both
 * loads succeed, attaches listeners that copy the chosen item's clave into claveTip and claveCat.
 * registrar requires both keys to differ from "0" and both texts to be non-blank, then sends them
 * with the NuevaIncidencia task and waits for the outcome. Back, cancelar and the close button
 * after a successful registration all start IncidenciasActivity and finish this screen, so the
 * list screen is created anew each time.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.myappcmch.AsyncTask.Comboclavevalor;
import com.example.myappcmch.AsyncTask.NuevaIncidencia;
import com.example.myappcmch.Entidad.ComboClaveValor;
import com.example.myappcmch.Util.Utilitarios;

import java.util.concurrent.ExecutionException;

public class RegincidenciaActivity extends AppCompatActivity {
    Spinner spnTipoReg=null;
    Spinner spnCateReg=null;
    EditText txtIncidente=null;
    EditText txtDetIncidente=null;
    Button btn_reg = null;
    /**
     * A key of "0" means no choice has been stored; registrar refuses to send while either key is
     * still "0".
     */
    String claveTip="0";
    String claveCat="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features are requested before the content
        // is installed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regincidencia);
        spnTipoReg=findViewById(R.id.spnTipoReg);
        spnCateReg=findViewById(R.id.spnCateReg);
        btn_reg=findViewById(R.id.btn_reg);

        txtIncidente=findViewById(R.id.txtincidente);
        txtDetIncidente=findViewById(R.id.txtdetincidente);

        // Because && short-circuits, a failed type load skips the category load; without listeners
        // both keys stay "0", and registrar will refuse to send.
        if (CargarTipo() == true && CargarCategoria() == true) {
            spnTipoReg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ComboClaveValor seleccion = (ComboClaveValor) parent.getItemAtPosition(position);
                    claveTip = seleccion.clave;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spnCateReg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ComboClaveValor seleccion = (ComboClaveValor) parent.getItemAtPosition(position);
                    claveCat = seleccion.clave;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new  Intent(this, IncidenciasActivity.class);
        startActivity(intent);
        finish();
    }

    public Boolean CargarTipo() {
        Boolean st=false;
        String titulo = "Espere.Su conexión a INTERNET esta lento.";
        String msg = "Descargando Lista. PUEDE CANCELAR TOCANDO LA PANTALLA.";
        String TablaJSON = "TipoIncide";
        String METHOD_NAME = "TipoIncide";
        Comboclavevalor comboclavevalor = new Comboclavevalor(RegincidenciaActivity.this, titulo, msg, TablaJSON, METHOD_NAME);
        Utilitarios c = new Utilitarios();
        if (c.compruebaConexion(RegincidenciaActivity.this)==true) {
            comboclavevalor.execute();
            try {
                Boolean respuesta= comboclavevalor.get();
                if(respuesta == true && !comboclavevalor.getResponseVacio()) {
                    spnTipoReg.setAdapter(comboclavevalor.getResponseAdapter());
                    // The type is preset to the second entry and the spinner is disabled, so the
                    // type cannot be changed from the screen.
                    spnTipoReg.setSelection(1);
                    spnTipoReg.setEnabled(false);
                    st=true;
                }else{
                    String tituloDia = "Error en datos";
                    String msgDia = "Servidor no disponible. Intente de nuevo";
                    String btnokDia = "";
                    String btncancelDia = "Cerrar";
                    ventanadialogo(1, tituloDia, msgDia, btnokDia, btncancelDia);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            Utilitarios clase = new Utilitarios();
            clase.msg(RegincidenciaActivity.this, "No Tiene Conexion a Internet");
        }
        return st;
    };

    /**
     * Same flow as CargarTipo for the category list, but without a preset selection and with the
     * spinner left enabled.
     */
    public Boolean CargarCategoria() {
        Boolean st=false;
        String titulo = "Espere.Su conexión a INTERNET esta lento.";
        String msg = "Descargando Lista. PUEDE CANCELAR TOCANDO LA PANTALLA.";
        String TablaJSON = "CateIncide";
        String METHOD_NAME = "CateIncide";
        Comboclavevalor comboclavevalor = new Comboclavevalor(RegincidenciaActivity.this, titulo, msg, TablaJSON, METHOD_NAME);
        Utilitarios c = new Utilitarios();
        if (c.compruebaConexion(RegincidenciaActivity.this)==true) {
            comboclavevalor.execute();
            try {
                Boolean respuesta= comboclavevalor.get();
                if(respuesta == true && !comboclavevalor.getResponseVacio()) {
                    spnCateReg.setAdapter(comboclavevalor.getResponseAdapter());
                    st=true;
                }else{
                    String tituloDia = "Error en datos";
                    String msgDia = "Servidor no disponible. Intente de nuevo";
                    String btnokDia = "";
                    String btncancelDia = "Cerrar";
                    ventanadialogo(1, tituloDia, msgDia, btnokDia, btncancelDia);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            Utilitarios clase = new Utilitarios();
            clase.msg(RegincidenciaActivity.this, "No Tiene Conexion a Internet");
        }
        return st;
    };

    public void cancelar(View v) {
        // Leaves without sending, the same way onBackPressed does: the list screen is started
        // again and this one finishes.
        Intent intent = new  Intent(this, IncidenciasActivity.class);
        startActivity(intent);
        finish();
    };

    public void registrar(View v){
        // Checks run in order: both keys, then the incident text, then the detail text. Each
        // failure shows an opc 1 dialog and returns before anything is sent; blank is tested after
        // trim, so "   " is rejected.
        if(!claveTip.equals("0") && !claveCat.equals("0")){
            if(txtIncidente.getText().toString().trim().equals("")){
                String tituloDia = "No se realizo la operación";
                String msgDia = "El Paciente no tiene un correo registrado";
                String btnokDia = "";
                String btncancelDia = "Cerrar";
                ventanadialogo(1, tituloDia, msgDia, btnokDia,btncancelDia);
                return;
            }
            if(txtDetIncidente.getText().toString().trim().equals("")){
                String tituloDia = "No se realizo la operación";
                String msgDia = "El Paciente no tiene un correo registrado";
                String btnokDia = "";
                String btncancelDia = "Cerrar";
                ventanadialogo(1, tituloDia, msgDia, btnokDia,btncancelDia);
                return;
            }
            String titulo = "Espere.Su conexión a INTERNET esta lento.";
            String msg = "Descargando Lista. PUEDE CANCELAR TOCANDO LA PANTALLA.";
            String TablaJSON = "NIncidencia";
            String METHOD_NAME = "NIncidencia";

            NuevaIncidencia nuevaincidencia = new NuevaIncidencia(RegincidenciaActivity.this, titulo, msg, TablaJSON, METHOD_NAME);

            // The button is disabled during the blocking call and enabled again once the outcome
            // has been handled.
            btn_reg.setEnabled(false);
            // Argument order is type key, category key, short text, detail text; the texts are
            // sent untrimmed, unlike the blank checks above.
            nuevaincidencia.execute(claveTip,claveCat,txtIncidente.getText().toString(),txtDetIncidente.getText().toString());
            try {
                Boolean respuesta= nuevaincidencia.get();
               if(respuesta == true){
                   String tituloDia = "Registro exitoso";
                   String msgDia = "";
                   String btnokDia = "";
                   // opc 3 marks success: its close button returns to the incident list. Only opc
                   // 1 sets a message, so no message is shown here.
                   ventanadialogo(3, tituloDia, msgDia, btnokDia,"Cerrar");
               }else{
                   String tituloDia = "Fallo Registro";
                   // The task's own message is wrapped for display: a message X appears as
                   // "Incidencia *** X ***".
                   String msgDia = "Incidencia *** "+ nuevaincidencia.getResponseMsgst() +" ***" ;
                   String btnokDia = "";
                   ventanadialogo(1, tituloDia, msgDia, btnokDia,"Cerrar");
               }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
                // An ExecutionException gets the same failure dialog, but with the fixed server
                // message in place of one from the task.
                ventanadialogo(1, "Fallo Registro", "Servidor no disponible. Intente de nuevo", "","Cerrar");
            }
            btn_reg.setEnabled(true);
        }else{
            String tituloDia = "No se realizo la operación";
            String msgDia = "Se debe seleccionar el tipo y categoria de Incidencia";
            String btnokDia = "";
            String btncancelDia = "Cerrar";
            ventanadialogo(1, tituloDia, msgDia, btnokDia,btncancelDia);
        }
    };

    /**
     * Builds a title, a message for opc 1 only, and a single close button; btnokDia is not used.
     * opc 3 makes the close button navigate back to the list.
     */
    void ventanadialogo(int opc, String titulo, String msg, String btnokDia,String btncancelDia){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(titulo);
        if(opc ==1){
            builder.setMessage(msg);
        }

        builder.setNegativeButton(btncancelDia, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // cancel() runs first; then, for opc 3 only, the list screen starts and this
                // activity finishes.
                if(opc==3){
                    Intent intent = new  Intent(RegincidenciaActivity.this, IncidenciasActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        builder.show();

    }
}

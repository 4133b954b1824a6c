/*
 * Login screen that also handles password recovery and change. onCreate starts a data-loading task
 * without waiting for it and stores the web-service namespace and URL in the application object, a
 * VGlobales. ingresar checks the lengths of the user and password, runs the Login task and waits
 * for it; on code "-S-" with a positive person id it copies the session values into VGlobales and
 * replaces this screen with the incident list. ventanadialogo builds the dialogs; the opc it
 * receives, kept in opcDia, decides which input fields appear and whether the positive button
 * calls enviarcontrasena, which uses the same value to choose the remote method.
 */
package com.example.myappcmch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myappcmch.AsyncTask.EnviaContrasenia;
import com.example.myappcmch.AsyncTask.InicializaDatos;
import com.example.myappcmch.AsyncTask.Login;
import com.example.myappcmch.Entidad.VGlobales;
import com.example.myappcmch.Util.Utilitarios;

import java.util.concurrent.ExecutionException;

public class MainActivity extends AppCompatActivity {

    /**
     * Created by ventanadialogo each time it builds a recovery or change dialog; enviarcontrasena
     * reads them, so they hold input only after such a dialog has been shown.
     */
    private EditText nrodoc;
    private EditText email;
    private EditText contraseniaOld;
    private EditText contraseniaNew1;
    private TextView separador;
    RadioButton rb_dni;   RadioButton rb_ce;  RadioButton rb_pas;

    private EditText userEditText;
    private EditText passEditText;

    /**
     * Holds the opc of the most recently built dialog; the click listener and enviarcontrasena
     * read it when the button is pressed, not when the dialog was built.
     */
    int opcDia = 0;
    /**
     * Address that ventanaurl opens with a view intent.
     */
    String urlvideos="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Started without waiting for its result, unlike the tasks below, which all call get().
        new InicializaDatos(MainActivity.this, "Espere.", "Cargando datos.", null).execute();

        // The cast succeeds only when the application object is a VGlobales; values set here are
        // application-wide state, not activity state.
        VGlobales VariableGlobal = ((VGlobales) getApplicationContext());
        VariableGlobal.setNAMESPACE(getResources().getString(R.string.tempuri));
        VariableGlobal.setURL("http://intranet.example/WS_AppWeb/WS_AppWeb.asmx");

        userEditText = findViewById(R.id.username);
        passEditText = findViewById(R.id.password);

        rb_dni = findViewById(R.id.rb_dni);
        rb_ce = findViewById(R.id.rb_ce);
        rb_pas = findViewById(R.id.rb_pas);

    }
    /**
     * Accepts any non-null string of four or more characters, without checking its content: "abcd"
     * passes, "abc" fails.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() >= 4) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same four-character minimum as isValidPassword.
     */
    private boolean isValiduser(String user) {
        if (user != null && user.length() >= 4) {
            return true;
        }
        return false;
    }

    /**
     * Sends a button tap through the normal back handling.
     */
    public void retornar(View view) {
        onBackPressed();
    }

    /**
     * opc 4 asks for a document number and an email, and the positive button then requests
     * recovery.
     */
    public void recuperacontrasena(View view) {
        String tituloDia = "Contraseña";
        String msgDia = "Su nueva contraseña sera enviada al correo que usted nos proporciono";
        String btnokDia = "Enviar";
        String btncancelDia = "Cerrar";
        int opc=4;
        ventanadialogo(opc, tituloDia, msgDia, btnokDia,btncancelDia);
    };

    /**
     * opc 5 adds current and new password fields to the same form, and the positive button sends a
     * change request.
     */
    public void cambiarcontrasena(View view) {
            String tituloDia = "Contraseña";
            String msgDia = "Su nueva contraseña sera enviada al correo que usted nos proporciono";
            String btnokDia = "Enviar";
            String btncancelDia = "Cerrar";
            int opc=5;
            ventanadialogo(opc, tituloDia, msgDia, btnokDia,btncancelDia);
    };

    public void registrausuario(View view) {
    };

    public void ingresar(View v) {
        String titulo = "Espere.Su conexión a INTERNET esta lento.";
        String msg = "Conectando. PUEDE CANCELAR TOCANDO LA PANTALLA.";
        String TablaJSON = "Usuario";
        String METHOD_NAME = "Login";
        String msg_error = "La Contraseña no puede estar vacia";

        String tipodoc = "";

        // Validation stops at the first failing field, sets an error on it and returns before any
        // network call.
        String user = userEditText.getText().toString();
        if (!isValiduser(user)) {
            userEditText.setError(msg_error);
            return;
        }

        String pass = passEditText.getText().toString();
        if (!isValidPassword(pass)) {
            passEditText.setError(msg_error);
            return;
        }
        // The checks run in order, so if several buttons were checked the last one wins; with none
        // checked tipodoc stays empty. The view id names are sent, not labels.
        if (rb_dni.isChecked()) { tipodoc = "rb_dni"; }
        if (rb_ce.isChecked()) { tipodoc = "rb_ce"; }
        if (rb_pas.isChecked()) { tipodoc = "rb_pas"; }

        Login logi = new Login(MainActivity.this, titulo, msg, TablaJSON, METHOD_NAME);
        Utilitarios c = new Utilitarios();
        if (c.compruebaConexion(MainActivity.this) == true) {
            // Arguments go in the order document type, user, password; get() then waits for the
            // outcome.
            logi.execute(tipodoc,user,pass);
            try {
                Boolean respuesta = logi.get();
                if (respuesta == true) {
                    // A successful call is not enough here: the code must be "-S-" and the person
                    // id above zero, otherwise nothing happens and no message is shown.
                    if (logi.getResponseCod().equals("-S-") && logi.getResponsePersona()>0){
                        //------Obtengo las variables Globales
                        VGlobales VariableGlobal = ((VGlobales) getApplicationContext());
                        VariableGlobal.setPersona(logi.getResponsePersona());
                        VariableGlobal.setUrlInf(logi.getResponseUrlinf());
                        VariableGlobal.setUserInf(logi.getResponseUserinf());
                        VariableGlobal.setPassInf(logi.getResponsePassinf());
                        VariableGlobal.setUsuario(logi.getResponseUsuario());
                        VariableGlobal.setContrasenia(logi.getResponseContrasenia());

                        // finish() takes the login off the back stack, so back from the incident
                        // list reaches that screen's own exit prompt.
                        Intent intent = new  Intent(this, IncidenciasActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Reached only when the task result is false; it shows both a toast and an opc
                    // 1 dialog with an empty positive label.
                    Toast.makeText(MainActivity.this, "No Tiene Acceso", Toast.LENGTH_LONG).show();
                    String tituloDia = "No tiene acceso";
                    String msgDia = "Usted no esta registrado como usuario. ";
                    String btnokDia = "";
                    String btncancelDia = "Cerrar";
                    int opc=1; //Solo avisa
                    ventanadialogo(opc, tituloDia, msgDia, btnokDia,btncancelDia);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
                c.msg(MainActivity.this, "Servidor no disponible. Intente de nuevo");
            }
        } else {
            Utilitarios clase = new Utilitarios();
            clase.msg(MainActivity.this, "No Tiene Conexion a Internet");
        }

    }

    /**
     * Builds every dialog on this screen. opc 1 only informs; opc 4 and 5 add input fields; the
     * button labels are used exactly as the caller passes them.
     */
    void ventanadialogo(int opc, String titulo, String msg, String btnokDia,String btncancelDia){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through its buttons.
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(msg);

        // Saved in a field because the click listener below runs later and reads opcDia at that
        // moment.
        opcDia=opc;

        //-----------SI es 4 o 5 no es solo información es inresar datos: email, nrodoc
        if(opcDia==4 || opcDia==5){
            // The input fields are rebuilt on each call, replacing the references that
            // enviarcontrasena reads.
            Context context = getBaseContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            nrodoc= new EditText(context);
            nrodoc.setBackgroundResource(android.R.drawable.edit_text);
            nrodoc.setInputType(InputType.TYPE_CLASS_NUMBER);
            nrodoc.setHint("ingresa Nro de DNI");
            nrodoc.setHintTextColor(Color.parseColor("#0070B8"));
            nrodoc.setTextColor(Color.parseColor("#000000"));
            layout.addView(nrodoc); // Notice this is an add method

            email= new EditText(context);
            email.setBackgroundResource(android.R.drawable.edit_text);
            email.setHint("su.correo@dominio.com");
            email.setHintTextColor(Color.parseColor("#0070B8"));
            email.setTextColor(Color.parseColor("#000000"));
            layout.addView(email); // Notice this is an add method



            // opc 5 adds a divider and the two password fields, which enviarcontrasena sends as
            // the third and fourth arguments.
            if(opcDia==5){
                separador= new TextView(context);
                separador.setBackgroundResource(android.R.drawable.divider_horizontal_textfield);
                separador.setHintTextColor(Color.parseColor("#0070B8"));
                separador.setTextColor(Color.parseColor("#000000"));
                layout.addView(separador); // Notice this is an add method



                contraseniaOld= new EditText(context);
                contraseniaOld.setBackgroundResource(android.R.drawable.edit_text);
                contraseniaOld.setHint("contraseña actual");
                contraseniaOld.setHintTextColor(Color.parseColor("#0070B8"));
                contraseniaOld.setTextColor(Color.parseColor("#000000"));
                contraseniaOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                layout.addView(contraseniaOld); // Notice this is an add method
               //-----------contraseania nueva1
                contraseniaNew1= new EditText(context);
                contraseniaNew1.setBackgroundResource(android.R.drawable.edit_text);
                contraseniaNew1.setHint("nueva contraseña");
                contraseniaNew1.setHintTextColor(Color.parseColor("#0070B8"));
                contraseniaNew1.setTextColor(Color.parseColor("#000000"));
                contraseniaNew1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                layout.addView(contraseniaNew1); // Notice this is an add method


            }
            builder.setView(layout); // Again this is a set method, not add
        }



        // The positive button sends only for opc 4 or 5; for any other opc it just closes the
        // dialog.
        builder.setPositiveButton(btnokDia, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(opcDia==4 || opcDia==5){
                    enviarcontrasena();
                }
            }
        });

        builder.setNegativeButton(btncancelDia, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    void enviarcontrasena(){
        String titulo = "Espere.Su conexión a INTERNET esta lento.";
        String msg = "Enviando. PUEDE CANCELAR TOCANDO LA PANTALLA.";
        // opcDia chooses the remote method: 4 means recovery, and any other value means change.
        // The same name is also passed in the place where the other tasks pass a TablaJSON.
        String METHOD_NAME = opcDia==4 ? "RecuperaContrasenia" : "CambiaContrasenia";

        EnviaContrasenia envia = new EnviaContrasenia(MainActivity.this, titulo, msg, METHOD_NAME, METHOD_NAME);
        Utilitarios c = new Utilitarios();
        if (c.compruebaConexion(MainActivity.this) == true) {
            // Recovery sends two arguments and change sends four; contraseniaOld and
            // contraseniaNew1 are filled only after an opc 5 dialog.
            if(opcDia==4){
                envia.execute(nrodoc.getText().toString(), email.getText().toString());
            }else{
                envia.execute(nrodoc.getText().toString(), email.getText().toString(),
                        contraseniaOld.getText().toString(), contraseniaNew1.getText().toString());
            }
            try {
                // The Boolean result is ignored; the task's message is shown in an opc 1 dialog,
                // and building that dialog also sets opcDia to 1.
                envia.get();
                ventanadialogo(1, "Contraseña", envia.getResponseMsgst(), "", "Cerrar");
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            c.msg(MainActivity.this, "No Tiene Conexion a Internet");
        }
    }

    /**
     * Asks for confirmation before opening urlvideos with ACTION_VIEW, and checks connectivity
     * again at the moment of the click.
     */
    void ventanaurl(){
        //-----------SOLO SEA VIDEOS
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Video publicado en YouTube");
        builder.setMessage("Se utilizara una conexión a internet");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utilitarios c = new Utilitarios();
                if (c.compruebaConexion(MainActivity.this.getBaseContext()) == true) {
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(urlvideos));
                    MainActivity.this.startActivity(i);
                } else {
                    Utilitarios clase = new Utilitarios();
                    clase.msg(MainActivity.this.getBaseContext(), "No Tiene Conexion a Internet");
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

}

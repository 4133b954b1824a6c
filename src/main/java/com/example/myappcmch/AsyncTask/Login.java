/*
 * Authenticates a user through a SOAP method, sending document type, username and password, and
 * keeps the fields of the single row returned. onPreExecute reads namespace, URL and timeout from
 * VGlobales, resets the result fields and shows a cancelable dialog that cancels the task.
 * doInBackground returns true only when exactly one row arrives and its msgSQLC is "-S-". The
 * getters expose the code, the server message, the person and the credential fields once the task
 * has finished.
 */
package com.example.myappcmch.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Debug;

import com.example.myappcmch.Entidad.VGlobales;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Login extends AsyncTask<String, Integer, Boolean> {

    private Context ctx;
    private ProgressDialog p;

    boolean st = false;
    Exception error;
    String MsgSQLServer = "";
    private String URL, NAMESPACE, METHOD_NAME, TablaJSON;
    private String SOAP_ACTION;
    String acceso;
    int Persona = 0;
    String Urlinf = "";
    String Userinf = "";
    String Passinf = "";
    String Usuario= "";
    String Contrasenia="";
    private int TiempoRespuesta;

    public Login(Context ctx, String titulo, String mensaje, String tablaJSON, String NombreProcedimiento) {
        TablaJSON = tablaJSON;
        METHOD_NAME = NombreProcedimiento;
        this.p = new ProgressDialog(ctx);
        this.ctx = ctx;
        p.setTitle(titulo);
        p.setMessage(mensaje);
        p.setIndeterminate(true);
        // The dialog is cancelable, so Back cancels it and the listener calls cancel(true).
        // AsyncTask then runs onCancelled instead of onPostExecute.
        p.setCancelable(true);

    }

    @Override
    protected void onPreExecute() {
        VGlobales VariableGlobal = ((VGlobales) ctx.getApplicationContext());
        NAMESPACE = VariableGlobal.getNAMESPACE();
        URL = VariableGlobal.getURL();
        TiempoRespuesta = VariableGlobal.getTiempoRespuesta();
        SOAP_ACTION = NAMESPACE + METHOD_NAME;
        // Reset so that a reply without exactly one row leaves the code at "0" and Persona at 0.
        acceso = "0";
        Persona = 0;
        p.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true); //Cancela Todos
            }
        });
        p.show();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... parametros) {
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Expects three arguments in this order: document type, username, password.
        request.addProperty("tipodoc", parametros[0]);
        request.addProperty("username", parametros[1]);
        request.addProperty("password", parametros[2]);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The timeout comes from VGlobales, where InicializaDatos sets 20000 ms.
        HttpTransportSE transporte = new HttpTransportSE(URL, TiempoRespuesta);
        try {
            transporte.call(SOAP_ACTION, envelope);

            SoapPrimitive soap_resultado = (SoapPrimitive) envelope.getResponse();
            JSONArray array = new JSONObject(soap_resultado.toString()).getJSONArray(TablaJSON);

            // Any other row count leaves st false, acceso "0" and MsgSQLServer empty.
            if (array.length() == 1) {
                JSONObject c = array.getJSONObject(0);

                // The comparison uses the raw msgSQLC, while acceso below keeps the trimmed value.
                if (c.getString("msgSQLC").equals("-S-")) {
                    // getInt throws JSONException for a missing or non-numeric field, which turns
                    // the result into false.
                    Persona = c.getInt("Persona");
                    Urlinf = c.getString("Urlinf");
                    Userinf = c.getString("Userinf");
                    Passinf = c.getString("Passinf");
                    Usuario = c.getString("Usuario");
                    Contrasenia = c.getString("Contrasenia");
                    st = true;
                } else {
                    st = false;

                }
                // The code and server message are kept on both acceptance and rejection, so
                // callers can show the server's reason.
                acceso = c.getString("msgSQLC").trim();
                MsgSQLServer = c.getString("msgSQLD");
            }

        } catch (IOException e) {
            // Each failure dismisses the dialog, keeps the exception and returns false.
            e.printStackTrace();
            p.dismiss();
            st = false;
            error = e;

            return st;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            p.dismiss();
            st = false;
            error = e;

            return st;
        } catch (JSONException e) {
            e.printStackTrace();
            p.dismiss();
            st = false;
            error = e;

            return st;
        }
        return st;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        p.dismiss();
    }

    /**
     * Server message from msgSQLD; empty when no single row arrived.
     */
    public String getResponseMsgst() {
        return MsgSQLServer;
    }

    /**
     * Trimmed msgSQLC, or "0" when no single row arrived.
     */
    public String getResponseCod() {
        return acceso;
    }

    /**
     * Filled only on success; 0 otherwise.
     */
    public int getResponsePersona() {
        return Persona;
    }
    public String getResponseUrlinf() {
        return Urlinf;
    }
    public String getResponseUserinf() {
        return Userinf;
    }
    public String getResponsePassinf() {
        return Passinf;
    }
    public String getResponseUsuario() { return Usuario; }
    public String getResponseContrasenia() { return Contrasenia; }
}

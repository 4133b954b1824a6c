/*
 * Registers a new incident through a SOAP method. It sends type, category, title, description and
 * the current user taken from VGlobales. It keeps the server message and the msgPASSE value. The
 * constructor builds the dialog. onPreExecute reads the settings and shows the dialog.
 * doInBackground makes one call with a 40-second timeout, and onPostExecute hides the dialog. The
 * result is true only when exactly one row comes back with msgSQLC "-S-".
 */
package com.example.myappcmch.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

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

public class NuevaIncidencia extends AsyncTask<String,Integer,Boolean> {

    private Context ctx;
    private ProgressDialog p;

    boolean st = false;
    Exception error;
    String MsgSQLServer="";
    String PassGenerado="";
    private String URL, NAMESPACE, METHOD_NAME, TablaJSON;
    private String SOAP_ACTION;
    /**
     * Read in onPreExecute, so VGlobales must hold the user before execute is called.
     */
    String UsuarioReg;

    public NuevaIncidencia(Context ctx, String titulo, String mensaje, String tablaJSON, String NombreProcedimiento) {
        TablaJSON = tablaJSON;
        METHOD_NAME = NombreProcedimiento;
        this.ctx = ctx;
        p = new ProgressDialog(ctx);
        p.setTitle(titulo);
        p.setMessage(mensaje);
        p.setIndeterminate(true);
        p.setCancelable(false);
    }

    @Override
    protected void onPreExecute(){
        VGlobales VariableGlobal = ((VGlobales) ctx.getApplicationContext());
        NAMESPACE=VariableGlobal.getNAMESPACE();
        UsuarioReg=VariableGlobal.getUsuario();
        URL=VariableGlobal.getURL();
        SOAP_ACTION=NAMESPACE+METHOD_NAME;
        //onCancel
        p.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true); //Cancela Todos
            }
        });
        p.show();
    }

    @Override
    protected Boolean doInBackground(String... parametros) {
        if (android.os.Debug.isDebuggerConnected()){
            android.os.Debug.waitForDebugger();
        }

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Expects four arguments in this order: type, category, incident title, description.
        request.addProperty("_Tipo", parametros[0]);
        request.addProperty("_Categoria", parametros[1]);
        request.addProperty("_Incidencia", parametros[2]);
        request.addProperty("_DesIncidencia", parametros[3]);
        request.addProperty("_UsuarioReg", UsuarioReg);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);

        // Waits up to 40000 ms for the service.
        HttpTransportSE transporte = new HttpTransportSE(URL,40000);
        try {
            transporte.call(SOAP_ACTION, envelope);

            SoapPrimitive soap_resultado = (SoapPrimitive)envelope.getResponse();
            JSONArray array = new JSONObject(soap_resultado.toString()).getJSONArray(TablaJSON);

            // Any other row count leaves st false and both messages empty.
            if(array.length()==1) {
                JSONObject c = array.getJSONObject(0);

                if(c.getString("msgSQLC").equals("-S-") )
                    st=true;
                else
                    st=false;
                // Read whether or not the insert succeeded. A missing key throws JSONException,
                // and the catch then turns an earlier true into false.
                MsgSQLServer=c.getString("msgSQLD");
                PassGenerado=c.getString("msgPASSE");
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
    protected void onPostExecute(Boolean result) {
        p.dismiss();
    }

    /**
     * Server message from msgSQLD, or empty when no single row arrived.
     */
    public String getResponseMsgst() {
        return MsgSQLServer;
    }

    /**
     * The msgPASSE value of the reply, or empty when no single row arrived.
     */
    public String getResponsePassw(){
        return PassGenerado;
    }

}

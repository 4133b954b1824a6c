/*
 * Fetches a list of incidents from a SOAP web service in the background and exposes them as a list
 * adapter. The constructor builds a progress dialog. onPreExecute reads the namespace, URL and
 * person from the VGlobales application object, then shows the dialog. doInBackground sends the
 * period and situation, parses the JSON carried in the SOAP reply and fills ListIncidencia.
 * onPostExecute hides the dialog. getResponseAdapter and getResponseVacio read state written on
 * the background thread, so callers use them once the task has finished.
 */
package com.example.myappcmch.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.SimpleAdapter;

import com.example.myappcmch.Entidad.VGlobales;
import com.example.myappcmch.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BuscaIncidencia extends AsyncTask<String,Integer,Boolean> {

    private Context ctx;
    private ProgressDialog p;

    /**
     * Outcome returned by doInBackground; true only when the loop ends without an exception.
     */
    boolean st = false;
    /**
     * Starts true and turns false on the first parsed row, so it stays true for an empty table or
     * a failure before any row.
     */
    boolean stVacio = true;
    Exception error;
    String MsgSQLServer="";
    String PassGenerado="";
    private String URL, NAMESPACE, METHOD_NAME, TablaJSON;
    private String SOAP_ACTION;
    String acceso;
    int persona;
    /**
     * One map per JSON row, keyed by the same names getResponseAdapter binds to views; a second
     * attempt appends to it.
     */
    private List<HashMap<String, String>> ListIncidencia = new ArrayList<HashMap<String, String>>();

    /**
     * tablaJSON names the array inside the JSON reply; NombreProcedimiento is the SOAP method and
     * the suffix of the SOAP action.
     */
    public BuscaIncidencia(Context ctx, String titulo, String mensaje, String tablaJSON, String NombreProcedimiento) {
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
        // The cast requires the application class to be VGlobales, otherwise it throws
        // ClassCastException.
        VGlobales VariableGlobal = ((VGlobales) ctx.getApplicationContext());
        NAMESPACE=VariableGlobal.getNAMESPACE();
        URL=VariableGlobal.getURL();
        // The action is the namespace followed directly by the method name, e.g. "ns/" and
        // "Listar" give "ns/Listar".
        SOAP_ACTION=NAMESPACE+METHOD_NAME;
        persona=VariableGlobal.getPersona();
        acceso="0";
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
        // Counts attempts: the loop runs at most twice and repeats only while no row has arrived.
        int tintentos=0;

        do {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("periodo", parametros[0]);
            request.addProperty("situacion", parametros[1]);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transporte = new HttpTransportSE(URL,40000);
            try {
                transporte.call(SOAP_ACTION, envelope);

                SoapPrimitive soap_resultado = (SoapPrimitive)envelope.getResponse();
                // The SOAP reply is a string holding a JSON object; its array under TablaJSON
                // holds the rows, and a missing key throws JSONException.
                JSONArray array = new JSONObject(soap_resultado.toString()).getJSONArray(TablaJSON);

                for(int i=0;i<array.length();i++){

                    JSONObject c = array.getJSONObject(i);

                    HashMap<String, String> hm = new HashMap<String,String>();

                    // A missing field aborts the call through JSONException, but rows added before
                    // it stay in ListIncidencia.
                    hm.put("IdRequerimiento",c.getString("IdRequerimiento").trim());
                    hm.put("Des_TipoSolicitud",c.getString("Des_TipoSolicitud").trim());
                    hm.put("Tit_Requerimiento",c.getString("Tit_Requerimiento").trim());
                    hm.put("Des_Requerimiento",c.getString("Des_Requerimiento").trim());
                    hm.put("Fec_UsuarioReq",c.getString("Fec_UsuarioReq").trim());
                    hm.put("Flg_Estado",c.getString("Flg_Estado").trim());
                    hm.put("Cod_UsuarioReq",c.getString("Cod_UsuarioReq").trim());
                    hm.put("DesFlgEstado",c.getString("DesFlgEstado").trim());

                    ListIncidencia.add(hm);

                    stVacio=false;
                }

            } catch (IOException e) {
                // Each failure dismisses the dialog, keeps the exception in error and returns
                // false at once, with no second attempt.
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
            tintentos++;

        } while (tintentos < 2 && stVacio);  // Validación respuesta
        st = true;
        return st;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        p.dismiss();
    }

    /**
     * from and to must keep the same length and order, because the nth key fills the nth view of
     * incidencia_layout.
     */
    public SimpleAdapter getResponseAdapter() {
        // ArrayList<HashMap<String, String>> que contendra los datos
        // El Adapter mapeará los datos
        String[] from = { "IdRequerimiento", "Des_TipoSolicitud", "Tit_Requerimiento", "Des_Requerimiento","Fec_UsuarioReq","Flg_Estado","Cod_UsuarioReq","DesFlgEstado" };
        int[] to = { R.id.IdRequerimiento, R.id.Des_TipoSolicitud, R.id.Tit_Requerimiento, R.id.Des_Requerimiento,R.id.Fec_UsuarioReq,R.id.Flg_Estado,R.id.Cod_UsuarioReq,R.id.DesFlgEstado};
        return new SimpleAdapter(ctx, ListIncidencia , R.layout.incidencia_layout, from, to);
    }

    /**
     * True when no row arrived, which includes a failed call.
     */
    public Boolean getResponseVacio(){
        return stVacio;
    }

}

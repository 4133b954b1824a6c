/*
 * Loads key/value pairs from a SOAP method that takes no arguments and exposes them as a spinner
 * adapter. The constructor builds a progress dialog and the two collections. onPreExecute reads
 * namespace and URL from VGlobales and shows the dialog. doInBackground calls the service once
 * with a 20-second timeout and turns each JSON row into a ComboClaveValor. onPostExecute hides the
 * dialog. Callers read getResponseAdapter and getResponseVacio after the task finishes.
 */
package com.example.myappcmch.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.example.myappcmch.Entidad.ComboClaveValor;
import com.example.myappcmch.Entidad.VGlobales;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Comboclavevalor extends AsyncTask<Void, Integer,Boolean> {
    private Context ctx;
    private ProgressDialog p;

    String MsgSQLServer="";
    String PassGenerado="";
    boolean st = false;
    /**
     * Turns false on the first row received; stays true for an empty array or a failure before any
     * row.
     */
    boolean stVacio = true;
    Map<String,String> spinnerValueMap;
    /**
     * Items in reply order; getResponseAdapter wraps this same list.
     */
    List<ComboClaveValor> itemList;
    Exception error;
    private String URL, NAMESPACE, METHOD_NAME, TablaJSON;
    private String SOAP_ACTION;
    String acceso;
    int persona;

    public Comboclavevalor(Context ctx, String titulo, String mensaje, String tablaJSON, String NombreProcedimiento) {
        spinnerValueMap = new HashMap<String,String>();
        itemList = new ArrayList<ComboClaveValor>();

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
        URL=VariableGlobal.getURL();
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
    protected Boolean doInBackground(Void... params) {
        if (android.os.Debug.isDebuggerConnected()){
            android.os.Debug.waitForDebugger();
        }

        // The request carries no properties, so the method name alone selects the data.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);

        // Waits up to 20000 ms for the service.
        HttpTransportSE transporte = new HttpTransportSE(URL,20000);
        try {
            transporte.call(SOAP_ACTION, envelope);

            SoapPrimitive soap_resultado = (SoapPrimitive)envelope.getResponse();
            // The JSON object inside the SOAP string holds the rows under the TablaJSON key.
            JSONArray array = new JSONObject(soap_resultado.toString()).getJSONArray(TablaJSON);

            for(int i=0;i<array.length();i++){

                JSONObject c = array.getJSONObject(i);
                // Both fields are read as strings and trimmed; the ComboClaveValor constructor
                // receives the value first and the key second.
                String key = c.getString("clave").trim();
                String value = c.getString("valor").trim();

                itemList.add(new ComboClaveValor(value, key));

                stVacio=false;
            }

            // Reached only after every row is parsed, so an empty array gives true with stVacio
            // still true.
            st=true;

        } catch (IOException e) {
            // Unlike BuscaIncidencia, the failures fall through to the single return. Items added
            // before a JSON error stay in itemList.
            e.printStackTrace();
            p.dismiss();
            st = false;
            error = e;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            p.dismiss();
            st = false;
            error = e;
        } catch (JSONException e) {
            e.printStackTrace();
            p.dismiss();
            st = false;
            error = e;
        }

        return st;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        p.dismiss();
    }

    public ArrayAdapter<ComboClaveValor> getResponseAdapter() {
        // Uses the platform spinner layouts; ArrayAdapter labels each item with its toString.
        ArrayAdapter<ComboClaveValor> spinnerAdapter = new ArrayAdapter<ComboClaveValor>(ctx, android.R.layout.simple_spinner_item, itemList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return spinnerAdapter;
    }

    /**
     * True when nothing was loaded, including after a failure.
     */
    public Boolean getResponseVacio(){
        return stVacio;
    }

}

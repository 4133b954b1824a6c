/*
 * Calls a SOAP web service in the background and collects the returned key/value rows for a
 * spinner, showing a blocking progress dialog meanwhile. The constructor fixes the dialog texts,
 * the SOAP method and the name of the JSON array. onPreExecute reads the endpoint from the
 * VGlobales application object and shows the dialog, doInBackground calls the service and fills
 * itemList, and onPostExecute hides the dialog. Read getResponseAdapter and getResponseVacio only
 * after the task finishes, because itemList and stVacio are written on the background thread.
 */
package com.example.myappcmch.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Debug;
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

public class Periodo extends AsyncTask<Void,Integer,Boolean> {

    private String TablaJSON="", METHOD_NAME="";
    String MsgSQLServer="", PassGenerado="";
    /**
     * st becomes the result of doInBackground. stVacio starts true and turns false once one row is
     * parsed, so it stays true both for an empty array and for a failed call.
     */
    boolean st=false,stVacio=true;
    Map<String, String> spinnerValueMap = new HashMap<String, String>();
    List<ComboClaveValor> itemList = new ArrayList<ComboClaveValor>();
    private Context ctx;
    private ProgressDialog p;
    private String NAMESPACE;
    private String URL;
    private String SOAP_ACTION;
    String acceso; int persona;
    Exception error;

    public Periodo(Context context, String mMessageTitle,String mMessageBrief,String mTablaJSON, String mMETHOD_NAME)
    {
        TablaJSON=mTablaJSON;
        METHOD_NAME=mMETHOD_NAME;
        ctx = context;
        p=new ProgressDialog(context);
        p.setTitle(mMessageTitle);
        p.setMessage(mMessageBrief);
        p.setIndeterminate(true);
        // Because the dialog is not cancelable, the back key does not close it, and the cancel
        // listener set in onPreExecute fires only if the dialog is cancelled from code.
        p.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        // The cast only works if VGlobales is the app's Application class; otherwise it throws
        // ClassCastException.
        VGlobales VariableGlobal = (VGlobales)ctx.getApplicationContext();
        NAMESPACE=VariableGlobal.getNAMESPACE();
        URL=VariableGlobal.getURL();
        // The namespace and method name are joined with no separator, so the namespace must
        // already end with the separator the service expects.
        SOAP_ACTION=NAMESPACE+METHOD_NAME;
        persona=VariableGlobal.getPersona();
        acceso="0";

        p.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) { Periodo.this.cancel(true); }
        });
        p.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // When a debugger is attached, this pauses the worker thread until the debugger attaches
        // to it, so breakpoints below are hit.
        if ( Debug.isDebuggerConnected()) Debug.waitForDebugger();

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // 20000 is the HTTP timeout in milliseconds.
        HttpTransportSE transporte = new HttpTransportSE(URL, 20000);

        try
        {
            transporte.call(SOAP_ACTION, envelope);
            SoapPrimitive soap_resultado = (SoapPrimitive)envelope.getResponse();
            // The reply is one string holding a JSON object whose array under the key TablaJSON
            // carries the rows.
            JSONArray array = new JSONObject(soap_resultado.toString()).getJSONArray(TablaJSON);

            for(int i = 0; i < array.length(); i++)
            {
                JSONObject c = array.getJSONObject(i);
                String key = c.getString("clave").trim();
                String value = c.getString("valor").trim();
                // The value comes first in the constructor. For example, {"clave":" 7
                // ","valor":"Enero "} becomes clave "7" and valor "Enero", and the spinner shows
                // "Enero".
                itemList.add(new ComboClaveValor(value, key));
                stVacio=false;
            }
            // st is reached only after every row parses. A JSONException partway through returns
            // false but leaves the rows added so far in itemList.
            st=true;

        } catch (IOException e) {
            e.printStackTrace();
            p.dismiss();
            st=false;
            // Only these three exception types are caught and turned into a false result; error
            // holds the caught exception.
            error=e;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            p.dismiss();
            st=false;
            error=e;
        }
        catch (JSONException e) {
            e.printStackTrace();
            p.dismiss();
            st=false;
            error=e;
        }
        return st;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        p.dismiss();
    }

    public ArrayAdapter<ComboClaveValor> getResponseAdapter() {

        // A new adapter is built on each call, and it wraps itemList itself rather than a copy.
        ArrayAdapter<ComboClaveValor> spinnerAdapter = new ArrayAdapter<ComboClaveValor>(ctx, android.R.layout.simple_spinner_item, itemList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return spinnerAdapter;
    }

    public Boolean getResponseVacio() {
        return stVacio;
    }
}

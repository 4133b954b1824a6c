package com.example.myappcmch.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Sends the password dialog's fields: nrodoc and email to recover a password, and also the current
 * and the new one to change it. getResponseMsgst() gives the service's answer, msgSQLD.
 */
public class EnviaContrasenia extends AsyncTask<String,Integer,Boolean> {

    private static final String[] PARAMETROS = {"nrodoc", "email", "contraseniaOld", "contraseniaNew"};
    private Context ctx;
    private ProgressDialog p;

    boolean st = false;
    String MsgSQLServer="";
    private String URL, NAMESPACE, METHOD_NAME, TablaJSON;
    private String SOAP_ACTION;
    private int TiempoRespuesta;

    public EnviaContrasenia(Context ctx, String titulo, String mensaje, String tablaJSON, String NombreProcedimiento) {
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
        TiempoRespuesta=VariableGlobal.getTiempoRespuesta();
        SOAP_ACTION=NAMESPACE+METHOD_NAME;
        p.show();
    }

    @Override
    protected Boolean doInBackground(String... parametros) {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        for (int i = 0; i < parametros.length; i++) {
            request.addProperty(PARAMETROS[i], parametros[i]);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE transporte = new HttpTransportSE(URL,TiempoRespuesta);
        try {
            transporte.call(SOAP_ACTION, envelope);

            SoapPrimitive soap_resultado = (SoapPrimitive)envelope.getResponse();
            JSONArray array = new JSONObject(soap_resultado.toString()).getJSONArray(TablaJSON);

            if(array.length()==1) {
                JSONObject c = array.getJSONObject(0);
                st = c.getString("msgSQLC").equals("-S-");
                MsgSQLServer=c.getString("msgSQLD");
            }
        } catch (IOException | XmlPullParserException | JSONException e) {
            e.printStackTrace();
            st = false;
        }
        return st;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        p.dismiss();
    }

    public String getResponseMsgst() {
        return MsgSQLServer;
    }
}

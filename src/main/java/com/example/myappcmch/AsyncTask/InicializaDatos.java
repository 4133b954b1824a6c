/*
 * Writes the web-service settings into VGlobales and then gathers device identifiers in the
 * background. onPreExecute stores the namespace, URL, web page, person 0 and a 20000 ms response
 * time; the other tasks read these values in their own onPreExecute, so this step must run before
 * they start. When READ_PHONE_STATE is granted, doInBackground reads ANDROID_ID, formats the wlan0
 * hardware address and reads the Wi-Fi IP. It then stores the address and id in VGlobales and sets
 * st to 1.
 */
package com.example.myappcmch.AsyncTask;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;

import com.example.myappcmch.Entidad.VGlobales;
import com.example.myappcmch.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class InicializaDatos extends AsyncTask<String,Integer,Boolean> {

    ProgressDialog progress;
    private Context ctx;
    private ProgressDialog p;
    String miIMEI="";
    String miMacAddress="";
    String miNumeroTelefonico="";
    String miIp="";
    double latitude;
    double longitude;
    InetAddress inetAddress;
    /**
     * Stays 0 unless the identifiers are stored, then becomes 1; doInBackground returns true
     * either way, so this is the only success signal.
     */
    int st = 0;

    public InicializaDatos(Context ctx, String titulo, String mensaje, ProgressDialog pr) {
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
        VariableGlobal.setNAMESPACE(ctx.getResources().getString(R.string.tempuri));
        VariableGlobal.setURL("http://intranet.example/WS_AppWeb/WS_AppWeb.asmx");
        VariableGlobal.setPagWeb(ctx.getResources().getString(R.string.web));
        VariableGlobal.setPersona(0);
        // Login uses this value as its HTTP timeout.
        VariableGlobal.setTiempoRespuesta(20000);
    }

    @Override
    protected Boolean doInBackground(String... parametros) {

        if (android.os.Debug.isDebuggerConnected()){
            android.os.Debug.waitForDebugger();
        }

        // captura identificador del dispositivo
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            miIMEI = "No tiene Permiso o IMEI Desconocido";
        }
        else {
            // ANDROID_ID is what gets stored as the IMEI value.
            miIMEI = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            WifiManager wimanager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);

            // captura y trasforma MAC
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only the interface named wlan0 is formatted.
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        miMacAddress=null;
                    }

                    if (miMacAddress != null) {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two uppercase hex digits and a colon, e.g. bytes
                            // 0x0A, 0x1B give "0A:1B:". The last colon is then removed, leaving
                            // "0A:1B".
                            res1.append(String.format("%02X:", b));
                        }
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        miMacAddress=res1.toString();
                    }
                }

            } catch (Exception ex) {
                miMacAddress=null;

            }

            // captura IP
            miIp=Formatter.formatIpAddress(wimanager.getConnectionInfo().getIpAddress());

            /* verifica si recibe nulos para asignar Desconocido  */
            miNumeroTelefonico="";
            // Placeholder so VGlobales never receives a null address.
            if(miMacAddress==null) miMacAddress="Desconocido";
            if(miNumeroTelefonico==null) miNumeroTelefonico="Desconocido";

            VGlobales VariableGlobal = ((VGlobales) ctx.getApplicationContext());
            VariableGlobal.setMAC(miMacAddress);
            VariableGlobal.setIMEI(miIMEI);

            st = 1;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }

    /**
     * Returns 1 once the identifiers are stored, 0 otherwise.
     */
    public int getResponseMsgst(){
        return st;
    }
}

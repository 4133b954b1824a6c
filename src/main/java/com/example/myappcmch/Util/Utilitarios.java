/*
 * Stateless helper methods for an Android app: showing toasts, checking network connectivity,
 * formatting strings and dates, and listing, counting, deleting and creating folders under a root
 * path. The methods share no state. Only formatoFecha depends on another member, using nombreMes
 * to turn the month number into a name.
 */
package com.example.myappcmch.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.example.myappcmch.Entidad.VGlobales;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utilitarios {

    public void msg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true if any is in the
     * CONNECTED state; the loop keeps going after a match.
     */
    public boolean compruebaConexion(Context context) {
        Boolean connected = false;

        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Recupera todas las redes (tanto móviles como wifi)
        NetworkInfo[] redes = connec.getAllNetworkInfo();

        for (int i = 0; i < redes.length; i++) {
            // Si alguna red tiene conexión, se devuelve true
            if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Keeps only characters that Character.isDigit accepts, so "a1-2b3" gives "123", and input
     * without digits gives "".
     */
    public String soloDigito(String cadena){
        String cadenaDig = "";
        for (char ch: cadena.toCharArray())
        {
            if (Character.isDigit(ch))
            {
                cadenaDig+=ch;
            }

        }
        return cadenaDig;
    }

    /**
     * Expects "1" to "12", with or without a leading zero: "03" parses to 3, index 2, "Marzo".
     * Other numbers throw an index exception and non-numeric text throws NumberFormatException.
     */
    public String nombreMes(String cadena){
        String[] meses={"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        return meses[Integer.parseInt(cadena)-1];
    }

    /**
     * Drops the last character of cadena, assumed to be the closing brace, and appends empty keys
     * C1 to C(17-num). For example {"A":"x"} with num 15 gives [ {"A":"x","C1":"","C2":""} ]. A
     * num of 17 or more adds nothing.
     */
    public String agregarcolumnas17(String cadena, int num){
        //[ { "C1" : ""} {,"C2":""} ]
        String s=cadena.substring(0,cadena.length()-1); // quita "}"
        String colnum="";
        for (int x=1;x<= (17-num) ; x++) {
            colnum=colnum + ",\""+"C"+x+"\":\"\"";
        }
        s=s + colnum;
        return "[ "+ s + "} ]";
    }

    /**
     * Produces the month name, a newline and the four-digit year, using the default locale and
     * time zone.
     */
    public String formatoFecha(Date fecha){
        SimpleDateFormat DF_yyyy= new SimpleDateFormat("yyyy");
        SimpleDateFormat DF_MM= new SimpleDateFormat("MM");
        return this.nombreMes(DF_MM.format(fecha))+ "\n" + DF_yyyy.format(fecha) ;
    }

    public  String formatoCorreo(String cadena){

        int arroba = cadena.indexOf("@");
        if ( arroba != -1  )
        {
            return cadena.substring(0,Math.min(3,arroba)) + "***********" + cadena.substring(Math.max(arroba-1,Math.min(3,arroba)));
        }else {
            return "";
        }

    }

    /**
     * Matching is exact and case-sensitive; anything other than "M" or "F" returns "".
     */
    public String sexo(String cadena) {
        String sexo="";

        if(cadena.equals("M")){
            sexo="MASCULINO";
        }
       if(cadena.equals("F")) {
           sexo="FEMENINO";

       }
        return sexo;
    }

    /**
     * Returns paths of all direct entries, folders included, or an empty list when the path cannot
     * be listed.
     */
    public ArrayList<String> verArchivosDirectorio (String _raiz ,String _ruta, Context ctx) {
        ArrayList<String> imageRutCarga = new ArrayList<String>();
        File directorioActual = new File(_raiz, _ruta);
        File[] listaArchivos = directorioActual.listFiles();
        if (listaArchivos == null) return imageRutCarga;
        for (File archivo : listaArchivos) {
            imageRutCarga.add(archivo.getPath());
        }
        return imageRutCarga;
    }

    /**
     * Deletes only direct entries and ignores each result, so non-empty subfolders remain.
     */
    public void EliminaArchivosDirectorio (String _raiz ,String _ruta) {
        File directorioActual = new File(_raiz, _ruta);
        File[] listaArchivos = directorioActual.listFiles();
        if (listaArchivos == null) return;
        for (File archivo : listaArchivos) {
            archivo.delete();
        }
    }

    public int  cntArchivosDirectorio (String _raiz ,String _ruta) {
        File directorioActual = new File(_raiz, _ruta);
        File[] listaArchivos = directorioActual.listFiles();
        return listaArchivos == null ? 0 : listaArchivos.length;
    }

    /**
     * The first pass creates each missing folder one level at a time, so parents must appear
     * earlier in the array. The second pass confirms they all exist. An empty array throws on
     * index 0 and returns false.
     */
    public Boolean creaStructuraDirectorio(Context context,String _raiz, String[] estructuraDir)
    {
        try
        {
            int x=0;

            do{
                File folder = new File( _raiz, estructuraDir[x]);
                if (!folder.isDirectory()) {
                    folder = new File( _raiz, estructuraDir[x]);
                    folder.mkdir();
                }
            }while(++x < estructuraDir.length);


            x=0;
            Boolean st=true;

            // Verifica que todas las carpetas existan
            do{
                File folder = new File( _raiz, estructuraDir[x]);
                if (!folder.isDirectory()) {
                    st =false;
                }
                }while(++x < estructuraDir.length);
            return st;

        }
        catch (Exception e)
        {
            return false;
        }
    }


    /**
     * Left-pads with zeros and keeps the last three characters: "7" gives "007", and "12345" gives
     * "345".
     */
    public  String ultimos3Digitos (String cad){
        String s="000"+cad.trim();
         return s.substring(s.length()-3 ,s.length());
    }

    /**
     * Requires the application object to be a VGlobales; otherwise the cast throws.
     */
    public  String tipousuario (Context ctx){
        VGlobales VariableGlobal = (VGlobales) ctx.getApplicationContext();
        return  VariableGlobal.getAdministrador() ;
    }


}

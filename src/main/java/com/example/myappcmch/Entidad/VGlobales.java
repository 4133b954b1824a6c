/*
 * Holds settings shared across the whole process as fields of the app's Application subclass, read
 * and written through plain getters and setters. The background SOAP tasks cast
 * getApplicationContext() to this class and read getNAMESPACE, getURL and getPersona, so those
 * must be set before such a task starts. Nothing is persisted: the values last only as long as the
 * process, and fields never set read as null or 0.
 */
package com.example.myappcmch.Entidad;

import android.app.Application;

import java.util.ArrayList;

public class VGlobales extends Application {
    /**
     * persona is read by the tasks in onPreExecute.
     */
    private int persona;
    /**
     * The tasks concatenate NAMESPACE with the method name to build the SOAP action, and URL is
     * the HTTP endpoint they post to.
     */
    private String NAMESPACE;
    private String URL;
    private String PagWeb;
    /**
     * TiempoRespuesta has no unit enforced here; it is whatever the caller stores.
     */
    private int TiempoRespuesta;
    private String UrlInf;
    private String UserInf;
    private String PassInf;

    /**
     * These fields hold path strings kept exactly as given, with no checks or normalisation.
     */
    private String RutaRaiz;
    private String RutaImg;
    private String RutaLab;
    private String RutaDat;
    private String RutaVid;

    /**
     * These are plain in-memory strings and are not stored anywhere else by this class.
     */
    private String BaseDatos;
    private String Usuario;
    private String Contrasenia;
    private String Administrador;
    private String MAC;
    private String IMEI;
    /**
     * Campanias holds the list reference passed to setCampanias, so later changes by the caller
     * show through getCampanias.
     */
    private ArrayList <String> Campanias;

    /**
     * Setters accept any value, including null, with no validation.
     */
    public void setPersona(int _persona) {this.persona = _persona;}
    public void setNAMESPACE(String _NAMESPACE) { this.NAMESPACE = _NAMESPACE; }
    public void setURL(String _URL) {this.URL = _URL;}
    public void setPagWeb(String _PagWeb) {this.PagWeb = _PagWeb;}
    public void setTiempoRespuesta(int _TiempoRespuesta) {this.TiempoRespuesta = _TiempoRespuesta;}
    public void setUrlInf(String _UrlInf) {this.UrlInf = _UrlInf;}
    public void setUserInf(String _UserInf) {this.UserInf = _UserInf;}
    public void setPassInf(String _PassInf) {this.PassInf = _PassInf;}
    public void setRutaRaiz(String _RutaRaiz) {this.RutaRaiz = _RutaRaiz;}
    public void setRutaImg(String _RutaImg) {this.RutaImg = _RutaImg;}
    public void setRutaLab(String _RutaLab) {this.RutaLab = _RutaLab;}
    public void setRutaDat(String _RutaDat) {this.RutaDat = _RutaDat;}
    public void setRutaVid(String _RutaVid) {this.RutaVid = _RutaVid;}
    public void setBaseDatos(String _BaseDatos) {this.BaseDatos = _BaseDatos;}
    public void setUsuario(String _Usuario) {this.Usuario = _Usuario;}
    public void setContrasenia(String _Contrasenia) {this.Contrasenia = _Contrasenia;}
    public void setAdministrador(String _Administrador) {this.Administrador = _Administrador;}
    public void setMAC(String _MAC) {this.MAC = _MAC;}
    public void setIMEI(String _IMEI) {this.IMEI = _IMEI;}
    public void setCampanias(ArrayList<String> _Campanias) {this.Campanias = _Campanias;}

    /**
     * Getters return 0 or null for any field that has not been set.
     */
    public int getPersona() {return this.persona;}
    public String getNAMESPACE() {return this.NAMESPACE;}
    public String getURL() {return this.URL;}
    public String getPagWeb() {return this.PagWeb;}
    public int getTiempoRespuesta() {return this.TiempoRespuesta;}
    public String getUrlInf() {return this.UrlInf;}
    public String getUserInf() {return this.UserInf;}
    public String getPassInf() {return this.PassInf;}
    public String getRutaRaiz() {return this.RutaRaiz;}
    public String getRutaImg() {return this.RutaImg;}
    public String getRutaLab() {return this.RutaLab;}
    public String getRutaDat() {return this.RutaDat;}
    public String getRutaVid() {return this.RutaVid;}
    public String getBaseDatos() {return this.BaseDatos;}
    public String getUsuario() {return this.Usuario;}
    public String getContrasenia() {return this.Contrasenia;}
    public String getAdministrador() {return this.Administrador;}
    public String getMAC() {return this.MAC;}
    public String getIMEI() {return this.IMEI;}
    public ArrayList<String> getCampanias() {return this.Campanias;}
}

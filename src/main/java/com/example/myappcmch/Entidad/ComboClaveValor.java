package com.example.myappcmch.Entidad;

import android.app.Application;

public class ComboClaveValor extends Application {
    public String clave;
    public String valor;
    /**
     * The constructor takes the value first and the key second, the reverse of the field order.
     */
    public ComboClaveValor(String _valor, String _clave){
        this.clave=_clave;
        this.valor=_valor;
    }

    //sobrecargo este metodo para que nuestro objeto sea tal cual queremos que se muestre
    //en este caso mandamos a mostrar el valor. Sino, mostraria el nombre de la clase
    //y el HashCode
    @Override
    public String toString() {
        return  valor;
    }
}

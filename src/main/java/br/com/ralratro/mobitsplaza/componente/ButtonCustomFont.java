package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** A button drawn with the mall's button font (R.string.fonte_botao, a file in assets/fonts; "" = default font). */
public class ButtonCustomFont extends AppCompatButton {

    public ButtonCustomFont(Context context) {
        super(context);
        aplicarFonte();
    }

    public ButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        aplicarFonte();
    }

    public ButtonCustomFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        aplicarFonte();
    }

    private void aplicarFonte() {
        String fonte = getResources().getString(R.string.fonte_botao);
        if (!fonte.isEmpty()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fonte));
        }
    }
}

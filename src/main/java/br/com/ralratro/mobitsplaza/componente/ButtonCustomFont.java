package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The button of the category filters; the app ships no font of its own, so it is drawn in the default one. */
public class ButtonCustomFont extends AppCompatButton {

    public ButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

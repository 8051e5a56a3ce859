/*
 * Side menu screen whose header shows either the signed-in client's name or a sign-in prompt.
 * onCreate can jump straight to the parent screen when the flag_navigate_parent_intent extra is
 * set. Otherwise it sets the logo's visibility from a bool resource, attaches
 * EntrarMinhaContaListener to the account button, adds a blurred background when the layout has
 * one, and fills the header. atualizarCabecalho runs again on every resume, so a sign-in or
 * sign-out made elsewhere shows when the user returns.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ui.EntrarMinhaContaListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import org.json.JSONException;
import org.json.JSONObject;

import shopping.AccountSession;
import shopping.ImageBlur;

public class MenuActivity extends RalratroPlazaActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_bottom);

        Intent i = getIntent();
        // getIntent is used without a null check.
        boolean flagNavigateParentIntent = i.getBooleanExtra("flag_navigate_parent_intent", false);

        if (flagNavigateParentIntent) {
            navegarParaPai(this);
            // finish does not end onCreate, so the header setup below still runs.
            finish();
        }

        View cabecalhoLayout = findViewById(R.id.cabecalho_layout);

        ImageView logoImageView = (ImageView) cabecalhoLayout.findViewById(R.id.logo_shopping_conta_header);

        if(RalratroPlazaApplication.instance.getResources().getBoolean(R.bool.icone_shopping_menu_lateral)) {
            logoImageView.setVisibility(View.VISIBLE);
        }
        else {
            logoImageView.setVisibility(View.GONE);
        }

        Button entrarMinhaContaButton = (Button) cabecalhoLayout.findViewById(R.id.entrar_minha_conta_button);
        entrarMinhaContaButton.setOnClickListener(new EntrarMinhaContaListener(MenuActivity.this));

        // getIdentifier returns 0 when this layout variant has no background_imageview, and then
        // the blur step is skipped.
        if (getResources().getIdentifier("background_imageview", "id", getPackageName()) > 0) {
                Bitmap blurredImage = ImageBlur.blurBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.fundo_cabecalho_menu_lateral));

            // If blurring returns null, the background keeps the image from the layout.
            if (blurredImage != null) {
                ImageView background = (ImageView) cabecalhoLayout.findViewById(R.id.background_imageview);
                background.setImageDrawable(new BitmapDrawable(getResources(), blurredImage));
            }
        }

        atualizarCabecalho();
    }

    @Override
    public final void onResume() {
        // The header is refreshed before the parent's onResume runs.
        atualizarCabecalho();

        super.onResume();
    }

    public final void atualizarCabecalho() {
        View cabecalhoLayout = findViewById(R.id.cabecalho_layout);

        TextView subtituloConta = (TextView) cabecalhoLayout.findViewById(R.id.subtitulo_cliente_conta);
        TextView nomeConta = (TextView) cabecalhoLayout.findViewById(R.id.nome_cliente_conta);
        Button entrarMinhaContaButton = (Button) cabecalhoLayout.findViewById(R.id.entrar_minha_conta_button);

        // When signed in, the button gets the signed-in text, the subtitle is hidden, and the name
        // comes from the stored JSON. A missing, null or unparsable "nome" leaves the name empty.
        if (AccountSession.isLoggedIn(this)) {
            SharedPreferences preferences = getSharedPreferences("cliente", Context.MODE_PRIVATE);

            JSONObject info;
            try {
                info = new JSONObject(preferences.getString("cliente_objeto", ""));
            }
            catch (JSONException e) {
                info = new JSONObject();
            }

            entrarMinhaContaButton.setText(getResources().getString(R.string.botao_logado_view_header_menu_lateral));
            subtituloConta.setVisibility(View.GONE);

            String nome = "";
            try {
                if(!info.isNull("nome"))
                    nome = info.getString("nome");
            }
            catch (JSONException ignored) {}

            nomeConta.setText(nome);
        }
        else {
            entrarMinhaContaButton.setText(getResources().getString(R.string.botao_deslogado_view_header_menu_lateral));

            subtituloConta.setVisibility(View.VISIBLE);
            subtituloConta.setText(getResources().getString(R.string.subtitulo_view_header_menu_lateral));

            String apelidoShopping = getResources().getString(R.string.apelido_shopping);

            // When signed out, the placeholder text is formatted with the apelido_shopping string.
            nomeConta.setText(getResources().getString(R.string.conta_view_header_placeholder, apelidoShopping));
        }
    }
}

package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import analytics.Analytics;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import shopping.AccountSession;

/**
 * Intervention screen that links a partner's account to the shopping account. It shows the
 * partner, the data the partner receives, its name and its terms; "vincular" runs the
 * subclass's authentication, after the user signs in (request code getRequestCode()) when no
 * client or no session is stored. The subclass answers the caller itself.
 */
public abstract class BaseAuthActivity extends RalratroPlazaActivity {

    public abstract void startAuthentication();

    public abstract boolean hasStoredSession();

    /** Analytics category of the partner. */
    public abstract String getCategoryName();

    public abstract int getRequestCode();

    /** Analytics screen name of the intervention. */
    public abstract String getInterventionLabel();

    public abstract String getPartnerLabel();

    public abstract String getDataDescription();

    public abstract String getNameLabel();

    /** Key of an optional text extra of the calling intent shown after the name; "" for none. */
    public abstract String getExtraKey();

    public abstract String getTermsLabel();

    public abstract void onBeforeLink();

    public abstract void onAfterLink();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vinculo_parceiro);
        ((TextView) findViewById(R.id.vinculo_parceiro_titulo)).setText(getPartnerLabel());
        ((TextView) findViewById(R.id.vinculo_parceiro_dados)).setText(getDataDescription());
        TextView nome = findViewById(R.id.vinculo_parceiro_nome);
        nome.setText(getNameLabel());
        String extra = getExtraKey().isEmpty() ? null : getIntent().getStringExtra(getExtraKey());
        if (extra != null) {
            nome.append(" " + extra);
        }
        ((TextView) findViewById(R.id.vinculo_parceiro_termos)).setText(getTermsLabel());
        findViewById(R.id.vinculo_parceiro_vincular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBeforeLink();
                // A client stays stored after signing out, so the session is needed too.
                if (hasStoredSession() && AccountSession.isLoggedIn(BaseAuthActivity.this)) {
                    startAuthentication();
                } else {
                    startActivityForResult(new Intent(BaseAuthActivity.this,
                            RalratroPlazaApplication.factory.resolve(CadastroContaActivity.class).getClass()), getRequestCode());
                }
                onAfterLink();
            }
        });
        findViewById(R.id.vinculo_parceiro_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == getRequestCode() && resultCode == RESULT_OK) {
            startAuthentication();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen(this, getCategoryName(), getInterventionLabel(), null, null);
    }
}

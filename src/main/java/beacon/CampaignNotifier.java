/*
 * Turns a campaign API response into local notifications. conexaoRetornouComSucesso walks the
 * response's campaign array and loads each campaign's image with Picasso into an ImageCallback.
 * Whether or not the image loads, the callback passes the campaign to prepareNotification. That
 * method reads its fields and calls showNotification, which posts a notification that opens the
 * campaign url. The campaign id is used as the notification id, so a later campaign with the same
 * id replaces the earlier notification.
 */
package beacon;

import app.api.ApiRequest;
import app.api.CampaignRequest;
import app.api.ResponseListener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe que notifica o usuário de novas campanhas.
 */
public final class CampaignNotifier implements ResponseListener {

    /**
     * Used for resources, the notification service and the PendingIntent.
     */
    public Context context;

    public CampaignNotifier(final Context ctx) {
        this.context = ctx;
    }

    /**
     * Cria o objeto de notificação local de acordo com a campanha.
     *
     * @param campaign objeto JSON contendo a campanha de marketing.
     * @param largeIcon Bitmap referente a imagem da campanha.
     */
    public static void prepareNotification(CampaignNotifier campaignNotifier, JSONObject campaign, Bitmap largeIcon) {
        try {

            String title = campaign.getString("title");
            String description = campaign.getString("description");
            // The id arrives as a string, so "17" becomes 17. A non-numeric value throws
            // NumberFormatException, which the generic catch below logs, and no notification is
            // shown.
            int id = Integer.valueOf(campaign.getString("id"));
            String url = campaign.getString("url");

            // Reached only when all four fields were read. A missing key throws JSONException
            // first.
            campaignNotifier.showNotification(title, description, largeIcon, id, url);

        } catch (JSONException jsonException) {
            Log.e("GerenciaBeaconsFullLab", "Erro ao ler objeto JSON em prepararMensagemParaNotificacao.", jsonException);
        } catch (Exception exception) {
            Log.e("GerenciaBeaconsFullLab", "Erro inesperado em prepararMensagemParaNotificacao.", exception);
        }
    }

    /**
     * Exibe a notificação para o cliente de acordo com os dados passados
     *
     * @param title       Título da notificação.
     * @param description Descrição da notificação.
     * @param largeIcon   imagem da notificação.
     * @param id          id da notificação.
     * @param url         endereço aberto ao tocar na notificação.
     */
    public final void showNotification(String title, String description, Bitmap largeIcon, int id, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uri.parse(url));
        // With request code 0, PendingIntents are matched by the intent's action and data. Two
        // campaigns with the same url therefore share one PendingIntent, and FLAG_UPDATE_CURRENT
        // updates it.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{intent},
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is rebuilt on every call. The platform keeps a single channel per id, so
        // repeated calls create no duplicates.
        NotificationChannel channel = new NotificationChannel(context.getString(R.string.id_channel_geral),
                context.getString(R.string.label_channel_geral), NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context,
                context.getString(R.string.id_channel_geral));

        // The small icon comes from a different R package than the channel strings.
        // getNotification() is the older name for build().
        Notification notification = builder
                .setSmallIcon(br.com.ralratro.mobitsplaza.integradoreasypromo.R.drawable.ico_notification).
                setLargeIcon(largeIcon).
                        setContentTitle(title).
        setContentText(description).setAutoCancel(true).setContentIntent(pendingIntent).getNotification
            ();
        // The OR keeps any defaults already set and adds the sound flag.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notificationManager.notify(id, notification);

    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        // Failures are only logged, so a failed campaign query produces no notification.
        Log.e("GerenciaBeaconsFullLab", "ConexaoCampanhaFullLab retornou com erro.", request.error);
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        // Only campaign requests are handled here. Results of any other request type are ignored.
        if (request instanceof CampaignRequest) {
            try {
                JSONObject object = (JSONObject) request.getResult();
                // optBoolean yields false when "success" is missing. optJSONArray yields null when
                // "campaign" is missing or is not an array, and that case returns without
                // notifying.
                if (object.optBoolean("success")) {
                    JSONArray campaigns = object.optJSONArray("campaign");
                    if (campaigns == null) return;
                    for (int index = 0; index < campaigns.length(); index++) {
                        // A campaign that cannot be read is logged and skipped; the others still notify.
                        try {
                            JSONObject campaign = campaigns.getJSONObject(index);
                            ImageCallback callback = new ImageCallback(campaign);
                            // The load is asynchronous, so notifications appear later, in whatever
                            // order the images finish. A missing "image" key throws here and only
                            // skips this campaign.
                            Picasso.get().load(campaign.getString("image")).into(callback);
                        } catch (Exception e) {
                            Log.e("GerenciaBeaconsFullLab", "Campanha FullLab ignorada.", e);
                        }
                    }
                }
            } catch (Exception e) {
                // Falhas ao processar a resposta são ignoradas.
            }
        }
    }

    /**
     * Binds one campaign to one image load. Both success and failure lead to a notification, so an
     * image error never suppresses the campaign.
     */
    public final class ImageCallback implements Target {

        public JSONObject campaign;

        public ImageCallback(final JSONObject campaign) {
            this.campaign = campaign;
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Failure still notifies, but with a null large icon, so the notification shows no
            // campaign image.
            prepareNotification(CampaignNotifier.this, campaign, null);
        }

        /**
         * Nothing needs to happen before loading, because the notification is built only once the
         * load ends.
         */
        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            prepareNotification(CampaignNotifier.this, campaign, bitmap);
        }
    }
}

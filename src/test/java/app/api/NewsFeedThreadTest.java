/*
 * Starts NewsFeedThread with a main-looper Handler, waits for its one message and checks the item
 * list it delivers: the count, the first and last titles, and newest-first order.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import model.NewsItem;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedThreadTest {

    @ClassRule public static final StandIn standIn = new StandIn();

    @Test
    public void keepsTheFirstSixteenItemsOfTheFeedInItsOrder() {
        // One-element arrays let the anonymous Handler write results, since Java inner classes and
        // lambdas can capture only effectively final locals.
        final Object[] received = new Object[1];
        final boolean[] done = new boolean[1];
        NewsFeedThread thread = new NewsFeedThread(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                received[0] = msg.obj;
                done[0] = true;
            }
        });
        thread.start();
        // The assertions need the handler to have run; waitFor is handed done[0] as the condition
        // to wait on.
        StandIn.waitFor(() -> done[0]);

        assertEquals(0, thread.resultCode);
        ArrayList<?> items = (ArrayList<?>) received[0];
        assertEquals(16, items.size());
        NewsItem first = (NewsItem) items.get(0);
        assertEquals("Horário especial de Natal", first.title);
        assertNotNull(first.content);
        assertEquals("Volta às aulas", ((NewsItem) items.get(15)).title);
        for (int i = 1; i < items.size(); i++) {
            // after is strict, so two items with equal publishedAt would fail the order check.
            assertTrue(((NewsItem) items.get(i - 1)).publishedAt.after(((NewsItem) items.get(i)).publishedAt));
        }
    }
}

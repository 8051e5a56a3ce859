/*
 * Runs CouponListRequest under Robolectric with the StandIn class rule. It checks the map the
 * request returns: which keys each page carries and how category and search filters narrow the
 * coupons.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import model.Cupom;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CouponListRequestTest {

    @ClassRule public static final StandIn standIn = new StandIn();

    /**
     * Builds the request with the Answer as its listener, sets the three query fields, runs it
     * through StandIn.run and returns the success result as a map.
     */
    private static Map<?, ?> page(String page, String categoryId, String searchTerm) {
        StandIn.Answer answer = new StandIn.Answer();
        CouponListRequest request = new CouponListRequest(answer, "");
        request.page = page;
        request.categoryId = categoryId;
        request.searchTerm = searchTerm;
        StandIn.run(request, answer);
        return (Map<?, ?>) answer.success.getResult();
    }

    @Test
    public void firstPageBringsTheCatalogueAndLaterPagesOnlyCoupons() {
        Map<?, ?> first = page(String.valueOf(1), "", "");
        assertEquals(3, ((List<?>) first.get("cupons")).size());
        assertEquals(3, ((List<?>) first.get("cuponsDestaque")).size());
        assertEquals(3, ((List<?>) first.get("categorias")).size());
        assertEquals(2, ((List<?>) first.get("campanhas")).size());
        assertFalse(((List<?>) first.get("lojas")).isEmpty());
        // The first coupon's store name also checks that each coupon is linked to its store.
        assertEquals("Livraria Saber", ((Cupom) ((List<?>) first.get("cupons")).get(0)).store.nome);

        Map<?, ?> third = page("3", "", "");
        assertEquals(1, ((List<?>) third.get("cupons")).size());
        // assertNull passes for both a missing key and a null value, so later pages may omit
        // categorias either way.
        assertNull(third.get("categorias"));
    }

    @Test
    public void filtersByCategoryAndSearchTerm() {
        Map<?, ?> category = page("1", "3", "");
        assertEquals(3, ((List<?>) category.get("cupons")).size());
        // Filtering by category drops the campaigns from the first page.
        assertNull(category.get("campanhas"));

        List<?> found = (List<?>) page("1", "", "em dobro").get("cupons");
        assertEquals(1, found.size());
        assertEquals(2, ((Cupom) found.get(0)).id);
        List<?> percent = (List<?>) page("1", "", "10% em").get("cupons");
        // Only the first hit is checked here, so other coupons matching the term may also come
        // back.
        assertEquals(1, ((Cupom) percent.get(0)).id);
    }
}

package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which cannot be had here: a purchase answers
 * unpaid, unless a test's own call to setPurchased has recorded that product as bought.
 */
public final class BillingService {

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean purchased);
    }

    private static final Set<String> purchased = new HashSet<>();

    private BillingService() {
    }

    /** For tests only: the store will report this product as bought. */
    public static void setPurchased(String productId) {
        purchased.add(productId);
    }

    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseResult(productId, purchased.contains(productId));
    }
}

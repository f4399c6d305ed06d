package billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing service, which can't be reached here. Nothing can be paid
 * through it: every product stays unbought, and a purchase answers unpaid. Only a test's own call
 * to setPurchased marks a product bought.
 */
public class StoreBilling {
  private static final Set<String> purchased = new HashSet<>();

  public static boolean isPurchased(Context context, String productId) {
    return purchased.contains(productId);
  }

  /** Starts a purchase; the answer is whether the product is bought afterwards. */
  public static boolean purchase(Activity activity, String productId) {
    return isPurchased(activity, productId);
  }

  /** For tests only. */
  public static void setPurchased(String productId, boolean bought) {
    if (bought) {
      purchased.add(productId);
    } else {
      purchased.remove(productId);
    }
  }
}

/*
 * Drives BuyActivity through its three buttons in one test. It opens the screen the way an unpaid
 * MainActivity does and toggles the purchase flag in StoreBilling to pick the outcome of a buy
 * tap. The @After hook resets the flag so later tests start unpaid.
 */
package com.galbevex.volumebutton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import billing.StoreBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
  @After
  public void unpaid() {
    StoreBilling.setPurchased(AppStateUtils.PRODUCT_ID, false);
    // lets ButterKnife's click debouncing end before the next test
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The buy screen as the purchase gate opens it. */
  private BuyActivity open() {
    // MainActivity is built while unpaid, so it starts BuyActivity and that intent is reused; a
    // paid state would leave no started activity here.
    MainActivity panel = Robolectric.buildActivity(MainActivity.class).setup().get();
    Intent buy = shadowOf(panel).getNextStartedActivity();
    return Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
  }

  @Test
  public void buyFreeAndContactUs() {
    BuyActivity activity = open();
    activity.findViewById(R.id.textViewBuy).performClick();
    assertEquals("Nothing was bought.", ShadowToast.getTextOfLatestToast());
    // A failed buy must neither start a screen nor finish, which leaves the user on the offer.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(activity.isFinishing());

    // Idling between clicks serves the same debounce purpose as in unpaid(); without it this click
    // could be dropped.
    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(R.id.textViewContactUs).performClick();
    // The chooser wraps the real email intent in EXTRA_INTENT, so the checks read that inner
    // intent.
    Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, email.getAction());
    assertEquals("mailto:", email.getDataString());
    assertArrayEquals(new String[] {"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(R.id.textViewfree).performClick();
    assertEquals(DefaultVolumeAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());

    activity = open();
    // open() runs while still unpaid, so the flag is set only afterwards, to make this second buy
    // tap succeed.
    StoreBilling.setPurchased(AppStateUtils.PRODUCT_ID, true);
    activity.findViewById(R.id.textViewBuy).performClick();
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }
}

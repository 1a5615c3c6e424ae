/*
 * Checks TAgreementActivity's boxes through clicks. check1 and check2 together enable Next without
 * marking check-all. Check-all selects check3 and enables Next, while the age box check4 stays
 * unselected.
 */
package com.skt.prod.tmessage.activities.begin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.R;

/** Next needs the two required terms; check-all follows the three terms and leaves the age box alone. */
@RunWith(RobolectricTestRunner.class)
public class TAgreementActivityTest {

    @Test
    public void nextIsEnabledByTheTwoRequiredTerms() {
        TAgreementActivity activity = Robolectric.buildActivity(TAgreementActivity.class).setup().get();
        View next = activity.findViewById(R.id.next_button);

        // One required box on its own leaves Next disabled.
        activity.findViewById(R.id.agreement_check1).performClick();
        assertFalse(next.isEnabled());
        activity.findViewById(R.id.agreement_check2).performClick();
        assertTrue(next.isEnabled());
        // Check-all stays unselected because check3 has not been clicked.
        assertFalse(activity.findViewById(R.id.agreement_check_all).isSelected());
    }

    @Test
    public void checkAllSelectsTheThreeTermsButNotTheAgeBox() {
        TAgreementActivity activity = Robolectric.buildActivity(TAgreementActivity.class).setup().get();

        activity.findViewById(R.id.agreement_check_all).performClick();

        assertTrue(activity.findViewById(R.id.agreement_check3).isSelected());
        assertTrue(activity.findViewById(R.id.next_button).isEnabled());
        // check4 is outside check-all and has to be clicked on its own, as the sign-up test does
        // after check-all.
        assertFalse(activity.findViewById(R.id.agreement_check4).isSelected());
    }
}

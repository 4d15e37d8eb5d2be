package com.pelriza.main;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.pelriza.common.Utils;
import com.pelriza.fragments.Group_fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cinema.CinemaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Corporate choice (J25): the enquiry form or the call, as the service's form flag says. */
@RunWith(RobolectricTestRunner.class)
public class GroupRequestsTest {
    private CinemaBackend backend;

    @Before
    public void loggedInWithCinema() throws Exception {
        backend = CinemaBackend.start(CinemaBackend.DEFAULT_PORT, null);
        Utils.APP_CONTEXT = RuntimeEnvironment.getApplication();
        Utils.setCINE_ID("101");
        Utils.saveLoginPref(true, "1001", "Demo User", "9876543210", "demo@cinema-app.example", "");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Corporate choice as SkipActivity opens it, once its page has loaded. */
    static Myjazz_sub corporateChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myjazz_sub.class).putExtra("myjazz", "CORPORATE CHOICE");
        Myjazz_sub page = Robolectric.buildActivity(Myjazz_sub.class, intent).setup().get();
        Button contact = page.findViewById(R.id.corp_conct);
        AppRun.waitFor(() -> contact.getText().toString().equals("ENQUIRE NOW") ? true : null);
        return page;
    }

    @Test
    public void corporateEnquiryIsSubmittedFromTheForm() {
        Myjazz_sub page = corporateChoice();
        page.findViewById(R.id.corp_conct).performClick();
        Group_fragment form = Robolectric.buildActivity(Group_fragment.class, shadowOf(page).getNextStartedActivity()).setup().get();

        form.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Requirements", GiftsTest.alertText());
        ((EditText) form.findViewById(R.id.requirements)).setText("A private screening for 80 people");
        form.findViewById(R.id.check_copy).performClick();
        form.findViewById(R.id.submit).performClick();

        assertEquals("Your query have been successfully submitted", AppRun.waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(form.isFinishing());
    }

    @Test
    public void withoutTheFormTheButtonCallsTheCorporateNumber() {
        Map<String, Object> corporate = (Map<String, Object>) backend.seed().get("corporate");
        corporate.put("lsCorporateFormFlag", "N");
        corporate.put("lsCorporatePhoneNo", "");
        corporateChoice().findViewById(R.id.corp_conct).performClick();
        assertEquals("There is no contact number", ShadowToast.getTextOfLatestToast());

        corporate.put("lsCorporatePhoneNo", "04440001234");
        Myjazz_sub page = corporateChoice();
        page.findViewById(R.id.corp_conct).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:04440001234"), dial.getData());
    }
}

package com.skt.prod.tmessage.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.configure.CommonInfoRequest;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request envelope and the account/token handling of ApiTask, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    /**
     * Records the endpoint paths that requests reached.
     */
    private standin.ServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = standin.ServiceServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("01012345678");
        shadowOf(tm).setDeviceId("355000000000001");
        shadowOf(tm).setSimOperatorName("SKTelecom");
    }

    @Test
    public void createAnonymousStoresTheAccountThenAuthorisedRequestsGetAToken() {
        // without an account nothing is sent
        ApiResult refused = new CommonInfoRequest().executeRequest();
        // The request fails with -1012, and the server never sees it.
        assertEquals(-1012, refused.code);
        assertFalse(server.requests.contains("TMESSAGE/configure/GetCommonInfo"));

        ApiResult created = new CreateAnonymous().executeRequest();
        assertEquals(0, created.code);
        assertTrue(AuthManager.hasAuthKey());
        // the native cipher is absent, so the password is kept with its marker
        assertTrue(AppPreferences.getInstance().getString("preference_auth_key_auth_password", "").startsWith("x3bfz:"));

        ApiResult info = new CommonInfoRequest().executeRequest();
        // The first authorised request also fetched an access token, so both endpoints were
        // reached.
        assertTrue(AuthManager.isAccessTokenValid());
        assertTrue(server.requests.contains("AUTH/authentication/GetAccessToken"));
        assertTrue(server.requests.contains("TMESSAGE/configure/GetCommonInfo"));
        assertEquals(0, info.code);
    }
}

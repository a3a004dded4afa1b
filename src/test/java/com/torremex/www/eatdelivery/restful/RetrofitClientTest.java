/*
 * Tests the access-token refresh in RetrofitClient. setUp signs a number in through the
 * unauthenticated client's verify and code-check calls and stores the session token and the bearer
 * access token in preferences. Each case then expires all access tokens on the backend and fetches
 * the profile. With a known session, the call should succeed under a new access token. With an
 * unknown session, the original 401 should come back.
 */
package com.torremex.www.eatdelivery.restful;

import android.content.Context;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.items.CheckValidationCode;
import com.torremex.www.eatdelivery.items.ProfileItems;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;
import com.torremex.www.eatdelivery.restful.apis.RegstrationAPI;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    private BackendStandIn backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = Backend.freshApp();
        context = Backend.context();
        String phone = "+962790000101";
        RegstrationAPI api = RetrofitNoAuthentication.getClient().create(RegstrationAPI.class);
        VerifyMobileNumber verify = api.postVerifyMobileNumber(RequestBody.create(MediaType.parse("application/json"),
                "{\"MobileNumber\":\"" + phone + "\"}")).execute().body();
        // The temporary token from the verify reply is sent along with the code the backend logged
        // for this number.
        CheckValidationCode check = api.getValidationCode(backend.lastCodeFor(phone), verify.getData()).execute().body();
        UtilityHelper.putPref("SessionToken", check.getSessionToken(), context);
        // The access token is stored with a "bearer " prefix, and the refreshed token is expected
        // to keep that prefix.
        UtilityHelper.putPref("AccessToken", "bearer " + check.getAccessToken(), context);
    }

    @Test
    public void expiredAccessTokenIsRefreshedWithTheSessionAndTheCallRetried() throws Exception {
        String before = UtilityHelper.getAccessToken(context);
        // Only access tokens are dropped. The stored session token still matches the user, which
        // is what lets the refresh succeed.
        backend.expireAccessTokens();

        Response<ProfileItems> response = RetrofitClient.getInstance(context).getAPIWorker().getProfileData().execute();

        assertEquals(200, response.code());
        assertTrue(response.body().getIsSucceeded());
        String after = UtilityHelper.getAccessToken(context);
        assertNotEquals(before, after);
        assertTrue(after.startsWith("bearer "));
    }

    @Test
    public void failedRefreshLeavesTheOriginal401() throws Exception {
        backend.expireAccessTokens();
        // Replacing the session makes the refresh itself fail, so the client has no new token to
        // retry with.
        UtilityHelper.putPref("SessionToken", "unknown-session", context);

        Response<ProfileItems> response = RetrofitClient.getInstance(context).getAPIWorker().getProfileData().execute();

        assertEquals(401, response.code());
    }
}

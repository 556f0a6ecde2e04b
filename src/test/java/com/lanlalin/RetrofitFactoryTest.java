/*
 * Tests, against the MockWebServer set up in TestBase, that each RetrofitFactory method gives an
 * Api whose call reaches that server, and that a 500 from the https domain is retried on the
 * stored http domain. Api has a single GET of "p", and call runs it synchronously, fails unless
 * the status is 2xx, and returns the body text. httpsCreate is given META, a localhost address,
 * yet the test expects its request to arrive at server, whose URL TestBase stores under
 * temp.returned.httpsdn.
 */
package com.lanlalin;

import static org.junit.Assert.*;

import com.lanlalin.common.retrofit.RetrofitFactory;
import com.lanlalin.common.utils.SharedUtils;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

public class RetrofitFactoryTest extends TestBase {
    interface Api {
        @GET("p")
        Call<ResponseBody> get();
    }

    static final String META = "http://localhost:8080/";

    static String call(Api api) throws Exception {
        Response<ResponseBody> r = api.get().execute();
        assertTrue(r.isSuccessful());
        return r.body().string();
    }

    @Test
    public void factoriesReturnWorkingServices() throws Exception {
        String u = server.url("/").toString();
        // Four bodies are queued in order, so the four factory calls below must each use exactly
        // one and in this order, b0 to b3.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setBody("b" + i));
        assertEquals("b0", call(RetrofitFactory.create(u, Api.class)));
        assertEquals("b1", call(RetrofitFactory.createNonSwitchable(u, u, Api.class)));
        assertEquals("b2", call(RetrofitFactory.httpsCreate(META, Api.class)));
        assertEquals("b3", call(RetrofitFactory.cacheCreate(u, Api.class, 60)));
        // Requests come back in arrival order: the first three (create, createNonSwitchable,
        // httpsCreate) are expected to carry OS=android, and the fourth, from cacheCreate, to have
        // no OS header.
        for (int i = 0; i < 3; i++) assertEquals("android", server.takeRequest().getHeader("OS"));
        assertNull(server.takeRequest().getHeader("OS"));
    }

    @Test
    public void failedRequestIsRetriedOnBackup() throws Exception {
        MockWebServer backup = new MockWebServer();
        backup.enqueue(new MockResponse().setBody("ok"));
        // The backup server's URL goes under temp.returned.httpdn, while server stays under
        // temp.returned.httpsdn from TestBase.
        SharedUtils.putString(app, "temp.returned.httpdn", backup.url("/").toString());
        // The single 500 on the primary forces the retry; the test expects the same path "/p" on
        // both servers, one request each.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("err"));
        assertEquals("ok", call(RetrofitFactory.httpsCreate(META, Api.class)));
        assertEquals("/p", server.takeRequest().getPath());
        assertEquals("/p", backup.takeRequest().getPath());
        backup.shutdown();
    }
}

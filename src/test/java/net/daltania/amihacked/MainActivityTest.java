/*
 * Drives MainActivity under Robolectric against a local BreachService. An interceptor sends every
 * request to that server and counts it, and background work runs inline. Each search's result
 * therefore waits on the main looper until idle() is called, which lets a test check the spinner
 * before the answer and the list after it.
 */
package net.daltania.amihacked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import breachservice.BreachService;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private MainActivity main;
    private int requests;

    @Before
    public void setUp() throws Exception {
        // Every test gets a new server on a free port, read from the same data file, and tearDown
        // stops it.
        server = BreachService.start(new File("stubs/breaches.json"));
        main = Robolectric.setupActivity(MainActivity.class);
        // This must run after setupActivity, because it replaces the client the activity already
        // built. Only the scheme, host and port change, so the app's path and account still reach
        // the stub.
        main.client = main.client.newBuilder().addInterceptor(chain -> {
            // Counts every request that reaches the network layer, so a test can prove that none
            // was sent.
            requests++;
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1")
                .port(server.getAddress().getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        // Runs background work on the calling thread at once. Its posted result stays queued on
        // the paused main looper until idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void search(String address) {
        TextView email = main.findViewById(R.id.email);
        email.setText(address);
        shadowOf(main).setCurrentFocus(email);
        main.findViewById(R.id.search).performClick();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position, int id) {
        ListView list = main.findViewById(R.id.pwned_list);
        // A null convertView makes the adapter build a fresh row, so each call reads that
        // position's own data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenHidesSpinnerAndListUntilASearch() {
        assertNotNull(main.findViewById(R.id.adView));
        assertEquals(View.GONE, main.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pwned_list).getVisibility());
    }

    @Test
    public void searchListsEachBreachAndANewSearchReplacesTheList() {
        search("alice@example.com");
        // The spinner shows because the answer is still queued and has not been delivered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.progressBar1).getVisibility());
        ListView list = main.findViewById(R.id.pwned_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The data file lists alice in two breaches and bob in one, which gives 2 rows here and 1
        // after the second search.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Example Forum", row(0, R.id.title));
        assertEquals("forum.example.com", row(0, R.id.domain));
        assertEquals("In March 2019, Example Forum lost its user table.", row(0, R.id.desc));
        assertEquals("Sample Shop", row(1, R.id.title));
        assertEquals("shop.example.org", row(1, R.id.domain));
        assertEquals("Sample Shop's orders leaked, with names and addresses.", row(1, R.id.desc));

        search("bob@example.com");
        idle();
        // The second search must leave the activity's own adaptor on the list rather than some
        // other adapter.
        assertEquals(main.adaptor, list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Example Forum", row(0, R.id.title));
    }

    @Test
    public void mistypedAddressShowsToastAndSendsNoRequest() {
        // With no "@" the address is rejected before any request, so the counter stays 0 and the
        // spinner stays hidden.
        search("alice.example.com");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests);
        assertEquals(View.GONE, main.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void anAnswerThatIsNoBreachListOrNoAnswerClearsTheListWithAMessage() {
        search("alice@example.com");
        idle();
        OkHttpClient client = main.client;
        // This interceptor is added after the redirecting one and points the path at "/". The stub
        // answers 404 there, which gives the app a reply with no breach list.
        main.client = client.newBuilder().addInterceptor(chain -> chain.proceed(
            chain.request().newBuilder().url(chain.request().url().resolve("/")).build())).build();
        search("bob@example.com");
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.progressBar1).getVisibility());
        // The earlier two-row result must be cleared, not left on screen.
        assertNull(((ListView) main.findViewById(R.id.pwned_list)).getAdapter());
        assertEquals("No breach list received", ShadowToast.getTextOfLatestToast());

        // Throwing here stands in for having no network, and it must end in the same message as a
        // 404.
        main.client = client.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build();
        // Clearing the toasts means the next assertion cannot pass on the toast left by the 404
        // case.
        ShadowToast.reset();
        search("bob@example.com");
        idle();
        assertEquals("No breach list received", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowScreenShowsItsThreeTextViews() {
        // pwned_item is started as an activity, only to check that its layout holds the three
        // views each row reads.
        pwned_item item = Robolectric.setupActivity(pwned_item.class);
        assertNotNull(item.findViewById(R.id.title));
        assertNotNull(item.findViewById(R.id.domain));
        assertNotNull(item.findViewById(R.id.desc));
    }
}

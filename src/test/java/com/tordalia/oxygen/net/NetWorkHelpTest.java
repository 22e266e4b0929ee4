/*
 * Runs NetWorkHelp against the test server from testsupport.Servers, first calling
 * DnaHttpsClients.postResponse directly and then netPost. netPost reports its outcome through
 * NetWorkHelpInterf callbacks. Screen records each callback's name and the message it got, and
 * asserts that it runs on the main looper. awaitFinish idles the main looper until the finish
 * callback arrives. Each netPost test expects exactly one outcome callback (success, error or
 * failure) followed by finish.
 */
package com.tordalia.oxygen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tordalia.oxygen2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import testsupport.Servers;

/** A command posted on a worker thread, its answer parsed and handed back on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWorkHelpTest {

    /**
     * Response type for the exists command; field names match the JSON keys, so detail.exists
     * receives the server's "exists" value.
     */
    public static class ExistsBean extends BaseBean {
        public Detail detail;

        public static class Detail {
            public String exists;
        }
    }

    /** Records the callbacks in order, as the screens implementing NetWorkHelpInterf receive them. */
    static class Screen implements NetWorkHelpInterf {
        final List<String> calls = new ArrayList<String>();
        /**
         * Overwritten on every callback, so after awaitFinish it holds the message given to
         * uiFinish; the tests inspect that one.
         */
        NetMessageInfo last;

        public void uiSuccess(NetMessageInfo msg) {
            record("success", msg);
        }

        public void uiError(NetMessageInfo msg) {
            record("error", msg);
        }

        public void uiFailure(NetMessageInfo msg) {
            record("failure", msg);
        }

        public void uiFinish(NetMessageInfo msg) {
            record("finish", msg);
        }

        public void InterruptNet(String threadName) {
        }

        private void record(String what, NetMessageInfo msg) {
            // Fails the test when NetWorkHelp delivers a callback off the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            calls.add(what);
            last = msg;
        }

        void awaitFinish() throws InterruptedException {
            // Up to 500 rounds of 20 ms, about ten seconds. On timeout it returns quietly and the
            // caller's assertion on calls fails instead.
            for (int i = 0; i < 500 && !calls.contains("finish"); i++) {
                Thread.sleep(20);
                // Runs what the worker thread posted to the main looper; without this the
                // callbacks would stay queued and finish would never be seen.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private Screen post(String url, String json) throws InterruptedException {
        Screen screen = new Screen();
        // The first argument comes back as the message's threadName and the last as its object, as
        // the success test checks.
        new NetWorkHelp(RuntimeEnvironment.getApplication(), screen).netPost("exists", url, json, ExistsBean.class, "tag");
        screen.awaitFinish();
        return screen;
    }

    @Test
    public void postResponse_returnsCodeAndBodyOverPlainHttp() {
        // Element 0 is compared against "0" and element 1 is searched as the response text; a
        // fresh phone number keeps the answer at not-existing.
        String[] answer = DnaHttpsClients.postResponse(Servers.base() + "/saasapi/saasapi",
                "{\"cmd\":\"hxcUserNameExists\",\"params\":{\"userName\":\"" + Servers.newPhone() + "\"}}");
        assertEquals("0", answer[0]);
        assertTrue(answer[1], answer[1].contains("\"exists\":\"0\""));
    }

    @Test
    public void netPost_parsesTheAnswerIntoTheBeanAndCallsSuccess() throws Exception {
        Screen screen = post(Servers.base() + "/saasapi/saasapi",
                "{\"cmd\":\"hxcUserNameExists\",\"params\":{\"userName\":\"" + Servers.newPhone() + "\"}}");
        // Outcome callback first, finish last, and nothing else.
        assertEquals("[success, finish]", screen.calls.toString());
        assertEquals("exists", screen.last.threadName);
        assertEquals("tag", screen.last.object);
        assertEquals("0", ((ExistsBean) screen.last.responsebean).detail.exists);
    }

    @Test
    public void netPost_nonZeroResultGoesToError() throws Exception {
        Screen screen = post(Servers.base() + "/saasapi/saasapi", "{\"cmd\":\"noSuchCommand\",\"params\":{}}");
        assertEquals("[error, finish]", screen.calls.toString());
        // result is the BaseBean field that sends netPost down the error path when it is not zero.
        assertNotEquals(0, screen.last.responsebean.result);
    }

    @Test
    public void netPost_unreachableServerGoesToFailureWithConnectText() throws Exception {
        // Binding port 0 gets a free port, and closing it at once leaves a port with nothing
        // listening, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        Screen screen = post("http://127.0.0.1:" + port + "/saasapi/saasapi", "{\"cmd\":\"x\",\"params\":{}}");
        assertEquals("[failure, finish]", screen.calls.toString());
        // A refused connection is expected to set the connect-error string resource as the
        // failure's errorsId.
        assertEquals(R.string.of_net_connect_error, screen.last.errorsId);
    }
}

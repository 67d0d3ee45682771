/*
 * Exercises `HttpImage`'s two failure paths against a local server. A 404 for a path with no
 * handler reaches `onError` with its status and message. A connection to a closed port reaches
 * `onFailure`. Each callback writes into `answer`, which `await` polls while idling the main
 * looper, where the download thread posts its outcome.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpImageTest {
    private final StringBuilder answer = new StringBuilder();
    private IOException failure;

    private final BaseCallBack callBack = new BaseCallBack() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            answer.append("success");
        }

        @Override
        public void onError(int error, String msg) {
            answer.append(error).append(' ').append(msg);
        }

        @Override
        public void onFailure(IOException error) {
            failure = error;
            answer.append("failure");
        }
    };

    @Test
    public void nonOkAnswerIsAnErrorAndRefusedConnectionAFailure() throws Exception {
        // The server has no contexts, so any path is answered with 404 Not Found.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            new HttpImage().GetImageInputStream("http://127.0.0.1:" + server.getAddress().getPort() + "/none.png", callBack);
            await();
            assertEquals("404 Not Found", answer.toString());
        } finally {
            server.stop(0);
        }

        int closedPort;
        // The socket is bound and closed at once, leaving a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Cleared so that `await` waits for the second outcome instead of returning at once.
        answer.setLength(0);
        new HttpImage().GetImageInputStream("http://127.0.0.1:" + closedPort + "/logo.png", callBack);
        await();
        assertEquals("failure", answer.toString());
        assertNotNull(failure);
    }

    /** The answer comes back on the main looper. */
    private void await() throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, idling each time so the posted callback can run.
        for (int i = 0; i < 500 && answer.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

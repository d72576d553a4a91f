package host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The start's device has local server sockets, as a device does (Robolectric has none): a name is
 * bound by one socket at a time until it is closed, so libraries can lock with them. No other
 * process connects here, so accept waits until the socket is closed.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {

    private static final Set<String> BOUND = ConcurrentHashMap.newKeySet();
    private String name;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        if (!BOUND.add(name)) throw new IOException("Address already in use: " + name);
        this.name = name;
    }

    @Implementation
    protected synchronized LocalSocket accept() throws IOException {
        while (name != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        throw new IOException("Socket closed");
    }

    @Implementation
    protected synchronized void close() {
        if (name != null) BOUND.remove(name);
        name = null;
        notifyAll();
    }

    @Resetter
    public static void reset() {
        BOUND.clear();
    }
}

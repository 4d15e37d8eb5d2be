// STAND-IN route (part of the backend replacement, NOT PayU): the PayU SDK calls PayU's merchant web service at an https
// address fixed inside it (info.payu.in), which can't be had here. Installed, this routes the JVM's https connections to
// PayU's hosts (*.payu.in) to the backend replacement over http (PayuService answers there); every other URL is left alone.
package cinema;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

public final class PayuRoute implements URLStreamHandlerFactory {
    private final URL backend;
    /** Made before the route is installed, so it keeps the JVM's own https handler for the other hosts. */
    private final URL plainHttps;

    private PayuRoute(URL backend) throws MalformedURLException {
        this.backend = backend;
        this.plainHttps = new URL("https://localhost/");
    }

    /** Routes PayU's hosts to the backend replacement at backendUrl (the app's baseurl setting); once a JVM. */
    public static void install(String backendUrl) {
        try {
            URL.setURLStreamHandlerFactory(new PayuRoute(new URL(backendUrl)));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        } catch (Error alreadyInstalled) {
            // a JVM takes one factory: the route is in place from an earlier install
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("https")) return null;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!u.getHost().endsWith(".payu.in")) return new URL(plainHttps, u.toExternalForm()).openConnection();
                return new Forward(u, (HttpURLConnection) new URL(backend, u.getFile()).openConnection());
            }
        };
    }

    /** The HttpsURLConnection the SDK casts to, sending its request to the backend replacement over http. */
    private static final class Forward extends HttpsURLConnection {
        private final HttpURLConnection to;

        Forward(URL u, HttpURLConnection to) {
            super(u);
            this.to = to;
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            to.setDoOutput(doOutput);
        }

        @Override
        public void setRequestMethod(String method) throws ProtocolException {
            to.setRequestMethod(method);
        }

        @Override
        public void setRequestProperty(String key, String value) {
            to.setRequestProperty(key, value);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return to.getOutputStream();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return to.getInputStream();
        }

        @Override
        public void connect() throws IOException {
            to.connect();
        }

        @Override
        public void disconnect() {
            to.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public String getCipherSuite() {
            return "none (plain http to the backend replacement)";
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return null;
        }
    }
}

// Replacement content server (a stand-in for the unavailable real content server of the shop app).
package contentserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server's certificate (CN and SAN localhost), made with the JDK's keytool when the keystore
 * is missing, never committed. This is the one place that names the keytool commands.
 */
public final class Tls {
    private static final String ALIAS = "localhost";

    private Tls() {}

    /** The truststore next to the keystore: target/server.p12 gives target/server-trust.p12. */
    public static Path trustStoreOf(Path keystore) {
        String name = keystore.getFileName().toString();
        int dot = name.lastIndexOf('.');
        String trust = dot < 0 ? name + "-trust" : name.substring(0, dot) + "-trust" + name.substring(dot);
        return keystore.resolveSibling(trust);
    }

    /**
     * Makes the keystore (RSA key pair for localhost) if missing, and the truststore holding its
     * certificate if missing. The truststore has no integrity password, so a JVM trusts the server
     * with -Djavax.net.ssl.trustStore=<truststore> alone.
     */
    public static synchronized void ensureKeystore(Path keystore, String password) throws IOException {
        Path ks = keystore.toAbsolutePath();
        if (ks.getParent() != null) {
            Files.createDirectories(ks.getParent());
        }
        if (!Files.exists(ks)) {
            keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", password, "-keypass", password);
        }
        Path trust = trustStoreOf(ks);
        if (!Files.exists(trust)) {
            Path cer = Files.createTempFile("contentserver", ".cer");
            try {
                keytool("-exportcert", "-alias", ALIAS, "-keystore", ks.toString(), "-storepass", password,
                        "-file", cer.toString());
                keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                        "-importcert", "-noprompt", "-alias", ALIAS, "-file", cer.toString(),
                        "-storetype", "PKCS12", "-keystore", trust.toString(), "-storepass", password);
            } finally {
                Files.deleteIfExists(cer);
            }
        }
    }

    /** An SSL context serving the keystore's key. */
    public static SSLContext context(Path keystore, String password) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load keystore " + keystore, e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), "UTF-8");
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool", e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

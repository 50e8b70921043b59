/*
 * Plain JUnit tests, without Robolectric, of the library classes the app carries. They cover the
 * OkHttp request bodies and basic-auth interceptor, the null-check helpers, the BigDecimal text
 * converter and ChartResponse equality. post() and the interceptor test each start a JDK
 * HttpServer on the loopback address. The client call runs against it, and the test asserts on
 * what the handler recorded. The server is stopped in finally so no port stays bound.
 */
package fr.brivoro.currency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import app.core.CertificateTrust;

import fr.brivoro.currency.model.converter.BigDecimalTypeConverter;
import fr.brivoro.currency.model.dto.ChartResponse;

import java.io.File;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.KotlinNullPointerException;
import kotlin.jvm.internal.NullCheckIntrinsics;
import okhttp3.ByteArrayRequestBody;
import okhttp3.FileRequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

/**
 * The library pieces the app carries: request bodies, null-check helpers, converters.
 */
public class SmallPiecesTest {

    /**
     * Posts the body to a server on this machine; returns what it received: body, type, length.
     */
    private static List<Object> post(RequestBody body) throws Exception {
        List<Object> received = new ArrayList<>();
        // Port 0 lets the system choose a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The handler records everything before sending its response, so by the time execute()
            // returns, the list is complete.
            received.add(exchange.getRequestBody().readAllBytes());
            received.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            received.add(exchange.getRequestHeaders().getFirst("Content-Length"));
            // 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().close();
        } finally {
            server.stop(0);
        }
        return received;
    }

    @Test
    public void byteSliceBodySendsExactlyTheSlice() throws Exception {
        MediaType type = MediaType.get("application/octet-stream");
        // The arguments here are type, count 3, array and offset 2; the asserts expect array
        // elements 2 to 4, {3, 4, 5}, and a Content-Length of 3.
        List<Object> received = post(new ByteArrayRequestBody(type, 3, new byte[]{1, 2, 3, 4, 5, 6}, 2));
        assertArrayEquals(new byte[]{3, 4, 5}, (byte[]) received.get(0));
        assertEquals("application/octet-stream", received.get(1));
        assertEquals("3", received.get(2));
    }

    @Test
    public void fileBodySendsTheFileAndCanBeWrittenTwice() throws Exception {
        File file = File.createTempFile("body", ".txt");
        Files.writeString(file.toPath(), "quotes");
        FileRequestBody body = new FileRequestBody(MediaType.get("text/plain; charset=utf-8"), file);
        List<Object> received = post(body);
        assertEquals("quotes", new String((byte[]) received.get(0)));
        assertEquals("text/plain; charset=utf-8", received.get(1));
        // "quotes" is six bytes, and the body reports that length.
        assertEquals("6", received.get(2));
        Buffer again = new Buffer();
        // Writing into a Buffer a second time yields the same text, so the body can be sent again,
        // for example on a retried call.
        body.writeTo(again);
        assertEquals("quotes", again.readUtf8());
    }

    @Test
    public void basicAuthInterceptorAddsCredentialsAndPassesRequestsThatCarryThem() throws Exception {
        List<String> received = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CertificateTrust.BasicAuthInterceptor()).build();
            Request request = new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build();
            assertEquals(204, client.newCall(request).execute().code());
            assertTrue(received.get(0).startsWith("Basic "));
            // The second request already carries the header from the first; the assert expects the
            // server to receive it unchanged.
            Request signed = request.newBuilder().header("Authorization", received.get(0)).build();
            assertEquals(204, client.newCall(signed).execute().code());
            assertEquals(received.get(0), received.get(1));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The expected message below names convert, not this helper, so the call chain convert →
     * checkParameterIsNotNull → throwParameterIsNullException has to keep this depth.
     */
    private static void checkParameterIsNotNull(Object value, String name) {
        if (value == null) {
            NullCheckIntrinsics.throwParameterIsNullException(name);
        }
    }

    private static void convert(String amount) {
        checkParameterIsNotNull(amount, "amount");
    }

    @Test
    public void nullCheckHelpers() {
        assertTrue(NullCheckIntrinsics.areEqual(null, null));
        assertFalse(NullCheckIntrinsics.areEqual("USD", null));
        assertTrue(NullCheckIntrinsics.areEqual("USD", "USD"));

        IllegalStateException state = assertThrows(IllegalStateException.class, () -> NullCheckIntrinsics.checkExpressionValueIsNotNull(null, "rate"));
        assertEquals("rate must not be null", state.getMessage());
        // The top stack frame is not inside NullCheckIntrinsics, so the trace starts at the
        // caller.
        assertNotEquals(NullCheckIntrinsics.class.getName(), state.getStackTrace()[0].getClassName());

        assertThrows(KotlinNullPointerException.class, NullCheckIntrinsics::throwNpe);

        IllegalArgumentException parameter = assertThrows(IllegalArgumentException.class, () -> convert(null));
        assertEquals("Parameter specified as non-null is null: method " + SmallPiecesTest.class.getName()
                + ".convert, parameter amount", parameter.getMessage());
    }

    @Test
    public void bigDecimalConverterWritesPlainTextAndReadsBlankAsZero() {
        BigDecimalTypeConverter converter = new BigDecimalTypeConverter();
        // The converter writes plain digits with no exponent: 1E+3 becomes "1000".
        assertEquals("1000", converter.bigDecimalToString(new BigDecimal("1E+3")));
        // BigDecimal.equals compares scale too, so this also checks that the round trip keeps
        // scale 6.
        assertEquals(new BigDecimal("0.000001"), converter.stringToBigDecimal(converter.bigDecimalToString(new BigDecimal("1E-6"))));
        // Blank text reads as BigDecimal.ZERO, scale 0.
        assertEquals(BigDecimal.ZERO, converter.stringToBigDecimal(" "));
    }

    @Test
    public void chartResponseEqualityFollowsTimestampAndData() {
        ChartResponse first = new ChartResponse();
        first.setTimestamp(List.of(1L, 2L));
        first.setData(List.of(BigDecimal.ONE, BigDecimal.TEN));
        ChartResponse same = new ChartResponse();
        same.setTimestamp(List.of(1L, 2L));
        same.setData(List.of(BigDecimal.ONE, BigDecimal.TEN));
        ChartResponse other = new ChartResponse();
        other.setTimestamp(List.of(1L, 2L));
        other.setData(List.of(BigDecimal.ONE, BigDecimal.ONE));
        // Equal timestamps and data give equal objects with equal hash codes; one differing data
        // value breaks equality.
        assertEquals(first, same);
        assertEquals(first.hashCode(), same.hashCode());
        assertNotEquals(first, other);
    }
}

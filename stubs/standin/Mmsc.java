/*
 * Stand-in for the carrier's MMS centre (MMSC), which can't be had here: plain HTTP on loopback port 8282 under
 * the name that the phone's MMS APN gives as its MMSC (URL below; the name reaches this machine through the JVM's
 * hosts file, stubs/standin/hosts). AppLauncher.prepareHost() starts it, once per JVM, and puts its URL in the APN
 * list (CarriersStore). It reads and writes PDUs with the app's own classes (com.skt.prod.oma.mms.pdu) and:
 * - keeps every PDU posted to it, in order (received): m-send.req, m-notifyresp.ind, m-acknowledge.ind;
 * - answers an m-send.req with an m-send.conf (status ok, the request's transaction id, a new message id);
 * - answers a GET of a content location with the m-retrieve.conf that a run stored there (put), 404 otherwise.
 * A run puts a message in with put(retrieveConf(...)), which returns the m-notification.ind that announces it, and
 * hands that to the app with push(...), as the carrier's WAP push reaches the phone's default MMS app.
 */
package standin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;

import com.skt.prod.oma.mms.pdu.EncodedAddress;
import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.PduComposer;
import com.skt.prod.oma.mms.pdu.PduHeaders;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Mmsc {

    /** The MMSC address of the phone's MMS APN. */
    public static final String URL = "http://mmsc.carrier.example:8282/mms";
    private static final String MMS_TYPE = "application/vnd.wap.mms-message";

    private static Mmsc running;

    /** Every PDU posted to the MMSC, in order; one log per JVM, as there is one MMSC. */
    @SuppressWarnings("unchecked")
    public final List<byte[]> received = (List<byte[]>) System.getProperties().computeIfAbsent("standin.mmsc.received",
            key -> Collections.synchronizedList(new ArrayList<byte[]>()));
    /** The m-retrieve.conf kept at each content location's path. */
    @SuppressWarnings("unchecked")
    private final Map<String, byte[]> messages = (Map<String, byte[]>) System.getProperties().computeIfAbsent(
            "standin.mmsc.messages", key -> new ConcurrentHashMap<String, byte[]>());

    /** A new number for a message id, a transaction id or a content location; one count per JVM. */
    private static int nextId() {
        return ((AtomicInteger) System.getProperties().computeIfAbsent("standin.mmsc.ids", key -> new AtomicInteger(1)))
                .getAndIncrement();
    }

    /** Starts the MMSC once per JVM (test classes in other Robolectric sandboxes share it and its log). */
    public static synchronized Mmsc start() throws Exception {
        if (running == null && System.getProperties().putIfAbsent("standin.mmsc.started", "true") != null) {
            running = new Mmsc();
        }
        if (running == null) {
            Mmsc mmsc = new Mmsc();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    URI.create(URL).getPort()), 0);
            server.createContext("/", mmsc::handle);
            server.start();
            running = mmsc;
        }
        return running;
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] answer = null;
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                exchange.getRequestBody().transferTo(body);
                received.add(body.toByteArray());
                GenericPdu pdu = new PduParser(body.toByteArray()).parse();
                if (pdu == null) {
                    status = 400;
                } else if (pdu.getMessageType() == 128) {
                    GenericPdu conf = new GenericPdu();
                    conf.setMessageType(129);
                    conf.setMmsVersion(GenericPdu.CURRENT_MMS_VERSION);
                    conf.setTransactionId(pdu.getTransactionId());
                    conf.headers.setOctet(PduHeaders.RESPONSE_STATUS, 128);
                    conf.headers.setTextString(PduHeaders.MESSAGE_ID, ("M" + nextId()).getBytes(StandardCharsets.ISO_8859_1));
                    answer = new PduComposer(conf).compose();
                }
            } else {
                answer = messages.get(exchange.getRequestURI().getPath());
                status = answer == null ? 404 : 200;
            }
            if (answer != null) {
                exchange.getResponseHeaders().set("Content-Type", MMS_TYPE);
            }
            exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
            if (answer != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    /**
     * Keeps an m-retrieve.conf at a new content location of this MMSC and returns the m-notification.ind that
     * announces it (its sender and subject, size, a week's expiry, that location).
     */
    public byte[] put(byte[] retrieveConf) {
        int id = nextId();
        String location = URL + "/" + id;
        messages.put(URI.create(location).getPath(), retrieveConf);
        GenericPdu message = new PduParser(retrieveConf).parse();
        GenericPdu ind = new GenericPdu();
        ind.setMessageType(130);
        ind.setMmsVersion(GenericPdu.CURRENT_MMS_VERSION);
        ind.setTransactionId(("T" + id).getBytes(StandardCharsets.ISO_8859_1));
        if (message != null) {
            ind.setFrom(message.getFrom());
            ind.headers.setEncodedAddress(PduHeaders.SUBJECT, message.headers.getEncodedAddress(PduHeaders.SUBJECT));
        }
        ind.headers.setOctet(PduHeaders.MESSAGE_CLASS, 128);
        ind.headers.setLongInteger(PduHeaders.MESSAGE_SIZE, retrieveConf.length);
        ind.headers.setLongInteger(PduHeaders.EXPIRY, System.currentTimeMillis() / 1000L + 7 * 24 * 3600L);
        ind.headers.setTextString(PduHeaders.CONTENT_LOCATION, location.getBytes(StandardCharsets.ISO_8859_1));
        return new PduComposer(ind).compose();
    }

    /**
     * An m-retrieve.conf with a new message id, from the given sender, with the given subject (or none) and parts,
     * one per content type and data (text parts in UTF-8), each named part&lt;n&gt; with its subtype as extension.
     */
    public static byte[] retrieveConf(String from, String subject, String[] types, byte[][] data) {
        GenericPdu conf = new GenericPdu();
        conf.setMessageType(132);
        conf.setMmsVersion(GenericPdu.CURRENT_MMS_VERSION);
        conf.headers.setTextString(PduHeaders.MESSAGE_ID, ("M" + nextId()).getBytes(StandardCharsets.ISO_8859_1));
        conf.setDate(System.currentTimeMillis() / 1000L);
        conf.setFrom(new EncodedAddress(from));
        if (subject != null) {
            conf.headers.setEncodedAddress(PduHeaders.SUBJECT, new EncodedAddress(subject));
        }
        conf.setContentType("application/vnd.wap.multipart.mixed".getBytes(StandardCharsets.ISO_8859_1));
        byte[] head = new PduComposer(conf).compose();
        // the composer ends with the part count (0: the app's part class is its own); the parts follow in its encoding
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, head.length - 1);
        writeUintvar(out, types.length);
        for (int i = 0; i < types.length; i++) {
            String subtype = types[i].substring(types[i].indexOf('/') + 1);
            String name = "part" + (i + 1) + "." + ("plain".equals(subtype) ? "txt" : subtype);
            ByteArrayOutputStream type = new ByteArrayOutputStream();
            writeText(type, types[i]);
            if (types[i].startsWith("text/")) {
                type.write(0x81);
                type.write(EncodedAddress.UTF_8 | 0x80);
            }
            type.write(0x85);
            writeText(type, name);
            ByteArrayOutputStream headers = new ByteArrayOutputStream();
            if (type.size() > 30) {
                headers.write(31);
                writeUintvar(headers, type.size());
            } else {
                headers.write(type.size());
            }
            headers.write(type.toByteArray(), 0, type.size());
            headers.write(0x8E);
            writeText(headers, name);
            writeUintvar(out, headers.size());
            writeUintvar(out, data[i].length);
            out.write(headers.toByteArray(), 0, headers.size());
            out.write(data[i], 0, data[i].length);
        }
        return out.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    private static void writeUintvar(ByteArrayOutputStream out, long value) {
        int groups = 1;
        while ((value >>> (7 * groups)) != 0) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            out.write((int) ((value >>> (7 * i)) & 0x7F) | (i > 0 ? 0x80 : 0));
        }
    }

    /**
     * Hands a PDU to the phone's default MMS app as Android's WAP push dispatch does: WAP_PUSH_DELIVER of type
     * application/vnd.wap.mms-message, addressed to the receiver that app declares for it, ordered, to holders of
     * RECEIVE_MMS. Returns false when there is no default MMS app or it declares no such receiver.
     */
    public static boolean push(Context context, byte[] pdu) {
        Intent intent = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION);
        intent.setType(MMS_TYPE);
        String app = Telephony.Sms.getDefaultSmsPackage(context);
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (receiver.activityInfo.packageName.equals(app)) {
                intent.setClassName(app, receiver.activityInfo.name);
                intent.putExtra("transactionId", 0);
                intent.putExtra("pduType", 6);
                intent.putExtra("header", new byte[0]);
                intent.putExtra("data", pdu);
                context.sendOrderedBroadcast(intent, Manifest.permission.RECEIVE_MMS);
                return true;
            }
        }
        return false;
    }
}

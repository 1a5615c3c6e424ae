/*
 * Checks the MMS PDU codec in both directions. PduComposer output is fed straight back into
 * PduParser, and the fields read back are compared with the ones that were set. Hand-built byte
 * streams stand for what the MMSC sends. Each test builds its own request or bytes, so no state is
 * shared between tests. The assertions also pin parser rules: headers are kept under their full
 * header octet, a send request parses as SendRequest2, and cut-off input or an unrecognised
 * message type gives null rather than a partial PDU.
 */
package com.skt.prod.oma.mms.pdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * The MMS encapsulation as the send and download jobs use it: a send request composed for the
 * MMSC parses back with its recipients and parts, and the MMSC's answers are read.
 */
public class PduCodecTest {

    /**
     * Encodes each char as one byte, so the ASCII text used here turns into the same bytes a PDU
     * carries and back again.
     */
    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void sendRequestRoundTrip() {
        SendRequest request = new SendRequest();
        // Two recipients of different kinds: the digits-only number comes back with a /TYPE=PLMN
        // suffix, while the mail address comes back exactly as given.
        request.headers.appendEncodedAddress(PduHeaders.TO, new EncodedAddress("01012345678"));
        request.headers.appendEncodedAddress(PduHeaders.TO, new EncodedAddress("someone@mail.example"));
        request.headers.setEncodedAddress(PduHeaders.SUBJECT, new EncodedAddress("안녕"));
        request.setDate(1700000000L);
        PduPart smil = new PduPart();
        smil.contentType = "application/smil";
        smil.contentId = "<smil>";
        smil.contentLocation = "smil.xml";
        smil.data = ascii("<smil><body><par><text src=\"text_0.txt\"/></par></body></smil>");
        PduPart text = new PduPart();
        text.contentType = "text/plain";
        // The charset number travels only as a part header; the body bytes are UTF-8 and must come
        // back unchanged.
        text.charset = 106;
        text.name = "text_0.txt";
        text.data = "메시지 본문".getBytes(StandardCharsets.UTF_8);
        request.parts.add(smil);
        request.parts.add(text);

        byte[] encoded = new PduComposer(request).compose();
        // m-send-req: the message type comes first, then the transaction id
        assertEquals(0x8C, encoded[0] & 0xFF);
        // Byte 1 is the message type value, 128 for a send request. Byte 2, 0x98, is the header
        // octet the hand-built PDUs below write before a transaction id, so an id is present even
        // though the test set none.
        assertEquals(128, encoded[1] & 0xFF);
        assertEquals(0x98, encoded[2] & 0xFF);

        GenericPdu parsed = new PduParser(encoded).parse();
        assertTrue(parsed instanceof SendRequest2);
        SendRequest2 back = (SendRequest2) parsed;
        assertArrayEquals(request.getTransactionId(), back.getTransactionId());
        // The composer supplies a version the request never set.
        assertEquals(0x12, back.getMmsVersion());
        assertEquals(1700000000L, back.getDate());
        // The non-ASCII subject must survive the encode and decode unchanged.
        assertEquals("안녕", back.getSubject());
        EncodedAddress[] to = back.getTo();
        assertEquals(2, to.length);
        assertEquals("01012345678/TYPE=PLMN", to[0].getString());
        assertEquals("someone@mail.example", to[1].getString());
        // no sender given: the MMSC is asked to insert it
        assertNull(back.getFrom());
        // A request with parts goes out as a multipart/related body whose parts keep their order.
        assertEquals("application/vnd.wap.multipart.related", new String(back.getContentType(), StandardCharsets.ISO_8859_1));
        assertEquals(2, back.parts.size());
        assertEquals("application/smil", back.parts.get(0).contentType);
        assertEquals("<smil>", back.parts.get(0).contentId);
        assertEquals("smil.xml", back.parts.get(0).contentLocation);
        assertEquals("text/plain", back.parts.get(1).contentType);
        assertEquals(106, back.parts.get(1).charset);
        assertEquals("text_0.txt", back.parts.get(1).name);
        assertEquals("메시지 본문", new String(back.parts.get(1).data, StandardCharsets.UTF_8));
    }

    @Test
    public void partNameGoesAsTheBytesTheStoreKeeps() {
        // the store keeps a name's bytes one char each (한가람.vcf in UTF-8); they go and come back as they are
        String name = new String("한가람.vcf".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        SendRequest request = new SendRequest();
        PduPart card = new PduPart();
        card.contentType = "text/x-vcard";
        card.name = name;
        card.data = ascii("BEGIN:VCARD");
        request.parts.add(card);
        byte[] encoded = new PduComposer(request).compose();
        // Reading the encoding as ISO-8859-1 turns each byte into one char. Finding the name
        // followed by a zero therefore shows its bytes went out unchanged, as a zero-terminated
        // text string.
        assertTrue(new String(encoded, StandardCharsets.ISO_8859_1).contains(name + "\0"));
        assertEquals(name, ((SendRequest2) new PduParser(encoded).parse()).parts.get(0).name);
    }

    @Test
    public void notifyResponseCarriesStatusAndTransactionId() {
        // The status passed to the constructor is written as the status header; here it and the
        // message type are both 131.
        byte[] encoded = new PduComposer(new NotifyRespInd(ascii("T42"), 131)).compose();
        GenericPdu parsed = new PduParser(encoded).parse();
        assertTrue(parsed instanceof NotifyRespInd);
        assertEquals(131, parsed.getMessageType());
        assertEquals(131, parsed.headers.getOctet(PduHeaders.STATUS));
        assertArrayEquals(ascii("T42"), parsed.getTransactionId());
    }

    @Test
    public void readsSendConfirmFromMmsc() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x8C); out.write(0x81);                  // m-send-conf
        // Transaction id T1 is a text string closed by a zero octet.
        out.write(0x98); out.write(ascii("T1"), 0, 2); out.write(0);
        out.write(0x8D); out.write(0x92);                  // MMS 1.2
        out.write(0x92); out.write(0x80);                  // Response-Status ok
        out.write(0x8B); out.write(ascii("mid-7"), 0, 5); out.write(0);
        GenericPdu parsed = new PduParser(out.toByteArray()).parse();
        assertTrue(parsed instanceof SendConfirm);
        // Header lookups use the full header octet: 146 is 0x92, 152 is 0x98 and 139 is 0x8B, as
        // written above.
        assertEquals(128, parsed.headers.getOctet(146));
        assertArrayEquals(ascii("T1"), parsed.headers.getTextString(152));
        assertEquals("mid-7", new String(parsed.headers.getTextString(139), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void readsNotificationWithSenderAndContentLocation() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x8C); out.write(0x82);                  // m-notification-ind
        out.write(0x98); out.write(ascii("N9"), 0, 2); out.write(0);
        out.write(0x8D); out.write(0x90);                  // MMS 1.0
        byte[] from = ascii("0101111/TYPE=PLMN");
        // Value-length 19 counts the 0x80 token, the 17 address chars and the closing zero.
        out.write(0x89); out.write(from.length + 2); out.write(0x80); out.write(from, 0, from.length); out.write(0);
        out.write(0x8A); out.write(0x80);                  // personal
        // A long integer is a length octet followed by big-endian bytes: 0x01 0x2C is 256 + 44 =
        // 300.
        out.write(0x8E); out.write(2); out.write(0x01); out.write(0x2C); // size 300
        // Length 4 covers the 0x81 token, the inner length octet and the two-octet value 0x5460,
        // which is 21600 seconds.
        out.write(0x88); out.write(4); out.write(0x81); out.write(2); out.write(0x54); out.write(0x60); // relative expiry
        byte[] location = ascii("http://mmsc.example/m/1");
        out.write(0x83); out.write(location, 0, location.length); out.write(0);
        // Read before parsing, so the parser's own clock reading cannot be earlier; the upper
        // bound leaves 5 s for a slow run.
        long now = System.currentTimeMillis() / 1000L;
        GenericPdu parsed = new PduParser(out.toByteArray()).parse();
        assertTrue(parsed instanceof NotificationInd);
        NotificationInd notification = (NotificationInd) parsed;
        assertArrayEquals(location, notification.getContentLocation());
        assertArrayEquals(ascii("N9"), notification.getTransactionId());
        assertEquals("0101111/TYPE=PLMN", notification.getFrom().getString());
        assertEquals(300L, notification.headers.getLongInteger(PduHeaders.MESSAGE_SIZE));
        // the relative expiry (0x5460 s from now) is kept as an absolute date
        long expiry = notification.headers.getLongInteger(PduHeaders.EXPIRY);
        assertTrue(expiry >= now + 0x5460L && expiry <= now + 0x5460L + 5);
    }

    @Test
    public void truncatedOrUnknownDataGivesNull() {
        // The transaction id has no closing zero and runs off the end of the data.
        assertNull(new PduParser(new byte[] { (byte) 0x8C, (byte) 0x80, (byte) 0x98, 'T' }).parse());
        // Only a message type octet is given, and the parser does not recognise it.
        assertNull(new PduParser(new byte[] { (byte) 0x8C, (byte) 0xF0 }).parse());
        // a message whose part's last octets never arrived
        SendRequest request = new SendRequest();
        PduPart text = new PduPart();
        text.contentType = "text/plain";
        text.data = ascii("See you at noon");
        request.parts.add(text);
        byte[] encoded = new PduComposer(request).compose();
        assertTrue(new PduParser(encoded).parse() instanceof SendRequest2);
        // Cutting 4 bytes off the end of a valid encoding makes the whole parse fail; no shorter
        // part is returned.
        assertNull(new PduParser(Arrays.copyOf(encoded, encoded.length - 4)).parse());
    }
}

package com.lanbemex.model;

import android.annotation.SuppressLint;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Packs byte payloads into SMS user data behind an "XDC" marker and a four-byte header, and parses
 * received messages back into Record segments that reassemble joins in list order.
 */
@SuppressLint("NewApi")
public class SmsUserDataCodec {
    public static final String HEADER_PREFIX = "000002100204020068060100";

    /**
     * Returns a Record with index, length, flags and payload, or null. Two layouts are accepted:
     * the marker at hex offset 36 of the raw PDU, or, for PDUs starting with HEADER_PREFIX, the
     * marker at hex offset 2 of the user data.
     */
    public static Record parseSegment(SmsMessage message, String expectedUserDataHead) {

        if (null == message) {
            return null;
        }

        Record returnRecord = null;
        byte[] arrUserData = null;
        String sHex = "";
        // A failing getUserData is only logged; arrUserData stays null and parsing falls through
        // to the PDU.
        try {
            arrUserData = message.getUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == arrUserData) {
            PduUtil.log("userData is null");
        } else {
            PduUtil.log("userData = " + PduUtil.toHex(arrUserData));
        }


        // User data whose hex ends with expectedUserDataHead is skipped, so this segment yields
        // null.
        if (null != arrUserData && PduUtil.toHex(arrUserData).endsWith(expectedUserDataHead)) {
            return returnRecord;
        }
        byte[] arrPdu = message.getPdu();
        if (null != arrPdu) {

            sHex = PduUtil.toHex(arrPdu);
            // "584443" is the hex form of the "XDC" marker
            if (sHex.length() > 52 && sHex.substring(36, 42).equals("584443")) {
                String sMid = sHex.substring(42);
                // Of the four header bytes, only the first three are kept.
                byte[] arrHeader = PduUtil.hexToBytes(sMid.substring(0, 8));
                byte index = PduUtil.unpackByte(arrHeader[0]);
                byte length = PduUtil.unpackByte(arrHeader[1]);
                byte flags = PduUtil.unpackByte(arrHeader[2]);
                sMid = sMid.substring(8);
                if (!TextUtils.isEmpty(sMid)) {
                    // first byte holds the payload length; non-positive values are read as unsigned
                    int header2 = PduUtil.hexToBytes(sMid)[0];
                    // header2 counts the length byte itself. A first byte of 0x05 gives 6, so 12
                    // hex chars are needed and substring(2, 12) yields the 5 payload bytes. A byte
                    // of 0x80 reads as -128 and becomes 129.
                    if (header2 > 0) {
                        header2 = header2 + 1;
                    } else {
                        header2 = (header2 + 256) + 1;
                    }
                    // If fewer bytes arrived than the length byte declares, no record is built and
                    // null is returned.
                    if (header2 * 2 <= sMid.length()) {
                        sMid = sMid.substring(2, header2 * 2);
                        returnRecord = new Record();
                        returnRecord.index = index;
                        returnRecord.length = length;
                        returnRecord.flags = flags;
                        returnRecord.payload = PduUtil.hexToBytes(sMid);
                    }
                }


            } else if (sHex.startsWith(HEADER_PREFIX) && null != message.getUserData()) {
                sHex = PduUtil.toHex(message.getUserData());

                if (sHex.length() >= 22 && sHex.substring(2, 8).equals("584443")) {

                    String sMid = sHex.substring(8);
                    byte[] arrHeader = PduUtil.hexToBytes(sMid.substring(0, 8));
                    byte index = PduUtil.unpackByte(arrHeader[0]);
                    byte length = PduUtil.unpackByte(arrHeader[1]);
                    byte flags = PduUtil.unpackByte(arrHeader[2]);
                    sMid = sMid.substring(8);
                    if (!TextUtils.isEmpty(sMid)) {
                        int header2 = PduUtil.hexToBytes(sMid)[0];
                        if (header2 > 0) {
                            header2 = header2 + 1;
                        } else {
                            header2 = (header2 + 256) + 1;
                        }
                        if (header2 * 2 <= sMid.length()) {
                            sMid = sMid.substring(2, header2 * 2);
                            returnRecord = new Record();
                            returnRecord.index = index;
                            returnRecord.length = length;
                            returnRecord.flags = flags;
                            returnRecord.payload = PduUtil.hexToBytes(sMid);
                        }
                    }
                }
            }
        }

        if (null == returnRecord) {
            PduUtil.log("get message is null");
        }

        return returnRecord;
    }


    /**
     * Parses every message in list order, skipping null messages and those that yield no record.
     * It stops after the first record whose flags is at least its length. Payloads are joined in
     * list order; index is not used to reorder them. Returns null for a null or empty list or when
     * no record parses.
     */
    public static byte[] reassemble(List<SmsMessage> messages, String expectedUserDataHead) {

        byte[] returnData = null;
        if(messages == null || messages.size()<=0){
            return returnData;
        }

        int length = 0;
        List<byte[]> recordList = new ArrayList<byte[]>();
        Record record;
        SmsMessage message;
        for (int i = 0; i < messages.size(); i++) {
            message = messages.get(i);
            if (null != message) {
                record = SmsUserDataCodec.parseSegment(message, expectedUserDataHead);

                if (null == record) {
                    continue;
                }

                recordList.add(record.payload);
                length += record.payload.length;

                if (record.flags >= record.length) {
                    break;
                }
            }
        }

        if (recordList.size() > 0) {
            // The first pass summed the payload sizes, so the copies fill the array exactly.
            returnData = new byte[length];
            int offset = 0;
            for (int i = 0; i < recordList.size(); i++) {
                byte[] record_payload_i = recordList.get(i);
                System.arraycopy(record_payload_i, 0, returnData, offset, record_payload_i.length);
                offset += record_payload_i.length;
            }
        }

        return returnData;
    }

    /**
     * Writes the bytes from SmsPduUtil.buildSmsPdu("00"), then an 8-byte head, a length byte and
     * the payload. Any exception, such as a null payload, is printed and null is returned.
     */
    public static byte[] buildUserData(byte[] payload, int index, int flag, int total, int flag2) {

        byte[] sms = null;
        try {

            byte[] sms_head = SmsPduUtil.buildSmsPdu("00");

            ByteArrayOutputStream streamSms = new ByteArrayOutputStream();
            streamSms.write(sms_head);
            byte[] userData = null;
            byte[] userData_head = new byte[8];
            // For a 10-byte payload this is 18. Values above 127 wrap when cast to byte.
            userData_head[0] = (byte) (8 + payload.length);
            userData_head[1] = 'X';
            userData_head[2] = 'D';
            userData_head[3] = 'C';
            // Stores the last two decimal digits of index as one BCD byte. For example, 123
            // becomes 23, which is 2*16+3 = 0x23.
            userData_head[4] = (byte) (index % 100 / 10 * 16 + index % 100 % 10);
            // flag and total are reduced modulo 12, so 14 becomes 2.
            userData_head[5] = (byte) (flag % 12);
            userData_head[6] = (byte) (total % 12);
            userData_head[7] = (byte) flag2;
            streamSms.write(userData_head);
            // write(int) keeps only the low eight bits, so a 300-byte payload is recorded as 44.
            streamSms.write(payload.length);
            streamSms.write(payload);

            userData = streamSms.toByteArray();
            sms = userData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sms;
    }
}

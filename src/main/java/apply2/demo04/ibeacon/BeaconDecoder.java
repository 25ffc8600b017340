package apply2.demo04.ibeacon;

import java.util.Locale;

/**
 * Reads the iBeacon fields out of a BLE advertisement (scan record). The iBeacon data is the
 * manufacturer specific AD structure of Apple (company id 0x004C, little endian) with type 0x02
 * and length 0x15: 16 bytes of UUID, 2 bytes of major, 2 bytes of minor (big endian) and the
 * measured power.
 * A record that holds no iBeacon gives "" as its UUID and "-1" as its major and minor, so that
 * callers can still parse them as numbers.
 */
public class BeaconDecoder {
    private static final int    AD_TYPE_MANUFACTURER_SPECIFIC = 0xFF;
    private static final int    IBEACON_DATA_LENGTH = 25;   // 4C 00 02 15 + UUID(16) + major(2) + minor(2) + power(1)

    private static final String NOT_IBEACON_UUID = "";
    private static final String NOT_IBEACON_NUMBER = "-1";

    /**
     * UUID as upper case hex in 8-4-4-4-12 form, e.g. "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0".
     */
    public static String translateUUID(byte[] scanRecord) {
        int offset = findBeaconData(scanRecord);
        if(offset < 0) {
            return NOT_IBEACON_UUID;
        }

        StringBuilder sb = new StringBuilder(36);
        for(int i = 0; i < 16; i++) {
            // 8-4-4-4-12 の区切り
            if(i == 4 || i == 6 || i == 8 || i == 10) {
                sb.append('-');
            }
            sb.append(String.format(Locale.US, "%02X", scanRecord[offset + 4 + i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Major as a decimal string (0 - 65535).
     */
    public static String translateMajor(byte[] scanRecord) {
        int offset = findBeaconData(scanRecord);
        if(offset < 0) {
            return NOT_IBEACON_NUMBER;
        }
        return String.valueOf(readUInt16(scanRecord, offset + 20));
    }

    /**
     * Minor as a decimal string (0 - 65535).
     */
    public static String translateMinor(byte[] scanRecord) {
        int offset = findBeaconData(scanRecord);
        if(offset < 0) {
            return NOT_IBEACON_NUMBER;
        }
        return String.valueOf(readUInt16(scanRecord, offset + 22));
    }

    private static int readUInt16(byte[] bytes, int index) {
        return ((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF);
    }

    /**
     * Walks the AD structures (length, type, data...) and returns the index of the manufacturer
     * data that starts with 4C 00 02 15, or -1 when the record holds none.
     */
    private static int findBeaconData(byte[] scanRecord) {
        if(scanRecord == null) {
            return -1;
        }

        int index = 0;
        while(index + 1 < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            // 長さ0は有効データの終わり（残りは0埋め）
            if(length == 0) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            int data = index + 2;
            int dataLength = length - 1;

            if(type == AD_TYPE_MANUFACTURER_SPECIFIC
                    && dataLength >= IBEACON_DATA_LENGTH
                    && data + IBEACON_DATA_LENGTH <= scanRecord.length
                    && (scanRecord[data] & 0xFF) == 0x4C
                    && (scanRecord[data + 1] & 0xFF) == 0x00
                    && (scanRecord[data + 2] & 0xFF) == 0x02
                    && (scanRecord[data + 3] & 0xFF) == 0x15) {
                return data;
            }

            index += length + 1;
        }
        return -1;
    }
}

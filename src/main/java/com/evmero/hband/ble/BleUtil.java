/*
 * Parses a raw BLE advertising record into its service UUIDs and local name by walking its
 * length-type-data structures in order and skipping the types it does not use.
 */
package com.evmero.hband.ble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the advertising record of a scanned band: its local name (types 0x08 short, 0x09
 * complete) and its 16- and 128-bit service UUIDs (0x02/0x03 and 0x06/0x07).
 */
public class BleUtil {

    public static class BleAdvertisedData {
        private final List<UUID> mUuids;
        private final String mName;

        public BleAdvertisedData(List<UUID> uuids, String name) {
            mUuids = uuids;
            mName = name;
        }

        public List<UUID> getUuids() {
            return mUuids;
        }

        public String getName() {
            return mName;
        }
    }

    public static BleAdvertisedData parseAdertisedData(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<>();
        String name = null;
        // Null input gives an empty UUID list and a null name.
        if (advertisedData == null) {
            return new BleAdvertisedData(uuids, null);
        }
        // Little-endian, because the advertised UUIDs are stored low byte first.
        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
        // A structure needs a length byte, a type byte and data, so a tail of two bytes or fewer
        // is not read.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            // A zero length, such as trailing padding, or a length that runs past the buffer ends
            // the parse.
            if (length == 0 || length > buffer.remaining()) break;
            byte type = buffer.get();
            // From here on, length counts only the data bytes after the type.
            length -= 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    while (length >= 2) {
                        // Each 16-bit id is placed in the Bluetooth base UUID; for example, the
                        // data bytes 0D 18 read as 0x180D and give
                        // 0000180d-0000-1000-8000-00805f9b34fb.
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort() & 0xFFFF)));
                        length -= 2;
                    }
                    break;
                case 0x06:
                case 0x07:
                    while (length >= 16) {
                        // The low 64 bits come first in the little-endian data.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 0x08:
                case 0x09: {
                    byte[] nameBytes = new byte[length];
                    buffer.get(nameBytes);
                    // A later name structure replaces an earlier one.
                    name = new String(nameBytes, StandardCharsets.UTF_8).trim();
                    length = 0;
                    break;
                }
                default:
                    break;
            }
            // Leftover bytes, such as an odd byte in a UUID list or the data of any other type,
            // are skipped, with the jump clamped to the buffer's end.
            if (length > 0) {
                buffer.position(Math.min(buffer.limit(), buffer.position() + length));
            }
        }
        return new BleAdvertisedData(uuids, name);
    }
}

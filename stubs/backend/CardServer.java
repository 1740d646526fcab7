// Part of the backend replacement: the gas card server (…/cardserver-web/), which is not here. It
// issues cards and reads and writes them on its own plain layout: at the data block (0x20 on a
// 4442 card; 0x16 on a 102 card, whose key id sits at 0x10) the card number in 10 ASCII bytes, the
// order count (2 bytes), the order total and the gas bought but not yet loaded into the meter
// (4 bytes each, in fen), all big-endian.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class CardServer {
    private static final int BASE_4442 = 0x20;
    private static final int BASE_102 = 0x16;
    private static final int KEY_ID_102 = 0x10;
    /** Where the order count starts in the data block; it, the total and the gas take 10 bytes. */
    private static final int COUNTERS = 10;

    private final JSONObject seed;

    CardServer(JSONObject seed) {
        this.seed = seed;
    }

    void register(Map<String, Function<BackendServer.Request, Object>> routes) {
        routes.put("/cardserver-web/ReadCard/*", this::read);
        routes.put("/cardserver-web/WriteCard/*", this::write);
        routes.put("/cardserver-web/CardPwdGet/*", this::password);
    }

    public JSONObject card(String cardNo) {
        for (Object card : seed.getJSONArray("gasCards")) {
            if (((JSONObject) card).getString("cardNo").equals(cardNo)) {
                return (JSONObject) card;
            }
        }
        return null;
    }

    /** A new card's memory: its number, no orders yet. */
    public byte[] issue(String cardNo) {
        JSONObject card = card(cardNo);
        boolean is102 = "102".equals(card.getString("cardType"));
        byte[] memory = new byte[is102 ? 128 : 256];
        int base = is102 ? BASE_102 : BASE_4442;
        if (is102) {
            byte[] keyId = hex(card.getString("pwdId"));
            System.arraycopy(keyId, 0, memory, KEY_ID_102, keyId.length);
        } else {
            System.arraycopy(hex("A2131091"), 0, memory, 0, 4);
        }
        byte[] number = String.format("%-10s", cardNo).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(number, 0, memory, base, 10);
        return memory;
    }

    private static JSONObject refuse(String type, String message) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("success", false);
        reply.put("errorType", type);
        reply.put("errorMsg", message);
        return reply;
    }

    /** The data block of what the app read: the whole 4442 card, or the 102 card from 0x16. */
    static ByteBuffer block(byte[] data) {
        return ByteBuffer.wrap(data, data.length >= 256 ? BASE_4442 : 0, 20).slice();
    }

    /** The card whose number the data block holds, or null. */
    JSONObject cardOf(byte[] data) {
        if (data.length < 20) {
            return null;
        }
        byte[] number = new byte[10];
        block(data).get(number);
        return card(new String(number, StandardCharsets.US_ASCII).trim());
    }

    /** The 102 card whose key id is this, or null. */
    JSONObject cardWithKeyId(String keyId) {
        for (Object item : seed.getJSONArray("gasCards")) {
            if (keyId.equalsIgnoreCase(((JSONObject) item).getString("pwdId"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private Object read(BackendServer.Request request) {
        byte[] data = hex(request.params.getOrDefault("data", ""));
        if (data.length < 20) {
            return refuse("1", "卡数据错误");
        }
        JSONObject card = cardOf(data);
        if (card == null) {
            return refuse("2", "非本系统用户卡");
        }
        ByteBuffer block = block(data);
        block.position(10);
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("success", true);
        reply.put("cardNo", card.getString("cardNo"));
        reply.put("orderCnt", block.getShort() & 0xffff);
        reply.put("orderTotal", yuan(block.getInt()));
        reply.put("meterAmount", card.getBigDecimal("meterAmount"));
        reply.put("bigMeter", card.getString("bigMeter"));
        return reply;
    }

    private Object write(BackendServer.Request request) {
        JSONObject card = card(request.params.getOrDefault("cardNo", ""));
        byte[] data = hex(request.params.getOrDefault("data", ""));
        if (card == null || data.length < 20) {
            return refuse("2", "非本系统用户卡");
        }
        ByteBuffer block = block(data);
        block.position(COUNTERS + 6);
        int gas = block.getInt();
        long amount = fen(request.params.get("orderAmount"));
        long total = fen(request.params.get("orderTotal")) + amount;
        ByteBuffer counters = ByteBuffer.allocate(COUNTERS);
        counters.putShort((short) Integer.parseInt(request.params.get("orderCnt")));
        counters.putInt((int) total);
        counters.putInt((int) (gas + amount));
        boolean is102 = "102".equals(card.getString("cardType"));
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("success", true);
        reply.put("password", card.getString("password"));
        reply.put("cardData", hexText(counters.array()));
        reply.put("offset", (is102 ? 0 : BASE_4442) + COUNTERS);
        reply.put("len", COUNTERS);
        return reply;
    }

    private Object password(BackendServer.Request request) {
        JSONObject card = cardWithKeyId(request.params.getOrDefault("data", ""));
        if (card == null) {
            return refuse("3", "未找到卡密码");
        }
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("success", true);
        reply.put("pwd", card.getString("password"));
        return reply;
    }

    private static long fen(String yuan) {
        return new BigDecimal(yuan == null ? "0" : yuan).movePointRight(2).longValue();
    }

    private static BigDecimal yuan(long fen) {
        return BigDecimal.valueOf(fen, 2);
    }

    public static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    static String hexText(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }
}

// Part of the backend replacement: the card reader library's card server (dll/api/…), which is not
// here. It checks each request's sign header, gives the card layout of a dll type, the key of a
// 102 card from its key id, reads cards and makes the data to write, on the card server's plain
// layout (see CardServer); writes are "hex@old key@new key".
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

class DllCardServer {
    /** The key a new card comes with from the factory. */
    static final String FACTORY_KEY_102 = "F0F0";
    static final String FACTORY_KEY_4442 = "FFFFFF";

    private final JSONObject seed;
    private final CardServer cards;

    DllCardServer(JSONObject seed, CardServer cards) {
        this.seed = seed;
        this.cards = cards;
    }

    void register(Map<String, Function<BackendServer.Request, Object>> routes) {
        routes.put("/dll/api/getAreaData", signed(r -> seed.getJSONObject("dllTypes").getJSONObject(r.params.get("flag"))));
        routes.put("/dll/api/getPassord", signed(this::password));
        routes.put("/dll/api/readCard", signed(this::read));
        routes.put("/dll/api/writeCard", signed(this::write));
        routes.put("/dll/api/makeCard", signed(this::make));
        // the reader's authorisation is a licence check: this replacement always refuses
        routes.put("/dll/validateDevice", request -> envelope("100403", "设备未授权", false));
    }

    /** Answers in the envelope; a bad sign, or a null answer, is refused. */
    private Function<BackendServer.Request, Object> signed(Function<BackendServer.Request, Object> handler) {
        return request -> {
            String expected = sign(request.header("name"), request.header("pwd"), request.header("timeStap"));
            if (expected == null || !expected.equals(request.header("sign"))) {
                return envelope("100401", "签名错误", null);
            }
            Object result = handler.apply(request);
            if (result instanceof JSONObject && ((JSONObject) result).containsKey("responseCode")) {
                return result;
            }
            return result == null ? envelope("100500", "卡数据错误", null) : envelope("100000", "成功", result);
        };
    }

    private static JSONObject envelope(String code, String message, Object result) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("responseCode", code);
        answer.put("message", message);
        answer.put("result", result);
        return answer;
    }

    /** MD5 of the two names in descending hash order, put between them sorted, then the time, MD5 again. */
    static String sign(String name, String pwd, String time) {
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty() || time == null) {
            return null;
        }
        String[] pair = name.hashCode() >= pwd.hashCode() ? new String[]{name, pwd} : new String[]{pwd, name};
        String inner = md5(pair[0] + pair[1]);
        Arrays.sort(pair);
        return md5(pair[0] + inner + pair[1] + time);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object password(BackendServer.Request request) {
        JSONObject card = cards.cardWithKeyId(request.params.getOrDefault("data", ""));
        if (card == null) {
            return envelope("100404", "未找到卡密码", null);
        }
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("flag", request.params.get("flag"));
        reply.put("pwd", card.getString("password"));
        return reply;
    }

    private Object read(BackendServer.Request request) {
        byte[] data = CardServer.hex(request.params.getOrDefault("data", ""));
        JSONObject card = cards.cardOf(data);
        if (card == null) {
            return envelope("100404", "非本系统用户卡", null);
        }
        ByteBuffer block = CardServer.block(data);
        block.position(10);
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        info.put("cardNo", card.getString("cardNo"));
        info.put("orderCnt", block.getShort() & 0xffff);
        info.put("orderTotal", BigDecimal.valueOf(block.getInt(), 2));
        info.put("gas", BigDecimal.valueOf(block.getInt(), 2));
        return info;
    }

    private Object write(BackendServer.Request request) {
        byte[] data = CardServer.hex(request.params.getOrDefault("data", ""));
        JSONObject card = cards.cardOf(data);
        if (card == null) {
            return envelope("100404", "非本系统用户卡", null);
        }
        ByteBuffer block = CardServer.block(data);
        block.position(10);
        int count = block.getShort() & 0xffff;
        block.getInt();
        int gas = block.getInt();
        int orderCnt = Integer.parseInt(request.params.getOrDefault("orderCnt", "0"));
        if (orderCnt <= count) {
            return envelope("108516", "该订单已写卡", null);
        }
        ByteBuffer counters = ByteBuffer.allocate(10);
        counters.putShort((short) orderCnt);
        counters.putInt(fen(request.params.get("orderTotal")));
        counters.putInt(gas + fen(request.params.get("orderAmount")));
        boolean is102 = "102".equals(card.getString("cardType"));
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("data", CardServer.hexText(counters.array()) + "@" + card.getString("password") + "@" + card.getString("password"));
        reply.put("zone", is102 ? "1" : "0");
        reply.put("offset", String.valueOf(is102 ? 10 : 0x20 + 10));
        return reply;
    }

    /** A new card: its number and first order; a 102 card also gets its key id. */
    private Object make(BackendServer.Request request) {
        JSONObject card = cards.card(request.params.getOrDefault("cardNo", ""));
        if (card == null) {
            return envelope("100404", "卡号不存在", null);
        }
        ByteBuffer block = ByteBuffer.allocate(20);
        block.put(String.format("%-10s", card.getString("cardNo")).getBytes(StandardCharsets.US_ASCII));
        block.putShort((short) Integer.parseInt(request.params.getOrDefault("orderCnt", "1")));
        block.putInt(fen(request.params.get("orderTotal")));
        block.putInt(fen(request.params.get("orderAmount")));
        String hex = CardServer.hexText(block.array());
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        if ("102".equals(card.getString("cardType"))) {
            reply.put("data", "2|0,1|10,0|2,14|" + card.getString("pwdId") + hex + "@" + FACTORY_KEY_102 + "@" + card.getString("password"));
            reply.put("zone", 1);
            reply.put("offset", 0);
        } else {
            reply.put("data", hex + "@" + FACTORY_KEY_4442 + "@" + card.getString("password"));
            reply.put("zone", 0);
            reply.put("offset", 0x20);
        }
        return reply;
    }

    private static int fen(String yuan) {
        return yuan == null || yuan.isEmpty() ? 0 : new BigDecimal(yuan).movePointRight(2).intValue();
    }
}

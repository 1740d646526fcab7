package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class PayTaskPluginTest extends HostedAppTest {

    @Test
    public void anUnpaidOrderComesBackAsAnError() {
        String answer = call("PayTaskPlugin", "alipayPayTask", "[{\"orderInfo\":\"app_id=2015&biz_content=x\"}]");
        assertEquals("ERROR", answer.substring(0, 5));
        assertEquals(JSON.parseObject("{\"result\":\"\",\"success\":false,\"message\":\"用户中途取消\"}"),
                JSON.parseObject(answer.substring(6)));
    }

    @Test
    public void anEmptyOrderIsRefused() {
        String answer = call("PayTaskPlugin", "alipayPayTask", "[{\"orderInfo\":\"\"}]");
        assertEquals(JSON.parseObject("{\"success\":false,\"errorCode\":\"9999\",\"errorMsg\":\"订单信息不能为空\"}"),
                JSON.parseObject(answer.substring(6)));
    }
}

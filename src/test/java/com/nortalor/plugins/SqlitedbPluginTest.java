package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class SqlitedbPluginTest extends HostedAppTest {

    @Test
    public void createInsertAndQueryRows() {
        assertEquals("OK OK", call("SqlitedbPlugin", "createOrAlter", "[{\"tableName\":\"visit_list\",\"params\":\"name,addr\"}]"));
        assertEquals("OK OK", call("SqlitedbPlugin", "execSql", "[{\"sqlStr\":\"insert into visit_list(name,addr) values('a','b')\"}]"));
        String rows = call("SqlitedbPlugin", "querySql", "[{\"sqlStr\":\"select * from visit_list\"}]");
        assertEquals(JSON.parseArray("[{\"_id\":\"1\",\"name\":\"a\",\"addr\":\"b\"}]"), JSON.parseArray(rows.substring(3)));
    }

    @Test
    public void createOrAlterAddsOnlyMissingColumns() {
        call("SqlitedbPlugin", "createOrAlter", "[{\"tableName\":\"visit_log\",\"params\":\"name\"}]");
        assertEquals("OK OK", call("SqlitedbPlugin", "createOrAlter", "[{\"tableName\":\"visit_log\",\"params\":\"name,phone\"}]"));
        assertEquals("OK OK", call("SqlitedbPlugin", "execSql", "[{\"sqlStr\":\"insert into visit_log(name,phone) values('a','1')\"}]"));
        assertEquals("ERROR 字段为空", call("SqlitedbPlugin", "createOrAlter", "[{\"tableName\":\"visit_log\",\"params\":\"\"}]"));
    }

    @Test
    public void sqlErrorsComeBackAsErrors() {
        assertTrue(call("SqlitedbPlugin", "execSql", "[{\"sqlStr\":\"insert into nowhere values(1)\"}]").startsWith("ERROR no such table"));
        assertTrue(call("SqlitedbPlugin", "querySql", "[{\"sqlStr\":\"select * from nowhere\"}]").startsWith("ERROR error:"));
        assertTrue(call("SqlitedbPlugin", "querySql", "[{}]").startsWith("ERROR error:"));
        assertEquals("ERROR 执行内容为空", call("SqlitedbPlugin", "execSql", "[]"));
    }
}

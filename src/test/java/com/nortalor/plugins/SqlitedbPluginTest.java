/*
 * Tests the SQLite plugin through the plugin harness by sending its createOrAlter, execSql and
 * querySql actions JSON array arguments and checking each result's ok flag and message. One test
 * creates a table, inserts a row, adds a column and reads the row back as a JSON array. The other
 * checks the error answers for an empty argument list, an empty column list and SQL that names a
 * missing table.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nortalor.db.CloudDbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SqlitedbPluginTest {

    private PluginHarness app;

    @Before
    public void setUp() {
        // The manager is a process-wide singleton; each test has a new application and database.
        ReflectionHelpers.setStaticField(CloudDbManager.class, "dbManager", null);
        app = new PluginHarness();
    }

    /**
     * Sends one action to the plugin under its registered name. The args string is a JSON array,
     * and its first object carries the action's parameters.
     */
    private PluginHarness.Result sql(String action, String args) {
        return app.call("SqlitedbPlugin", action, args);
    }

    @Test
    public void createInsertAlterAndQuery() {
        // The column list is a comma-separated string, and the spaces after the commas are
        // allowed.
        assertTrue(sql("createOrAlter", "[{\"tableName\":\"meter\",\"params\":\"no, reading\"}]").ok());
        assertTrue(sql("execSql", "[{\"sqlStr\":\"insert into meter(no, reading) values('A1', '12.5')\"}]").ok());
        // Columns given with spaces again, plus a new one: only the new one is added.
        assertTrue(sql("createOrAlter", "[{\"tableName\":\"meter\",\"params\":\"no, reading, note\"}]").ok());
        assertTrue(sql("execSql", "[{\"sqlStr\":\"update meter set note = 'ok'\"}]").ok());

        PluginHarness.Result rows = sql("querySql", "[{\"sqlStr\":\"select * from meter\"}]");
        assertTrue(rows.ok());
        JSONArray array = JSON.parseArray(rows.message());
        assertEquals(1, array.size());
        // The query returns an _id column that the params never listed, and the only inserted row
        // has id "1".
        assertEquals("1", array.getJSONObject(0).getString("_id"));
        assertEquals("12.5", array.getJSONObject(0).getString("reading"));
        // The note was set by an update after the alter, which shows that the added column exists
        // on the row inserted before it.
        assertEquals("ok", array.getJSONObject(0).getString("note"));
    }

    @Test
    public void errorAnswers() {
        PluginHarness.Result empty = sql("execSql", "[]");
        assertFalse(empty.ok());
        assertEquals("执行内容为空", empty.message());

        // An empty params string is refused before any SQL runs.
        PluginHarness.Result noColumns = sql("createOrAlter", "[{\"tableName\":\"meter\",\"params\":\"\"}]");
        assertFalse(noColumns.ok());
        assertEquals("字段为空", noColumns.message());

        // An execSql failure passes SQLite's own error text through in the message.
        PluginHarness.Result badExec = sql("execSql", "[{\"sqlStr\":\"insert into nowhere values(1)\"}]");
        assertFalse(badExec.ok());
        assertTrue(badExec.message().contains("no such table"));

        PluginHarness.Result badQuery = sql("querySql", "[{\"sqlStr\":\"select * from nowhere\"}]");
        assertFalse(badQuery.ok());
        // A querySql failure has a different message form, beginning with "error:".
        assertTrue(badQuery.message().startsWith("error:"));
    }
}

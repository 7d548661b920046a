/*
 * Exercises the charset, ISO 8601 timestamp and date-format queries, and checks which operation
 * runs when a document holds several. Aliases such as good and bad let one document ask for the
 * same field twice and read both answers from one data map.
 */
package com.dalretec.gateway.pm2.graphql;

import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CoreServiceTest {

    @Test
    @SuppressWarnings("unchecked")
    void charsetsAndCharsetCheck() throws Exception {
        final Map<String, Object> data = data("{ charsets { available } good: isValidCharset(charset: \"UTF-8\") "
                + "bad: isValidCharset(charset: \"no-such-charset\") }", null);
        assertTrue(((List<String>) ((Map<String, Object>) data.get("charsets")).get("available")).contains("UTF-8"));
        assertEquals(true, data.get("good"));
        assertEquals(false, data.get("bad"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void iso8601Timestamp() throws Exception {
        final Map<String, Object> data = data("{ good: validateISO8601Timestamp(timestamp: \"2024-02-29T10:15:30+01:00\") "
                + "{ valid } bad: validateISO8601Timestamp(timestamp: \"2024-13-01\") { valid description } }", null);
        assertEquals(true, ((Map<String, Object>) data.get("good")).get("valid"));
        final Map<String, Object> bad = (Map<String, Object>) data.get("bad");
        assertEquals(false, bad.get("valid"));
        assertFalse(((String) bad.get("description")).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void dateTimePreviewAppliesOffsetInUtc() throws Exception {
        final String query = "query($f: String!, $i: String, $o: String, $u: Int!) "
                + "{ validateDateTime(format: $f, input: $i, offset: $o, offsetUnit: $u) { valid preview } }";
        // The offset is applied in UTC. 23:30 at +01:00 is 22:30 UTC, and an offset of 2 with unit
        // Calendar.DAY_OF_MONTH moves it two calendar days on, across the leap day. The preview
        // therefore shows 22:30 and not the input's local 23:30.
        Map<String, Object> result = (Map<String, Object>) data(query, Map.of("f", "yyyy-MM-dd HH:mm",
                "i", "2024-02-28T23:30:00+01:00", "o", "2", "u", Calendar.DAY_OF_MONTH)).get("validateDateTime");
        assertEquals("2024-03-01 22:30", result.get("preview"));
        // An offset that is not a number is not expected to fail the query; the test expects the
        // preview to be returned and to contain the x.
        result = (Map<String, Object>) data(query, Map.of("f", "yyyy-MM-dd", "i", "2024-02-28T00:00:00Z",
                "o", "x", "u", Calendar.DAY_OF_MONTH)).get("validateDateTime");
        assertTrue(((String) result.get("preview")).contains("x"));
        // The pattern yyyy-qq is expected to be refused, with valid false and no preview. Input
        // and offset are left out here, which the nullable $i and $o allow.
        result = (Map<String, Object>) data(query, Map.of("f", "yyyy-qq", "u", 5)).get("validateDateTime");
        assertEquals(false, result.get("valid"));
        assertNull(result.get("preview"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void namedOperationOfTwoIsRun() throws Exception {
        final com.dalretec.gateway.pm2.graphql.beans.PM2GraphQLRequest request = new com.dalretec.gateway.pm2.graphql.beans.PM2GraphQLRequest();
        // Both operations are well formed, so only the operation name decides which one runs; B
        // asks about an unknown charset, so a false answer proves B ran and not A.
        request.setQuery("query A { isValidCharset(charset: \"UTF-8\") } query B { isValidCharset(charset: \"nope\") }");
        request.setOperationName("B");
        // run is called directly because the request carries an operation name, and the string
        // helpers have no parameter for one.
        final Map<String, Object> result = GraphQLTestSupport.run(request);
        assertEquals(false, ((Map<String, Object>) result.get("data")).get("isValidCharset"));
    }
}
